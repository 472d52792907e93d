/*
 * Shows a spinner of states fetched from the server and five text links that each open a detail
 * screen for the chosen state. onCreate reads the saved language choice and labels the links from
 * the matching string array. If a connection is reported, it then starts GetAllDatas_Async, whose
 * result fills the spinner through adapter. onClick takes the spinner's selected position, looks
 * up that state's id in list and passes it on as the "state_id" extra. onDestroy cancels the task
 * when one was started.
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
 * Serves as the one click listener for all five link views, and onClick tells them apart by
 * reference.
 */
public class StatesActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sp;
    /**
     * Holds 0, 1 or 2 to pick the string array and JSON name field. Any other value leaves the
     * links unlabelled and adds no states.
     */
    int language;
    Spinner spStates;
    TextView tvCabinetMinisters, tvStateMinisters, tvCities, tvGovernmentRules, tvSecretariat;

    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    /**
     * Kept so onDestroy can cancel it. It stays null when no connection was found in onCreate.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    StateAdapter adapter;
    /**
     * onClick reads the chosen state's id from here by spinner position, so entries must stay in
     * the same order the adapter shows them.
     */
    ArrayList<StateItem> list = new ArrayList<StateItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_states);
        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Falls back to 0, the English branch, when no language has been saved yet.
        language = sp.getInt("language", 0);

        spStates = (Spinner) findViewById(R.id.spStates);
        adapter = new StateAdapter(StatesActivity.this, list);
        spStates.setAdapter(adapter);
        tvCabinetMinisters = (TextView) findViewById(R.id.tvCabinetMinisters);
        tvStateMinisters = (TextView) findViewById(R.id.tvStateMinisters);
        tvCities = (TextView) findViewById(R.id.tvCities);
        tvGovernmentRules = (TextView) findViewById(R.id.tvGovernmentRules);
        tvSecretariat = (TextView) findViewById(R.id.tvCabinetSecretariat);

        if (language == 0) {
            // Labels are read by fixed positions, and all three language arrays use the same
            // positions. Each array must keep its entries in that order, and an array shorter than
            // 13 entries throws ArrayIndexOutOfBoundsException.
            String a[] = getResources().getStringArray(R.array.english_text);
            tvCabinetMinisters.setText(a[7]);
            tvStateMinisters.setText(a[8]);
            tvCities.setText(a[10]);
            tvSecretariat.setText(a[11]);
            tvGovernmentRules.setText(a[12]);
        } else if (language == 1) {
            String a[] = getResources().getStringArray(R.array.marathi_text);
            tvCabinetMinisters.setText(a[7]);
            tvStateMinisters.setText(a[8]);
            tvCities.setText(a[10]);
            tvSecretariat.setText(a[11]);
            tvGovernmentRules.setText(a[12]);
        } else if (language == 2) {
            String a[] = getResources().getStringArray(R.array.hindi_text);
            tvCabinetMinisters.setText(a[7]);
            tvStateMinisters.setText(a[8]);
            tvCities.setText(a[10]);
            tvSecretariat.setText(a[11]);
            tvGovernmentRules.setText(a[12]);
        }

        cd = new ConnectionDetector(StatesActivity.this);
        // Without a connection no request is sent and getAllDatas_Async stays null, so onDestroy
        // skips the cancel.
        if (cd.isConnectingToInternet()) {
            String uri = Config.get_url + "action=get_all_states";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(uri);

        } else {
            Toast.makeText(StatesActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        // Listeners are set after the request starts. A click that comes before the states arrive
        // is stopped by the selection check in onClick.
        tvCabinetMinisters.setOnClickListener(this);
        tvStateMinisters.setOnClickListener(this);
        tvCities.setOnClickListener(this);
        tvSecretariat.setOnClickListener(this);
        tvGovernmentRules.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Until the list has loaded nothing is selected, so each link waits for a choice.
        if (spStates.getSelectedItemPosition() < 0) {
            Toast.makeText(this, "Select state", Toast.LENGTH_SHORT).show();
            return;
        }

        if (view == tvCabinetMinisters) {

            // Example: with the spinner on its third entry, position 2 is read and list.get(2)
            // supplies that state's id. The target screen receives it under "state_id". Appending
            // "" turns a null id into the text "null".
            String state_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent i = new Intent(StatesActivity.this, StateCabinetMinistersActivity.class);
            i.putExtra("state_id", state_id+"");
            startActivity(i);

        } else if (view == tvStateMinisters) {

            String state_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent i = new Intent(StatesActivity.this, StateMinistersActivity.class);
            i.putExtra("state_id", state_id+"");
            startActivity(i);

        } else if (view == tvCities) {

            String state_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent i = new Intent(StatesActivity.this, CitiesActivity.class);
            i.putExtra("state_id", state_id+"");
            startActivity(i);

        } else if (view == tvSecretariat) {

            String state_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent i = new Intent(StatesActivity.this, StateSecretariatActivity.class);
            i.putExtra("state_id", state_id+"");
            startActivity(i);

        } else if (view == tvGovernmentRules) {

            String state_id = list.get(spStates.getSelectedItemPosition()).getState_id();
            Intent i = new Intent(StatesActivity.this, GovernmentRulesActivity.class);
            i.putExtra("state_id", state_id+"");
            startActivity(i);

        }

    }

    @Override
    protected void onDestroy() {
        // cancel(true) keeps onPostExecute from running against the destroyed activity, because
        // AsyncTask calls onCancelled instead.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches the state list on a worker thread while a progress dialog is shown. onPreExecute and
     * onPostExecute run on the UI thread, so the dialog and adapter are only touched there.
     */
    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(StatesActivity.this);
            dialog.setMessage("Please wait");
            // Tapping outside does not close the dialog, so the screen stays covered until the
            // response is handled.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // Whatever doGetRequest returns, including null, goes unchanged to onPostExecute.
            String resultJSON = jsonParser.doGetRequest(args[0]);
            return resultJSON;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            dialog.dismiss();

            // Both null and an empty string count as no response.
            if (result != null && result.length() > 0) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String result_suc = jsonObj.getString("result");
                    // Any value other than the exact text "true" leaves the spinner empty and
                    // shows no message.
                    if (result_suc.equals("true")) {
                        JSONArray data = jsonObj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // The id field is the same in every language and only the shown name
                            // changes, so a state picked in any language opens the same data.
                            if (language == 0) {
                                adapter.add(new StateItem(o.getString("state_id"), o.getString("state_name")));
                            } else if (language == 1) {
                                adapter.add(new StateItem(o.getString("state_id"), o.getString("state_name_marathi")));
                            } else if (language == 2) {
                                adapter.add(new StateItem(o.getString("state_id"), o.getString("state_name_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // getString and getJSONArray throw when a key is missing. One bad entry
                    // therefore stops the loop, and the states added before it stay in the
                    // spinner.
                    Toast.makeText(StatesActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(StatesActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
