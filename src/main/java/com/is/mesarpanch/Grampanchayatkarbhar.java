/*
 * Shows a menu of ten text entries and opens a different activity when one is tapped. The labels
 * come from one of three string arrays, chosen by the integer "language" read from the
 * "MeSarpanch" preferences. onCreate loads that value, binds the views, sets their text and
 * registers the activity as the one click listener for all of them. onClick tells the entries
 * apart by comparing the tapped view with the stored fields, so those fields must be bound in
 * onCreate before any click can arrive.
 */
package com.is.mesarpanch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class Grampanchayatkarbhar extends AppCompatActivity implements View.OnClickListener {
    TextView tvCabinetMinisters;
    TextView tvStateMinisters;
    TextView tvCities;
    TextView tvGovernmentRules;
    TextView tvSecretariat;
    TextView tvGrampanchayatKarya;
    TextView tvGrampanchayatKamkaj;
    TextView tvGrampanchayatJanm;
    TextView tvGrampanchayatMasiksabha;
    TextView tvGrampanchayatPanivyavastha;

    SharedPreferences sp;
    /**
     * Selects the label array: 0 uses english_text, 1 marathi_text and 2 hindi_text. It defaults
     * to 0 when the preference has never been written.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karbhar);

        // The same preferences file name and "language" key are read by the other screens in this
        // package, so one stored choice applies to all of them.
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        tvCabinetMinisters = (TextView) findViewById(R.id.tvCabinetMinisters);
        tvStateMinisters = (TextView) findViewById(R.id.tvStateMinisters);
        tvCities = (TextView) findViewById(R.id.tvCities);
        tvGovernmentRules = (TextView) findViewById(R.id.tvGovernmentRules);
        // The field is tvSecretariat, but the layout id it is bound to is tvCabinetSecretariat.
        tvSecretariat = (TextView) findViewById(R.id.tvCabinetSecretariat);
        tvGrampanchayatKarya = (TextView) findViewById(R.id.tvGrampanchayatKarya);
        tvGrampanchayatKamkaj = (TextView) findViewById(R.id.tvGrampanchayatKamkaj);
        tvGrampanchayatJanm = (TextView) findViewById(R.id.tvGrampanchayatJanm);
        tvGrampanchayatMasiksabha = (TextView) findViewById(R.id.tvGrampanchayatMasiksabha);
        tvGrampanchayatPanivyavastha = (TextView) findViewById(R.id.tvGrampanchayatPanivyavastha);

        // A stored value other than 0, 1 or 2 matches no branch, and the views keep whatever text
        // the layout gives them. The array is read up to data[62], so it needs at least 63
        // entries. The ten positions 53 to 62 are taken in order, but 56 goes to tvSecretariat
        // before 57 goes to tvGovernmentRules, which is not the order the fields are declared in.
        if (language == 0){
            String[] data = getResources().getStringArray(R.array.english_text);
            tvCabinetMinisters.setText(data[53]);
            tvStateMinisters.setText(data[54]);
            tvCities.setText(data[55]);
            tvSecretariat.setText(data[56]);
            tvGovernmentRules.setText(data[57]);
            tvGrampanchayatKarya.setText(data[58]);
            tvGrampanchayatKamkaj.setText(data[59]);
            tvGrampanchayatJanm.setText(data[60]);
            tvGrampanchayatMasiksabha.setText(data[61]);
            tvGrampanchayatPanivyavastha.setText(data[62]);
        }
        else if (language == 1){
            String[] data = getResources().getStringArray(R.array.marathi_text);
            tvCabinetMinisters.setText(data[53]);
            tvStateMinisters.setText(data[54]);
            tvCities.setText(data[55]);
            tvSecretariat.setText(data[56]);
            tvGovernmentRules.setText(data[57]);
            tvGrampanchayatKarya.setText(data[58]);
            tvGrampanchayatKamkaj.setText(data[59]);
            tvGrampanchayatJanm.setText(data[60]);
            tvGrampanchayatMasiksabha.setText(data[61]);
            tvGrampanchayatPanivyavastha.setText(data[62]);
        }
        else if (language == 2){
            String[] data = getResources().getStringArray(R.array.hindi_text);
            tvCabinetMinisters.setText(data[53]);
            tvStateMinisters.setText(data[54]);
            tvCities.setText(data[55]);
            tvSecretariat.setText(data[56]);
            tvGovernmentRules.setText(data[57]);
            tvGovernmentRules.setText(data[57]);
            tvGrampanchayatKarya.setText(data[58]);
            tvGrampanchayatKamkaj.setText(data[59]);
            tvGrampanchayatJanm.setText(data[60]);
            tvGrampanchayatMasiksabha.setText(data[61]);
            tvGrampanchayatPanivyavastha.setText(data[62]);
        }

        // The activity itself is the listener for every entry, which is why onClick has to branch
        // on the view.
        tvCabinetMinisters.setOnClickListener(this);
        tvStateMinisters.setOnClickListener(this);
        tvCities.setOnClickListener(this);
        tvSecretariat.setOnClickListener(this);
        tvGovernmentRules.setOnClickListener(this);
        tvGrampanchayatKarya.setOnClickListener(this);
        tvGrampanchayatKamkaj.setOnClickListener(this);
        tvGrampanchayatJanm.setOnClickListener(this);
        tvGrampanchayatMasiksabha.setOnClickListener(this);
        tvGrampanchayatPanivyavastha.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(view == tvCabinetMinisters) {
            // The entry labelled from data[53] opens SarpanchKarbharActivity. The targets follow
            // this branch order, not the field names.
            startActivity(new Intent(this, SarpanchKarbharActivity.class));
        }
        else if(view == tvStateMinisters){
            startActivity(new Intent(this, UpSarpanchActivity.class));
        }
        else if(view == tvCities){
            startActivity(new Intent(this, TantamuktisamitiActivity.class));
        }
        else if(view == tvSecretariat){
            startActivity(new Intent(this, PolicePatilActivity.class));
        }
        else if(view == tvGovernmentRules){
            startActivity(new Intent(this, GramsevakActivity.class));
        }
        else if(view == tvGrampanchayatKarya){
            startActivity(new Intent(this, GrampanchayatKaryaActivity.class));
        }
        else if(view == tvGrampanchayatKamkaj){
            startActivity(new Intent(this, GrampanchayatKamkajActivity.class));
        }
        else if(view == tvGrampanchayatJanm){
            startActivity(new Intent(this, GrampanchayatJanmActivity.class));
        }
        else if(view == tvGrampanchayatMasiksabha){
            startActivity(new Intent(this, GrampanchayatMasiksabhaActivity.class));
        }
        else if(view == tvGrampanchayatPanivyavastha){
            startActivity(new Intent(this, GrampanchayatPanivyavasthaActivity.class));
        }
    }
}
