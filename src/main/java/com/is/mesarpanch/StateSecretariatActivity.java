/*
 * Displays the state secretariat entries for the state whose id the launching intent supplies as
 * "state_id". onCreate reads the saved language, binds a MinisterAdapter and starts
 * GetAllDatas_Async when a connection exists. The task shows a progress dialog, performs the GET
 * request in the background, then parses the reply on the UI thread into one MinisterItem per
 * element of "data". onDestroy cancels the task and dismisses its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.MinisterAdapter;
import com.is.mesarpanch.data_modules.MinisterItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateSecretariatActivity extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    ConnectionDetector cd;
    ListView lvMinisters;
    ArrayList<MinisterItem> list = new ArrayList<>();
    MinisterAdapter adapter;
    /**
     * 0 selects the base fields. 1 and 2 both select the "_marathi" fields. Any other value adds
     * nothing.
     */
    int language = 0;
    /**
     * Taken from the intent in onCreate and sent as the state_id parameter.
     */
    String state_id = "";
    /**
     * Left null when offline. onDestroy relies on that to skip cancelling.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        // Mode 0 is private mode. A missing "language" key yields code 0.
        sp = getSharedPreferences("MeSarpanch", 0);
        language = sp.getInt("language", 0);
        // A missing extra returns null, and concatenation then writes "null" into the query.
        state_id = getIntent().getStringExtra("state_id");

        lvMinisters = (ListView)findViewById(R.id.lvMinisters);
        // Bound before the request so the items added in onPostExecute fill this ListView.
        adapter = new MinisterAdapter(this, list);
        lvMinisters.setAdapter(adapter);
        cd = new ConnectionDetector(StateSecretariatActivity.this);
        if (cd.isConnectingToInternet()) {
            // For state_id "5" the text "action=get_state_secretariat&state_id=5" is appended to
            // Config.get_url exactly as is.
            String get_url = Config.get_url + "action=get_state_secretariat&state_id=" + state_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(get_url);
        } else {
            Toast.makeText(StateSecretariatActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Cancelling prevents onPostExecute from running, so the dialog is dismissed here
            // instead of there.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        /**
         * Created along with the task in onCreate and attached to this activity.
         */
        ProgressDialog dialog = new ProgressDialog(StateSecretariatActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // Appears before the background request starts. Outside touches cannot close it.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread. Its result string, null or empty included, is passed to
            // onPostExecute.
            String jsonparsedevent = jsonParser.doGetRequest(params[0]);

            return jsonparsedevent;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closed before parsing so the dialog disappears on every outcome.
            dialog.dismiss();

            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");


                    // Only the text "true" proceeds to read "data". Other values leave the list
                    // empty silently.
                    if (result.equals("true")) {
                        JSONArray arrayData = jsonObject.getJSONArray("data");

                        for (int i=0; i < arrayData.length(); i++) {
                            JSONObject dataJSONObject = arrayData.getJSONObject(i);

                            if(language == 0) {
                                // The seven values are passed in constructor order: id, name,
                                // mobile, email, address, pincode, role.
                                MinisterItem item = new MinisterItem(
                                        dataJSONObject.getString("minister_id"),
                                        dataJSONObject.getString("minister_name"),
                                        dataJSONObject.getString("minister_mobile"),
                                        dataJSONObject.getString("minister_email"),
                                        dataJSONObject.getString("minister_address"),
                                        dataJSONObject.getString("minister_pincode"),
                                        dataJSONObject.getString("minister_role")
                                );
                                adapter.add(item);
                            } else if(language == 1 || language == 2) {
                                // Language 2 shares this branch, reading the Marathi name, address
                                // and role. The other four keys are the same as in the base
                                // branch.
                                MinisterItem item = new MinisterItem(
                                        dataJSONObject.getString("minister_id"),
                                        dataJSONObject.getString("minister_name_marathi"),
                                        dataJSONObject.getString("minister_mobile"),
                                        dataJSONObject.getString("minister_email"),
                                        dataJSONObject.getString("minister_address_marathi"),
                                        dataJSONObject.getString("minister_pincode"),
                                        dataJSONObject.getString("minister_role_marathi")
                                );
                                adapter.add(item);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Also reached when any record lacks a requested key. The loop ends and
                    // earlier items stay listed.
                    Toast.makeText(StateSecretariatActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(StateSecretariatActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
