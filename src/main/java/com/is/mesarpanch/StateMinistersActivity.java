/*
 * Lists the state ministers for a state chosen before this screen opens, whose id comes in the
 * "state_id" intent extra. onCreate loads the saved language, attaches a MinisterAdapter and, if
 * online, launches GetAllDatas_Async with the built URL. The task blocks the screen with a
 * progress dialog, downloads the JSON on a worker thread, and on the UI thread adds one
 * MinisterItem per "data" element. onDestroy cancels any started task and closes its dialog.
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

public class StateMinistersActivity extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    ConnectionDetector cd;
    ListView lvMinisters;
    ArrayList<MinisterItem> list = new ArrayList<>();
    MinisterAdapter adapter;
    /**
     * Code 0 reads the base fields. Codes 1 and 2 both read the "_marathi" fields. Other codes
     * produce no rows.
     */
    int language = 0;
    /**
     * Filled from the launching intent and placed in the query string.
     */
    String state_id = "";
    /**
     * Only assigned when a connection is found, which is why onDestroy checks it for null.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", 0);
        // Preferences opened in private mode (0). The default code is 0 when nothing is stored.
        language = sp.getInt("language", 0);
        // A missing extra gives null here, which concatenation later writes into the URL as the
        // text "null".
        state_id = getIntent().getStringExtra("state_id");

        lvMinisters = (ListView)findViewById(R.id.lvMinisters);
        // Attached before the fetch begins so rows added on completion are shown in this ListView.
        adapter = new MinisterAdapter(this, list);
        lvMinisters.setAdapter(adapter);
        cd = new ConnectionDetector(StateMinistersActivity.this);
        if (cd.isConnectingToInternet()) {
            // With state_id "12" this adds "action=get_state_ministers&state_id=12" directly after
            // Config.get_url. No encoding is applied.
            String get_url = Config.get_url + "action=get_state_ministers&state_id=" + state_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(get_url);
        } else {
            Toast.makeText(StateMinistersActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // onPostExecute is skipped for a cancelled task, so the dialog it would have closed is
            // closed here.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        /**
         * Made when the task is constructed in onCreate, with this activity as its context.
         */
        ProgressDialog dialog = new ProgressDialog(StateMinistersActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // Shown on the UI thread before doInBackground starts, and non-dismissable by outside
            // touches.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Background thread work. A null or empty result is handled in onPostExecute.
            String jsonparsedevent = jsonParser.doGetRequest(params[0]);

            return jsonparsedevent;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            // Without a reply body, the only effect is the "No response from server" toast.
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");


                    // The field is compared as text, so only "true" fills the list.
                    if (result.equals("true")) {
                        JSONArray arrayData = jsonObject.getJSONArray("data");

                        for (int i=0; i < arrayData.length(); i++) {
                            JSONObject dataJSONObject = arrayData.getJSONObject(i);

                            if(language == 0) {
                                // Arguments follow the MinisterItem constructor order: id, name,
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
                                // Marathi name, address and role are used for language 2 as well
                                // as 1. Id, mobile, email and pincode are the same keys in both
                                // branches.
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
                    // Malformed JSON or a missing key in any record stops the loop here. Ministers
                    // added earlier remain in the adapter.
                    Toast.makeText(StateMinistersActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(StateMinistersActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
