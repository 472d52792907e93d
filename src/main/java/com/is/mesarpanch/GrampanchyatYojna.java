/*
 * Shows sixteen text entries whose labels come from one of three string arrays, chosen by the
 * "language" value in the "MeSarpanch" preferences. Tapping an entry opens its own activity.
 * onCreate binds every view, sets its label from positions 123 to 138 of the chosen array and
 * registers the activity as the shared click listener. onClick compares the tapped view with each
 * bound field in turn and starts the matching activity with an explicit intent.
 */
package com.is.mesarpanch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class GrampanchyatYojna extends AppCompatActivity implements View.OnClickListener{
    TextView tvTourismProgram;
    TextView tvPublicPlanning;
    TextView tvCivicFacilities;
    TextView tvRoadDrainage;
    TextView tvEnvironmental;
    TextView tvTotalCampaign;
    TextView tvCleanlinessCampaign;
    TextView tvMajorMission;
    TextView tvRoleCampaign;
    TextView tvSchoolCleanliness;
    TextView tvHandicappedVillages;
    TextView tvNirmalgramAward;
    TextView tvNirmalgramReward;
    TextView tvNirmalgramAmount;
    TextView tvEntireCleanliness;
    TextView tvImplementation;


    SharedPreferences sp;
    /**
     * Holds 0 for english_text, 1 for marathi_text or 2 for hindi_text. It is 0 when nothing has
     * been stored.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grampanchyat_yojna);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // The same file and key are used by the other screens in this package, so the choice made
        // elsewhere applies here.
        language = sp.getInt("language", 0);

        tvTourismProgram = (TextView)findViewById(R.id.tvTourismProgram);
        tvPublicPlanning = (TextView)findViewById(R.id.tvPublicPlanning);
        tvCivicFacilities = (TextView)findViewById(R.id.tvCivicFacilities);
        tvRoadDrainage = (TextView)findViewById(R.id.tvRoadDrainage);
        tvEnvironmental = (TextView)findViewById(R.id.tvEnvironmental);
        tvTotalCampaign = (TextView)findViewById(R.id.tvTotalCampaign);
        tvCleanlinessCampaign = (TextView)findViewById(R.id.tvCleanlinessCampaign);
        tvMajorMission = (TextView)findViewById(R.id.tvMajorMission);
        tvRoleCampaign = (TextView)findViewById(R.id.tvRoleCampaign);
        tvSchoolCleanliness = (TextView)findViewById(R.id.tvSchoolCleanliness);
        tvHandicappedVillages = (TextView)findViewById(R.id.tvHandicappedVillages);
        tvNirmalgramAward = (TextView)findViewById(R.id.tvNirmalgramAward);
        tvNirmalgramReward = (TextView)findViewById(R.id.tvNirmalgramReward);
        tvNirmalgramAmount = (TextView)findViewById(R.id.tvNirmalgramAmount);
        tvEntireCleanliness = (TextView)findViewById(R.id.tvEntireCleanliness);
        tvImplementation = (TextView)findViewById(R.id.tvImplementation);

        // If the value is outside 0 to 2, no branch runs and each view keeps its layout text.
        // Every branch reads index 138, so each array must have at least 139 entries.
        if (language == 0){
            String[] data = getResources().getStringArray(R.array.english_text);
            // The labels run in field order from 123. For example, tvTourismProgram gets
            // data[123], tvNirmalgramAward gets data[134] (123 + 11) and tvImplementation gets
            // data[138].
            tvTourismProgram.setText(data[123]);
            tvPublicPlanning.setText(data[124]);
            tvCivicFacilities.setText(data[125]);
            tvRoadDrainage.setText(data[126]);
            tvEnvironmental.setText(data[127]);
            tvTotalCampaign.setText(data[128]);
            tvCleanlinessCampaign.setText(data[129]);
            tvMajorMission.setText(data[130]);
            tvRoleCampaign.setText(data[131]);
            tvSchoolCleanliness.setText(data[132]);
            tvHandicappedVillages.setText(data[133]);
            tvNirmalgramAward.setText(data[134]);
            tvNirmalgramReward.setText(data[135]);
            tvNirmalgramAmount.setText(data[136]);
            tvEntireCleanliness.setText(data[137]);
            tvImplementation.setText(data[138]);
        }
        else if (language == 1){
            // The same sixteen positions as the English branch are read, so the three arrays must
            // keep these labels at matching indexes.
            String[] data = getResources().getStringArray(R.array.marathi_text);
            tvTourismProgram.setText(data[123]);
            tvPublicPlanning.setText(data[124]);
            tvCivicFacilities.setText(data[125]);
            tvRoadDrainage.setText(data[126]);
            tvEnvironmental.setText(data[127]);
            tvTotalCampaign.setText(data[128]);
            tvCleanlinessCampaign.setText(data[129]);
            tvMajorMission.setText(data[130]);
            tvRoleCampaign.setText(data[131]);
            tvSchoolCleanliness.setText(data[132]);
            tvHandicappedVillages.setText(data[133]);
            tvNirmalgramAward.setText(data[134]);
            tvNirmalgramReward.setText(data[135]);
            tvNirmalgramAmount.setText(data[136]);
            tvEntireCleanliness.setText(data[137]);
            tvImplementation.setText(data[138]);

        }
        else if (language == 2){
            String[] data = getResources().getStringArray(R.array.hindi_text);
            tvTourismProgram.setText(data[123]);
            tvPublicPlanning.setText(data[124]);
            tvCivicFacilities.setText(data[125]);
            tvRoadDrainage.setText(data[126]);
            tvEnvironmental.setText(data[127]);
            tvTotalCampaign.setText(data[128]);
            tvCleanlinessCampaign.setText(data[129]);
            tvMajorMission.setText(data[130]);
            tvRoleCampaign.setText(data[131]);
            tvSchoolCleanliness.setText(data[132]);
            tvHandicappedVillages.setText(data[133]);
            tvNirmalgramAward.setText(data[134]);
            tvNirmalgramReward.setText(data[135]);
            tvNirmalgramAmount.setText(data[136]);
            tvEntireCleanliness.setText(data[137]);
            tvImplementation.setText(data[138]);
        }
        // Listeners are set after the labels, whatever the language branch did, so every entry
        // stays tappable even when no label was applied.
        tvTourismProgram.setOnClickListener(this);
        tvPublicPlanning.setOnClickListener(this);
        tvCivicFacilities.setOnClickListener(this);
        tvRoadDrainage.setOnClickListener(this);
        tvEnvironmental.setOnClickListener(this);
        tvTotalCampaign.setOnClickListener(this);
        tvCleanlinessCampaign.setOnClickListener(this);
        tvMajorMission.setOnClickListener(this);
        tvRoleCampaign.setOnClickListener(this);
        tvSchoolCleanliness.setOnClickListener(this);
        tvHandicappedVillages.setOnClickListener(this);
        tvNirmalgramAward.setOnClickListener(this);
        tvNirmalgramReward.setOnClickListener(this);
        tvNirmalgramAmount.setOnClickListener(this);
        tvEntireCleanliness.setOnClickListener(this);
        tvImplementation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(view == tvTourismProgram) {
            // The intent carries no extras, so the opened screen gets nothing from this menu
            // beyond being started.
            startActivity(new Intent(this, TourismProgram.class));
        }
        else if(view == tvPublicPlanning){
            startActivity(new Intent(this, PublicPlanning.class));
        }
        else if(view == tvCivicFacilities){
            startActivity(new Intent(this, CivicFacilities.class));
        }
        else if(view == tvRoadDrainage){
            startActivity(new Intent(this, RoadDrainage.class));
        }
        else if(view == tvEnvironmental){
            startActivity(new Intent(this, Environmental.class));
        }
        else if(view == tvTotalCampaign){
            startActivity(new Intent(this, TotalCampaign.class));
        }
        else if(view == tvCleanlinessCampaign){
            startActivity(new Intent(this, CleanlinessCampaign.class));
        }
        else if(view == tvMajorMission){
            startActivity(new Intent(this, MajorMission.class));
        }
        else if(view == tvRoleCampaign){
            startActivity(new Intent(this, RoleCampaign.class));
        }
        else if(view == tvSchoolCleanliness){
            startActivity(new Intent(this, SchoolCleanliness.class));
        }
        else if(view == tvHandicappedVillages){
            startActivity(new Intent(this, HandicappedVillages.class));
        }
        else if(view == tvNirmalgramAward){
            // tvNirmalgramAward, labelled from data[134], opens NirmalgramAward. The targets
            // follow the same order as the labels.
            startActivity(new Intent(this, NirmalgramAward.class));
        }
        else if(view == tvNirmalgramReward){
            startActivity(new Intent(this, NirmalgramReward.class));
        }
        else if(view == tvNirmalgramAmount){
            startActivity(new Intent(this, NirmalgramAmount.class));
        }
        else if(view == tvEntireCleanliness){
            startActivity(new Intent(this, EntireCleanliness.class));
        }
        else if(view == tvImplementation){
            // The last branch pairs tvImplementation, labelled from data[138], with
            // Implementation.
            startActivity(new Intent(this, Implementation.class));
        }
    }
}
