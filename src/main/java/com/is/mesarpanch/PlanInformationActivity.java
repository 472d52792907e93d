/*
 * Shows a list of government schemes and opens a separate detail screen for whichever entry the
 * user taps. onCreate inflates the layout and reads a stored language code from the "MeSarpanch"
 * preferences. It then binds every TextView field to its layout id, fills each one with a string
 * taken by fixed index from the English, Marathi or Hindi string array, and registers this
 * activity as the click listener for all of them. onClick compares the tapped view by reference
 * against those same fields and starts the matching activity. Both methods share the fields, so
 * the bindings made in onCreate must exist before any tap is handled, which holds because the
 * activity lifecycle runs onCreate before user input.
 */
package com.is.mesarpanch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Implements View.OnClickListener itself, so one onClick method serves every scheme entry and no
 * separate listener object is created per view.
 */
public class PlanInformationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate and only read there; nothing in this class writes to it.
     */
    SharedPreferences sp;
    /**
     * Read once in onCreate: 0 selects English, 1 Marathi, 2 Hindi, and any other value matches no
     * branch, so the views keep whatever text the layout gives them. It is not refreshed later, so
     * a language change made elsewhere shows here only when this activity is created again.
     */
    int language;



    //Plan
    TextView tvPMJanDhanYojna,
            tvPMMudraYojana,
            tvPMJJJYojna,
            tvAtalPensionScheme,
            tvPMHousinghScheme,
            tvPMPikYojana,
            tvMakeIndia,
            tvCleanIndia,
            tvSoilHealthCard,
            tvDigitalIndia,
            tvSkillIndia,
            tvBetiScheme,
            tvDeenDayalJyoti,
            tvAtalFunctionalEnd,
            tvOnePensionScheme,
            tvSmartCityMission,
            tvGoldPolicy,
            tvStartupIndia,
            tvDigilocker,
            tvSMTMission,
            tvEDAssurancePlan,
            tvIConsume,
            tvNGProject,
            tvPMRoadPlan,
            tvJNNUrban,
            tvHeritageCity,
            tvCustomerPlan,
            tvHousingSchemeGram,
            tvYuvaYojana,
            tvZeroDeficit,
            tvMissionBhagirathi,
            tvPMJHerbalPlan,
            tvPMArea,
            tvBHEIM,
            tvPCommission,
            tvSeniorPensionInsurance,
            tvSetuBhartiProject,
            tvPMSecurityInsuranceScheme,
            tvFlyingScheme,
            tvDeenDayalUpadhyayaRuralSkill,
            tvPMSukanyaSamriddhi,
            tvSagarmalaproject,
            tvParliamentIdealVillageScheme,
    tvPMSafeMotherhood,
    tvPMEmploymentPromotion,
    tvMiddayMealPlan,
    tvPMVaVandanaYojana,
    tvPMMotherhoodVandana,
    tvGoodsandServicesTaxInsurance,
            tvGoodluckplan,
            tvNewFloorPlan;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so AppCompatActivity sets up its window and delegate before a
        // content view is attached.
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call; otherwise every lookup below
        // returns null and the first setText throws a NullPointerException.
        setContentView(R.layout.activity_plan_information);

        // Opens the private preferences file "MeSarpanch"; the language choice only reaches this
        // screen if whatever stores it uses the same file name and the key "language".
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // The default of 0 means a user who never picked a language sees English: with no stored
        // key, getInt returns 0 and the first branch below runs.
        language = sp.getInt("language", 0);



        //Plan


        tvPMJanDhanYojna = findViewById(R.id.tvPMJanDhanYojna);
        // Each field is bound to the view with the same id in activity_plan_information; if an id
        // were missing from that layout, the field would stay null and both setText and
        // setOnClickListener on it would throw.
        tvPMMudraYojana = findViewById(R.id.tvPMMudraYojana);
        tvPMJJJYojna = findViewById(R.id.tvPMJJJYojna);
        tvAtalPensionScheme = findViewById(R.id.tvAtalPensionScheme);
        tvPMHousinghScheme = findViewById(R.id.tvPMHousinghScheme);
        tvPMPikYojana = findViewById(R.id.tvPMPikYojana);
        tvMakeIndia = findViewById(R.id.tvMakeIndia);
        tvCleanIndia = findViewById(R.id.tvCleanIndia);
        tvSoilHealthCard = findViewById(R.id.tvSoilHealthCard);
        tvDigitalIndia = findViewById(R.id.tvDigitalIndia);
        tvSkillIndia = findViewById(R.id.tvSkillIndia);
        tvBetiScheme = findViewById(R.id.tvBetiScheme);
        tvDeenDayalJyoti = findViewById(R.id.tvDeenDayalJyoti);
        tvAtalFunctionalEnd = findViewById(R.id.tvAtalFunctionalEnd);
        tvOnePensionScheme = findViewById(R.id.tvOnePensionScheme);
        tvSmartCityMission = findViewById(R.id.tvSmartCityMission);
        tvGoldPolicy = findViewById(R.id.tvGoldPolicy);
        tvStartupIndia = findViewById(R.id.tvStartupIndia);
        tvDigilocker = findViewById(R.id.tvDigilocker);
        tvSMTMission = findViewById(R.id.tvSMTMission);
        tvEDAssurancePlan = findViewById(R.id.tvEDAssurancePlan);
        tvIConsume = findViewById(R.id.tvIConsume);
        tvNGProject = findViewById(R.id.tvNGProject);
        tvPMRoadPlan = findViewById(R.id.tvPMRoadPlan);
        tvJNNUrban = findViewById(R.id.tvJNNUrban);
        tvHeritageCity = findViewById(R.id.tvHeritageCity);
        tvCustomerPlan = findViewById(R.id.tvCustomerPlan);
        tvHousingSchemeGram = findViewById(R.id.tvHousingSchemeGram);
        tvYuvaYojana = findViewById(R.id.tvYuvaYojana);
        tvZeroDeficit = findViewById(R.id.tvZeroDeficit);
        tvMissionBhagirathi = findViewById(R.id.tvMissionBhagirathi);
        tvPMJHerbalPlan = findViewById(R.id.tvPMJHerbalPlan);
        tvPMArea = findViewById(R.id.tvPMArea);

        tvBHEIM = findViewById(R.id.tvBHEIM);
        tvPCommission = findViewById(R.id.tvPCommission);
        tvSeniorPensionInsurance = findViewById(R.id.tvSeniorPensionInsurance);
        tvSetuBhartiProject = findViewById(R.id.tvSetuBhartiProject);
        tvPMSecurityInsuranceScheme = findViewById(R.id.tvPMSecurityInsuranceScheme);
        tvFlyingScheme = findViewById(R.id.tvFlyingScheme);
        tvDeenDayalUpadhyayaRuralSkill = findViewById(R.id.tvDeenDayalUpadhyayaRuralSkill);
        tvPMSukanyaSamriddhi = findViewById(R.id.tvPMSukanyaSamriddhi);
        tvSagarmalaproject = findViewById(R.id.tvSagarmalaproject);
        tvParliamentIdealVillageScheme = findViewById(R.id.tvParliamentIdealVillageScheme);

        tvPMSafeMotherhood = findViewById(R.id.tvPMSafeMotherhood);
        tvPMEmploymentPromotion = findViewById(R.id.tvPMEmploymentPromotion);
        tvMiddayMealPlan = findViewById(R.id.tvMiddayMealPlan);
        tvPMVaVandanaYojana = findViewById(R.id.tvPMVaVandanaYojana);
        tvPMMotherhoodVandana = findViewById(R.id.tvPMMotherhoodVandana);

        tvGoodsandServicesTaxInsurance = findViewById(R.id.tvGoodsandServicesTaxInsurance);
        tvGoodluckplan = findViewById(R.id.tvGoodluckplan);
        tvNewFloorPlan = findViewById(R.id.tvNewFloorPlan);






        // Picks one string array by language code. All three branches apply the same index-to-view
        // mapping, so adding a scheme means adding a line at the same index in each branch,
        // registering its listener below and adding a branch to onClick.
        if (language == 0) {    //English
            // Every index read below, up to 121, must exist in the array, so each language array
            // needs at least 122 entries or onCreate ends with an ArrayIndexOutOfBoundsException.
            String[] eng = getResources().getStringArray(R.array.english_text);

            //Plans

            tvPMJanDhanYojna.setText(eng[70]);
            tvPMMudraYojana.setText(eng[71]);
            // Index 72 is not read; from this view on each one takes the next index, so
            // tvPMJJJYojna gets 73 and tvNewFloorPlan ends at 121.
            tvPMJJJYojna.setText(eng[73]);
            tvAtalPensionScheme.setText(eng[74]);
            tvPMHousinghScheme.setText(eng[75]);
            tvPMPikYojana.setText(eng[76]);
            tvMakeIndia.setText(eng[77]);
            tvCleanIndia.setText(eng[78]);
            tvSoilHealthCard.setText(eng[79]);
            tvDigitalIndia.setText(eng[80]);
            tvSkillIndia.setText(eng[81]);
            tvBetiScheme.setText(eng[82]);
            tvDeenDayalJyoti.setText(eng[83]);
            tvAtalFunctionalEnd.setText(eng[84]);
            tvOnePensionScheme.setText(eng[85]);
            tvSmartCityMission.setText(eng[86]);
            tvGoldPolicy.setText(eng[87]);
            tvStartupIndia.setText(eng[88]);
            tvDigilocker.setText(eng[89]);
            tvSMTMission.setText(eng[90]);
            tvEDAssurancePlan.setText(eng[91]);
            tvIConsume.setText(eng[92]);
            tvNGProject.setText(eng[93]);
            tvPMRoadPlan.setText(eng[94]);
            tvJNNUrban.setText(eng[95]);
            tvHeritageCity.setText(eng[96]);
            tvCustomerPlan.setText(eng[97]);
            tvHousingSchemeGram.setText(eng[98]);
            tvYuvaYojana.setText(eng[99]);
            tvZeroDeficit.setText(eng[100]);
            tvMissionBhagirathi.setText(eng[101]);
            tvPMJHerbalPlan.setText(eng[102]);
            tvPMArea.setText(eng[103]);
            tvBHEIM.setText(eng[104]);
            tvPCommission.setText(eng[105]);
            tvSeniorPensionInsurance.setText(eng[106]);
            tvSetuBhartiProject.setText(eng[107]);
            tvPMSecurityInsuranceScheme.setText(eng[108]);
            tvFlyingScheme.setText(eng[109]);
            tvDeenDayalUpadhyayaRuralSkill.setText(eng[110]);
            tvPMSukanyaSamriddhi.setText(eng[111]);
            tvSagarmalaproject.setText(eng[112]);
            tvParliamentIdealVillageScheme.setText(eng[113]);
            tvPMSafeMotherhood.setText(eng[114]);
            tvPMEmploymentPromotion.setText(eng[115]);
            tvMiddayMealPlan.setText(eng[116]);
            tvPMVaVandanaYojana.setText(eng[117]);
            tvPMMotherhoodVandana.setText(eng[118]);
            tvGoodsandServicesTaxInsurance.setText(eng[119]);
            tvGoodluckplan.setText(eng[120]);
            tvNewFloorPlan.setText(eng[121]);


        } else if (language == 1) {    //Marathi
            // The Marathi array goes into a local also named eng; its positions must line up with
            // the English array so that the same index names the same scheme in both languages.
            String[] eng = getResources().getStringArray(R.array.marathi_text);


            //Plans

            tvPMJanDhanYojna.setText(eng[70]);
            tvPMMudraYojana.setText(eng[71]);
            // Follows the English branch exactly: 70, 71, then 73 onward, with index 72 not read.
            tvPMJJJYojna.setText(eng[73]);
            tvAtalPensionScheme.setText(eng[74]);
            tvPMHousinghScheme.setText(eng[75]);
            tvPMPikYojana.setText(eng[76]);
            tvMakeIndia.setText(eng[77]);
            tvCleanIndia.setText(eng[78]);
            tvSoilHealthCard.setText(eng[79]);
            tvDigitalIndia.setText(eng[80]);
            tvSkillIndia.setText(eng[81]);
            tvBetiScheme.setText(eng[82]);
            tvDeenDayalJyoti.setText(eng[83]);
            tvAtalFunctionalEnd.setText(eng[84]);
            tvOnePensionScheme.setText(eng[85]);
            tvSmartCityMission.setText(eng[86]);
            tvGoldPolicy.setText(eng[87]);
            tvStartupIndia.setText(eng[88]);
            tvDigilocker.setText(eng[89]);
            tvSMTMission.setText(eng[90]);
            tvEDAssurancePlan.setText(eng[91]);
            tvIConsume.setText(eng[92]);
            tvNGProject.setText(eng[93]);
            tvPMRoadPlan.setText(eng[94]);
            tvJNNUrban.setText(eng[95]);
            tvHeritageCity.setText(eng[96]);
            tvCustomerPlan.setText(eng[97]);
            tvHousingSchemeGram.setText(eng[98]);
            tvYuvaYojana.setText(eng[99]);
            tvZeroDeficit.setText(eng[100]);
            tvMissionBhagirathi.setText(eng[101]);
            tvPMJHerbalPlan.setText(eng[102]);
            tvPMArea.setText(eng[103]);
            tvBHEIM.setText(eng[104]);
            tvPCommission.setText(eng[105]);
            tvSeniorPensionInsurance.setText(eng[106]);
            tvSetuBhartiProject.setText(eng[107]);
            tvPMSecurityInsuranceScheme.setText(eng[108]);
            tvFlyingScheme.setText(eng[109]);
            tvDeenDayalUpadhyayaRuralSkill.setText(eng[110]);
            tvPMSukanyaSamriddhi.setText(eng[111]);
            tvSagarmalaproject.setText(eng[112]);
            tvParliamentIdealVillageScheme.setText(eng[113]);
            tvPMSafeMotherhood.setText(eng[114]);
            tvPMEmploymentPromotion.setText(eng[115]);
            tvMiddayMealPlan.setText(eng[116]);
            tvPMVaVandanaYojana.setText(eng[117]);
            tvPMMotherhoodVandana.setText(eng[118]);
            tvGoodsandServicesTaxInsurance.setText(eng[119]);
            tvGoodluckplan.setText(eng[120]);
            tvNewFloorPlan.setText(eng[121]);


        } else if (language == 2) {                               //Hindi
            // The Hindi array uses the same positions as the other two, so one index-to-view
            // mapping fits all three languages.
            String[] eng = getResources().getStringArray(R.array.hindi_text);


            //Plans
            tvPMJanDhanYojna.setText(eng[70]);
            tvPMMudraYojana.setText(eng[71]);
            // Same step from 71 to 73 as in the other branches, keeping every view on the same
            // index in each language.
            tvPMJJJYojna.setText(eng[73]);
            tvAtalPensionScheme.setText(eng[74]);
            tvPMHousinghScheme.setText(eng[75]);
            tvPMPikYojana.setText(eng[76]);
            tvMakeIndia.setText(eng[77]);
            tvCleanIndia.setText(eng[78]);
            tvSoilHealthCard.setText(eng[79]);
            tvDigitalIndia.setText(eng[80]);
            tvSkillIndia.setText(eng[81]);
            tvBetiScheme.setText(eng[82]);
            tvDeenDayalJyoti.setText(eng[83]);
            tvAtalFunctionalEnd.setText(eng[84]);
            tvOnePensionScheme.setText(eng[85]);
            tvSmartCityMission.setText(eng[86]);
            tvGoldPolicy.setText(eng[87]);
            tvStartupIndia.setText(eng[88]);
            tvDigilocker.setText(eng[89]);
            tvSMTMission.setText(eng[90]);
            tvEDAssurancePlan.setText(eng[91]);
            tvIConsume.setText(eng[92]);
            tvNGProject.setText(eng[93]);
            tvPMRoadPlan.setText(eng[94]);
            tvJNNUrban.setText(eng[95]);
            tvHeritageCity.setText(eng[96]);
            tvCustomerPlan.setText(eng[97]);
            tvHousingSchemeGram.setText(eng[98]);
            tvYuvaYojana.setText(eng[99]);
            tvZeroDeficit.setText(eng[100]);
            tvMissionBhagirathi.setText(eng[101]);
            tvPMJHerbalPlan.setText(eng[102]);
            tvPMArea.setText(eng[103]);
            tvBHEIM.setText(eng[104]);
            tvPCommission.setText(eng[105]);
            tvSeniorPensionInsurance.setText(eng[106]);
            tvSetuBhartiProject.setText(eng[107]);
            tvPMSecurityInsuranceScheme.setText(eng[108]);
            tvFlyingScheme.setText(eng[109]);
            tvDeenDayalUpadhyayaRuralSkill.setText(eng[110]);
            tvPMSukanyaSamriddhi.setText(eng[111]);
            tvSagarmalaproject.setText(eng[112]);
            tvParliamentIdealVillageScheme.setText(eng[113]);
            tvPMSafeMotherhood.setText(eng[114]);
            tvPMEmploymentPromotion.setText(eng[115]);
            tvMiddayMealPlan.setText(eng[116]);
            tvPMVaVandanaYojana.setText(eng[117]);
            tvPMMotherhoodVandana.setText(eng[118]);
            tvGoodsandServicesTaxInsurance.setText(eng[119]);
            tvGoodluckplan.setText(eng[120]);
            tvNewFloorPlan.setText(eng[121]);





        }
        // Listeners are registered after the language branches and outside them, so taps still
        // work when the code matches no language and the layout text is shown. A view left out of
        // this block never reaches onClick, even if onClick has a branch for it.
        tvPMJanDhanYojna.setOnClickListener(this);
        tvPMMudraYojana.setOnClickListener(this);
        tvPMJJJYojna.setOnClickListener(this);
        tvAtalPensionScheme.setOnClickListener(this);
        tvPMHousinghScheme.setOnClickListener(this);
        tvPMPikYojana.setOnClickListener(this);
        tvMakeIndia.setOnClickListener(this);
        tvCleanIndia.setOnClickListener(this);
        tvSoilHealthCard.setOnClickListener(this);
        tvDigitalIndia.setOnClickListener(this);
        tvSkillIndia.setOnClickListener(this);
        tvBetiScheme.setOnClickListener(this);
        tvDeenDayalJyoti.setOnClickListener(this);
        tvAtalFunctionalEnd.setOnClickListener(this);
        tvOnePensionScheme.setOnClickListener(this);
        tvSmartCityMission.setOnClickListener(this);
        tvGoldPolicy.setOnClickListener(this);
        tvStartupIndia.setOnClickListener(this);
        tvDigilocker.setOnClickListener(this);
        tvSMTMission.setOnClickListener(this);
        tvEDAssurancePlan.setOnClickListener(this);
        tvIConsume.setOnClickListener(this);
        tvNGProject.setOnClickListener(this);
        tvPMRoadPlan.setOnClickListener(this);
        tvJNNUrban.setOnClickListener(this);
        tvHeritageCity.setOnClickListener(this);
        tvCustomerPlan.setOnClickListener(this);
        tvHousingSchemeGram.setOnClickListener(this);
        tvYuvaYojana.setOnClickListener(this);
        tvZeroDeficit.setOnClickListener(this);
        tvMissionBhagirathi.setOnClickListener(this);
        tvPMJHerbalPlan.setOnClickListener(this);
        tvPMArea.setOnClickListener(this);
        tvBHEIM.setOnClickListener(this);
        tvPCommission.setOnClickListener(this);
        tvSeniorPensionInsurance.setOnClickListener(this);
        tvSetuBhartiProject.setOnClickListener(this);
        tvPMSecurityInsuranceScheme.setOnClickListener(this);
        tvFlyingScheme.setOnClickListener(this);
        tvDeenDayalUpadhyayaRuralSkill.setOnClickListener(this);
        tvPMSukanyaSamriddhi.setOnClickListener(this);
        tvSagarmalaproject.setOnClickListener(this);
        tvParliamentIdealVillageScheme.setOnClickListener(this);
    // The last eight entries are registered like the rest, and onClick has a matching branch for
    // each of them.
    tvPMSafeMotherhood.setOnClickListener(this);
    tvPMEmploymentPromotion.setOnClickListener(this);
    tvMiddayMealPlan.setOnClickListener(this);
    tvPMVaVandanaYojana.setOnClickListener(this);
    tvPMMotherhoodVandana.setOnClickListener(this);
    tvGoodsandServicesTaxInsurance.setOnClickListener(this);
    tvGoodluckplan.setOnClickListener(this);
    tvNewFloorPlan.setOnClickListener(this);
    }

    /**
     * Compares the clicked view with each field using ==, which checks reference identity. This
     * works because the same objects bound in onCreate were passed to setOnClickListener. Each
     * match starts one activity with an explicit Intent that carries no extras, so the target
     * screens get no data from this list. A view that matches no field does nothing.
     */
    @Override
    public void onClick(View view) {
        // The tests are mutually exclusive: each field refers to a different view, so at most one
        // branch runs for a tap.
        if (view == tvPMJanDhanYojna) {
            startActivity(new Intent(this, PMJanDhanYojna.class));

        } else if (view == tvPMMudraYojana) {
            startActivity(new Intent(this, PMMudraYojana.class));
        } else if (view == tvPMJJJYojna) {
            // Here the field and target class names differ: tvPMJJJYojna opens PMJJYojana.
            startActivity(new Intent(this, PMJJYojana.class));
        } else if (view == tvAtalPensionScheme) {
            startActivity(new Intent(this, AtalPensionScheme.class));
        } else if (view == tvPMHousinghScheme) {
            startActivity(new Intent(this, PMHousingScheme.class));
        } else if (view == tvPMPikYojana) {
            startActivity(new Intent(this, PMPikYojana.class));
        } else if (view == tvMakeIndia) {
            startActivity(new Intent(this, MakeIndia.class));
        } else if (view == tvCleanIndia) {
            startActivity(new Intent(this, CleanIndia.class));
        } else if (view == tvSoilHealthCard) {
            startActivity(new Intent(this, SoilHealthCard.class));
        } else if (view == tvDigitalIndia) {
            startActivity(new Intent(this, DigitalIndia.class));
        } else if (view == tvSkillIndia) {
            startActivity(new Intent(this, SkillIndia.class));
        } else if (view == tvBetiScheme) {
            startActivity(new Intent(this, BetiScheme.class));
        } else if (view == tvDeenDayalJyoti) {
            startActivity(new Intent(this, DeenDayalJyoti.class));
        } else if (view == tvAtalFunctionalEnd) {
            startActivity(new Intent(this, AtalFunctionalEnd.class));
        } else if (view == tvOnePensionScheme) {
            startActivity(new Intent(this, OnePensionScheme.class));
        } else if (view == tvSmartCityMission) {
            startActivity(new Intent(this, SmartCityMission.class));
        } else if (view == tvGoldPolicy) {
            startActivity(new Intent(this, GoldPolicy.class));
        } else if (view == tvStartupIndia) {
            startActivity(new Intent(this, StartupIndia.class));
        } else if (view == tvDigilocker) {
            startActivity(new Intent(this, Digilocker.class));
        } else if (view == tvSMTMission) {
            startActivity(new Intent(this, SMTMission.class));
        } else if (view == tvEDAssurancePlan) {
            startActivity(new Intent(this, EDAssurancePlan.class));
        } else if (view == tvIConsume) {
            startActivity(new Intent(this, IConsume.class));
        } else if (view == tvNGProject) {
            startActivity(new Intent(this, NGProject.class));
        } else if (view == tvPMRoadPlan) {
            startActivity(new Intent(this, PMRoadPlan.class));
        } else if (view == tvJNNUrban) {
            startActivity(new Intent(this, JNNUrban.class));
        } else if (view == tvHeritageCity) {
            startActivity(new Intent(this, HeritageCity.class));
        } else if (view == tvCustomerPlan) {
            startActivity(new Intent(this, CustomerPlan.class));
        } else if (view == tvHousingSchemeGram) {
            startActivity(new Intent(this, HousingSchemeGram.class));
        } else if (view == tvYuvaYojana) {
            startActivity(new Intent(this, YuvaYojana.class));
        } else if (view == tvZeroDeficit) {
            startActivity(new Intent(this, ZeroDeficit.class));
        }  else if (view == tvMissionBhagirathi) {
            startActivity(new Intent(this, MissionBhagirathi.class));
        } else if (view == tvPMJHerbalPlan) {
            startActivity(new Intent(this, PMJHerbalPlan.class));
        } else if (view == tvPMArea) {
            startActivity(new Intent(this, PMArea.class));
        } else if (view == tvBHEIM) {
            startActivity(new Intent(this, BHEIM.class));
        } else if (view == tvPCommission) {
            startActivity(new Intent(this, PCommission.class));
        } else if (view == tvSeniorPensionInsurance) {
            startActivity(new Intent(this, SeniorPensionInsurance.class));
        } else if (view == tvSetuBhartiProject) {
            startActivity(new Intent(this, SetuBhartiProject.class));
        } else if (view == tvPMSecurityInsuranceScheme) {
            startActivity(new Intent(this, PMSecurityInsuranceScheme.class));
        } else if (view == tvDeenDayalUpadhyayaRuralSkill) {
            // tvDeenDayalUpadhyayaRuralSkill is tested before tvFlyingScheme, the reverse of their
            // order in onCreate. Because the views are distinct, this order does not change which
            // activity starts.
            startActivity(new Intent(this, DeenDayalUpadhyayaRuralSkill.class));
        } else if (view == tvFlyingScheme) {
            startActivity(new Intent(this, FlyingScheme.class));
        } else if (view == tvPMSukanyaSamriddhi) {
            startActivity(new Intent(this, PMSukanyaSamriddhi.class));
        } else if (view == tvSagarmalaproject) {
            // tvSagarmalaproject opens Sagarmala, another case where the target class name does
            // not follow the field name.
            startActivity(new Intent(this, Sagarmala.class));
        } else if (view == tvParliamentIdealVillageScheme) {
            startActivity(new Intent(this, ParliamentIdealVillageScheme.class));
        } else if (view == tvPMSafeMotherhood) {
            startActivity(new Intent(this, PMSafeMotherhood.class));
        } else if (view == tvPMEmploymentPromotion) {
            startActivity(new Intent(this, PMEmploymentPromotion.class));
        } else if (view == tvMiddayMealPlan) {
            startActivity(new Intent(this, MiddayMealPlan.class));
        } else if (view == tvPMVaVandanaYojana) {
            startActivity(new Intent(this, PMVaVandanaYojana.class));
        } else if (view == tvPMMotherhoodVandana) {
            // tvPMMotherhoodVandana opens the PMMH activity.
            startActivity(new Intent(this, PMMH.class));
        } else if (view == tvGoodsandServicesTaxInsurance) {
            startActivity(new Intent(this, GoodsandServicesTaxInsurance.class));
        } else if (view == tvGoodluckplan) {
            startActivity(new Intent(this, Goodluckplan.class));
        } else if (view == tvNewFloorPlan) {
            // This activity is not finished after startActivity, so the detail screen opens on top
            // of it and Back returns to this list with its text and listeners still in place.
            startActivity(new Intent(this, NewFloorPlan.class));
        }

    }

}
