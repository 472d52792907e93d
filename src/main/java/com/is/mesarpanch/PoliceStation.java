/*
 * Downloads a list of forms from the server and shows each form's name with an image link in a
 * list. onCreate binds an empty list to SamanyaArjAdapter, checks connectivity and starts
 * GetAllDatas_Async. The task shows a progress dialog, fetches the response in the background,
 * then parses the JSON and adds one SamanyaArjItem per element. onDestroy cancels the task and
 * dismisses its dialog. The saved language only decides whether rows are added, because each
 * supported value builds the same item.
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

public class PoliceStation extends AppCompatActivity
{
    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Read once in onCreate. The values 0, 1 and 2 all produce identical items; any other value
     * adds nothing.
     */
    int language;
    ListView lvMinisters;
    SamanyaArjAdapter adapter;
    /**
     * Starts empty and is filled only through adapter.add in onPostExecute.
     */
    ArrayList<SamanyaArjItem> list = new ArrayList<>();

    /**
     * Null if onCreate found no connection, which is the case onDestroy checks for.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Defaults to 0 when unset, which still lists every entry.
        language = sp.getInt("language",0);


        lvMinisters = (ListView)findViewById(R.id.lvMinisters);
        adapter = new SamanyaArjAdapter(this,list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(PoliceStation.this);

        // Without a connection no request is sent and the list stays empty.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_police_station_forms";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(PoliceStation.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // After cancel, onPostExecute is skipped, so the dialog has to be dismissed here.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new ProgressDialog(PoliceStation.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            String returnString = "";
            // Runs on a worker thread; its result is delivered to onPostExecute on the main
            // thread.
            returnString = jsonParser.doGetRequest(strings[0]);
            return returnString;
        }
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null or empty body shows "No response from server"; anything else must parse as a
            // JSON object.
            if(s != null && s.length() > 0){
                try {
                    JSONObject object = new JSONObject(s);
                    // Only the exact value "true" fills the list; otherwise the list stays empty
                    // with no toast. A missing key throws and is caught below.
                    if(object.getString("result").equals("true")){
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject subObj = array.getJSONObject(i);
                            if(language==0) {
                                // Each item holds the id, the name and an image URL formed by
                                // appending the fileToUpload value to a fixed base path. For
                                // example, a value of a.jpg yields that base path followed by
                                // a.jpg.
                                adapter.add(new SamanyaArjItem(subObj.getString("upahargruh_id"),
                                        subObj.getString("upahargruh_name"),
                                        "http://app-server.example/images/arj_image/"+subObj.getString("fileToUpload")));

                            } else if(language==1||language==2) {
                                // Builds the same item as the branch for 0, because there are no
                                // language-specific fields.
                                adapter.add(new SamanyaArjItem(subObj.getString("upahargruh_id"),
                                        subObj.getString("upahargruh_name"),
                                        "http://app-server.example/images/arj_image/"+subObj.getString("fileToUpload")));
                            }

                        }
                    }
                }catch (JSONException e)
                {
                    // Shown for bad JSON or any missing key. Elements before the failing one were
                    // already added.
                    Toast.makeText(PoliceStation.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else
            {
                Toast.makeText(PoliceStation.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
