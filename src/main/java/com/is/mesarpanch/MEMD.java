/*
 * Loads one list from the server's get_vaidyakiy_shikshan_ani_aushadhi_dyavya_vibhag action when
 * the screen opens and shows it in a ListView. onCreate builds the adapter over list, then starts
 * GetAllDatas_Async only if a connection is found. The task fetches the JSON on a background
 * thread and, back on the main thread, adds one SamanyaArjItem per array entry, made from its id,
 * its name and an image address formed by appending its file name to a fixed base path. onDestroy
 * cancels the task and closes its progress dialog.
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

public class MEMD extends AppCompatActivity {

    ListView lvMinisters;
    SamanyaArjAdapter adapter;
    ConnectionDetector cd;
    SharedPreferences sp;
    int language;
    JSONParser jsonParser = new JSONParser();
    ArrayList<SamanyaArjItem> list = new ArrayList<>();
    AsyncTask<String,Void,String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);
        sp = getSharedPreferences("MeSarpanch", 0);
        // Read once at creation with 0 as the default; a change made later elsewhere is not seen
        // until the screen is created again.
        language = sp.getInt("language", 0);
        lvMinisters = (ListView) findViewById(R.id.lvMinisters);
        adapter = new SamanyaArjAdapter(this, list);
        lvMinisters.setAdapter(adapter);
        cd = new ConnectionDetector(this);
        // There is no retry: without a connection only a toast appears, the list stays empty and
        // the task field stays null.
        if (cd.isConnectingToInternet()){
            String url = Config.get_url + "action=get_vaidyakiy_shikshan_ani_aushadhi_dyavya_vibhag";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the no-connection case where no task was started; dismissing the
        // dialog keeps it from outliving the activity window.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String ,Void,String>{

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MEMD.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = jsonParser.doGetRequest(strings[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Only null or zero length counts as no response; the text is not trimmed here, so
            // whitespace reaches the parser and is reported as an invalid response.
            if (result != null && result.length()>0){
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Exact match, so only the lowercase string true loads rows; any other value
                    // adds nothing and shows no message.
                    if (jsonObject.getString("result").equals("true")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i=0; i<jsonArray.length();i++){
                            JSONObject job = jsonArray.getJSONObject(i);
                            // Languages 0, 1 and 2 read the same keys; any other stored value adds
                            // no row. E.g. three entries with language 1 give three items in array
                            // order.
                            if (language == 0){
                                adapter.add(new SamanyaArjItem(job.getString("shikshan_id"), job.getString("shikshan_name"), "http://portal.example/images/arj_image/"+job.getString("fileToUpload")));
                            }else if (language == 1){
                                adapter.add(new SamanyaArjItem(job.getString("shikshan_id"), job.getString("shikshan_name"), "http://portal.example/images/arj_image/"+job.getString("fileToUpload")));
                            }else if (language == 2){
                                adapter.add(new SamanyaArjItem(job.getString("shikshan_id"), job.getString("shikshan_name"), "http://portal.example/images/arj_image/"+job.getString("fileToUpload")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key part way through leaves the rows added before it in the list.
                    Toast.makeText(MEMD.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(MEMD.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
