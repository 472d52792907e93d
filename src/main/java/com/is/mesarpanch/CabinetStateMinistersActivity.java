/*
 * Lists the ministers returned by the server's get_cabinet_state_ministers action, and reuses the
 * same layout, adapter and item type as the cabinet-ministers screen. A single GET runs in an
 * AsyncTask when the screen is created with a connection. Its reply is parsed on the UI thread
 * into MinisterItem rows, taking the English or the Marathi fields according to the language value
 * read from preferences in onCreate. No refresh or click handling exists, so the list reflects the
 * one load made at creation.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.MinisterAdapter;
import com.is.mesarpanch.data_modules.MinisterItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabinetStateMinistersActivity extends AppCompatActivity {

    ListView lvMinisters;

    JSONParser jsonParser = new JSONParser();
    ArrayList<MinisterItem> list = new ArrayList<>();
    MinisterAdapter adapter;
    /**
     * Kept so onDestroy can stop the request and close its dialog if the user leaves early.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    SharedPreferences sp;
    ConnectionDetector cd;

    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout shared with the cabinet-ministers screen supplies the lvMinisters list view
        // looked up below.
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvMinisters = findViewById(R.id.lvMinisters);
        adapter = new MinisterAdapter(this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        // Without a connection no task is created, the field stays null and the list stays empty.
        if(cd.isConnectingToInternet()){
            String url = Config.get_url+"action=get_cabinet_state_ministers";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else{
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here matters when the screen closes while the request is still
        // running, because onPostExecute will not run for a cancelled task.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches and parses the state-minister list; the dialog cannot be cancelled by touches
     * outside it, and no cancel listener is set.
     */
    class GetAllDatas_Async extends AsyncTask<String, Void, String>{
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CabinetStateMinistersActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return jsonParser.doGetRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            dialog.dismiss();
            // The body is not trimmed, so whitespace alone passes this check and then fails JSON
            // parsing.
            if(data == null || data.length() <= 0){
                Toast.makeText(CabinetStateMinistersActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
            else{
                try {
                    JSONObject jobj = new JSONObject(data);
                    String result = jobj.getString("result");
                    // Only the exact string "true" counts as success; any other value is ignored
                    // without a message.
                    if(result.equals("true")){
                        JSONArray jarr = jobj.getJSONArray("data");
                        for(int i=0; i<jarr.length(); i++){
                            JSONObject jobj1 = jarr.getJSONObject(i);
                            // For language 0 the plain keys are used, and for 1 or 2 the *_marathi
                            // name, address and role keys are used. Entries for any other value
                            // are silently skipped.
                            if(language == 0){
                                String minister_id = jobj1.getString("minister_id");
                                String minister_name = jobj1.getString("minister_name");
                                String minister_mobile = jobj1.getString("minister_mobile");
                                String minister_email = jobj1.getString("minister_email");
                                String minister_address = jobj1.getString("minister_address");
                                String minister_pincode = jobj1.getString("minister_pincode");
                                String minister_role = jobj1.getString("minister_role");

                                MinisterItem item = new MinisterItem(minister_id, minister_name, minister_mobile,
                                        minister_email, minister_address, minister_pincode, minister_role);
                                adapter.add(item);
                            }
                            else if(language == 1 || language == 2){
                                String minister_id = jobj1.getString("minister_id");
                                String minister_name = jobj1.getString("minister_name_marathi");
                                String minister_mobile = jobj1.getString("minister_mobile");
                                String minister_email = jobj1.getString("minister_email");
                                String minister_address = jobj1.getString("minister_address_marathi");
                                String minister_pincode = jobj1.getString("minister_pincode");
                                String minister_role = jobj1.getString("minister_role_marathi");

                                MinisterItem item = new MinisterItem(minister_id, minister_name, minister_mobile,
                                        minister_email, minister_address, minister_pincode, minister_role);
                                adapter.add(item);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(CabinetStateMinistersActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
