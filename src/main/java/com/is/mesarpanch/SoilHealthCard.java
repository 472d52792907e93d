/*
 * Fetches soil health entries from the server and lists them in the language the user saved.
 * onCreate reads the language setting, binds an adapter to the ListView and, when a connection is
 * available, starts GetAllDatas_Async with the request URL. The task shows a progress dialog and
 * runs the GET request on a worker thread. Back on the UI thread, it parses the JSON reply and
 * adds one DataItem per array element to the adapter. onDestroy cancels the task and closes its
 * dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.DataAdapter;
import com.is.mesarpanch.data_modules.DataItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoilHealthCard extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    ConnectionDetector cd;
    ListView lvRights;
    ArrayList<DataItem> list = new ArrayList<>();
    DataAdapter adapter;
    /**
     * Language code read in onCreate. 0, 1 and 2 choose which name field is read from each record,
     * and any other value adds no items at all.
     */
    int language = 0;
    /**
     * Kept so onDestroy can cancel the request. It stays null when there was no connection, which
     * is what the null check there relies on.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        // Mode 0 is Context.MODE_PRIVATE. A missing "language" key falls back to 0.
        sp = getSharedPreferences("MeSarpanch", 0);
        language = sp.getInt("language", 0);

        lvRights = (ListView)findViewById(R.id.lvData);
        // The adapter is bound before the request starts, so the rows added later in onPostExecute
        // show up in this ListView.
        adapter = new DataAdapter(this, list);
        lvRights.setAdapter(adapter);
        cd = new ConnectionDetector(SoilHealthCard.this);
        if (cd.isConnectingToInternet()) {
            // The action parameter is appended directly to Config.get_url with no separator added
            // here.
            String get_url = Config.get_url + "action=get_soil_health";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(get_url);
        } else {
            Toast.makeText(SoilHealthCard.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) may interrupt the worker thread, and a cancelled task never runs
            // onPostExecute. So its dialog has to be dismissed here instead.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        /**
         * Created when the task object is constructed in onCreate, so it belongs to this
         * activity's window.
         */
        ProgressDialog dialog = new ProgressDialog(SoilHealthCard.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. The raw reply, which may be null or empty, is handed
            // unchanged to onPostExecute.
            String jsonparsedevent = jsonParser.doGetRequest(params[0]);

            return jsonparsedevent;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first so the dialog closes on every path below, including parse failures.
            dialog.dismiss();

            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");


                    // Only the exact string "true" counts as success. Any other value leaves the
                    // list empty and shows no message.
                    if (result.equals("true")) {
                        JSONArray arrayData = jsonObject.getJSONArray("data");

                        for (int i=0; i < arrayData.length(); i++) {
                            JSONObject dataJSONObject = arrayData.getJSONObject(i);

                            // For example, with language 1 the record {"health_id":"3",
                            // "health_marathi": m} becomes DataItem("3", m).
                            if(language == 0) {
                                DataItem item = new DataItem(
                                        dataJSONObject.getString("health_id"),
                                        dataJSONObject.getString("health")
                                );
                                adapter.add(item);
                            } else if(language == 1) {
                                DataItem item = new DataItem(
                                        dataJSONObject.getString("health_id"),
                                        dataJSONObject.getString("health_marathi")
                                );
                                adapter.add(item);
                            } else if(language == 2) {
                                DataItem item = new DataItem(
                                        dataJSONObject.getString("health_id"),
                                        dataJSONObject.getString("health_hindi")
                                );
                                adapter.add(item);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key in any record also ends up here, which stops the loop. Records
                    // added before it stay in the list.
                    Toast.makeText(SoilHealthCard.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SoilHealthCard.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
