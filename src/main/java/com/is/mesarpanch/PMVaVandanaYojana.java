/*
 * Loads the list of entries for one scheme from the server and displays it, choosing the text
 * field for the language stored in shared preferences. onCreate binds an empty list to the
 * adapter, checks the connection and starts GetAllDatas_Async. The task shows a progress dialog,
 * performs the GET request in the background, then parses the JSON and appends a DataItem for each
 * element. onDestroy cancels the task and dismisses its dialog.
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

public class PMVaVandanaYojana extends AppCompatActivity
{
    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Read once in onCreate. The values 0, 1 and 2 select the base, marathi and hindi fields; any
     * other value adds no rows.
     */
    int language;
    ListView lvRights;
    DataAdapter adapter;
    /**
     * Starts empty and is filled only via adapter.add in onPostExecute.
     */
    ArrayList<DataItem> list = new ArrayList<>();

    /**
     * Remains null if there was no connection; onDestroy checks for this before cancelling.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Falls back to 0, the base field, when no language was stored.
        language = sp.getInt("language",0);


        lvRights = (ListView)findViewById(R.id.lvData);
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(PMVaVandanaYojana.this);

        // Without a connection no request is made, so the list stays empty.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_vandna_yojna";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(PMVaVandanaYojana.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A cancelled AsyncTask skips onPostExecute, so the dialog must be dismissed here.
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
            dialog = new ProgressDialog(PMVaVandanaYojana.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            String returnString = "";
            // Runs off the main thread; the result is handed to onPostExecute on the main thread.
            returnString = jsonParser.doGetRequest(strings[0]);
            return returnString;
        }
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null or empty body gets the "No response" toast; any other body must parse as a
            // JSON object.
            if(s != null && s.length() > 0){
                try {
                    JSONObject object = new JSONObject(s);
                    // Only the exact string "true" fills the list; other values show nothing and
                    // no toast. A missing "result" key throws and goes to the catch.
                    if(object.getString("result").equals("true")){
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject subObj = array.getJSONObject(i);
                            // Example: with language 2 and an element
                            // {"vandna_id":"5","vandna_hindi":"…"}, DataItem("5", that text) is
                            // appended. A missing key aborts the loop, and the earlier elements
                            // have already been added.
                            if(language==0) {

                                adapter.add(new DataItem(subObj.getString("vandna_id"),subObj.getString("vandna")));
                            } else if(language==1)
                            {
                                adapter.add(new DataItem(subObj.getString("vandna_id"),subObj.getString("vandna_marathi")));
                            } else if(language==2)
                            {
                                adapter.add(new DataItem(subObj.getString("vandna_id"),subObj.getString("vandna_hindi")));
                            }

                        }
                    }
                }catch (JSONException e)
                {
                    // Covers malformed JSON and a missing "result", "data" or per-element key.
                    Toast.makeText(PMVaVandanaYojana.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else
            {
                Toast.makeText(PMVaVandanaYojana.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
