/*
 * Fetches the get_make_india list and shows each row as an id and a title in the saved language.
 * onCreate reads the language code from the MeSarpanch preferences and binds DataAdapter. If a
 * connection is detected, it runs GetAllDatas_Async. That task fetches the URL behind a progress
 * dialog, then appends a DataItem for each element of the JSON "data" array. onDestroy cancels
 * that task and closes its dialog when one was started.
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

public class MakeIndia extends AppCompatActivity {

    SharedPreferences sp;

    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();

    /**
     * Left null if no connection was found, which lets onDestroy skip cancelling; when set, it is
     * a GetAllDatas_Async.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    ListView lvRights;

    // LISTS
    ArrayList<DataItem> list = new ArrayList<>();

    // ADAPTERS
    DataAdapter adapter;

    /**
     * Saved language code, default 0; maps to make, make_marathi or make_hindi, and rows are
     * skipped for any other value.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvRights = (ListView) findViewById(R.id.lvData);

        adapter = new DataAdapter(MakeIndia.this, list);
        // Bound up front while empty, so items added in onPostExecute appear directly.
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(MakeIndia.this);

        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_make_india";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(MakeIndia.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // onPreExecute runs inside execute, so the dialog is already set. After cancel,
            // onPostExecute is not called, so the dialog must be dismissed here.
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
            dialog = new ProgressDialog(MakeIndia.this);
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
            // Dismissed before inspecting the reply so the dialog closes on every outcome.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // Any other result value gives an empty list and no toast.
                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            // Example: language 2 with row {"make_id":"7","make_hindi":"H"} adds
                            // DataItem("7", "H"). A row lacking the chosen key throws
                            // JSONException.
                            if (language == 0) {
                                adapter.add(new DataItem(row.getString("make_id"), row.getString("make")));
                            } else if (language == 1) {
                                adapter.add(new DataItem(row.getString("make_id"), row.getString("make_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(row.getString("make_id"), row.getString("make_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MakeIndia.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MakeIndia.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
