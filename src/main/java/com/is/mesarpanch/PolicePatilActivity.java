/*
 * Retrieves one topic's entries from the server and shows them in a list, in the language chosen
 * in shared preferences. onCreate sets up the adapter over an empty list, checks the connection
 * and starts GetAllDatas_Async. The task displays a progress dialog, performs the GET request in
 * the background, then parses the JSON and adds a DataItem for each element. onDestroy cancels the
 * task and dismisses its dialog.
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

public class PolicePatilActivity extends AppCompatActivity
{
    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Read once in onCreate. A value of 0, 1 or 2 picks the base, marathi or hindi field; any
     * other value yields no rows.
     */
    int language;
    ListView lvRights;
    DataAdapter adapter;
    /**
     * Empty at start and filled only by adapter.add in onPostExecute.
     */
    ArrayList<DataItem> list = new ArrayList<>();

    /**
     * Stays null when there is no connection; onDestroy's null check depends on it.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // A missing preference gives 0, so the base field is used.
        language = sp.getInt("language",0);


        lvRights = (ListView)findViewById(R.id.lvData);
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(PolicePatilActivity.this);

        // When offline, no task starts and the list remains empty.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_karbhar_policepatil";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(PolicePatilActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A cancelled task never reaches onPostExecute, so its dialog is closed here instead.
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
            dialog = new ProgressDialog(PolicePatilActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            String returnString = "";
            // Runs in the background; the string returned is passed to onPostExecute on the main
            // thread.
            returnString = jsonParser.doGetRequest(strings[0]);
            return returnString;
        }
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null or empty response shows the "No response" toast; any other response must be a
            // JSON object.
            if(s != null && s.length() > 0){
                try {
                    JSONObject object = new JSONObject(s);
                    // Only "true" in "result" fills the list; any other value gives an empty list
                    // with no message. A missing "result" key throws and is handled by the catch.
                    if(object.getString("result").equals("true")){
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject subObj = array.getJSONObject(i);
                            // Example: with language 1 and an element
                            // {"k_policepatil_id":"2","k_policepatil_marathi":"…"}, DataItem("2",
                            // that text) is added. A missing key ends the loop with the earlier
                            // rows already added.
                            if(language==0) {

                                adapter.add(new DataItem(subObj.getString("k_policepatil_id"),subObj.getString("k_policepatil")));
                            } else if(language==1)
                            {
                                adapter.add(new DataItem(subObj.getString("k_policepatil_id"),subObj.getString("k_policepatil_marathi")));
                            } else if(language==2)
                            {
                                adapter.add(new DataItem(subObj.getString("k_policepatil_id"),subObj.getString("k_policepatil_hindi")));
                            }

                        }
                    }
                }catch (JSONException e)
                {
                    // Triggered by invalid JSON or any absent "result", "data" or element key.
                    Toast.makeText(PolicePatilActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else
            {
                Toast.makeText(PolicePatilActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
