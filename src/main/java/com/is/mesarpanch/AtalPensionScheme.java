/*
 * Shows a list of Atal pension entries fetched from the server in the language the user saved.
 * onCreate reads the language, binds an adapter to the list view and, if a connection is
 * available, starts GetAllDatas_Async with the get_atal_pension action. The task shows a progress
 * dialog, makes the GET request on a worker thread, then parses the JSON on the UI thread and adds
 * one DataItem per array entry. onDestroy cancels the task and dismisses its dialog.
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

public class AtalPensionScheme extends AppCompatActivity {

    SharedPreferences sp;
    /**
     * Read once in onCreate from the "language" preference, with 0 as the default; it picks which
     * text field of each entry is shown.
     */
    int language;

    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();
    /**
     * Kept so onDestroy can cancel the request; it stays null when onCreate found no connection
     * and started nothing.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    ListView lvRights;

    /**
     * Backing list given to the adapter; it is filled only through adapter.add in onPostExecute.
     */
    ArrayList<DataItem> list = new ArrayList<>();
    DataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", 0);
        language = sp.getInt("language", 0);

        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);

        // With no connection no task is created, so the list stays empty and only a toast appears.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_atal_pension";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(AtalPensionScheme.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling with true may interrupt the worker thread. The dialog is dismissed here
        // because onPostExecute does not run for a cancelled task, and a dialog still showing when
        // the activity is destroyed leaks its window.
        if (getAllDatas_Async != null) {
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
            dialog = new ProgressDialog(AtalPensionScheme.this);
            dialog.setMessage("Please wait");
            // Only touches outside the dialog are blocked; the back key can still dismiss it while
            // the request keeps running.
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
            dialog.dismiss();

            // A null or empty body counts as no response; a parsed body whose result is anything
            // but "true" shows nothing at all.
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String result = jObj.getString("result");

                    if (result.equals("true")) {
                        JSONArray jArr = jObj.getJSONArray("data");

                        JSONObject obj;
                        // Entries are appended in array order. If a later entry lacks a key, the
                        // JSONException ends the loop, but the entries already added stay in the
                        // list.
                        for (int i=0; i<jArr.length(); i++) {
                            obj = jArr.getJSONObject(i);

                            // Language 0 reads atal_pension, 1 reads atal_pension_marathi and 2
                            // reads atal_pension_hindi; any other stored value adds no items.
                            if (language == 0) {
                                adapter.add(new DataItem(obj.getString("atal_pension_id"), obj.getString("atal_pension")));
                            }
                            else if (language == 1) {
                                adapter.add(new DataItem(obj.getString("atal_pension_id"), obj.getString("atal_pension_marathi")));
                            }
                            else if(language == 2) {
                                adapter.add(new DataItem(obj.getString("atal_pension_id"), obj.getString("atal_pension_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(AtalPensionScheme.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AtalPensionScheme.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
