/*
 * Fetches downloadable forms from the server's get_rtoform action and lists them through a
 * SamanyaArjAdapter. onCreate reads the saved language, attaches the adapter to the ListView and,
 * only if ConnectionDetector reports a connection, starts GetAllDatas_Async. The task shows a
 * progress dialog, makes the GET request on a worker thread, then builds one SamanyaArjItem per
 * element of "data" from its id, its name and a file link. onDestroy cancels the task and
 * dismisses its dialog.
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

public class Rtoform extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    /**
     * Only decides whether rows are added: 0, 1 and 2 all build the same item, and any other value
     * adds none.
     */
    int language;
    ListView lvMinisters;
    ConnectionDetector cd;
    ArrayList<SamanyaArjItem> list = new ArrayList<SamanyaArjItem>();
    SamanyaArjAdapter adapter;
    /**
     * Null when no request was started; held as AsyncTask, so onDestroy casts it to reach the
     * dialog.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Defaults to 0 when no language has been stored.
        language = sp.getInt("language", 0);

        lvMinisters = (ListView) findViewById(R.id.lvMinisters);
        adapter = new SamanyaArjAdapter(Rtoform.this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(Rtoform.this);
        // Offline, no task is created and only the toast is shown.
        if (cd.isConnectingToInternet()){
            String url = Config.get_url+"action=get_rtoform";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);

        }
        else{
            Toast.makeText(Rtoform.this,"Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // After cancel(true), onPostExecute is skipped, so the dialog is closed here instead.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String,Void,String>{
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread in onPreExecute, before the request begins.
            dialog=new ProgressDialog(Rtoform.this);
            dialog.setMessage("Please wait");
            // Only onPostExecute or onDestroy can close it; a touch outside cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; a null or empty result is reported as "No response from
            // server".
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissing first closes the dialog on the success path and on both error paths.
            dialog.dismiss();
            if (s!=null && s.length()>0){
                try {
                    JSONObject json = new JSONObject(s);
                    String result = json.getString("result");

                    // A result other than "true" leaves the list empty with no message.
                    if (result.equals("true")){
                        JSONArray array = json.getJSONArray("data");
                        for (int i =0; i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);

                            if (language==0){
                                // The third argument is a fixed image base path plus the
                                // "fileToUpload" name, so "form.pdf" becomes that path ending in
                                // "form.pdf"; a missing "file_id", "name" or "fileToUpload" throws
                                // and ends the loop, keeping earlier rows.
                                adapter.add(new SamanyaArjItem(obj.getString("file_id"), obj.getString("name"), "http://app-host.example/images/arj_image/"+obj.getString("fileToUpload")));
                            }else if(language==1 || language==2) {
                                // Builds the same item as the language-0 branch from the same
                                // fields.
                                adapter.add(new SamanyaArjItem(obj.getString("file_id"), obj.getString("name"), "http://app-host.example/images/arj_image/"+obj.getString("fileToUpload")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(Rtoform.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(Rtoform.this,"No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
