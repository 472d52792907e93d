/*
 * Fetches the list of entries for one scheme from the server and shows it in a ListView, using the
 * text field that matches the language saved in shared preferences. onCreate attaches an empty
 * list to the adapter, checks connectivity and starts GetAllDatas_Async. The task shows a progress
 * dialog, runs the GET request off the main thread, then parses the JSON and appends one DataItem
 * per array element. onDestroy cancels the task and closes its dialog.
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

public class PMSukanyaSamriddhi extends AppCompatActivity
{
    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Language code read once in onCreate. The values 0, 1 and 2 pick the base, marathi and hindi
     * fields; any other value makes the parse loop add no rows.
     */
    int language;
    ListView lvRights;
    DataAdapter adapter;
    /**
     * Backing list handed to the adapter. It starts empty and is filled only through adapter.add
     * in onPostExecute.
     */
    ArrayList<DataItem> list = new ArrayList<>();

    /**
     * Stays null when there was no connection, which is what the null check in onDestroy relies
     * on.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Defaults to 0 when no language was ever saved, so the base field is shown.
        language = sp.getInt("language",0);


        lvRights = (ListView)findViewById(R.id.lvData);
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(PMSukanyaSamriddhi.this);

        // Without a connection no task is created, so the list stays empty and onDestroy skips the
        // cancel.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_pradhan_sukanya";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(PMSukanyaSamriddhi.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Once the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // the dialog is closed here rather than by the task.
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
            dialog = new ProgressDialog(PMSukanyaSamriddhi.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            String returnString = "";
            // Runs on a worker thread; the returned string is delivered to onPostExecute on the
            // main thread.
            returnString = jsonParser.doGetRequest(strings[0]);
            return returnString;
        }
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null or empty body shows the "No response" toast; any other body must parse as a
            // JSON object.
            if(s != null && s.length() > 0){
                try {
                    JSONObject object = new JSONObject(s);
                    // Only the exact string "true" fills the list; any other value shows nothing
                    // and no toast. A missing "result" key throws and lands in the catch.
                    if(object.getString("result").equals("true")){
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject subObj = array.getJSONObject(i);
                            // Example: with language 1 and an element
                            // {"sukanya_id":"3","sukanya_marathi":"…"}, DataItem("3", that text)
                            // is appended. If a key is missing, the exception stops the loop after
                            // the earlier elements have already been added.
                            if(language==0) {

                                adapter.add(new DataItem(subObj.getString("sukanya_id"),subObj.getString("sukanya")));
                            } else if(language==1)
                            {
                                adapter.add(new DataItem(subObj.getString("sukanya_id"),subObj.getString("sukanya_marathi")));
                            } else if(language==2)
                            {
                                adapter.add(new DataItem(subObj.getString("sukanya_id"),subObj.getString("sukanya_hindi")));
                            }

                        }
                    }
                }catch (JSONException e)
                {
                    // Reached for malformed JSON, or a missing "result", "data" or per-element
                    // key.
                    Toast.makeText(PMSukanyaSamriddhi.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else
            {
                Toast.makeText(PMSukanyaSamriddhi.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
