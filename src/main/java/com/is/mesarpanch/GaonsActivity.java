/*
 * Lets the user pick a gaon from a spinner and open one of twelve detail screens for it. The
 * taluka id arrives as the intent extra taluka_id; onCreate labels the twelve links from the
 * string array of the saved language, then, when online, starts GetAllDatas_Async to load the
 * gaons of that taluka. The task fills the spinner with StateItem entries whose name field matches
 * the language. onClick reads the id of the selected entry and starts the matching activity with
 * it as gaon_id, adding a minister_role extra for the six role links that all open
 * SarpanchActivity. onDestroy cancels the load and closes its progress dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.StateAdapter;
import com.is.mesarpanch.data_modules.StateItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaonsActivity extends AppCompatActivity implements View.OnClickListener {

    Spinner spStates;
    TextView tvGrampanchayats;
    TextView tvSarpanch, tvUpSarpanch, tvGramsevak, tvTalathi, tvCircle, tvMembers;
    TextView tvGramsabha, tvBhumipujan, tvUdghatan, tvAchivement;
    TextView tvOffices;

    JSONParser jsonParser;
    ConnectionDetector cd;
    /**
     * Null when onCreate found no connection; onDestroy checks for that before cancelling.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    /**
     * onClick reads entries from this list by spinner position, so the items the adapter shows
     * must sit here at the same positions.
     */
    ArrayList<StateItem> list;
    StateAdapter adapter;
    SharedPreferences sp;
    int language;
    /**
     * Despite its name, holds the taluka id received from the previous screen.
     */
    String state_id;

    public GaonsActivity() {
        jsonParser = new JSONParser();
        list = new ArrayList<>();
        // Replaced in onCreate by the intent extra, so this empty value is only seen before
        // onCreate runs.
        state_id = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaons);

        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // 0, 1 and 2 choose both the label array and the gaon name field; any other value leaves
        // the labels as in the layout and adds no gaons.
        language = sp.getInt("language", 0);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and string concatenation then puts
        // the text null into the request URL.
        state_id = intent.getStringExtra("taluka_id");

        spStates = (Spinner) findViewById(R.id.spStates);
        adapter = new StateAdapter(this, list);
        spStates.setAdapter(adapter);

        tvGrampanchayats = (TextView) findViewById(R.id.tvGrampanchayats);
        tvSarpanch = (TextView) findViewById(R.id.tvSarpanch);
        tvUpSarpanch = (TextView) findViewById(R.id.tvUpSarpanch);
        tvGramsevak = (TextView) findViewById(R.id.tvGramsevak);
        tvTalathi = (TextView) findViewById(R.id.tvTalathi);
        tvCircle = (TextView) findViewById(R.id.tvCircle);
        tvMembers = (TextView) findViewById(R.id.tvMembers);
        tvOffices = (TextView) findViewById(R.id.tvOffices);
        tvGramsabha = (TextView) findViewById(R.id.tvGramsabha);
        tvBhumipujan = (TextView) findViewById(R.id.tvBhumipujan);
        tvUdghatan = (TextView) findViewById(R.id.tvUdghatan);
        tvAchivement = (TextView) findViewById(R.id.tvAchivment);

        // All three branches use the same indices, so each of english_text, marathi_text and
        // hindi_text needs at least 51 entries, since index 50 is read for tvAchivement.
        if (language == 0) {
            String[] text = getResources().getStringArray(R.array.english_text);

            tvGrampanchayats.setText(text[15]);
            tvSarpanch.setText(text[21]);
            tvUpSarpanch.setText(text[22]);
            tvGramsevak.setText(text[23]);
            tvTalathi.setText(text[25]);
            tvCircle.setText(text[26]);
            tvMembers.setText(text[24]);
            tvOffices.setText(text[46]);
            tvGramsabha.setText(text[47]);
            tvBhumipujan.setText(text[48]);
            tvUdghatan.setText(text[49]);
            tvAchivement.setText(text[50]);
        } else if (language == 1) {
            String[] text = getResources().getStringArray(R.array.marathi_text);

            tvGrampanchayats.setText(text[15]);
            tvSarpanch.setText(text[21]);
            tvUpSarpanch.setText(text[22]);
            tvGramsevak.setText(text[23]);
            tvTalathi.setText(text[25]);
            tvCircle.setText(text[26]);
            tvMembers.setText(text[24]);
            tvOffices.setText(text[46]);
            tvGramsabha.setText(text[47]);
            tvBhumipujan.setText(text[48]);
            tvUdghatan.setText(text[49]);
            tvAchivement.setText(text[50]);
        } else if (language == 2) {
            String[] text = getResources().getStringArray(R.array.hindi_text);

            tvGrampanchayats.setText(text[15]);
            tvSarpanch.setText(text[21]);
            tvUpSarpanch.setText(text[22]);
            tvGramsevak.setText(text[23]);
            tvTalathi.setText(text[25]);
            tvCircle.setText(text[26]);
            tvMembers.setText(text[24]);
            tvOffices.setText(text[46]);
            tvGramsabha.setText(text[47]);
            tvBhumipujan.setText(text[48]);
            tvUdghatan.setText(text[49]);
            tvAchivement.setText(text[50]);
        }

        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // For a taluka id of 12 the query ends in action=get_all_gaons&taluka_id=12; the id is
            // appended without encoding.
            String url = Config.get_url + "action=get_all_gaons&taluka_id=" + state_id;

            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(GaonsActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        // The same listener handles all twelve links and tells them apart by comparing the clicked
        // view against each field.
        tvGrampanchayats.setOnClickListener(this);
        tvSarpanch.setOnClickListener(this);
        tvUpSarpanch.setOnClickListener(this);
        tvGramsevak.setOnClickListener(this);
        tvTalathi.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        tvMembers.setOnClickListener(this);
        tvOffices.setOnClickListener(this);
        tvGramsabha.setOnClickListener(this);
        tvBhumipujan.setOnClickListener(this);
        tvUdghatan.setOnClickListener(this);
        tvAchivement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Until the list has loaded nothing is selected, so each link waits for a choice.
        if (spStates.getSelectedItemPosition() < 0) {
            // Returns early so list.get is never called with a negative position.
            Toast.makeText(this, "Select gaon", Toast.LENGTH_SHORT).show();
            return;
        }
        if (view == tvGrampanchayats) {
            // Each branch looks up the selected gaon separately; getState_id holds the gaon_id
            // read from the server.
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, GrampanchayatActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            startActivity(intent);
        } else if (view == tvSarpanch) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, SarpanchActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            // The six role links share SarpanchActivity and differ only in this minister_role
            // text, so the receiving screen depends on these exact strings.
            intent.putExtra("minister_role", "Sarpanch");
            startActivity(intent);
        } else if (view == tvUpSarpanch) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, SarpanchActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            intent.putExtra("minister_role", "Up Sarpanch");
            startActivity(intent);
        } else if (view == tvGramsevak) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, SarpanchActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            intent.putExtra("minister_role", "Gramsevak");
            startActivity(intent);
        } else if (view == tvTalathi) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, SarpanchActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            intent.putExtra("minister_role", "Talathi");
            startActivity(intent);
        } else if (view == tvCircle) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, SarpanchActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            // This link passes the role string Sarkal, not the label shown for it.
            intent.putExtra("minister_role", "Sarkal");
            startActivity(intent);
        } else if (view == tvMembers) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, SarpanchActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            intent.putExtra("minister_role", "Members");
            startActivity(intent);
        } else if (view == tvOffices) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            // Offices, gramsabha, bhumipujan, udghatan and achivement screens get only gaon_id,
            // with no role extra.
            Intent intent = new Intent(this, OfficesActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            startActivity(intent);
        } else if (view == tvGramsabha) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, GramsabhaActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            startActivity(intent);
        } else if (view == tvBhumipujan) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, BhumipujanActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            startActivity(intent);
        } else if (view == tvUdghatan) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent intent = new Intent(this, UdghatanActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            startActivity(intent);
        }else if (view == tvAchivement) {
            String gaon_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            // A click on a view that matches none of the twelve fields does nothing.
            Intent intent = new Intent(this, AchivementActivity.class);
            intent.putExtra("gaon_id", gaon_id);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) prevents onPostExecute from running, so the dialog is dismissed here
            // instead.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(GaonsActivity.this);
            dialog.setMessage("Please wait");
            // The dialog cannot be closed by touching outside it, which blocks clicks on the links
            // until the gaon list has arrived.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Executed on a worker thread; a null or empty reply is handled in onPostExecute.
            String json = jsonParser.doGetRequest(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so it goes away even when the reply turns out
            // to be invalid.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing result key throws and is caught below; a result other than the
                    // string true leaves the spinner empty with no message, so every link click
                    // then asks to select a gaon.
                    String result = jsonObject.getString("result");

                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectData = jsonArray.getJSONObject(i);

                            // Language 0 reads gaon_name, 1 reads gaon_name_marathi and 2 reads
                            // gaon_name_hindi; the id field is the same in all three.
                            if (language == 0) {
                                adapter.add(new StateItem(objectData.getString("gaon_id"), objectData.getString("gaon_name")));
                            } else if (language == 1) {
                                adapter.add(new StateItem(objectData.getString("gaon_id"), objectData.getString("gaon_name_marathi")));
                            } else if (language == 2) {
                                adapter.add(new StateItem(objectData.getString("gaon_id"), objectData.getString("gaon_name_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Gaons added before the failing element stay selectable; if the second
                    // element lacks its name field, one gaon remains.
                    Toast.makeText(GaonsActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // Shown when the request produced null or an empty string.
                Toast.makeText(GaonsActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
