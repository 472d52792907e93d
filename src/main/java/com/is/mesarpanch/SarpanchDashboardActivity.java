/*
 * Builds the sarpanch's home screen. onCreate reads the chosen language from the "MeSarpanch"
 * preferences, fills the profile header from the DBHelper profile row, labels each tile from a
 * per-language string array, and registers this activity as the click listener for all tiles.
 * onClick maps the tapped view to a target screen and passes the village, state, city or taluka id
 * that DBHelper returns. The options menu can change the stored language, open the password screen
 * or log out. Changing the language and logging out both restart the app at SplashActivity, so the
 * dashboard is rebuilt from fresh preferences and database state.
 */
package com.is.mesarpanch;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.ImageLoader;

public class SarpanchDashboardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Language code read from preferences: 0 selects the English array, 1 Marathi and 2 Hindi; the
     * list screens read the same key and map it to title fields in the same order.
     */
    int language;

    /**
     * Village tiles; onClick gives each of them the value of getGaonId under the key gaon_id.
     */
    TextView tvGrampanchayats, tvUpSarpanch, tvGramsevak, tvTalathi, tvCircle, tvMembers,tvOffices,tvGramsabha;
    /**
     * State tiles; each sends the value of getStateId under the key state_id.
     */
    TextView tvCabinetMinisters, tvStateMinisters, tvGovernmentRules,tvSecretariat;
    /**
     * Collectors send city_id; tahsildars, khaasdars and aamdars send taluka_id.
     */
    TextView tvCollectors, tvTahsildars, tvKhaasdars, tvAamdars;
    /**
     * The shared "MeSarpanch" preferences, which are also written by the language dialog in the
     * options menu.
     */
    SharedPreferences sp;
    /**
     * Local database helper that supplies the profile row, the region ids read in onClick and the
     * logout step.
     */
    DBHelper db;
    /**
     * Profile header fields, plus three more village tiles that also send gaon_id.
     */
    TextView tvSarpanchName, tvSarpanchMobile, tvSarpanchEmail, tvSarpanchAddress, tvMCardNo,tvBhumipujan,tvUdghatan,tvAchivement;
    ImageView ivPhoto;
    /**
     * Loads the profile photo into ivPhoto from Config.main_media_url followed by the stored photo
     * value.
     */
    ImageLoader loader;
    /**
     * The whole profile block opens the profile editor; the photo inside it has its own listener,
     * which opens the photo updater.
     */
    LinearLayout llProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_dashboard);
        // When no language has been saved yet, the default of 0 selects English.
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);
        db = new DBHelper(SarpanchDashboardActivity.this);
        loader = new ImageLoader(SarpanchDashboardActivity.this);
        llProfile = (LinearLayout) findViewById(R.id.llProfile);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        tvSarpanchName = (TextView) findViewById(R.id.tvSarpanchName);
        tvSarpanchMobile = (TextView) findViewById(R.id.tvSarpanchMobile);
        tvSarpanchEmail = (TextView) findViewById(R.id.tvSarpanchEmail);
        tvSarpanchAddress = (TextView) findViewById(R.id.tvSarpanchAddress);
        tvMCardNo = (TextView) findViewById(R.id.tvMCardNo);
        tvCabinetMinisters = (TextView) findViewById(R.id.tvCabinetMinisters);
        tvStateMinisters = (TextView) findViewById(R.id.tvStateMinisters);
        tvGovernmentRules = (TextView) findViewById(R.id.tvGovernmentRules);
        // The field name differs from its layout id (tvCabinetSecretariat); onClick sends this
        // tile to StateSecretariatActivity.
        tvSecretariat= (TextView) findViewById(R.id.tvCabinetSecretariat);
        tvCollectors = (TextView) findViewById(R.id.tvCollectors);
        tvTahsildars = (TextView) findViewById(R.id.tvTahsildars);
        tvKhaasdars = (TextView) findViewById(R.id.tvKhaasdars);
        tvAamdars = (TextView) findViewById(R.id.tvAamdars);
        tvBhumipujan= (TextView) findViewById(R.id.tvBhumipujan);
        tvUdghatan = (TextView) findViewById(R.id.tvUdghatan);
        tvAchivement = (TextView) findViewById(R.id.tvAchivment);

        // Only the first row of the profile cursor is read. If there is no row, the header keeps
        // its layout text and no photo load starts.
        Cursor c = db.getProfile();
        if (c.moveToFirst()) {
            String strSarpanch = c.getString(c.getColumnIndex("user_name"));
            String strSarpanchMobile = c.getString(c.getColumnIndex("user_mobile"));
            String strSarpanchEmail = c.getString(c.getColumnIndex("user_email"));
            String strSarpanchAddress = c.getString(c.getColumnIndex("user_address"));
            String strSarpanchPhoto = c.getString(c.getColumnIndex("user_photo"));
            String strSarpanchMCardNumber = c.getString(c.getColumnIndex("McardNo"));
            tvSarpanchName.setText(strSarpanch + "");
            tvSarpanchMobile.setText(strSarpanchMobile +"");
            tvSarpanchEmail.setText(strSarpanchEmail +"");
            tvSarpanchAddress.setText(strSarpanchAddress +"");
            // Only the card number gets a fixed English prefix, whatever language is chosen.
            tvMCardNo.setText("Card No : " + strSarpanchMCardNumber);
            // The photo column is appended to the media base URL to form the image address.
            loader.DisplayImage(Config.main_media_url + strSarpanchPhoto, ivPhoto);
        }
        // The cursor is closed as soon as the header is filled, so it is not held open for the
        // activity's lifetime.
        c.close();


        // These village tiles must be looked up before the language branch below, which sets their
        // text.
        tvGrampanchayats = (TextView) findViewById(R.id.tvGrampanchayats);
        tvUpSarpanch = (TextView) findViewById(R.id.tvUpSarpanch);
        tvGramsevak = (TextView) findViewById(R.id.tvGramsevak);
        tvTalathi = (TextView) findViewById(R.id.tvTalathi);
        tvCircle = (TextView) findViewById(R.id.tvCircle);
        tvMembers = (TextView) findViewById(R.id.tvMembers);
        tvOffices = (TextView) findViewById(R.id.tvOffices);
        tvGramsabha= (TextView) findViewById(R.id.tvGramsabha);


        // The three branches differ only in which array they load, so every array must keep the
        // same label at the same index. For example, index 15 must be the Grampanchayat label in
        // the English, Marathi and Hindi arrays alike. A language value outside 0 to 2 matches no
        // branch, and every tile keeps its layout text.
        if (language == 0) {
            String[] stringArray = getResources().getStringArray(R.array.english_text);
            tvGrampanchayats.setText(stringArray[15]);
            tvUpSarpanch.setText(stringArray[22]);
            tvGramsevak.setText(stringArray[23]);
            tvTalathi.setText(stringArray[25]);
            tvCircle.setText(stringArray[26]);
            tvMembers.setText(stringArray[24]);
            tvOffices.setText(stringArray[46]);
            tvGramsabha.setText(stringArray[47]);

            // The state and district labels sit at lower indices: 7, 8, 11 and 12 for the state
            // tiles and 16 to 19 for the district tiles. Indices 48 to 50 hold the three project
            // tiles.
            tvCabinetMinisters.setText(stringArray[7]);
            tvStateMinisters.setText(stringArray[8]);
            tvSecretariat.setText(stringArray[11]);
            tvGovernmentRules.setText(stringArray[12]);
            tvCollectors.setText(stringArray[16]);
            tvTahsildars.setText(stringArray[17]);
            tvKhaasdars.setText(stringArray[18]);
            tvAamdars.setText(stringArray[19]);
            tvBhumipujan.setText(stringArray[48]);
            tvUdghatan.setText(stringArray[49]);
            tvAchivement.setText(stringArray[50]);


        } else if (language == 1) {
            // Marathi labels, read with exactly the same index layout as the English array.
            String[] stringArray = getResources().getStringArray(R.array.marathi_text);
            tvGrampanchayats.setText(stringArray[15]);
            tvUpSarpanch.setText(stringArray[22]);
            tvGramsevak.setText(stringArray[23]);
            tvTalathi.setText(stringArray[25]);
            tvCircle.setText(stringArray[26]);
            tvMembers.setText(stringArray[24]);
            tvOffices.setText(stringArray[46]);
            tvGramsabha.setText(stringArray[47]);

            tvCabinetMinisters.setText(stringArray[7]);
            tvStateMinisters.setText(stringArray[8]);
            tvSecretariat.setText(stringArray[11]);
            tvGovernmentRules.setText(stringArray[12]);
            tvCollectors.setText(stringArray[16]);
            tvTahsildars.setText(stringArray[17]);
            tvKhaasdars.setText(stringArray[18]);
            tvAamdars.setText(stringArray[19]);
            tvBhumipujan.setText(stringArray[48]);
            tvUdghatan.setText(stringArray[49]);
            tvAchivement.setText(stringArray[50]);
        } else if (language == 2) {
            // Hindi labels, again with the same indices.
            String[] stringArray = getResources().getStringArray(R.array.hindi_text);
            tvGrampanchayats.setText(stringArray[15]);
            tvUpSarpanch.setText(stringArray[22]);
            tvGramsevak.setText(stringArray[23]);
            tvTalathi.setText(stringArray[25]);
            tvCircle.setText(stringArray[26]);
            tvMembers.setText(stringArray[24]);
            tvOffices.setText(stringArray[46]);
            tvGramsabha.setText(stringArray[47]);

            tvCabinetMinisters.setText(stringArray[7]);
            tvStateMinisters.setText(stringArray[8]);
            tvSecretariat.setText(stringArray[11]);
            tvGovernmentRules.setText(stringArray[12]);
            tvCollectors.setText(stringArray[16]);
            tvTahsildars.setText(stringArray[17]);
            tvKhaasdars.setText(stringArray[18]);
            tvAamdars.setText(stringArray[19]);
            tvBhumipujan.setText(stringArray[48]);
            tvUdghatan.setText(stringArray[49]);
            tvAchivement.setText(stringArray[50]);
        }

        // Every tile, the profile block and the photo share this activity as their listener, so
        // onClick must compare the view against each field to tell which one was tapped.
        tvGrampanchayats.setOnClickListener(this);
        tvUpSarpanch.setOnClickListener(this);
        tvGramsevak.setOnClickListener(this);
        tvTalathi.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        tvMembers.setOnClickListener(this);
        tvOffices.setOnClickListener(this);
        tvGramsabha.setOnClickListener(this);
        tvCabinetMinisters.setOnClickListener(this);
        tvStateMinisters.setOnClickListener(this);
        tvSecretariat.setOnClickListener(this);
        tvGovernmentRules.setOnClickListener(this);
        llProfile.setOnClickListener(this);
        tvCollectors.setOnClickListener(this);
        tvTahsildars.setOnClickListener(this);
        tvKhaasdars.setOnClickListener(this);
        tvAamdars.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvBhumipujan.setOnClickListener(this);
        tvUdghatan.setOnClickListener(this);
        tvAchivement.setOnClickListener(this);


        // Storage permissions are checked only on API 23+, the SMS permission always
        if ((Build.VERSION.SDK_INT >= 23
                && ((ContextCompat.checkSelfPermission(SarpanchDashboardActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(SarpanchDashboardActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)))
                || ContextCompat.checkSelfPermission(SarpanchDashboardActivity.this,
                Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // If any of the three permissions is missing, all three are requested together with
            // request code 100.
            ActivityCompat.requestPermissions(SarpanchDashboardActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.SEND_SMS}
                    , 100);
        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_sarpanch, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Handles the language chooser, the change-password screen and logout. Only the language item
     * returns true directly; the other two items fall through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_language) {
            // The dialog has no title, and only its Save button is wired, so closing the dialog
            // any other way leaves the stored language unchanged.
            final Dialog dialog = new Dialog(SarpanchDashboardActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.change_language_dialog);
            final Spinner spLanguages = (Spinner) dialog.findViewById(R.id.spLanguages);
            Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor ed = sp.edit();
                    // The spinner position is stored as the language code. The spinner's entries
                    // must therefore be ordered English, Marathi, Hindi to match the 0, 1 and 2
                    // branches in onCreate.
                    ed.putInt("language", spLanguages.getSelectedItemPosition());
                    // commit writes synchronously, so the new value is saved before the restart
                    // below begins.
                    ed.commit();

                    Intent i = new Intent(SarpanchDashboardActivity.this, SplashActivity.class);
                    // The restart goes through SplashActivity with CLEAR_TOP and NEW_TASK, and
                    // finish removes this dashboard, so a fresh dashboard is built with the new
                    // labels.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
            });


            dialog.show();
            return true;
        } else if (id == R.id.nav_setting) {
            // Opens the password screen without any extra.
            Intent i = new Intent(SarpanchDashboardActivity.this, ChangePasswordActivity.class);
            startActivity(i);
        } else if (id == R.id.action_logout) {

            // DBHelper's logout runs before the restart, so its effect is already in place when
            // SplashActivity starts.
            db.logout();

            Intent i = new Intent(SarpanchDashboardActivity.this, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();


        }

        // Reached by the settings item, by logout, and by any item not handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on view identity, not on view id. Each branch reads its region id from DBHelper
     * at tap time rather than once in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v == llProfile) {
            // The profile editor and the photo updater are the only onClick targets started
            // without an id extra.
            Intent i = new Intent(SarpanchDashboardActivity.this, EditSarpanchProfileActivity.class);
            startActivity(i);
        } else if (v == tvGrampanchayats) {
            // Every village-level tile passes the value of getGaonId under the key gaon_id.
            String gaon1_id = db.getGaonId();
            Intent i = new Intent(SarpanchDashboardActivity.this, GrampanchayatActivity.class);
            i.putExtra("gaon_id", gaon1_id);
            startActivity(i);
        } else if (v == tvUpSarpanch) {
            String up_sarpanch_id = db.getGaonId();
            // Five tiles open SarpanchActivity with the same gaon_id. The minister_role extra is
            // the only thing that tells them apart: Up Sarpanch, Gramsevak, Talathi, Sarkal or
            // Members.
            Intent i = new Intent(SarpanchDashboardActivity.this, SarpanchActivity.class);
            i.putExtra("gaon_id", up_sarpanch_id);
            i.putExtra("minister_role", "Up Sarpanch");
            startActivity(i);
        } else if (v == tvGramsevak) {
            String gramsevak_id = db.getGaonId();
            Intent i = new Intent(SarpanchDashboardActivity.this, SarpanchActivity.class);
            i.putExtra("gaon_id", gramsevak_id);
            i.putExtra("minister_role", "Gramsevak");
            startActivity(i);
        } else if (v == tvTalathi) {
            String talathi_id = db.getGaonId();
            Intent i = new Intent(SarpanchDashboardActivity.this, SarpanchActivity.class);

            i.putExtra("gaon_id", talathi_id);
            i.putExtra("minister_role", "Talathi");
            startActivity(i);

        } else if (v == tvCircle) {
            String circle_id = db.getGaonId();
            Intent i = new Intent(SarpanchDashboardActivity.this, SarpanchActivity.class);
            i.putExtra("gaon_id", circle_id);
            // The circle tile sends the role string Sarkal, not Circle.
            i.putExtra("minister_role", "Sarkal");
            startActivity(i);
        } else if (v == tvMembers) {
            String members_id = db.getGaonId();
            Intent i = new Intent(SarpanchDashboardActivity.this, SarpanchActivity.class);
            i.putExtra("gaon_id", members_id);
            i.putExtra("minister_role", "Members");
            startActivity(i);
        } else if (v == tvOffices) {
            String of_id = db.getGaonId();
            // Offices get their own screen instead of a role on SarpanchActivity.
            Intent i = new Intent(SarpanchDashboardActivity.this, OfficesActivity.class);
            i.putExtra("gaon_id", of_id);
            startActivity(i);
        }
        else if (v == tvGramsabha) {
            String gaon_id = db.getGaonId();
             Intent i= new Intent(SarpanchDashboardActivity.this,GramsabhaActivity.class);
             i.putExtra("gaon_id",gaon_id);
             startActivity(i);
        }

        else if (v == tvCabinetMinisters) {

            // State tiles prepend an empty string to the id, so the extra is always stored as a
            // String; a null id would be sent as the text null.
            String state_id = db.getStateId();
            Intent i = new Intent(SarpanchDashboardActivity.this, StateCabinetMinistersActivity.class);
            i.putExtra("state_id", "" + state_id);
            startActivity(i);
        } else if (v == tvStateMinisters) {
            String state_id = db.getStateId();
            Intent i = new Intent(SarpanchDashboardActivity.this, StateMinistersActivity.class);
            i.putExtra("state_id", "" + state_id);
            startActivity(i);
        } else if (v == tvSecretariat) {
            String state_id = db.getStateId();
            Intent i = new Intent(SarpanchDashboardActivity.this, StateSecretariatActivity.class);
            i.putExtra("state_id", "" + state_id);
            startActivity(i);
        } else if (v == tvGovernmentRules) {
            String state_id = db.getStateId();
            Intent i = new Intent(SarpanchDashboardActivity.this, GovernmentRulesActivity.class);
            i.putExtra("state_id", "" + state_id);
            startActivity(i);


        } else if (v == tvCollectors) {

            // Collectors are looked up by district, so this is the only tile that sends city_id
            // from getCityId.
            String city_id = db.getCityId();
            Intent i = new Intent(SarpanchDashboardActivity.this, DistrictCollectorsActivity.class);
            i.putExtra("city_id", "" + city_id);
            startActivity(i);

        } else if (v == tvTahsildars) {

            // Tahsildars, khaasdars and aamdars are all looked up by the same taluka_id.
            String taluka_id = db.getTalukaId();
            Intent i = new Intent(SarpanchDashboardActivity.this, TahsildarsActivity.class);
            i.putExtra("taluka_id", "" + taluka_id);
            startActivity(i);

        } else if (v == tvKhaasdars) {

            String taluka_id = db.getTalukaId();
            Intent i = new Intent(SarpanchDashboardActivity.this, KhaasdarsActivity.class);
            i.putExtra("taluka_id", "" + taluka_id);
            startActivity(i);

        } else if (v == tvAamdars) {

            String taluka_id = db.getTalukaId();
            Intent i = new Intent(SarpanchDashboardActivity.this, AamdarsActivity.class);
            i.putExtra("taluka_id", "" + taluka_id);
            startActivity(i);

        } else if(v== ivPhoto)
        {
            // Handled before the profile block's click would apply, because the photo has its own
            // listener.
            Intent i= new Intent(SarpanchDashboardActivity.this,UpdateProfilePhoto.class);
            startActivity(i);
        }
        else if(v== tvBhumipujan)
        {
            // The three project tiles follow the village pattern, each with its own target screen.
            String gaon1_id = db.getGaonId();
            Intent i = new Intent(SarpanchDashboardActivity.this, BhumipujanActivity.class);
            i.putExtra("gaon_id", gaon1_id);
            startActivity(i);
        }
        else if(v== tvUdghatan)
        {
            String gaon1_id = db.getGaonId();

            Intent i = new Intent(SarpanchDashboardActivity.this, UdghatanActivity.class);
            i.putExtra("gaon_id", gaon1_id);
            startActivity(i);
        }
        else if(v== tvAchivement)
        {
            String gaon1_id = db.getGaonId();
            Intent i = new Intent(SarpanchDashboardActivity.this, AchivementActivity.class);
            i.putExtra("gaon_id", gaon1_id);
            startActivity(i);
        }
    }
}
