/*
 * Shows the gold policy entries fetched from the server as a list of id and text pairs. onCreate
 * reads the saved language, binds the empty list to the ListView and, if online, starts
 * GetAllDatas_Async with the gold action URL. The task shows a blocking dialog, runs the GET in
 * the background and, on the main thread, adds one DataItem per data element using the text field
 * for the chosen language. onDestroy cancels the task and closes its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.Context;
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

public class GoldPolicy extends AppCompatActivity {

    ListView lvRights;

    JSONParser jsonParser;
    ConnectionDetector cd;
    /**
     * Remains null when there was no connection in onCreate, hence the null check in onDestroy.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    ArrayList<DataItem> list;
    DataAdapter adapter;
    SharedPreferences sp;
    /**
     * Picks the text field in onPostExecute; only 0, 1 and 2 add rows.
     */
    int language;

    public GoldPolicy() {
        jsonParser = new JSONParser();
        // The list is created before onCreate so the adapter is never given null.
        list = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp=getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Uses 0 when no language was stored.
        language=sp.getInt("language",0);

        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // Formed by appending the action parameter to Config.get_url.
            String url = Config.get_url + "action=get_gold_mudrikaran";

            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);

        } else {
            Toast.makeText(GoldPolicy.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // With cancel(true) onPostExecute is skipped, so the dialog must be dismissed here.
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
            dialog = new ProgressDialog(GoldPolicy.this);
            dialog.setMessage("Please wait");
            // Touching outside does not close the dialog; only onPostExecute or onDestroy does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; its result, possibly null, is handed to onPostExecute.
            String json = jsonParser.doGetRequest(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Without a result key a JSONException is thrown; any result other than the
                    // string true shows an empty list and no message.
                    String result = jsonObject.getString("result");

                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectData = jsonArray.getJSONObject(i);
                            // Each language reads gold_id plus its own text field: gold for 0,
                            // gold_marathi for 1, gold_hindi for 2.
                            if(language==0) {
                                adapter.add(new DataItem(
                                        objectData.getString("gold_id"),
                                        objectData.getString("gold")
                                ));
                            }else if(language==1) {
                                adapter.add(new DataItem(
                                        objectData.getString("gold_id"),
                                        objectData.getString("gold_marathi")
                                ));
                            }else if(language==2) {
                                adapter.add(new DataItem(
                                        objectData.getString("gold_id"),
                                        objectData.getString("gold_hindi")
                                ));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Entries added before the failing one remain; if only the last element lacks
                    // gold_hindi in Hindi mode, all earlier rows stay listed.
                    Toast.makeText(GoldPolicy.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // Used when the request gave null or an empty string.
                Toast.makeText(GoldPolicy.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
