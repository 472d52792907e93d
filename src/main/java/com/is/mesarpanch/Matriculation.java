/*
 * Shows the get_alpsankya_vidyarthasathi_matrik_purv_shishvrutti list, each row an id, a name and
 * an image address. onCreate reads the stored language code and binds SamanyaArjAdapter to the
 * ListView. When the device is online, it starts GetAllDatas_Async. The task shows a progress
 * dialog, runs the GET request in the background, and adds one SamanyaArjItem per row of the JSON
 * "data" array on the UI thread. onDestroy cancels any started task and closes its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.SamanyaArjAdapter;
import com.is.mesarpanch.data_modules.SamanyaArjItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Matriculation extends AppCompatActivity {

    SharedPreferences sp;

    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();

    /**
     * Remains null when offline at onCreate; otherwise a GetAllDatas_Async instance, which the
     * cast in onDestroy depends on.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    ListView lvMinisters;

    // LISTS
    ArrayList<SamanyaArjItem> list = new ArrayList<>();

    // ADAPTERS
    SamanyaArjAdapter adapter;

    /**
     * Stored code, default 0; only 0, 1 and 2 add rows, and all three read the same keys.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvMinisters = (ListView) findViewById(R.id.lvMinisters);

        adapter = new SamanyaArjAdapter(Matriculation.this, list);
        // Attached before the request starts, so rows from onPostExecute show without rebinding.
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(Matriculation.this);

        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_alpsankya_vidyarthasathi_matrik_purv_shishvrutti";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(Matriculation.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // The dialog exists because execute already ran onPreExecute. A cancelled task skips
            // onPostExecute, so without this dismissal the dialog would stay open.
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
            dialog = new ProgressDialog(Matriculation.this);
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
            // Closed before the reply is checked, so no path below leaves it showing.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // Only the literal "true" fills the list; any other result, including a
                    // missing one, adds nothing. A missing one throws.
                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            // Both branches build identical items from alpsankya_id,
                            // alpsankya_name and fileToUpload. For instance, fileToUpload "c.jpg"
                            // gives an image address that ends with c.jpg after the server image
                            // folder path.
                            if (language == 0) {
                                adapter.add(new SamanyaArjItem(row.getString("alpsankya_id"), row.getString("alpsankya_name"), "http://app-host.example/images/arj_image/" + row.getString("fileToUpload")));
                            } else if (language == 1 || language == 2) {
                                adapter.add(new SamanyaArjItem(row.getString("alpsankya_id"), row.getString("alpsankya_name"), "http://app-host.example/images/arj_image/" + row.getString("fileToUpload")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(Matriculation.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Matriculation.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
