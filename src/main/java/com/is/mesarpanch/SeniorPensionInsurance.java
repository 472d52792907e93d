/*
 * Requests the senior pension entries and lists them in the language the user saved. onCreate
 * prepares an empty adapter on the shared list layout. When online, it launches GetAllDatas_Async
 * with the get_varishtha_pension action. The task's dialog covers the screen while the text
 * downloads in the background. Each JSON record then becomes a DataItem added to the adapter.
 * onDestroy cancels the same task through the stored field and closes the dialog it opened.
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

public class SeniorPensionInsurance extends AppCompatActivity {
    ListView lvRights;
    SharedPreferences sp;
    ConnectionDetector cd;
    /**
     * Assigned only when online; onDestroy checks it for null before cancelling.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();

    ArrayList<DataItem> list= new ArrayList();

    DataAdapter adapter;

    /**
     * Maps to a field suffix: 0 uses "pension", 1 "pension_marathi", 2 "pension_hindi"; other
     * codes produce no rows.
     */
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", 0);// shared preferance
        // The language defaults to 0 when the preference has never been written.
        language = sp.getInt("language", 0);

        lvRights = (ListView) findViewById(R.id.lvData);
        // The adapter is bound empty so rows can be added once the request finishes, on the UI
        // thread.
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);

        if(cd.isConnectingToInternet()){
            // The "action" value is the only part that picks this screen's data on the server.
            String url= Config.get_url+"action=get_varishtha_pension";
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }else{
            Toast.makeText(this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) keeps onPostExecute from running once the activity is gone.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SeniorPensionInsurance.this);
            dialog.setMessage("Please wait");
            // Outside touches are ignored so the dialog stays up for the whole download.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; the text is passed unchanged to onPostExecute.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // Closing the dialog before any parsing ensures no outcome leaves it open.
            dialog.dismiss();

            if (data == null || data.length() <= 0) {
                Toast.makeText(SeniorPensionInsurance.this,"No response from server",Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jo = new JSONObject(data);
                    // Only the string "true" under "result" leads to parsing the "data" array;
                    // otherwise the screen stays empty.
                    if (jo.getString("result").equals("true")) {
                        JSONArray data_records_array = jo.getJSONArray("data");
                        for (int i = 0; i < data_records_array.length(); i++){
                            JSONObject jo_inside = data_records_array.getJSONObject(i);

                            // Example: language 0 and {"pension_id":"12","pension":"Z"} give an
                            // item with id "12" and text "Z".
                            if(language==0){
                                adapter.add(new DataItem(jo_inside.getString("pension_id"),jo_inside.getString("pension")));
                            }else if(language==1){
                                adapter.add(new DataItem(jo_inside.getString("pension_id"),jo_inside.getString("pension_marathi")));
                            }else if(language==2){
                                adapter.add(new DataItem(jo_inside.getString("pension_id"),jo_inside.getString("pension_hindi")));
                            }

                        }
                    }
                } catch (JSONException e) {
                    // Covers malformed text and records lacking the chosen field; earlier records
                    // already added stay in the list.
                    Toast.makeText(SeniorPensionInsurance.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }


}
