/*
 * Shows a spinner of talukas for one city and four text links that each open a taluka-level
 * screen. The city id arrives as the "city_id" extra and is used only to build the request URL.
 * Talukas are loaded with StateAdapter and StateItem, so each taluka's id sits in the item's state
 * id slot. onClick reads that id back by spinner position and hands it on as "taluka_id".
 * onDestroy cancels the loading task if one was started.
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

public class TalukasActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sp;
    int language;
    Spinner spStates;
    TextView tvTahsildars, tvGaons, tvKhaasdars, tvAamdars;

    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    AsyncTask<String, Void, String> getAllDatas_Async;

    StateAdapter adapter;
    /**
     * onClick looks up the chosen taluka here by spinner position, so entries must stay in the
     * same order the adapter shows them.
     */
    ArrayList<StateItem> list = new ArrayList<StateItem>();

    // holds the city id passed in by the caller
    String state_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talukas);
        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        language = sp.getInt("language", 0);

        // If the caller sent no "city_id", this is null and the request ends in "city_id=null".
        state_id = getIntent().getStringExtra("city_id");

        spStates = (Spinner) findViewById(R.id.spStates);
        adapter = new StateAdapter(TalukasActivity.this, list);
        spStates.setAdapter(adapter);
        tvTahsildars = (TextView) findViewById(R.id.tvTahsildars);
        tvGaons = (TextView) findViewById(R.id.tvGaons);
        tvKhaasdars = (TextView) findViewById(R.id.tvKhaasdars);
        tvAamdars = (TextView) findViewById(R.id.tvAamdars);

        if (language == 0) {
            String a[] = getResources().getStringArray(R.array.english_text);
            // Labels are read by fixed positions that are the same in all three arrays. Each array
            // must keep those positions, and an array shorter than 20 entries throws
            // ArrayIndexOutOfBoundsException.
            tvTahsildars.setText(a[17]);
            tvGaons.setText(a[14]);
            tvKhaasdars.setText(a[18]);
            tvAamdars.setText(a[19]);
        } else if (language == 1) {
            String a[] = getResources().getStringArray(R.array.marathi_text);
            tvTahsildars.setText(a[17]);
            tvGaons.setText(a[14]);
            tvKhaasdars.setText(a[18]);
            tvAamdars.setText(a[19]);
        } else if (language == 2) {
            String a[] = getResources().getStringArray(R.array.hindi_text);
            tvTahsildars.setText(a[17]);
            tvGaons.setText(a[14]);
            tvKhaasdars.setText(a[18]);
            tvAamdars.setText(a[19]);
        }

        cd = new ConnectionDetector(TalukasActivity.this);
        if (cd.isConnectingToInternet()) {
            // Example: a city id of "7" gives Config.get_url followed by
            // "action=get_all_talukas&city_id=7". The id is not URL encoded.
            String uri = Config.get_url + "action=get_all_talukas&city_id="+state_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(uri);

        } else {
            Toast.makeText(TalukasActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        // Clicks made before the talukas arrive are stopped by the selection check in onClick.
        tvTahsildars.setOnClickListener(this);
        tvGaons.setOnClickListener(this);
        tvKhaasdars.setOnClickListener(this);
        tvAamdars.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Until the list has loaded nothing is selected, so each link waits for a choice.
        if (spStates.getSelectedItemPosition() < 0) {
            Toast.makeText(this, "Select taluka", Toast.LENGTH_SHORT).show();
            return;
        }

        if (view == tvTahsildars) {

            // This local state_id hides the field and holds the selected taluka's id, not the city
            // id. Example: the second spinner entry is position 1, so list.get(1)'s id is sent as
            // "taluka_id".
            String state_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent i = new Intent(TalukasActivity.this, TahsildarsActivity.class);
            i.putExtra("taluka_id", state_id+"");
            startActivity(i);

        } else if (view == tvGaons) {

            String state_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent i = new Intent(TalukasActivity.this, GaonsActivity.class);
            i.putExtra("taluka_id", state_id+"");
            startActivity(i);

        } else if (view == tvKhaasdars) {

            String state_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent i = new Intent(TalukasActivity.this, KhaasdarsActivity.class);
            i.putExtra("taluka_id", state_id+"");
            startActivity(i);

        } else if (view == tvAamdars) {

            String state_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent i = new Intent(TalukasActivity.this, AamdarsActivity.class);
            i.putExtra("taluka_id", state_id+"");
            startActivity(i);

        }

    }

    @Override
    protected void onDestroy() {
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the spinner
        // is not filled after destruction.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads the taluka list on a worker thread behind a progress dialog that does not close on an
     * outside tap. The UI thread handles the dialog and adapter.
     */
    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(TalukasActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // The raw response, null included, goes to onPostExecute.
            String resultJSON = jsonParser.doGetRequest(args[0]);
            return resultJSON;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            dialog.dismiss();

            if (result != null && result.length() > 0) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String result_suc = jsonObj.getString("result");
                    // Any result other than the exact text "true" leaves the spinner empty and
                    // shows no message.
                    if (result_suc.equals("true")) {
                        JSONArray data = jsonObj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // The taluka_id is the same in every language and only the shown name
                            // field changes.
                            if (language == 0) {
                                adapter.add(new StateItem(o.getString("taluka_id"), o.getString("taluka_name")));
                            } else if (language == 1) {
                                adapter.add(new StateItem(o.getString("taluka_id"), o.getString("taluka_name_marathi")));
                            } else if (language == 2) {
                                adapter.add(new StateItem(o.getString("taluka_id"), o.getString("taluka_name_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key in any entry ends the loop here, and talukas added before it
                    // stay in the spinner.
                    Toast.makeText(TalukasActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(TalukasActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
