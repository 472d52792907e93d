/*
 * Shows the entries from the server's get_shamprasad_mukharji action in the user's saved language.
 * onCreate reads that language, hooks a DataAdapter over the list into the ListView and launches
 * GetAllDatas_Async only when ConnectionDetector reports a connection. The task shows a progress
 * dialog, runs the request on a worker thread and, in onPostExecute, adds one DataItem per element
 * of "data" using the field for the chosen language. onDestroy cancels the task and dismisses its
 * dialog.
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

import com.is.mesarpanch.adapters.DataAdapter;
import com.is.mesarpanch.data_modules.DataItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMTMission extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    /**
     * 0 uses "mukharji", 1 "mukharji_marathi", 2 "mukharji_hindi"; any other value leaves the list
     * empty.
     */
    int language;
    ListView lvRights;
    ArrayList<DataItem> list = new ArrayList<DataItem>();
    DataAdapter adapter;
    ConnectionDetector cd;
    /**
     * Null unless a request was started; its base AsyncTask type requires the cast in onDestroy.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Missing preference means 0, the base field.
        language=sp.getInt("language",0);

        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(SMTMission.this, list);
        lvRights.setAdapter(adapter);

        cd=new ConnectionDetector(SMTMission.this);
        // No task is created offline, so onDestroy has nothing to cancel.
        if (cd.isConnectingToInternet()){
            String url=Config.get_url+"action=get_shamprasad_mukharji";
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }else{
            Toast.makeText(SMTMission.this,"Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) prevents onPostExecute, so this is the only place the dialog would
            // otherwise be closed.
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
            // Built on the UI thread before doInBackground runs.
            dialog=new ProgressDialog(SMTMission.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Background work only; its string, possibly null or empty, drives the branches in
            // onPostExecute.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed up front so the dialog closes whether parsing succeeds or fails.
            dialog.dismiss();
            if (s!=null && s.length()>0){
                try {
                    JSONObject json=new JSONObject(s);
                    // A response without "result" throws and is reported as an invalid response.
                    String result=json.getString("result");

                    // Any result besides "true" shows no rows and no toast.
                    if (result.equals("true")){
                        JSONArray array=json.getJSONArray("data");
                        for (int i=0;i<array.length();i++){
                            JSONObject obj=array.getJSONObject(i);
                            // With language 0, an element {"mukharji_id":"2","mukharji":"…"} adds
                            // DataItem("2", text); a missing key throws and stops the loop,
                            // keeping earlier rows.
                            if (language==0) {
                                adapter.add(new DataItem(obj.getString("mukharji_id"), obj.getString("mukharji")));
                            }else if (language==1) {
                                adapter.add(new DataItem(obj.getString("mukharji_id"), obj.getString("mukharji_marathi")));
                            }else if (language==2) {
                                adapter.add(new DataItem(obj.getString("mukharji_id"), obj.getString("mukharji_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(SMTMission.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(SMTMission.this,"No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
