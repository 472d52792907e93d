/*
 * Shows a list of entries fetched from the server's get_rastesuvidha action, labelled in the
 * language saved in shared preferences. onCreate reads the language, binds a DataAdapter over the
 * list to the ListView and starts GetAllDatas_Async, but only when ConnectionDetector reports a
 * connection. The task shows a progress dialog, runs the GET on a worker thread, then parses the
 * JSON and adds one DataItem per element of the "data" array. onDestroy cancels the task and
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

import com.is.mesarpanch.adapters.DataAdapter;
import com.is.mesarpanch.data_modules.DataItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadDrainage extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    /**
     * Read once in onCreate: 0 picks the base field, 1 the _marathi field and 2 the _hindi field;
     * any other value adds no rows.
     */
    int language;
    ListView lvRights;
    ArrayList<DataItem> list = new ArrayList<DataItem>();
    DataAdapter adapter;
    ConnectionDetector cd;
    /**
     * Typed as the base AsyncTask, so onDestroy casts it back to reach the dialog; it stays null
     * when there was no connection, which is the case onDestroy checks for.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Falls back to 0 when no language was saved, so the base field is shown.
        language=sp.getInt("language",0);

        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(RoadDrainage.this, list);
        lvRights.setAdapter(adapter);

        cd=new ConnectionDetector(RoadDrainage.this);
        // Without a connection no task is created and the list stays empty; only the toast
        // appears.
        if (cd.isConnectingToInternet()){
            String url=Config.get_url+"action=get_rastesuvidha";
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }else{
            Toast.makeText(RoadDrainage.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A cancelled task never reaches onPostExecute, so without the dismiss below its
            // dialog would stay open over the finishing activity.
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
            dialog=new ProgressDialog(RoadDrainage.this);
            dialog.setMessage("Please wait");
            // Touching outside does not close the dialog; it closes only in onPostExecute or
            // onDestroy.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the string it returns, which may be null or empty, is passed
            // to onPostExecute.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing so the dialog closes on every path, including both error
            // toasts.
            dialog.dismiss();
            if (s!=null && s.length()>0){
                try {
                    JSONObject json=new JSONObject(s);
                    String result=json.getString("result");

                    // Any other value, such as "false", leaves the list empty without a message.
                    if (result.equals("true")){
                        JSONArray array=json.getJSONArray("data");
                        for (int i=0;i<array.length();i++){
                            JSONObject obj=array.getJSONObject(i);

                            // With language 1, an element
                            // {"rastesuvidha_id":"3","rastesuvidha_marathi":"…"} becomes
                            // DataItem("3", Marathi text); a missing key throws JSONException,
                            // which ends the loop but keeps the rows already added.
                            if (language==0) {
                                adapter.add(new DataItem(obj.getString("rastesuvidha_id"), obj.getString("rastesuvidha")));
                            }else if (language==1) {
                                adapter.add(new DataItem(obj.getString("rastesuvidha_id"), obj.getString("rastesuvidha_marathi")));
                            }else if (language==2) {
                                adapter.add(new DataItem(obj.getString("rastesuvidha_id"), obj.getString("rastesuvidha_hindi")));
                            }
                        }
                    }

                } catch (JSONException e) {
                    Toast.makeText(RoadDrainage.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(RoadDrainage.this,"No response from server",Toast.LENGTH_SHORT).show();
            }

        }
    }
}
