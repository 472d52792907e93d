/*
 * Loads the arogya entries from the server and lists each one in the user's chosen language. It
 * uses the rights screen layout. onCreate reads the language setting and attaches an empty
 * adapter. With a connection, it runs GetAllDatas_Async against the get_arogya action. The task
 * shows a progress dialog and fetches the text on a worker thread. Back on the UI thread, it turns
 * each JSON record into a DataItem. onDestroy uses the stored task field to cancel the request and
 * dismiss the dialog.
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

public class SchoolCleanliness extends AppCompatActivity {
    ListView lvRights;
    SharedPreferences sp;
    ConnectionDetector cd;
    /**
     * Null unless a request was started, which is what the onDestroy check depends on.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();

    ArrayList<DataItem> list= new ArrayList();

    DataAdapter adapter;

    /**
     * 0 selects the "arogya" field, 1 "arogya_marathi" and 2 "arogya_hindi"; other values leave
     * the list empty.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", 0);// shared preferance
        // A missing key in the private "MeSarpanch" preferences yields language 0.
        language = sp.getInt("language", 0);

        lvRights = (ListView) findViewById(R.id.lvData);
        // Rows are appended only after the response is parsed; until then, or on failure, the list
        // shows nothing.
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);

        if(cd.isConnectingToInternet()){
            // Only the action parameter differs from the other list screens that share the same
            // base URL.
            String url= Config.get_url+"action=get_arogya";
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }else{
            Toast.makeText(this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Cancelling with interruption keeps onPostExecute from touching views after the
            // activity is destroyed.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SchoolCleanliness.this);
            dialog.setMessage("Please wait");
            // The dialog cannot be closed by an outside touch, so the loading state stays visible
            // until the response is handled.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Network access happens here on a worker thread, not on the UI thread.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // Dismissing first means the dialog closes whether parsing succeeds or throws.
            dialog.dismiss();

            if (data == null || data.length() <= 0) {
                Toast.makeText(SchoolCleanliness.this,"No response from server",Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jo = new JSONObject(data);
                    // A "result" other than "true" adds nothing and shows no toast.
                    if (jo.getString("result").equals("true")) {
                        JSONArray data_records_array = jo.getJSONArray("data");
                        for (int i = 0; i < data_records_array.length(); i++){
                            JSONObject jo_inside = data_records_array.getJSONObject(i);

                            // Example: with language 2 and {"arogya_id":"3","arogya_hindi":"Y"},
                            // the list gets an item with id "3" and text "Y".
                            if(language==0){
                                adapter.add(new DataItem(jo_inside.getString("arogya_id"),jo_inside.getString("arogya")));
                            }else if(language==1){
                                adapter.add(new DataItem(jo_inside.getString("arogya_id"),jo_inside.getString("arogya_marathi")));
                            }else if(language==2){
                                adapter.add(new DataItem(jo_inside.getString("arogya_id"),jo_inside.getString("arogya_hindi")));
                            }

                        }
                    }
                } catch (JSONException e) {
                    // Thrown by bad JSON or a missing field; items already appended before the
                    // error remain visible.
                    Toast.makeText(SchoolCleanliness.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }


}
