/*
 * Loads the entries for the get_pashusavardha_vibhag action and lists them through a
 * SamanyaArjAdapter. Each entry carries an id, a name and an image URL. onCreate reads the
 * language setting and binds the adapter to the list view. If a connection is available, it
 * launches GetAllDatas_Async, which blocks the screen with a progress dialog while the GET runs in
 * the background, then fills the adapter from the JSON "data" array. onDestroy stops the task and
 * its dialog together.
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

public class DeptAnimal extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    ArrayList<SamanyaArjItem> list = new ArrayList<>();
    ListView lvMinisters;
    SamanyaArjAdapter adapter;
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Decides whether an element is added at all. Only 0, 1 and 2 produce items.
     */
    int language;
    /**
     * Kept so onDestroy can cancel the request; it is null when onCreate found no connection.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Defaults to 0 if nothing was saved under "language".
        language = sp.getInt("language", 0);
        lvMinisters = (ListView) findViewById(R.id.lvMinisters);
        adapter = new SamanyaArjAdapter(this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // Action parameter appended to the shared base URL from Config.
            String url = Config.get_url + "action=get_pashusavardha_vibhag";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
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
            dialog = new ProgressDialog(DeptAnimal.this);
            dialog.setMessage("Please wait");
            // Prevents outside taps from dismissing the wait dialog while the request is pending.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            // Executes on a background thread. A null or empty result is treated downstream as no
            // response.
            json = jsonParser.doGetRequest(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first, so the dialog closes whether parsing succeeds or fails.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // Anything other than the literal "true" silently leaves the list empty.
                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject job = jsonArray.getJSONObject(i);

                            // Both branches read the same keys, so language 0, 1 or 2 yields an
                            // identical item, and any other value skips the element. Example:
                            // {"pashusavardhan_id":"3","pashusavardhan_name":"X","fileToUpload":"a.jpg"}
                            // becomes an item whose image URL is the fixed image folder prefix
                            // followed by a.jpg.
                            if (language == 0) {
                                adapter.add(new SamanyaArjItem(
                                        job.getString("pashusavardhan_id"),
                                        job.getString("pashusavardhan_name"),
                                        "http://village-portal.example/images/arj_image/" + job.getString("fileToUpload")
                                ));
                            } else if ((language == 1) || (language == 2)) {
                                adapter.add(new SamanyaArjItem(
                                        job.getString("pashusavardhan_id"),
                                        job.getString("pashusavardhan_name"),
                                        "http://village-portal.example/images/arj_image/" + job.getString("fileToUpload")
                                ));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Raised for a body that is not a JSON object, or for a missing result, data,
                    // id, name or fileToUpload key. Earlier elements remain added.
                    Toast.makeText(DeptAnimal.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(DeptAnimal.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
