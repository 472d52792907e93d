/*
 * Shows a list of entries from the server, each with an id, a name and an image address. onCreate
 * reads the saved language code and binds the adapter to the ListView. If a connection is found,
 * it starts GetAllDatas_Async with the get_maharashtra_rajya_khanikarm_mahamadal action. The task
 * shows a progress dialog and runs the GET request off the UI thread. It then parses the JSON
 * reply on the UI thread and appends one item per row through the adapter. onDestroy cancels a
 * started task and closes its dialog.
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

public class MSMC extends AppCompatActivity {

    SharedPreferences sp;

    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();

    /**
     * Stays null when onCreate finds no connection, and onDestroy checks for that before
     * cancelling. Only GetAllDatas_Async instances are stored here, so the cast in onDestroy
     * holds.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    ListView lvMinisters;

    // LISTS
    ArrayList<SamanyaArjItem> list = new ArrayList<>();

    // ADAPTERS
    SamanyaArjAdapter adapter;

    /**
     * Read from preferences with a default of 0; onPostExecute adds rows only for codes 0, 1 and
     * 2, so any other code leaves the list empty.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvMinisters = (ListView) findViewById(R.id.lvMinisters);

        adapter = new SamanyaArjAdapter(MSMC.this, list);
        // The adapter is bound before the fetch starts, so rows added in onPostExecute show up in
        // this ListView.
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(MSMC.this);

        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_maharashtra_rajya_khanikarm_mahamadal";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(MSMC.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // execute runs onPreExecute before it returns, so a non-null task already has its
            // dialog. A cancelled AsyncTask skips onPostExecute, so the dialog must be dismissed
            // here or it stays open.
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
            dialog = new ProgressDialog(MSMC.this);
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
            // Dismissed before any checks, so the dialog closes on every outcome, including the
            // error toasts.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // Any result other than the exact string "true" adds nothing and shows no
                    // message.
                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            // Codes 1 and 2 build the same item as code 0 from the same keys. The
                            // image address is the server image folder path with fileToUpload
                            // appended, so a value of "a.jpg" ends the address with a.jpg.
                            if (language == 0) {
                                adapter.add(new SamanyaArjItem(row.getString("khanikarm_id"), row.getString("khanikarm_name"), "http://app-host.example/images/arj_image/" + row.getString("fileToUpload")));
                            } else if (language == 1 || language == 2) {
                                adapter.add(new SamanyaArjItem(row.getString("khanikarm_id"), row.getString("khanikarm_name"), "http://app-host.example/images/arj_image/" + row.getString("fileToUpload")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MSMC.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MSMC.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
