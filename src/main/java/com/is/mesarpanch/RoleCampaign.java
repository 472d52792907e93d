/*
 * Lists entries from the server's get_bhumika action in the language stored under "language" in
 * the MeSarpanch preferences. onCreate wires a DataAdapter over the list into the ListView and, if
 * ConnectionDetector reports a connection, starts GetAllDatas_Async with the built URL. The task
 * shows a blocking progress dialog, fetches the response on a worker thread and, back on the UI
 * thread, turns each element of the "data" array into a DataItem. onDestroy cancels the task and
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

import com.is.mesarpanch.adapters.DataAdapter;
import com.is.mesarpanch.data_modules.DataItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleCampaign extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    /**
     * 0 selects "bhumika", 1 "bhumika_marathi", 2 "bhumika_hindi"; other values add nothing.
     */
    int language;
    ListView lvRights;
    ArrayList<DataItem> list = new ArrayList<DataItem>();
    DataAdapter adapter;
    ConnectionDetector cd;
    /**
     * Stays null when onCreate found no connection; the cast in onDestroy is needed because this
     * field has the base AsyncTask type.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // A missing key yields 0, the base-language field.
        language=sp.getInt("language",0);

        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(RoleCampaign.this, list);
        lvRights.setAdapter(adapter);

        cd=new ConnectionDetector(RoleCampaign.this);
        // No request is made offline, so the task field remains null.
        if (cd.isConnectingToInternet()){
            String url=Config.get_url+"action=get_bhumika";
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }else{
            Toast.makeText(RoleCampaign.this,"Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) may interrupt the running request and stops onPostExecute from being
            // called, so the dialog must be dismissed here.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String,Void,String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute on the UI thread, before doInBackground starts.
            dialog=new ProgressDialog(RoleCampaign.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Executes on the worker thread; params[0] is the single URL passed to execute in
            // onCreate.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closing the dialog first means it never stays open, whatever the parsing below does.
            dialog.dismiss();
            if (s!=null && s.length()>0){
                try {
                    JSONObject json=new JSONObject(s);
                    // Throws if "result" is missing or the text is not a JSON object, which leads
                    // to the "Invalid response" toast.
                    String result=json.getString("result");

                    // Only the exact string "true" fills the list; any other result shows nothing
                    // and no toast.
                    if (result.equals("true")){
                        JSONArray array=json.getJSONArray("data");
                        for (int i=0;i<array.length();i++){
                            JSONObject obj=array.getJSONObject(i);
                            // For example, with language 2 an element
                            // {"bhumika_id":"7","bhumika_hindi":"…"} adds DataItem("7", Hindi
                            // text); an element missing that key throws and stops the loop,
                            // keeping earlier rows.
                            if (language==0) {
                                adapter.add(new DataItem(obj.getString("bhumika_id"), obj.getString("bhumika")));
                            }else if (language==1) {
                                adapter.add(new DataItem(obj.getString("bhumika_id"), obj.getString("bhumika_marathi")));
                            }else if (language==2) {
                                adapter.add(new DataItem(obj.getString("bhumika_id"), obj.getString("bhumika_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(RoleCampaign.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(RoleCampaign.this,"No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
