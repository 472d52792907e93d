/*
 * Downloads entries for the get_maharashtra_agnishaman_seva action and presents each with a name
 * and an image URL. onCreate wires a SamanyaArjAdapter to list and, if a connection is detected,
 * runs GetAllDatas_Async. The task shows a dialog on the UI thread, runs the GET on a background
 * thread and parses the reply back on the UI thread into SamanyaArjItem objects added through the
 * adapter. Language and adapter are activity fields read by the task. onDestroy cancels the task
 * and its dialog.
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

public class FireService extends AppCompatActivity {

    ListView lvMinisters;
    SamanyaArjAdapter adapter;
    AsyncTask<String, Void, String> getAllDatas_Async;
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Read from the "MeSarpanch" preferences with default 0. Elements are listed only when it is
     * 0, 1 or 2.
     */
    int language;

    JSONParser jsonParser = new JSONParser();
    ArrayList<SamanyaArjItem> list = new ArrayList<SamanyaArjItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", 0);
        language = sp.getInt("language", 0);

        lvMinisters = (ListView)findViewById(R.id.lvMinisters);
        // Because list backs the adapter, each adapter.add in the task updates lvMinisters
        // directly.
        adapter = new SamanyaArjAdapter(FireService.this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(FireService.this);
        // Offline, only a toast is shown; no task exists and the list stays empty.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_maharashtra_agnishaman_seva";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(FireService.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // onPreExecute has already created the dialog by the time execute returns, so a non-null
        // task never has a null dialog here.
        if (getAllDatas_Async != null) {
            // cancel(true) interrupts the request, and onPostExecute is then skipped, so a
            // destroyed activity gets no items or toasts.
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
            dialog = new ProgressDialog(FireService.this);
            dialog.setMessage("Please wait");
            // Touches outside do not dismiss it, while back still does because cancelable is left
            // at its default.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The worker-thread GET returns raw text, which may be null or empty, and
            // onPostExecute receives it unchanged.
            String ret_data = jsonParser.doGetRequest(params[0]);
            return ret_data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before inspecting the result, so the dialog ends on every outcome.
            dialog.dismiss();
            if (result != null && result.length() > 0) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    // Entries are read only when "result" is the string "true"; any other value
                    // gives an empty list and no toast.
                    if (jObj.getString("result").equals("true")) {
                        JSONArray jArr = jObj.getJSONArray("data");
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject json = jArr.getJSONObject(i);
                            // Every accepted language builds the item from agnishaman_id,
                            // agnishaman_name and fileToUpload. The URL is a fixed base path with
                            // fileToUpload appended, so "c.jpg" becomes the base followed by
                            // "c.jpg".
                            if (language == 0) {
                                adapter.add(new SamanyaArjItem(json.getString("agnishaman_id"), json.getString("agnishaman_name"),
                                        "http://app-host.example/images/arj_image/" + json.getString("fileToUpload")));
                            } else if (language == 1 || language == 2) {
                                adapter.add(new SamanyaArjItem(json.getString("agnishaman_id"), json.getString("agnishaman_name"),
                                        "http://app-host.example/images/arj_image/" + json.getString("fileToUpload")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Hit for malformed JSON or a missing key. Earlier elements already added
                    // through the adapter are kept.
                    Toast.makeText(FireService.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // Reached when doGetRequest gives back null or an empty string.
                Toast.makeText(FireService.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
