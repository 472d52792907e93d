/*
 * Displays the list returned for action get_avas_yojnagram in a ListView, in the language held in
 * shared preferences. onCreate wires a DataAdapter to an empty list and launches GetAllDatas_Async
 * only when ConnectionDetector sees a connection. The task shows a progress dialog during the
 * background GET, then on the UI thread reads the data array and adds one DataItem per element;
 * onDestroy cancels the task and closes the dialog.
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

public class HousingSchemeGram extends AppCompatActivity {

    SharedPreferences sp;
    int language;
    ListView lvRights;
    DataAdapter adapter;
    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();
    /**
     * Not set when offline, which is why onDestroy tests it before cancelling.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    ArrayList<DataItem> list = new ArrayList<DataItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Defaults to 0; if another value than 0, 1 or 2 is stored, no element produces a row.
        language = sp.getInt("language", 0);

        lvRights=(ListView)findViewById(R.id.lvData);
        adapter = new DataAdapter(this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        // Without a connection the request is never sent and a toast is all the user gets.
        if (cd.isConnectingToInternet()) {
            String get_url = Config.get_url + "action=get_avas_yojnagram";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(get_url);
        } else {
            Toast.makeText(HousingSchemeGram.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Interrupts the background thread; onPostExecute is then skipped, so the list is not
            // touched after destruction.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(HousingSchemeGram.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // Tapping beside the dialog does not close it, keeping it visible until the response
            // is processed.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            // Runs in the background; its result, null or empty included, is what onPostExecute
            // checks below.
            return jsonParser.doGetRequest(url[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            if (response != null && response.length() > 0) {
                try {
                    JSONObject jObject1 = new JSONObject(response);
                    // Only "true" leads to rows; another result shows an empty list silently, and
                    // a missing key throws.
                    if(jObject1.getString("result").equals("true")){
                        JSONArray jArray = jObject1.getJSONArray("data");

                        // E.g. language 0 with three elements adds three items, each yojnagram_id
                        // with its yojnagram text.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);

                            // 0 = English, 1 = Marathi, 2 = Hindi
                            if(language == 0){
                                adapter.add(new DataItem(jObject.getString("yojnagram_id"), jObject.getString("yojnagram")));
                            } else if(language == 1){
                                adapter.add(new DataItem(jObject.getString("yojnagram_id"), jObject.getString("yojnagram_marathi")));
                            } else if(language == 2){
                                adapter.add(new DataItem(jObject.getString("yojnagram_id"), jObject.getString("yojnagram_hindi")));
                            }
                        }
                    }


                } catch (JSONException e) {
                    // Rows added before the element that failed are kept in the list.
                    Toast.makeText(HousingSchemeGram.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(HousingSchemeGram.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
