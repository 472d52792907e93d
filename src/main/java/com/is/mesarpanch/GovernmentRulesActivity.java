/*
 * Lists government rules for one state, the state id coming from the launching intent and the text
 * language from shared preferences. onCreate reads both, binds a GovernmentRuleAdapter to the list
 * view and, when the connection check passes, starts the inner task with a URL carrying the state
 * id. The task shows a progress dialog, runs the GET request in the background, then on the main
 * thread builds one six-field GovernmentRulesItem per element of the reply's data array. onDestroy
 * cancels the task and closes the dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.GovernmentRuleAdapter;
import com.is.mesarpanch.data_modules.GovernmentRulesItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GovernmentRulesActivity extends AppCompatActivity {

    ListView lvMinisters;
    GovernmentRuleAdapter adapter;
    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    /**
     * Stored so onDestroy can cancel the request; remains null if no connection was found.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    ArrayList<GovernmentRulesItem> list = new ArrayList<>();
    SharedPreferences sp;
    int language;
    /**
     * Replaced in onCreate by the intent extra, so the empty default is never used in the URL.
     */
    String state_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Defaults to 0, which selects the English title and department fields.
        language = sp.getInt("language", 0);
        // If the extra is absent this is null, and string concatenation then writes the text
        // "null" into the URL.
        state_id = getIntent().getStringExtra("state_id");

        lvMinisters = (ListView) findViewById(R.id.lvMinisters);

        // Bound over an empty list; rules appear only after the reply is parsed.
        adapter = new GovernmentRuleAdapter(this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // The state id is appended as the last query parameter, so the server returns rules
            // for that state only.
            String url = Config.get_url + "action=get_govt_rules&state_id=" + state_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) interrupts the request, and AsyncTask then skips onPostExecute, so no
            // items reach a destroyed activity.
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
            dialog = new ProgressDialog(GovernmentRulesActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closed before parsing so it disappears on success and on every failure path.
            dialog.dismiss();
            // A null or empty reply shows the "No response" toast and adds nothing.
            if (s != null && s.length() > 0) {
                try {
                    JSONObject object = new JSONObject(s);
                    String result = object.getString("result");
                    // A result other than "true" leaves the list empty without any message.
                    if (result.equals("true")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);

                            // Index, date and file come from the same keys in every language; only
                            // title and department vary.
                            if (language == 0) {
                                adapter.add(new GovernmentRulesItem(data.getString("right_id"), data.getString("right_title"),
                                        data.getString("right_department"), data.getString("right_index"), data.getString("right_date"),
                                        data.getString("right_file")));
                            } else if (language == 1 || language == 2) {
                                // Languages 1 and 2 both use the Marathi title and department, so
                                // a Hindi choice still shows Marathi text here.
                                adapter.add(new GovernmentRulesItem(data.getString("right_id"), data.getString("right_title_marathi"),
                                        data.getString("right_department_marathi"), data.getString("right_index"), data.getString("right_date"),
                                        data.getString("right_file")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Thrown when any of the six keys is missing; the loop stops there and items
                    // added earlier stay shown.
                    Toast.makeText(GovernmentRulesActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(GovernmentRulesActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
