/*
 * Loads the get_mainabhiyan list and shows each row as an id and a title in the language the user
 * saved. onCreate reads the language code, attaches DataAdapter to the ListView and, when online,
 * starts GetAllDatas_Async. That task shows a progress dialog and runs the GET request in the
 * background. On the UI thread it picks the title key for the language and adds one DataItem per
 * row. onDestroy cancels a started task and dismisses its dialog.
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

public class MajorMission extends AppCompatActivity {

    SharedPreferences sp;

    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();

    /**
     * Null when onCreate found no connection; otherwise a GetAllDatas_Async, so onDestroy may cast
     * it.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    ListView lvRights;

    // LISTS
    ArrayList<DataItem> list = new ArrayList<>();

    // ADAPTERS
    DataAdapter adapter;

    /**
     * Chooses the title key in onPostExecute: 0 reads mainabhiyan, 1 reads mainabhiyan_marathi, 2
     * reads mainabhiyan_hindi; any other code adds nothing.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvRights = (ListView) findViewById(R.id.lvData);

        adapter = new DataAdapter(MajorMission.this, list);
        // Attached before the request so rows added later appear without a further setAdapter
        // call.
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(MajorMission.this);

        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_mainabhiyan";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(MajorMission.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // The dialog was set when execute ran onPreExecute. A cancelled task never reaches
            // onPostExecute, so its dialog is dismissed here instead.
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
            dialog = new ProgressDialog(MajorMission.this);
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
            // Done before checking the reply, so every path below, success or toast, runs with the
            // dialog gone.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // Only the exact text "true" fills the list; other values show nothing and no
                    // message.
                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            // Example: with language 1, the row
                            // {"mainabhiyan_id":"4","mainabhiyan_marathi":"T"} becomes
                            // DataItem("4", "T"). If the chosen localized key is missing,
                            // getString throws and the catch below runs.
                            if (language == 0) {
                                adapter.add(new DataItem(row.getString("mainabhiyan_id"), row.getString("mainabhiyan")));
                            } else if (language == 1) {
                                adapter.add(new DataItem(row.getString("mainabhiyan_id"), row.getString("mainabhiyan_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(row.getString("mainabhiyan_id"), row.getString("mainabhiyan_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MajorMission.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MajorMission.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
