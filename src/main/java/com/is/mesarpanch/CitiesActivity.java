/*
 * Loads the cities of one state with a GET to action get_all_cities, shows them in a spinner
 * through StateAdapter, and forwards the chosen city to the talukas or collectors screen. onCreate
 * sets the link labels from the stored language and starts GetAllDatas_Async. Its onPostExecute
 * adds one row per record to the adapter. onClick then maps the spinner position back to a city
 * through the list field. Until rows arrive, the spinner has no selection, so link taps are
 * refused.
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

/**
 * Shows the cities (districts) of one state in a spinner. The two links open the talukas and the
 * collectors of the selected city, passing its id on as "city_id".
 */
public class CitiesActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sp;
    /**
     * Read from the "MeSarpanch" preferences. The values 0, 1 and 2 pick English, Marathi and
     * Hindi. Any other value leaves the link labels as the layout sets them and adds no city rows.
     */
    int language;
    Spinner spStates;
    TextView tvTalukas, tvCollectors;

    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    AsyncTask<String, Void, String> getAllDatas_Async;

    StateAdapter adapter;
    /**
     * Handed to the adapter at creation. onClick reads the selected city from here by spinner
     * position, so it must hold the same rows, in the same order, as the adapter shows.
     */
    ArrayList<StateItem> list = new ArrayList<StateItem>();

    /**
     * Taken from the "state_id" intent extra and appended to the request as it is. A missing extra
     * leaves null, and the string concatenation then sends the text "null".
     */
    String state_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);
        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        language = sp.getInt("language", 0);

        state_id = getIntent().getStringExtra("state_id");

        spStates = (Spinner) findViewById(R.id.spStates);
        adapter = new StateAdapter(CitiesActivity.this, list);
        spStates.setAdapter(adapter);
        tvTalukas = (TextView) findViewById(R.id.tvTalukas);
        tvCollectors = (TextView) findViewById(R.id.tvCollectors);

        // The three arrays are indexed alike, so index 13 labels the talukas link and index 16
        // labels the collectors link in every language.
        if (language == 0) {
            String a[] = getResources().getStringArray(R.array.english_text);
            tvTalukas.setText(a[13]);
            tvCollectors.setText(a[16]);
        } else if (language == 1) {
            String a[] = getResources().getStringArray(R.array.marathi_text);
            tvTalukas.setText(a[13]);
            tvCollectors.setText(a[16]);
        } else if (language == 2) {
            String a[] = getResources().getStringArray(R.array.hindi_text);
            tvTalukas.setText(a[13]);
            tvCollectors.setText(a[16]);
        }

        cd = new ConnectionDetector(CitiesActivity.this);
        // Without a connection no request is made. The list stays empty and both links keep
        // answering "Select city".
        if (cd.isConnectingToInternet()) {
            // The query is appended directly to Config.get_url. For state_id "5" the tail is
            // action=get_all_cities&state_id=5.
            String uri = Config.get_url + "action=get_all_cities&state_id=" + state_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(uri);
        } else {
            Toast.makeText(CitiesActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        tvTalukas.setOnClickListener(this);
        tvCollectors.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Until the list has loaded nothing is selected, so each link waits for a choice.
        if (spStates.getSelectedItemPosition() < 0) {
            Toast.makeText(this, "Select city", Toast.LENGTH_SHORT).show();
            return;
        }
        // The position indexes the list directly. The value is a city id even though the getter is
        // named for states, because onPostExecute stores city_id in that slot.
        String city_id = list.get(spStates.getSelectedItemPosition()).getState_id();
        if (view == tvTalukas) {
            Intent i = new Intent(CitiesActivity.this, TalukasActivity.class);
            i.putExtra("city_id", city_id + "");
            startActivity(i);
        } else if (view == tvCollectors) {
            Intent i = new Intent(CitiesActivity.this, DistrictCollectorsActivity.class);
            i.putExtra("city_id", city_id + "");
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        // A task cancelled this way does not reach onPostExecute, so the dialog it would have
        // dismissed is closed here instead.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        /**
         * Created in onPreExecute, so it exists once the task has been executed. onDestroy reaches
         * it through the outer field.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CitiesActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // A touch outside the dialog does not close it, so the screen stays covered until a
            // reply arrives.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Runs off the main thread and returns the raw body. A null or empty body is reported
            // in onPostExecute.
            return jsonParser.doGetRequest(args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            if (result != null && result.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Any result other than "true" adds no rows and shows no message.
                    if (jsonObj.getString("result").equals("true")) {
                        JSONArray data = jsonObj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // The name key follows the language: city_name, city_name_marathi or
                            // city_name_hindi. For example, language 2 reads city_name_hindi. The
                            // id key is city_id in all three.
                            if (language == 0) {
                                adapter.add(new StateItem(o.getString("city_id"), o.getString("city_name")));
                            } else if (language == 1) {
                                adapter.add(new StateItem(o.getString("city_id"), o.getString("city_name_marathi")));
                            } else if (language == 2) {
                                adapter.add(new StateItem(o.getString("city_id"), o.getString("city_name_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key stops the loop at that record. Rows added before it stay in
                    // the spinner.
                    Toast.makeText(CitiesActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(CitiesActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
