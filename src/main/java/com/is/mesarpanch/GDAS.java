/*
 * Shows a list of entries for the shaskiy jama lekha pranali action, fetched from the server.
 * onCreate reads the saved language, binds the empty list to the ListView and, when online, starts
 * GetAllDatas_Async with the action URL. The task shows a non-dismissable progress dialog,
 * performs the GET in the background and, back on the main thread, turns each element of the data
 * array into a SamanyaArjItem added through the adapter. onDestroy cancels a running task and
 * closes its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.Context;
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

public class GDAS extends AppCompatActivity {

    ListView lvMinisters;

    JSONParser jsonParser;
    ConnectionDetector cd;
    /**
     * Null when no connection was found in onCreate, so onDestroy must check before using it.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    ArrayList<SamanyaArjItem> list;
    SamanyaArjAdapter adapter;
    SharedPreferences sp;
    /**
     * Only the values 0, 1 and 2 produce rows; with any other stored value the reply is parsed but
     * nothing is added.
     */
    int language;

    public GDAS() {
        jsonParser = new JSONParser();
        // Created in the constructor so the adapter built in onCreate receives an existing list.
        list = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp=getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Falls back to 0 if the preference was never written.
        language=sp.getInt("language",0);

        lvMinisters = (ListView) findViewById(R.id.lvMinisters);
        adapter = new SamanyaArjAdapter(this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // The query string is built by plain concatenation onto Config.get_url, with no other
            // parameters.
            String url = Config.get_url + "action=get_shaskiy_jama_lekha_pranali";

            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);

        } else {
            Toast.makeText(GDAS.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Cancelling with true keeps onPostExecute from running, so its dismiss call will not
            // happen and the dialog is closed here instead.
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
            dialog = new ProgressDialog(GDAS.this);
            dialog.setMessage("Please wait");
            // The dialog ignores touches outside it and stays until the request finishes or the
            // screen is destroyed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the result, possibly null, goes to onPostExecute.
            String json = jsonParser.doGetRequest(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // If result is absent a JSONException is thrown; a result other than the
                    // string true simply shows nothing.
                    String result = jsonObject.getString("result");

                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectData = jsonArray.getJSONObject(i);
                            // All three supported languages read jama_id and jama_name, so the
                            // names are shown as the server sends them; the image URL joins a
                            // fixed folder with fileToUpload.
                            if(language==0){
                                adapter.add(new SamanyaArjItem(
                                        objectData.getString("jama_id"),
                                        objectData.getString("jama_name"),
                                        "http://app-host.example/images/arj_image/"+objectData.getString("fileToUpload")
                                ));
                            } else if(language==1 || language==2 ){
                                adapter.add(new SamanyaArjItem(
                                        objectData.getString("jama_id"),
                                        objectData.getString("jama_name"),
                                        "http://app-host.example/images/arj_image/"+objectData.getString("fileToUpload")
                                ));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Items added before the bad entry are kept, so a reply whose fifth element
                    // lacks jama_name shows four rows plus this message.
                    Toast.makeText(GDAS.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // Shown when the request returned null or an empty string.
                Toast.makeText(GDAS.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
