/*
 * Fetches one scheme's entries from the server and shows them in a list, using the text column for
 * the language saved in shared preferences. onCreate connects an empty list to the adapter, checks
 * the network and starts GetAllDatas_Async. The task shows a progress dialog, runs the GET request
 * on a background thread, then parses the JSON and appends a DataItem per array element. onDestroy
 * cancels the task and closes its dialog.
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

public class PublicPlanning extends AppCompatActivity
{
    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Fixed in onCreate. The values 0, 1 and 2 choose the base, marathi and hindi fields; other
     * values produce no rows.
     */
    int language;
    ListView lvRights;
    DataAdapter adapter;
    /**
     * Starts empty and grows only through adapter.add in onPostExecute.
     */
    ArrayList<DataItem> list = new ArrayList<>();

    /**
     * Left null when offline, which is why onDestroy tests it before cancelling.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Uses 0, the base field, if no language is stored.
        language = sp.getInt("language",0);


        lvRights = (ListView)findViewById(R.id.lvData);
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(PublicPlanning.this);

        // When there is no connection, only the toast appears and the list stays empty.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_jansuvidha";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(PublicPlanning.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A cancelled AsyncTask does not invoke onPostExecute, so the dialog is dismissed
            // here.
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
            dialog = new ProgressDialog(PublicPlanning.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            String returnString = "";
            // Executes off the main thread; the returned string is handed to onPostExecute.
            returnString = jsonParser.doGetRequest(strings[0]);
            return returnString;
        }
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null or empty body takes the "No response" branch; otherwise the body must be a
            // JSON object.
            if(s != null && s.length() > 0){
                try {
                    JSONObject object = new JSONObject(s);
                    // The list is filled only when "result" equals "true"; any other value leaves
                    // it empty with no toast. A missing key throws and is caught.
                    if(object.getString("result").equals("true")){
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject subObj = array.getJSONObject(i);
                            // Example: with language 2 and an element
                            // {"jansuvidha_id":"4","jansuvidha_hindi":"…"}, DataItem("4", that
                            // text) is appended. A missing key stops the loop, and the rows added
                            // before it remain.
                            if(language==0) {

                                adapter.add(new DataItem(subObj.getString("jansuvidha_id"),subObj.getString("jansuvidha")));
                            } else if(language==1)
                            {
                                adapter.add(new DataItem(subObj.getString("jansuvidha_id"),subObj.getString("jansuvidha_marathi")));
                            } else if(language==2)
                            {
                                adapter.add(new DataItem(subObj.getString("jansuvidha_id"),subObj.getString("jansuvidha_hindi")));
                            }

                        }
                    }
                }catch (JSONException e)
                {
                    // Raised for unparsable JSON or a missing "result", "data" or element key.
                    Toast.makeText(PublicPlanning.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else
            {
                Toast.makeText(PublicPlanning.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
