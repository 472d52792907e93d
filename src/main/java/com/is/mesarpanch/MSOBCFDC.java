/*
 * Fetches the get_maharashtra_rajya_etar_magasvargiy_vitt_and_vikas_mahamadal list and shows each
 * row as an id, a name and an image address. onCreate reads the language code from the MeSarpanch
 * preferences and attaches the adapter. When a connection exists, it starts GetAllDatas_Async.
 * That task shows a blocking progress dialog, runs the GET request on a worker thread, and fills
 * the adapter from the JSON "data" array. onDestroy cancels the task if one was started and
 * dismisses its dialog.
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

public class MSOBCFDC extends AppCompatActivity {

    SharedPreferences sp;

    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();

    /**
     * Assigned only when a connection was found and always holds a GetAllDatas_Async, which is
     * what the cast in onDestroy relies on.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    ListView lvMinisters;

    // LISTS
    ArrayList<SamanyaArjItem> list = new ArrayList<>();

    // ADAPTERS
    SamanyaArjAdapter adapter;

    /**
     * Defaults to 0 when no language is saved; only 0, 1 and 2 produce rows.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvMinisters = (ListView) findViewById(R.id.lvMinisters);

        adapter = new SamanyaArjAdapter(MSOBCFDC.this, list);
        // Bound while the list is still empty; items appear once onPostExecute calls adapter.add.
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(MSOBCFDC.this);

        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_maharashtra_rajya_etar_magasvargiy_vitt_and_vikas_mahamadal";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(MSOBCFDC.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // onPreExecute ran during execute, so the dialog exists here. Cancelling stops
            // onPostExecute from touching this destroyed activity, and that is why the dialog is
            // closed here rather than there.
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
            dialog = new ProgressDialog(MSOBCFDC.this);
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
            // Closed first so it never stays on screen, whether parsing succeeds, fails, or no
            // body arrives.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // A "result" other than "true", such as "false", leaves the list empty with no
                    // toast.
                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            // Each language code reads the same etar_id, etar_name and
                            // fileToUpload keys, so all three show identical text. For example,
                            // fileToUpload "b.png" yields an address ending in b.png under the
                            // server image folder.
                            if (language == 0) {
                                adapter.add(new SamanyaArjItem(row.getString("etar_id"), row.getString("etar_name"), "http://app-host.example/images/arj_image/" + row.getString("fileToUpload")));
                            } else if (language == 1 || language == 2) {
                                adapter.add(new SamanyaArjItem(row.getString("etar_id"), row.getString("etar_name"), "http://app-host.example/images/arj_image/" + row.getString("fileToUpload")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MSOBCFDC.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MSOBCFDC.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
