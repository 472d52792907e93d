/*
 * Fetches the entries for the get_all_paryavaran action and shows them as a list, labelled in the
 * language saved in shared preferences. onCreate reads that language, binds an adapter over an
 * empty list and, only when the connection check passes, starts the inner task. The task shows a
 * progress dialog, runs the GET request on a background thread and then, on the main thread, adds
 * one DataItem per element of the reply's data array. onDestroy cancels the task and dismisses the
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

public class GramPanchayatandEnvironment extends AppCompatActivity {

    ListView lvRights;
    DataAdapter adapter;
    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    /**
     * Held so onDestroy can cancel the request; null if the connection check failed and no task
     * was created.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    ArrayList<DataItem> list = new ArrayList<>();
    SharedPreferences sp;
    /**
     * Decides which label key is read; only the values 0, 1 and 2 add items.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // With no saved value this is 0, so the English field is used.
        language = sp.getInt("language", 0);

        lvRights = (ListView) findViewById(R.id.lvData);

        // The adapter starts over an empty list; items appear as the task parses the reply.
        adapter = new DataAdapter(this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_all_paryavaran";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) interrupts the background request, and a cancelled AsyncTask does not
            // run onPostExecute, so nothing is added to the finished activity.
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
            dialog = new ProgressDialog(GramPanchayatandEnvironment.this);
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
            // Closed first, so the dialog is gone whichever branch the parsing takes.
            dialog.dismiss();
            // Null or zero-length replies show the "No response" toast and are not parsed.
            if (s != null && s.length() > 0) {
                try {
                    JSONObject object = new JSONObject(s);
                    String result = object.getString("result");
                    // If result is not "true", the list stays empty and no message is shown.
                    if (result.equals("true")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            //0 - english, 1 - marathi, 2 - hindi
                            if (language == 0) {
                                // For example, language 2 reads "paryavaran_hindi" for the label,
                                // with the id from "paryavaran_id" in every language.
                                adapter.add(new DataItem(data.getString("paryavaran_id"), data.getString("paryavaran")));
                            } else if (language == 1) {
                                adapter.add(new DataItem(data.getString("paryavaran_id"), data.getString("paryavaran_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(data.getString("paryavaran_id"), data.getString("paryavaran_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Reached when a key is missing or the reply is not valid JSON; items added
                    // before the failing element remain.
                    Toast.makeText(GramPanchayatandEnvironment.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(GramPanchayatandEnvironment.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
