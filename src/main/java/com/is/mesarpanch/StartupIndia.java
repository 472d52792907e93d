/*
 * Loads Startup India entries from the server and shows them as a list in the user's chosen
 * language. onCreate binds the adapter and, when a connection is available, starts
 * GetAllDatas_Async. That task shows a blocking progress dialog, fetches the URL on a background
 * thread, and on the UI thread turns each element of the reply's "data" array into a DataItem
 * added to the adapter. onDestroy cancels any started task and dismisses its dialog.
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

public class StartupIndia extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    ConnectionDetector cd;
    ListView lvRights;
    ArrayList<DataItem> list = new ArrayList<>();
    DataAdapter adapter;
    /**
     * Selects the text field per record: 0 reads "startup", 1 reads "startup_marathi", 2 reads
     * "startup_hindi". Other values add nothing.
     */
    int language = 0;
    /**
     * Null until a request is started. onDestroy uses the null check to skip cancelling when no
     * task ran.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", 0);
        // Preferences are opened in private mode (0). Without a stored "language" value the list
        // uses code 0.
        language = sp.getInt("language", 0);

        lvRights = (ListView)findViewById(R.id.lvData);
        // Bound before the request so later adapter.add calls in onPostExecute fill this ListView.
        adapter = new DataAdapter(this, list);
        lvRights.setAdapter(adapter);
        cd = new ConnectionDetector(StartupIndia.this);
        if (cd.isConnectingToInternet()) {
            // The query text is joined straight onto Config.get_url, so that base must already end
            // in a form that accepts it.
            String get_url = Config.get_url + "action=get_startup_india";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(get_url);
        } else {
            Toast.makeText(StartupIndia.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A cancelled AsyncTask skips onPostExecute, so without this dismiss the dialog would
            // stay attached to a destroyed activity.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        /**
         * Built along with the task in onCreate, on the UI thread, using this activity as its
         * context.
         */
        ProgressDialog dialog = new ProgressDialog(StartupIndia.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait");
            // Touches outside the dialog do not close it, so the list stays blocked until the
            // reply arrives.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Executes on a worker thread. Whatever string the request yields, null included, goes
            // to onPostExecute.
            String jsonparsedevent = jsonParser.doGetRequest(params[0]);

            return jsonparsedevent;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            // A null or empty reply skips JSON parsing and only shows a toast.
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");


                    // Compared as text. A reply such as {"result":"false"} leaves the list empty
                    // with no toast.
                    if (result.equals("true")) {
                        JSONArray arrayData = jsonObject.getJSONArray("data");

                        for (int i=0; i < arrayData.length(); i++) {
                            JSONObject dataJSONObject = arrayData.getJSONObject(i);

                            if(language == 0) {
                                DataItem item = new DataItem(
                                        dataJSONObject.getString("startup_id"),
                                        dataJSONObject.getString("startup")
                                );
                                // Each record appends one row. A reply with 4 data elements and
                                // language 2 yields 4 rows of "startup_hindi" text.
                                adapter.add(item);
                            } else if(language == 1) {
                                DataItem item = new DataItem(
                                        dataJSONObject.getString("startup_id"),
                                        dataJSONObject.getString("startup_marathi")
                                );
                                adapter.add(item);
                            } else if(language == 2) {
                                DataItem item = new DataItem(
                                        dataJSONObject.getString("startup_id"),
                                        dataJSONObject.getString("startup_hindi")
                                );
                                adapter.add(item);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a record missing a requested key, lands here. Rows
                    // appended before the failure remain.
                    Toast.makeText(StartupIndia.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(StartupIndia.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
