/*
 * Loads the Smart City Mission entries and shows them in the user's saved language. onCreate reads
 * that language and attaches an empty adapter to the list view. If connected, it starts
 * GetAllDatas_Async with the get_smart_Mission action. The task puts up a progress dialog and
 * fetches the text off the UI thread. Back on the UI thread, it converts each JSON record to a
 * DataItem. onDestroy cancels the task via the stored field and dismisses the task's dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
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

public class SmartCityMission extends AppCompatActivity {
    ListView lvRights;
    SharedPreferences sp;
    ConnectionDetector cd;
    /**
     * Remains null when offline, and the onDestroy guard checks for that.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();

    ArrayList<DataItem> list= new ArrayList();

    DataAdapter adapter;

    /**
     * Codes 0, 1 and 2 read "smart", "smart_marathi" or "smart_hindi"; anything else leaves the
     * list empty.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", 0);// shared preferance
        // Falls back to language 0 when the key is absent.
        language = sp.getInt("language", 0);

        lvRights = (ListView) findViewById(R.id.lvData);
        // Nothing is shown until onPostExecute adds rows, so any failure leaves the list blank.
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);

        if(cd.isConnectingToInternet()){
            // The action value, including its capital M, is passed exactly as written to select
            // this data set.
            String url= Config.get_url+"action=get_smart_Mission";
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }else{
            Toast.makeText(this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Interrupting the task keeps its post-execute step away from a destroyed activity.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SmartCityMission.this);
            dialog.setMessage("Please wait");
            // Ignoring outside touches keeps the loading dialog visible throughout the request.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Network work runs on a background thread; the result is the unparsed response text.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // Closing the dialog first guarantees it goes away whatever the parse outcome.
            dialog.dismiss();

            if (data == null || data.length() <= 0) {
                Toast.makeText(SmartCityMission.this,"No response from server",Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jo = new JSONObject(data);
                    // Only "true" under "result" leads to reading the "data" array; other values
                    // add nothing silently.
                    if (jo.getString("result").equals("true")) {
                        JSONArray data_records_array = jo.getJSONArray("data");
                        for (int i = 0; i < data_records_array.length(); i++){
                            JSONObject jo_inside = data_records_array.getJSONObject(i);

                            // Example: language 0 with {"smart_id":"5","smart":"U"} yields an item
                            // with id "5" and text "U".
                            if(language==0){
                                adapter.add(new DataItem(jo_inside.getString("smart_id"),jo_inside.getString("smart")));
                            }else if(language==1){
                                adapter.add(new DataItem(jo_inside.getString("smart_id"),jo_inside.getString("smart_marathi")));
                            }else if(language==2){
                                adapter.add(new DataItem(jo_inside.getString("smart_id"),jo_inside.getString("smart_hindi")));
                            }

                        }
                    }
                } catch (JSONException e) {
                    // Handles malformed text or a missing field; records appended before the
                    // failure stay listed.
                    Toast.makeText(SmartCityMission.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }


}
