/*
 * Shows the state cabinet ministers for the state whose id arrives in the launching intent.
 * onCreate reads the stored language and the "state_id" extra, binds a MinisterAdapter, and starts
 * GetAllDatas_Async when online. The task shows a progress dialog and runs the GET request in the
 * background. It then parses the reply on the UI thread, building one MinisterItem per element of
 * "data" with either the base or the Marathi text fields. onDestroy cancels the task and dismisses
 * its dialog.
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

public class StateCabinetMinistersActivity extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    ConnectionDetector cd;
    ListView lvMinisters;
    ArrayList<MinisterItem> list = new ArrayList<>();
    MinisterAdapter adapter;
    /**
     * 0 picks the base text fields. Both 1 and 2 pick the "_marathi" fields. Any other value adds
     * no ministers.
     */
    int language = 0;
    /**
     * Set from the intent in onCreate and sent as the state_id query parameter.
     */
    String state_id = "";
    /**
     * Stays null when offline, so onDestroy skips cancelling in that case.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        // Private mode (0). A missing "language" entry defaults to code 0.
        sp = getSharedPreferences("MeSarpanch", 0);
        language = sp.getInt("language", 0);
        // If the intent lacks this extra, getStringExtra returns null and string concatenation
        // puts the text "null" into the URL.
        state_id = getIntent().getStringExtra("state_id");

        lvMinisters = (ListView)findViewById(R.id.lvMinisters);
        // Bound before the request so the ministers added in onPostExecute appear in this list.
        adapter = new MinisterAdapter(this, list);
        lvMinisters.setAdapter(adapter);
        cd = new ConnectionDetector(StateCabinetMinistersActivity.this);
        if (cd.isConnectingToInternet()) {
            // For example, with state_id "7" the appended text is
            // "action=get_state_cabinet_ministers&state_id=7". The value is appended as is.
            String get_url = Config.get_url + "action=get_state_cabinet_ministers&state_id=" + state_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(get_url);
        } else {
            Toast.makeText(StateCabinetMinistersActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A cancelled task does not reach onPostExecute, so the dialog must be closed here
            // rather than there.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        /**
         * Constructed together with the task in onCreate and tied to this activity.
         */
        ProgressDialog dialog = new ProgressDialog(StateCabinetMinistersActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread. The reply string, which may be null or empty, goes
            // unchanged to onPostExecute.
            String jsonparsedevent = jsonParser.doGetRequest(params[0]);

            return jsonparsedevent;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closed before any parsing so it goes away whether parsing succeeds, fails or is
            // skipped.
            dialog.dismiss();

            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");


                    // Anything other than the string "true" leaves the list empty and shows no
                    // message.
                    if (result.equals("true")) {
                        JSONArray arrayData = jsonObject.getJSONArray("data");

                        for (int i=0; i < arrayData.length(); i++) {
                            JSONObject dataJSONObject = arrayData.getJSONObject(i);

                            if(language == 0) {
                                // Seven fields are read in this order: id, name, mobile, email,
                                // address, pincode, role. The argument order must match the
                                // MinisterItem constructor.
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
                                // Language 2 also reads the Marathi fields, since only Marathi
                                // variants are read for name, address and role. Id, mobile, email
                                // and pincode are shared by both branches.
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
                    // Also reached when a record lacks any of the seven keys requested. The loop
                    // stops there and earlier ministers stay listed.
                    Toast.makeText(StateCabinetMinistersActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(StateCabinetMinistersActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
