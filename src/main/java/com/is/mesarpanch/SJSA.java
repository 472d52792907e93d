/*
 * Lists documents returned by the server's get_samajik_nyay_ani_vishesh_sahay action using a
 * SamanyaArjAdapter. onCreate reads the saved language, binds the adapter to the ListView and
 * starts GetAllDatas_Async only if ConnectionDetector reports a connection. The task blocks the
 * screen with a progress dialog, performs the GET on a worker thread, and then parses "data" into
 * SamanyaArjItem rows holding an id, a name and a file link. onDestroy cancels any started task
 * and dismisses its dialog.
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

public class SJSA extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();
    SharedPreferences sp;
    /**
     * Controls only whether rows appear: 0, 1 and 2 produce identical items, and other values
     * produce none.
     */
    int language;
    ListView lvMinisters;
    ConnectionDetector cd;
    ArrayList<SamanyaArjItem> list = new ArrayList<SamanyaArjItem>();
    SamanyaArjAdapter adapter;
    /**
     * Remains null if no connection was found; the base AsyncTask type is why onDestroy casts it.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // 0 is used when the preference was never written.
        language = sp.getInt("language", 0);

        lvMinisters = (ListView) findViewById(R.id.lvMinisters);
        adapter = new SamanyaArjAdapter(SJSA.this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(SJSA.this);
        // When offline, the task is never started and the list stays empty.
        if (cd.isConnectingToInternet()){
            String url = Config.get_url+"action=get_samajik_nyay_ani_vishesh_sahay";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);

        }
        else{
            Toast.makeText(SJSA.this,"Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A task cancelled with cancel(true) gets no onPostExecute call, so the dialog is
            // dismissed here.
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
            // Made in onPreExecute on the UI thread, so it is shown before the request starts.
            dialog=new ProgressDialog(SJSA.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Executes on the worker thread with the single URL given to execute.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closed before any parsing so no failure below leaves it on screen.
            dialog.dismiss();
            if (s!=null && s.length()>0){
                try {
                    JSONObject json = new JSONObject(s);
                    // A missing "result" key or non-object text throws JSONException and shows
                    // "Invalid response from server".
                    String result = json.getString("result");

                    // Only "true" fills the list; other values are ignored silently.
                    if (result.equals("true")){
                        JSONArray array = json.getJSONArray("data");
                        for (int i =0; i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);

                            if (language==0){
                                // For example
                                // {"samajik_id":"4","samajik_name":"…","fileToUpload":"a.pdf"}
                                // becomes an item whose link is the fixed image base path plus
                                // "a.pdf"; a missing key throws and stops the loop after the rows
                                // already added.
                                adapter.add(new SamanyaArjItem(obj.getString("samajik_id"), obj.getString("samajik_name"), "http://app-host.example/images/arj_image/"+obj.getString("fileToUpload")));
                            }else if(language==1 || language==2) {
                                adapter.add(new SamanyaArjItem(obj.getString("samajik_id"), obj.getString("samajik_name"), "http://app-host.example/images/arj_image/"+obj.getString("fileToUpload")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(SJSA.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(SJSA.this,"No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
