/*
 * Runs the main dashboard screen. It fills a navigation drawer header and a set of body labels
 * with text from the stored language setting, then sends taps on those labels to other activities.
 * onCreate sets things up in order: it looks up the views, fills the drawer header from the
 * profile cursor, sets label text from one of three string arrays, attaches listeners, requests
 * permissions and, when a connection exists, starts a background task that adds slider images. The
 * activity is the click listener for every label, so onClick tells taps apart by comparing view
 * references. The SharedPreferences file "MeSarpanch" holds the language index that onCreate reads
 * and the language dialog writes; saving a new value restarts the app through SplashActivity so
 * that onCreate runs again with it.
 */
package com.is.mesarpanch;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.ImageLoader;
import com.is.mesarpanch.utilities.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so one instance handles drawer menu picks in
 * onNavigationItemSelected and every view registered with setOnClickListener(this) in onClick.
 */
public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {
    /**
     * Local database helper: onCreate reads the stored profile through it, and the logout branch
     * calls it before restarting.
     */
    DBHelper db;
    /**
     * Labels in the main content layout. Each one gets its text from the chosen language array in
     * onCreate and, where onClick has a branch for it, opens a screen.
     */
    TextView tvSarpanch;
    TextView tvSarpanchRights;
    TextView tvSarpanchDuties;
    TextView tvMemberRights;
    TextView tvMemberDuties;
    TextView tvGramsevakRights;
    TextView tvGramsevakDuties;
    TextView tvCabinetMinisters;
    TextView tvStateMinisters;
    TextView tvStates;
    TextView tvSarpanchKarbhar;
    TextView tvGrampanchyatMahiti;
    TextView tvRegisterNondvahyaActivity;
    TextView tvGrampanchyatvaBandkamActivity;
    TextView tvGrampanchayatandEncroachmentActivity;
    TextView tvGramPanchayatElectionActivity;
    TextView tvTiredIncomeandRecoveryActivity;
    TextView tvGrampanchayatJababdari;
    TextView tvGramPanchayatandEnvironment;
    TextView tvYojnaInfo;
    TextView tvGrampanchayatYojana;
    TextView tvSamanyaArj;
    TextView tvGrampanchyatArj;
    TextView tvSarkariArj;
    /**
     * Receives one inflated image item for each slider entry the server returns, added in
     * GetAllSliders.onPostExecute in the order the data array lists them.
     */
    ViewFlipper vfSlider;

    /**
     * Counterparts of the first ten body labels, found inside the drawer header under the same
     * ids. They get the same text as their body twins, and tapping either twin opens the same
     * screen.
     */
    TextView tvSarpanch1;
    TextView tvSarpanchRights1;
    TextView tvSarpanchDuties1;
    TextView tvMemberRights1;
    TextView tvMemberDuties1;
    TextView tvGramsevakRights1;
    TextView tvGramsevakDuties1;
    TextView tvCabinetMinisters1;
    TextView tvStateMinisters1;
    TextView tvStates1;

    /**
     * Profile area of the drawer header. A tap on the row opens profile editing, and a tap on the
     * photo opens the photo update screen.
     */
    LinearLayout llProfile;
    ImageView ivMemberPhoto;
    TextView tvMemberName;
    TextView tvMemberEmail;

    /**
     * Preferences file "MeSarpanch". Its "language" key holds the index that picks the text array
     * in onCreate and is written by the language dialog.
     */
    SharedPreferences sp;
    /**
     * Shared by the header photo and every slider image, so both go through the same loading path.
     */
    ImageLoader loader;

    float screenWidth = 200;

    //Get all sliders
    AsyncTask<String, Void, String> getAllSliders_Async;

    /**
     * The order of steps matters here. Every findViewById must follow setContentView, the text and
     * listener steps need the fields filled by the lookups, and the profile step needs db and
     * loader to exist already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Built before the profile step, which queries db and hands the photo address to loader.
        db = new DBHelper(this);
        loader = new ImageLoader(this);

        // The floating button only shows a long Snackbar when tapped and does not navigate
        // anywhere.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer. syncState makes the icon match
        // the drawer's current open or closed state, and the toggle only reacts to drawer movement
        // because it is added as a drawer listener.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // getHeaderView(0) returns the first header of the NavigationView. The header lookups
        // below search only inside it, so they get the header's own copies of ids that also appear
        // in the body.
        View header = navigationView.getHeaderView(0);

        tvSarpanch = (TextView)findViewById(R.id.tvSarpanch);
        tvSarpanchRights = (TextView)findViewById(R.id.tvSarpanchRights);
        tvSarpanchDuties = (TextView)findViewById(R.id.tvSarpanchDuties);
        tvMemberRights = (TextView)findViewById(R.id.tvMemberRights);
        tvMemberDuties = (TextView)findViewById(R.id.tvMemberDuties);
        tvGramsevakRights = (TextView)findViewById(R.id.tvGramsevakRights);
        tvGramsevakDuties = (TextView)findViewById(R.id.tvGramsevakDuties);
        tvCabinetMinisters = (TextView)findViewById(R.id.tvCabinetMinisters);
        tvStateMinisters = (TextView)findViewById(R.id.tvStateMinisters);
        tvStates = (TextView)findViewById(R.id.tvStates);
        tvSarpanchKarbhar = (TextView) findViewById(R.id.tvSarpanchKarbhar);
        tvGrampanchyatMahiti = (TextView)findViewById(R.id.tvGrampanchyatMahiti);

        tvRegisterNondvahyaActivity = (TextView)findViewById(R.id.tvRegisterNondvahyaActivity);
        tvGrampanchyatvaBandkamActivity= (TextView)findViewById(R.id.tvGrampanchyatvaBandkamActivity);
        tvGrampanchayatandEncroachmentActivity = (TextView)findViewById(R.id.tvGrampanchayatandEncroachmentActivity);
        tvGramPanchayatElectionActivity = (TextView)findViewById(R.id.tvGramPanchayatElectionActivity);
        tvTiredIncomeandRecoveryActivity = (TextView)findViewById(R.id.tvTiredIncomeandRecoveryActivity);
        tvGrampanchayatJababdari = (TextView)findViewById(R.id.tvGrampanchayatJababdari);
        tvGramPanchayatandEnvironment = (TextView)findViewById(R.id.tvGramPanchayatandEnvironment);

        tvYojnaInfo = (TextView)findViewById(R.id.tvYojnaInfo);
        tvGrampanchayatYojana = (TextView)findViewById(R.id.tvGrampanchayatYojana);

        tvSamanyaArj = (TextView)findViewById(R.id.tvSamanyaArj);
        tvGrampanchyatArj = (TextView)findViewById(R.id.tvGrampanchyatArj);
        tvSarkariArj = (TextView)findViewById(R.id.tvSarkariArj);

        vfSlider = (ViewFlipper)findViewById(R.id.vfSlider);

        tvSarpanch1 = (TextView)header.findViewById(R.id.tvSarpanch);
        tvSarpanchRights1 = (TextView)header.findViewById(R.id.tvSarpanchRights);
        tvSarpanchDuties1 = (TextView)header.findViewById(R.id.tvSarpanchDuties);
        tvMemberRights1 = (TextView)header.findViewById(R.id.tvMemberRights);
        tvMemberDuties1 = (TextView)header.findViewById(R.id.tvMemberDuties);
        tvGramsevakRights1 = (TextView)header.findViewById(R.id.tvGramsevakRights);
        tvGramsevakDuties1 = (TextView)header.findViewById(R.id.tvGramsevakDuties);
        tvCabinetMinisters1 = (TextView)header.findViewById(R.id.tvCabinetMinisters);
        tvStateMinisters1 = (TextView)header.findViewById(R.id.tvStateMinisters);
        tvStates1 = (TextView)header.findViewById(R.id.tvStates);

        llProfile = (LinearLayout)header.findViewById(R.id.llProfile);
        ivMemberPhoto = (ImageView)header.findViewById(R.id.ivMemberPhoto);
        tvMemberName = (TextView)header.findViewById(R.id.tvMemberName);
        tvMemberEmail = (TextView)header.findViewById(R.id.tvMemberEmail);

        //Sets member details
        Cursor profileCursor = db.getProfile();
        // moveToFirst returns false when no profile row is stored, and then the header keeps its
        // layout text. Only the first row is read, and the cursor is closed in both cases.
        if(profileCursor.moveToFirst()) {
            String name = profileCursor.getString(profileCursor.getColumnIndex("user_name"));
            String email = profileCursor.getString(profileCursor.getColumnIndex("user_email"));
            String photo = profileCursor.getString(profileCursor.getColumnIndex("user_photo"));

            // Concatenating with an empty string turns a null column value into the literal text
            // "null" instead of throwing.
            tvMemberName.setText(""+name);
            tvMemberEmail.setText(""+email);

            // The stored photo value is appended directly to Config.main_media_url with no
            // separator added. For a value of p.jpg, the loader is given main_media_url
            // immediately followed by p.jpg.
            loader.DisplayImage(Config.main_media_url + photo, ivMemberPhoto);
        }
        profileCursor.close();

        //language
        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // A missing key yields 0, so English is shown until the dialog saves another choice. A
        // stored value other than 0, 1 or 2 matches no branch, and every label keeps its layout
        // text.
        int language = sp.getInt("language", 0);
        if(language == 0) { //English
            // Each language array must keep the same layout. Positions 0 to 9 feed both the body
            // and header labels, and 51, 52, 63 to 69, 72, 122 and 139 to 141 feed the rest. An
            // array with fewer than 142 entries throws ArrayIndexOutOfBoundsException at the first
            // index it lacks.
            String[] textArray = getResources().getStringArray(R.array.english_text);

            tvSarpanch.setText(textArray[0]);
            tvSarpanchRights.setText(textArray[1]);
            tvSarpanchDuties.setText(textArray[2]);
            tvMemberRights.setText(textArray[3]);
            tvMemberDuties.setText(textArray[4]);
            tvGramsevakRights.setText(textArray[5]);
            tvGramsevakDuties.setText(textArray[6]);
            tvCabinetMinisters.setText(textArray[7]);
            tvStateMinisters.setText(textArray[8]);
            tvStates.setText(textArray[9]);

            tvSarpanch1.setText(textArray[0]);
            tvSarpanchRights1.setText(textArray[1]);
            tvSarpanchDuties1.setText(textArray[2]);
            tvMemberRights1.setText(textArray[3]);
            tvMemberDuties1.setText(textArray[4]);
            tvGramsevakRights1.setText(textArray[5]);
            tvGramsevakDuties1.setText(textArray[6]);
            tvCabinetMinisters1.setText(textArray[7]);
            tvStateMinisters1.setText(textArray[8]);
            tvStates1.setText(textArray[9]);

            // Only the listed positions are read on this screen. The ones in between are skipped
            // here.
            tvSarpanchKarbhar.setText(textArray[51]);
            tvGrampanchyatMahiti.setText(textArray[52]);
            tvRegisterNondvahyaActivity.setText(textArray[63]);
            tvGrampanchyatvaBandkamActivity.setText(textArray[64]);
            tvGrampanchayatandEncroachmentActivity.setText(textArray[65]);
            tvGramPanchayatElectionActivity.setText(textArray[66]);
            tvTiredIncomeandRecoveryActivity.setText(textArray[67]);
            tvGrampanchayatJababdari.setText(textArray[68]);
            tvGramPanchayatandEnvironment.setText(textArray[69]);

            tvYojnaInfo.setText(textArray[72]);

            tvGrampanchayatYojana.setText(textArray[122]);

            tvSamanyaArj.setText(textArray[139]);
            tvGrampanchyatArj.setText(textArray[140]);
            tvSarkariArj.setText(textArray[141]);
        }
        else if(language == 1) { //Marathi
            // Uses the same index map as the English branch and differs only in the source array.
            // A change to any index has to be made in all three branches, or the languages will
            // show different entries.
            String[] textArray = getResources().getStringArray(R.array.marathi_text);

            tvSarpanch.setText(textArray[0]);
            tvSarpanchRights.setText(textArray[1]);
            tvSarpanchDuties.setText(textArray[2]);
            tvMemberRights.setText(textArray[3]);
            tvMemberDuties.setText(textArray[4]);
            tvGramsevakRights.setText(textArray[5]);
            tvGramsevakDuties.setText(textArray[6]);
            tvCabinetMinisters.setText(textArray[7]);
            tvStateMinisters.setText(textArray[8]);
            tvStates.setText(textArray[9]);

            tvSarpanch1.setText(textArray[0]);
            tvSarpanchRights1.setText(textArray[1]);
            tvSarpanchDuties1.setText(textArray[2]);
            tvMemberRights1.setText(textArray[3]);
            tvMemberDuties1.setText(textArray[4]);
            tvGramsevakRights1.setText(textArray[5]);
            tvGramsevakDuties1.setText(textArray[6]);
            tvCabinetMinisters1.setText(textArray[7]);
            tvStateMinisters1.setText(textArray[8]);
            tvStates1.setText(textArray[9]);

            tvSarpanchKarbhar.setText(textArray[51]);
            tvGrampanchyatMahiti.setText(textArray[52]);
            tvRegisterNondvahyaActivity.setText(textArray[63]);
            tvGrampanchyatvaBandkamActivity.setText(textArray[64]);
            tvGrampanchayatandEncroachmentActivity.setText(textArray[65]);
            tvGramPanchayatElectionActivity.setText(textArray[66]);
            tvTiredIncomeandRecoveryActivity.setText(textArray[67]);
            tvGrampanchayatJababdari.setText(textArray[68]);
            tvGramPanchayatandEnvironment.setText(textArray[69]);

            tvYojnaInfo.setText(textArray[72]);

            tvGrampanchayatYojana.setText(textArray[122]);

            tvSamanyaArj.setText(textArray[139]);
            tvGrampanchyatArj.setText(textArray[140]);
            tvSarkariArj.setText(textArray[141]);
        }
        else if(language == 2) { //hindi
            // Third copy of the same index map, read from the hindi array.
            String[] textArray = getResources().getStringArray(R.array.hindi_text);

            tvSarpanch.setText(textArray[0]);
            tvSarpanchRights.setText(textArray[1]);
            tvSarpanchDuties.setText(textArray[2]);
            tvMemberRights.setText(textArray[3]);
            tvMemberDuties.setText(textArray[4]);
            tvGramsevakRights.setText(textArray[5]);
            tvGramsevakDuties.setText(textArray[6]);
            tvCabinetMinisters.setText(textArray[7]);
            tvStateMinisters.setText(textArray[8]);
            tvStates.setText(textArray[9]);

            tvSarpanch1.setText(textArray[0]);
            tvSarpanchRights1.setText(textArray[1]);
            tvSarpanchDuties1.setText(textArray[2]);
            tvMemberRights1.setText(textArray[3]);
            tvMemberDuties1.setText(textArray[4]);
            tvGramsevakRights1.setText(textArray[5]);
            tvGramsevakDuties1.setText(textArray[6]);
            tvCabinetMinisters1.setText(textArray[7]);
            tvStateMinisters1.setText(textArray[8]);
            tvStates1.setText(textArray[9]);

            tvSarpanchKarbhar.setText(textArray[51]);
            tvGrampanchyatMahiti.setText(textArray[52]);
            tvRegisterNondvahyaActivity.setText(textArray[63]);
            tvGrampanchyatvaBandkamActivity.setText(textArray[64]);
            tvGrampanchayatandEncroachmentActivity.setText(textArray[65]);
            tvGramPanchayatElectionActivity.setText(textArray[66]);
            tvTiredIncomeandRecoveryActivity.setText(textArray[67]);
            tvGrampanchayatJababdari.setText(textArray[68]);
            tvGramPanchayatandEnvironment.setText(textArray[69]);

            tvYojnaInfo.setText(textArray[72]);

            tvGrampanchayatYojana.setText(textArray[122]);

            tvSamanyaArj.setText(textArray[139]);
            tvGrampanchyatArj.setText(textArray[140]);
            tvSarkariArj.setText(textArray[141]);
        }

        // Routes each label to onClick. A view registered twice further down still has one
        // listener, because setOnClickListener replaces the earlier one.
        tvSarpanch.setOnClickListener(this);
        tvSarpanchRights.setOnClickListener(this);
        tvSarpanchDuties.setOnClickListener(this);
        tvMemberRights.setOnClickListener(this);
        tvMemberDuties.setOnClickListener(this);
        tvGramsevakRights.setOnClickListener(this);
        tvGramsevakDuties.setOnClickListener(this);
        tvCabinetMinisters.setOnClickListener(this);
        tvStateMinisters.setOnClickListener(this);
        tvStates.setOnClickListener(this);
        tvGrampanchyatMahiti.setOnClickListener(this);
        tvGrampanchyatvaBandkamActivity.setOnClickListener(this);
        tvGrampanchayatandEncroachmentActivity.setOnClickListener(this);
        tvGramPanchayatElectionActivity.setOnClickListener(this);
        tvTiredIncomeandRecoveryActivity.setOnClickListener(this);
        tvGrampanchayatJababdari.setOnClickListener(this);
        tvGramPanchayatandEnvironment.setOnClickListener(this);
        tvYojnaInfo.setOnClickListener(this);
        tvGrampanchayatYojana.setOnClickListener(this);
        tvSamanyaArj.setOnClickListener(this);
        tvGrampanchyatArj.setOnClickListener(this);
        tvSarkariArj.setOnClickListener(this);

        // The header twins use the same listener, and onClick pairs each twin with its body label.
        tvSarpanch1.setOnClickListener(this);
        tvSarpanchRights1.setOnClickListener(this);
        tvSarpanchDuties1.setOnClickListener(this);
        tvMemberRights1.setOnClickListener(this);
        tvMemberDuties1.setOnClickListener(this);
        tvGramsevakRights1.setOnClickListener(this);
        tvGramsevakDuties1.setOnClickListener(this);
        tvCabinetMinisters1.setOnClickListener(this);
        tvStateMinisters1.setOnClickListener(this);
        tvStates1.setOnClickListener(this);

        // The photo and the profile row are registered separately. onClick receives whichever view
        // was tapped, so the two open different screens.
        llProfile.setOnClickListener(this);
        ivMemberPhoto.setOnClickListener(this);

        tvSarpanchKarbhar.setOnClickListener(this);
        tvGrampanchyatMahiti.setOnClickListener(this);
        tvRegisterNondvahyaActivity.setOnClickListener(this);
        tvGrampanchyatvaBandkamActivity.setOnClickListener(this);
        tvGrampanchayatandEncroachmentActivity.setOnClickListener(this);
        tvGramPanchayatElectionActivity.setOnClickListener(this);
        tvTiredIncomeandRecoveryActivity.setOnClickListener(this);
        tvGrampanchayatJababdari.setOnClickListener(this);
        tvGramPanchayatandEnvironment.setOnClickListener(this);

        tvYojnaInfo.setOnClickListener(this);

        tvGrampanchayatYojana.setOnClickListener(this);

        tvSarkariArj.setOnClickListener(this);

        // The storage pair is checked only on API 23 or higher, while the SMS check is joined by a
        // separate OR. If the combined test is true, all three permissions are requested together
        // under request code 100.
        if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS}, 100);
        }

        //Get all sliders
        ConnectionDetector cd = new ConnectionDetector(this);
        // Slider loading is skipped when offline. Nothing here tries again, so the flipper gets no
        // slider items until onCreate runs again.
        if(cd.isConnectingToInternet()) {
            // The action parameter is appended straight to Config.get_url, so get_url has to end
            // with whatever query separator is needed.
            String getAllSliders_URL = Config.get_url + "action=get_all_slider";

            getAllSliders_Async = new GetAllSliders();
            // execute runs doInBackground on a worker thread and then onPostExecute on the main
            // thread, where the slider views are added.
            getAllSliders_Async.execute(getAllSliders_URL);
        }
    }

    /**
     * Back first closes an open drawer and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_language is handled here, and every other id goes to the superclass.
        int id = item.getItemId();

        if(id == R.id.action_language) {
            // A new dialog is built on each tap of the menu item. It has no title bar, and its
            // layout has to provide spLanguages and btnSave.
            Dialog changeLanguageDialog = new Dialog(this);
            changeLanguageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            changeLanguageDialog.setContentView(R.layout.change_language_dialog);

            final Spinner spLanguages = (Spinner)changeLanguageDialog.findViewById(R.id.spLanguages);
            Button btnSave = (Button)changeLanguageDialog.findViewById(R.id.btnSave);

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor spe = sp.edit();
                    // The spinner position is saved as the language index. The spinner entries
                    // must therefore be ordered English, Marathi, hindi to match the branches in
                    // onCreate, or the wrong array is loaded.
                    spe.putInt("language", spLanguages.getSelectedItemPosition());
                    // commit writes synchronously, so the new index is stored before the restart
                    // below reads it.
                    spe.commit();

                    // Restarting through SplashActivity with CLEAR_TOP and NEW_TASK and then
                    // finishing is how the new language takes effect. Label text is set only in
                    // onCreate, so this instance would otherwise keep the old text.
                    Intent it = new Intent(DashboardActivity.this, SplashActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                    DashboardActivity.this.finish();
                }
            });

            changeLanguageDialog.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // nav_share and nav_send take no action of their own, so picking them only closes the
        // drawer.
        if (id == R.id.nav_share) {

        } else if (id == R.id.nav_send) {

        } else if(id == R.id.nav_setting) {
            // The setting item opens ChangePasswordActivity, and the dashboard stays beneath it on
            // the back stack.
            Intent it = new Intent(DashboardActivity.this, ChangePasswordActivity.class);
            startActivity(it);
        } else if(id == R.id.nav_logout) {
            // db.logout() runs before SplashActivity starts with CLEAR_TOP and NEW_TASK. The
            // dashboard closes, so back can't return to it.
            db.logout();

            Intent it = new Intent(this, SplashActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            finish();
        }

        // Runs for every item, logout included, and the method returns true each time, so the
        // picked item is shown as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference and not by id, because body and header labels share ids.
        // Each body label and its header twin lead to the same activity, and a tapped view with no
        // branch does nothing.
        if(view == llProfile) {
            Intent it = new Intent(DashboardActivity.this, EditProfileActivity.class);
            startActivity(it);
        }
        else if(view == tvSarpanchRights || view == tvSarpanchRights1) {
            Intent it = new Intent(DashboardActivity.this, SarpanchRightsActivity.class);
            startActivity(it);

            // Only the ten twin pairs close the drawer after starting their screen, so the
            // dashboard shows with the drawer shut when the user comes back.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(view == tvSarpanchDuties || view == tvSarpanchDuties1) {
            Intent it = new Intent(DashboardActivity.this, SarpanchDutiesActivity.class);
            startActivity(it);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(view == tvMemberRights || view == tvMemberRights1) {
            Intent it = new Intent(DashboardActivity.this, MemberRightsActivity.class);
            startActivity(it);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(view == tvMemberDuties || view == tvMemberDuties1) {
            Intent it = new Intent(DashboardActivity.this, MemberDutiesActivity.class);
            startActivity(it);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(view == tvGramsevakRights || view == tvGramsevakRights1) {
            Intent it = new Intent(DashboardActivity.this, GramsevakRightsActivity.class);
            startActivity(it);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(view == tvGramsevakDuties || view == tvGramsevakDuties1) {
            Intent it = new Intent(DashboardActivity.this, GramsevakDutiesActivity.class);
            startActivity(it);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(view == tvCabinetMinisters || view == tvCabinetMinisters1) {
            Intent it = new Intent(DashboardActivity.this, CabinetMinistersActivity.class);
            startActivity(it);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(view == tvStateMinisters || view == tvStateMinisters1) {
            Intent it = new Intent(DashboardActivity.this, CabinetStateMinistersActivity.class);
            startActivity(it);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(view == tvStates || view == tvStates1) {
            Intent it = new Intent(DashboardActivity.this, StatesActivity.class);
            startActivity(it);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(view == ivMemberPhoto) {
            Intent it = new Intent(DashboardActivity.this, UpdateProfilePhoto.class);
            startActivity(it);
        }
        else if(view == tvSarpanchKarbhar) {
            Intent it = new Intent(DashboardActivity.this, SarpanchKarbharActivity.class);
            startActivity(it);
        }
        else if(view == tvGrampanchyatMahiti) {
            Intent it = new Intent(DashboardActivity.this, Grampanchayatkarbhar.class);
            startActivity(it);
        }
        else if(view == tvRegisterNondvahyaActivity) {
            Intent it = new Intent(DashboardActivity.this, RegisterNondvahyaActivity.class);
            startActivity(it);
        }
        else if(view == tvGrampanchyatvaBandkamActivity) {
            Intent it = new Intent(DashboardActivity.this, GrampanchyatvaBandkamActivity.class);
            startActivity(it);
        }
        else if(view == tvGrampanchayatandEncroachmentActivity) {
            Intent it = new Intent(DashboardActivity.this, GrampanchayatandEncroachmentActivity.class);
            startActivity(it);
        }
        else if(view == tvGramPanchayatElectionActivity) {
            Intent it = new Intent(DashboardActivity.this, GramPanchayatElectionActivity.class);
            startActivity(it);
        }
        else if(view == tvTiredIncomeandRecoveryActivity) {
            Intent it = new Intent(DashboardActivity.this, TiredIncomeandRecoveryActivity.class);
            startActivity(it);
        }
        else if(view == tvGrampanchayatJababdari) {
            Intent it = new Intent(DashboardActivity.this, GrampanchayatJababdari.class);
            startActivity(it);
        }
        else if(view == tvGramPanchayatandEnvironment) {
            Intent it = new Intent(DashboardActivity.this, GramPanchayatandEnvironment.class);
            startActivity(it);
        }
        else if(view == tvYojnaInfo) {
            Intent it = new Intent(DashboardActivity.this,PlanInformationActivity.class);
            startActivity(it);
        }
        else if(view == tvGrampanchayatYojana) {
            Intent it = new Intent(DashboardActivity.this, GrampanchyatYojna.class);
            startActivity(it);
        }
        else if(view == tvSamanyaArj) {
            Intent it = new Intent(DashboardActivity.this, SamanyaArjActivity.class);
            startActivity(it);
        }
        else if(view == tvGrampanchyatArj) {
            Intent it = new Intent(DashboardActivity.this, GrampanchyatArjActivity.class);
            startActivity(it);
        }
        else if(view == tvSarkariArj) {
            Intent it = new Intent(DashboardActivity.this, SarkariArjActivity.class);
            startActivity(it);
        }
    }

    //Get all sliders Async
    class GetAllSliders extends AsyncTask<String, Void, String> {
        /**
         * Runs on a worker thread. Only urls[0] is read, and whatever JSONParser returns, null or
         * blank included, is passed unchanged to onPostExecute.
         */
        @Override
        protected String doInBackground(String... urls) {
            String response = new JSONParser().doGetRequest(urls[0]);
            return response;
        }

        /**
         * Runs on the main thread, so it can add views to vfSlider. The expected reply is an
         * object whose "result" is true and whose "data" array holds objects with a "file_name"
         * each. For example, two entries add two pages to the flipper in that order.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null or blank reply is dropped without notice, and the flipper is left unchanged.
            if (result != null && result.trim().length() > 0) {
                try {
                    JSONObject jItem = new JSONObject(result);
                    String result1 = jItem.getString("result");
                    // Any result value other than "true" adds nothing. A missing "result" or
                    // "data" key throws JSONException, which is caught below.
                    if(result1.equals("true")) {
                        JSONArray jArray = jItem.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObj = jArray.getJSONObject(i);

                            String slider = jObj.getString("file_name");

                            // Inflating with a null parent returns a detached item that addView
                            // then attaches. The item root's layout_ attributes are not applied
                            // against a parent during inflation.
                            View convertView = getLayoutInflater().inflate(R.layout.advert_item_layout, null);
                            ImageView ivAdvertPhoto = (ImageView)convertView.findViewById(R.id.ivAdvertPhoto);

                            // Slider images come from a base address written into this line
                            // instead of from Config, with file_name appended directly.
                            loader.DisplayImage("http://www.villageportal.example/images/slider/" + slider, ivAdvertPhoto);

                            vfSlider.addView(convertView);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry, such as one without "file_name", ends the loop at that
                    // entry. Pages added for earlier entries stay in the flipper.
                    e.printStackTrace();
                }
            }
        }
    }
}
