/*
 * Presents a fixed menu of twenty-three text entries, each opening its own activity when tapped.
 * onCreate looks up all twenty-three TextViews, fills their labels from one of three string arrays
 * chosen by the saved language code, and registers the activity itself as the click listener of
 * every entry. onClick then matches the tapped view by reference and starts the matching screen
 * with a plain intent. No network or background work is involved; every label comes from
 * resources, and the only shared state is the view fields set in onCreate and read in onClick.
 */
package com.is.mesarpanch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class SarkariArjActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * First seven menu entries; together with the next two lines there are twenty-three views,
     * matching the twenty-three string indices 142 through 164 used in onCreate.
     */
    TextView tvRtoform,tvFoodDept,tvPoliceStation,tvElectionForm,tvMumbaiPolice,tvDeptStamps,tvDirectorateAccount;
    /**
     * Eight more entries, labelled from indices 149 through 156.
     */
    TextView tvBARTI,tvFCSuppliesDept,tvMatriculation,tvDeptAnimal,tvLandDept,tvFireService,tvJeevanPradhikaran,tvAdminTribunal;
    /**
     * Last eight entries, labelled from indices 157 through 164.
     */
    TextView tvMSOBCFDC,tvMSMC,tvMSBSHSE,tvMSLCB,tvMEMD,tvGDAS,tvSWD,tvSJSA;
    SharedPreferences sp;
    /**
     * Language code read once in onCreate; 0, 1 and 2 pick english_text, marathi_text and
     * hindi_text.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarkari_arj);
        // Read from the same preference file and key as the list screens; the code defaults to 0
        // when unset.
        sp=getSharedPreferences("MeSarpanch",0);
        language=sp.getInt("language",0);
        // The layout must provide each of these ids; a missing one leaves its field null, and the
        // later setText or setOnClickListener call on it throws.
        tvRtoform=(TextView)findViewById(R.id.tvRtoform);
        tvFoodDept=(TextView)findViewById(R.id.tvFoodDept);
        tvPoliceStation=(TextView)findViewById(R.id.tvPoliceStation);
        tvElectionForm=(TextView)findViewById(R.id.tvElectionForm);
        tvMumbaiPolice=(TextView)findViewById(R.id.tvMumbaiPolice);
        tvDeptStamps=(TextView)findViewById(R.id.tvDeptStamps);
        tvDirectorateAccount=(TextView)findViewById(R.id.tvDirectorateAccount);

        tvBARTI=(TextView)findViewById(R.id.tvBARTI);
        tvFCSuppliesDept=(TextView)findViewById(R.id.tvFCSuppliesDept);
        tvMatriculation=(TextView)findViewById(R.id.tvMatriculation);
        tvDeptAnimal=(TextView)findViewById(R.id.tvDeptAnimal);
        tvLandDept=(TextView)findViewById(R.id.tvLandDept);
        tvFireService=(TextView)findViewById(R.id.tvFireService);
        tvJeevanPradhikaran=(TextView)findViewById(R.id.tvJeevanPradhikaran);
        tvAdminTribunal=(TextView)findViewById(R.id.tvAdminTribunal);

        tvMSOBCFDC=(TextView)findViewById(R.id.tvMSOBCFDC);
        tvMSMC=(TextView)findViewById(R.id.tvMSMC);
        tvMSBSHSE=(TextView)findViewById(R.id.tvMSBSHSE);
        tvMSLCB=(TextView)findViewById(R.id.tvMSLCB);
        tvMEMD=(TextView)findViewById(R.id.tvMEMD);
        tvGDAS=(TextView)findViewById(R.id.tvGDAS);
        tvSWD=(TextView)findViewById(R.id.tvSWD);
        tvSJSA=(TextView)findViewById(R.id.tvSJSA);

        // With any code other than 0, 1 or 2 none of the branches runs and the views keep the text
        // given by the layout.
        if(language==0)
        {
            // Each view takes a fixed index, and the same index is used in all three arrays, so
            // the arrays must keep their entries in the same order. Example: tvRtoform shows entry
            // 142 of whichever array is chosen, and tvSJSA entry 164, so each array needs at least
            // 165 entries.
            String[] eText=getResources().getStringArray(R.array.english_text);
            tvRtoform.setText(eText[142]);
            tvFoodDept.setText(eText[143]);
            tvPoliceStation.setText(eText[144]);
            tvElectionForm.setText(eText[145]);
            tvMumbaiPolice.setText(eText[146]);
            tvDeptStamps.setText(eText[147]);
            tvDirectorateAccount.setText(eText[148]);
            tvBARTI.setText(eText[149]);
            tvFCSuppliesDept.setText(eText[150]);
            tvMatriculation.setText(eText[151]);
            tvDeptAnimal.setText(eText[152]);
            tvLandDept.setText(eText[153]);
            tvFireService.setText(eText[154]);
            tvJeevanPradhikaran.setText(eText[155]);
            tvAdminTribunal.setText(eText[156]);
            tvMSOBCFDC.setText(eText[157]);
            tvMSMC.setText(eText[158]);
            tvMSBSHSE.setText(eText[159]);
            tvMSLCB.setText(eText[160]);
            tvMEMD.setText(eText[161]);
            tvGDAS.setText(eText[162]);
            tvSWD.setText(eText[163]);
            tvSJSA.setText(eText[164]);

        }
        else if(language==1)
        {
            // Mirrors the English branch index for index; if marathi_text held fewer than 165
            // entries, the lookup at 164 would throw.
            String[] mText=getResources().getStringArray(R.array.marathi_text);
            tvRtoform.setText(mText[142]);
            tvFoodDept.setText(mText[143]);
            tvPoliceStation.setText(mText[144]);
            tvElectionForm.setText(mText[145]);
            tvMumbaiPolice.setText(mText[146]);
            tvDeptStamps.setText(mText[147]);
            tvDirectorateAccount.setText(mText[148]);
            tvBARTI.setText(mText[149]);
            tvFCSuppliesDept.setText(mText[150]);
            tvMatriculation.setText(mText[151]);
            tvDeptAnimal.setText(mText[152]);
            tvLandDept.setText(mText[153]);
            tvFireService.setText(mText[154]);
            tvJeevanPradhikaran.setText(mText[155]);
            tvAdminTribunal.setText(mText[156]);
            tvMSOBCFDC.setText(mText[157]);
            tvMSMC.setText(mText[158]);
            tvMSBSHSE.setText(mText[159]);
            tvMSLCB.setText(mText[160]);
            tvMEMD.setText(mText[161]);
            tvGDAS.setText(mText[162]);
            tvSWD.setText(mText[163]);
            tvSJSA.setText(mText[164]);

        }
        else if(language==2)
        {
            // Same index mapping as the other two branches, applied to hindi_text.
            String[] hText=getResources().getStringArray(R.array.hindi_text);
            tvRtoform.setText(hText[142]);
            tvFoodDept.setText(hText[143]);
            tvPoliceStation.setText(hText[144]);
            tvElectionForm.setText(hText[145]);
            tvMumbaiPolice.setText(hText[146]);
            tvDeptStamps.setText(hText[147]);
            tvDirectorateAccount.setText(hText[148]);
            tvBARTI.setText(hText[149]);
            tvFCSuppliesDept.setText(hText[150]);
            tvMatriculation.setText(hText[151]);
            tvDeptAnimal.setText(hText[152]);
            tvLandDept.setText(hText[153]);
            tvFireService.setText(hText[154]);
            tvJeevanPradhikaran.setText(hText[155]);
            tvAdminTribunal.setText(hText[156]);
            tvMSOBCFDC.setText(hText[157]);
            tvMSMC.setText(hText[158]);
            tvMSBSHSE.setText(hText[159]);
            tvMSLCB.setText(hText[160]);
            tvMEMD.setText(hText[161]);
            tvGDAS.setText(hText[162]);
            tvSWD.setText(hText[163]);
            tvSJSA.setText(hText[164]);

        }

        // Listeners are registered outside the language branches, so every entry is clickable even
        // when no branch set its text; all share this activity's onClick.
        tvRtoform.setOnClickListener(this);
        tvFoodDept.setOnClickListener(this);
        tvPoliceStation.setOnClickListener(this);
        tvElectionForm.setOnClickListener(this);
        tvMumbaiPolice.setOnClickListener(this);
        tvDeptStamps.setOnClickListener(this);
        tvDirectorateAccount.setOnClickListener(this);
        tvBARTI.setOnClickListener(this);
        tvFCSuppliesDept.setOnClickListener(this);
        tvMatriculation.setOnClickListener(this);
        tvDeptAnimal.setOnClickListener(this);
        tvLandDept.setOnClickListener(this);
        tvFireService.setOnClickListener(this);
        tvJeevanPradhikaran.setOnClickListener(this);
        tvAdminTribunal.setOnClickListener(this);

        // The last eight entries are wired the same way as the first fifteen.
        tvMSOBCFDC.setOnClickListener(this);
        tvMSMC.setOnClickListener(this);
        tvMSBSHSE.setOnClickListener(this);
        tvMSLCB.setOnClickListener(this);
        tvMEMD.setOnClickListener(this);
        tvGDAS.setOnClickListener(this);
        tvSWD.setOnClickListener(this);
        tvSJSA.setOnClickListener(this);

    }

    /**
     * Dispatches by comparing the tapped view to each field by reference; a view not in the chain
     * does nothing. Each branch starts one activity with an intent carrying no extras, so the
     * target screens receive no data from this menu.
     */
    @Override
    public void onClick(View v) {

        // Example: tapping the view stored in tvRtoform matches here and starts Rtoform; the
        // remaining tests are skipped.
        if(v==tvRtoform)
        {
            startActivity(new Intent(SarkariArjActivity.this, Rtoform.class));
        }
        else if(v==tvFoodDept)
        {
            startActivity(new Intent(SarkariArjActivity.this, FoodDept.class));
        }
        else if(v==tvPoliceStation)
        {
            startActivity(new Intent(SarkariArjActivity.this, PoliceStation.class));
        }
        else if(v==tvElectionForm)
        {
            startActivity(new Intent(SarkariArjActivity.this, ElectionForm.class));
        }
        else if(v==tvMumbaiPolice)
        {
            startActivity(new Intent(SarkariArjActivity.this, MumbaiPolice.class));
        }
        else if(v==tvDeptStamps)
        {
            startActivity(new Intent(SarkariArjActivity.this, DeptStamps.class));
        }
        else if(v==tvDirectorateAccount)
        {
            startActivity(new Intent(SarkariArjActivity.this, DirectorateAccount.class));
        }
        else if(v==tvBARTI)
        {
            startActivity(new Intent(SarkariArjActivity.this, BARTI.class));
        }
        else if(v==tvFCSuppliesDept)
        {
            startActivity(new Intent(SarkariArjActivity.this, FCSuppliesDept.class));
        }
        else if(v==tvMatriculation)
        {
            startActivity(new Intent(SarkariArjActivity.this, Matriculation.class));
        }
        else if(v==tvDeptAnimal)
        {
            startActivity(new Intent(SarkariArjActivity.this, DeptAnimal.class));
        }
        else if(v==tvLandDept)
        {
            startActivity(new Intent(SarkariArjActivity.this, LandDept.class));
        }
        else if(v==tvFireService)
        {
            startActivity(new Intent(SarkariArjActivity.this, FireService.class));
        }
        else if(v==tvJeevanPradhikaran)
        {
            startActivity(new Intent(SarkariArjActivity.this, JeevanPradhikaran.class));
        }
        else if(v==tvAdminTribunal)
        {
            startActivity(new Intent(SarkariArjActivity.this, AdminTribunal.class));
        }
        else if(v==tvMSOBCFDC)
        {
            // From here on, the eight entries of the third field group follow the same
            // one-view-one-screen pattern.
            startActivity(new Intent(SarkariArjActivity.this, MSOBCFDC.class));
        }
        else if(v==tvMSMC)
        {
            startActivity(new Intent(SarkariArjActivity.this, MSMC.class));
        }
        else if(v==tvMSBSHSE)
        {
            startActivity(new Intent(SarkariArjActivity.this, MSBSHSE.class));
        }
        else if(v==tvMSLCB)
        {
            startActivity(new Intent(SarkariArjActivity.this, MSLCB.class));
        }
        else if(v==tvMEMD)
        {
            startActivity(new Intent(SarkariArjActivity.this, MEMD.class));
        }
        else if(v==tvGDAS)
        {
            startActivity(new Intent(SarkariArjActivity.this, GDAS.class));
        }
        else if(v==tvSWD)
        {
            startActivity(new Intent(SarkariArjActivity.this, SWD.class));
        }
        else if(v==tvSJSA)
        {
            // Last test in the chain; a tap on any other view falls through without starting
            // anything.
            startActivity(new Intent(SarkariArjActivity.this, SJSA.class));
        }

    }
}
