/*
 * Lists files from the server's get_samaj_kalyan_vibhag action through a SamanyaArjAdapter bound
 * to the ListView. onCreate reads the saved language, sets up the adapter and starts
 * GetAllDatas_Async only when ConnectionDetector reports a connection. The task displays a
 * progress dialog, fetches the response on a worker thread, then converts each element of "data"
 * into a SamanyaArjItem with an id, a name and a file link. onDestroy cancels the task and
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

public class SWD extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    /**
     * Affects only whether rows are added: 0, 1 and 2 create the same item, other values none.
     */
    int language;
    ListView lvMinisters;
    ConnectionDetector cd;
    ArrayList<SamanyaArjItem> list = new ArrayList<SamanyaArjItem>();
    SamanyaArjAdapter adapter;
    /**
     * Left null when offline; typed as AsyncTask, hence the cast in onDestroy.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Defaults to 0 if no language was stored.
        language = sp.getInt("language", 0);

        lvMinisters = (ListView) findViewById(R.id.lvMinisters);
        adapter = new SamanyaArjAdapter(SWD.this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(SWD.this);
        // Without a connection the request is skipped and only the toast is shown.
        if (cd.isConnectingToInternet()){
            String url = Config.get_url+"action=get_samaj_kalyan_vibhag";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);

        }
        else{
            Toast.makeText(SWD.this,"Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Once cancelled, the task will not run onPostExecute, so its dialog is dismissed
            // here.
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
            // Created on the UI thread in onPreExecute, ahead of the background request.
            dialog=new ProgressDialog(SWD.this);
            dialog.setMessage("Please wait");
            // The dialog cannot be closed by an outside touch; only this class's callbacks and
            // onDestroy close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Worker-thread fetch of the URL passed to execute; its result goes straight to
            // onPostExecute.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closing first guarantees the dialog goes away on every branch below.
            dialog.dismiss();
            if (s!=null && s.length()>0){
                try {
                    JSONObject json = new JSONObject(s);
                    String result = json.getString("result");

                    // Only "true" populates the list; any other result is ignored without a
                    // message.
                    if (result.equals("true")){
                        JSONArray array = json.getJSONArray("data");
                        for (int i =0; i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);

                            if (language==0){
                                // For example
                                // {"samaj_id":"5","samaj_name":"…","fileToUpload":"b.jpg"} gives a
                                // link made of the fixed image base path plus "b.jpg"; a missing
                                // key throws JSONException and ends the loop, keeping rows already
                                // added.
                                adapter.add(new SamanyaArjItem(obj.getString("samaj_id"), obj.getString("samaj_name"), "http://app-host.example/images/arj_image/"+obj.getString("fileToUpload")));
                            }else if(language==1 || language==2) {
                                // Uses the same fields and builds the same item as the language-0
                                // branch.
                                adapter.add(new SamanyaArjItem(obj.getString("samaj_id"), obj.getString("samaj_name"), "http://app-host.example/images/arj_image/"+obj.getString("fileToUpload")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(SWD.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(SWD.this,"No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
