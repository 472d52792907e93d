/*
 * Loads the get_member_duties list and shows each row as an id and a title in the saved language.
 * onCreate reads the language code, binds DataAdapter to the ListView and, if a connection exists,
 * starts GetAllDatas_Async. The task shows a progress dialog while the GET request runs off the UI
 * thread. It then picks right_title, right_title_marathi or right_title_hindi for each row.
 * onDestroy cancels a started task and dismisses its dialog.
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

public class MemberDutiesActivity extends AppCompatActivity {

    SharedPreferences sp;

    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();

    /**
     * Set only when onCreate found a connection, and then always a GetAllDatas_Async, so onDestroy
     * can null-check and cast it.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    ListView lvRights;

    // LISTS
    ArrayList<DataItem> list = new ArrayList<>();

    // ADAPTERS
    DataAdapter adapter;

    /**
     * Defaults to 0; codes outside 0 to 2 match no branch in onPostExecute, so nothing is shown.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvRights = (ListView) findViewById(R.id.lvData);

        adapter = new DataAdapter(MemberDutiesActivity.this, list);
        // Bound while empty; each adapter.add in onPostExecute then adds to what this view shows.
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(MemberDutiesActivity.this);

        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_member_duties";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(MemberDutiesActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // execute has already run onPreExecute, so dialog is non-null. Since a cancelled task
            // never calls onPostExecute, its dialog is closed here instead.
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
            dialog = new ProgressDialog(MemberDutiesActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = jsonParser.doGetRequest(params[0]);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // First step, so the dialog is gone whether the list fills, parsing fails or nothing
            // comes back.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // A result other than "true" leaves the list empty and shows no toast.
                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            // Example: language 0 with row {"right_id":"2","right_title":"D"} adds
                            // DataItem("2", "D"). A row lacking the title key for the current
                            // language throws.
                            if (language == 0) {
                                adapter.add(new DataItem(row.getString("right_id"), row.getString("right_title")));
                            } else if (language == 1) {
                                adapter.add(new DataItem(row.getString("right_id"), row.getString("right_title_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(row.getString("right_id"), row.getString("right_title_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MemberDutiesActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MemberDutiesActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
