/*
 * Loads the get_niyojan list from the server and shows it in a ListView, one DataItem per row.
 * onCreate fixes the label language from the MeSarpanch preferences, wires the adapter, and only
 * if a connection exists launches GetAllDatas_Async with the built URL. The task's onPreExecute
 * raises a blocking progress dialog, doInBackground performs the GET, and onPostExecute closes the
 * dialog, checks the result flag and fills the adapter. onDestroy cancels a running task and
 * dismisses the dialog it owns.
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

public class Implementation extends AppCompatActivity
{
    ListView lvRights;
    DataAdapter adapter;

    ConnectionDetector cd;

    SharedPreferences sp;
    int language;
    AsyncTask<String,Void,String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();
    /**
     * Backing list handed to the adapter at creation; it starts empty, so the screen shows no rows
     * until the reply is parsed.
     */
    ArrayList<DataItem> list = new ArrayList<DataItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);
        sp = getSharedPreferences("MeSarpanch", 0);
        // Mode 0 is private access; a missing language entry falls back to 0.
        language = sp.getInt("language", 0);
        lvRights = (ListView)findViewById(R.id.lvData);
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if(cd.isConnectingToInternet())
        {
            // The action query is appended straight onto Config.get_url, with no other parameters.
            String url = Config.get_url +"action=get_niyojan";
            getAllDatas_Async =new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else
        {
            // Offline, no task is created and the list stays empty for the life of the activity.
            Toast.makeText(Implementation.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // The field is typed as a plain AsyncTask, so the cast below is needed to reach the
            // inner class's dialog.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String,Void,String>
    {
        ProgressDialog dialog;
        @Override protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new ProgressDialog(Implementation.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // Touches outside do not close the dialog; it closes only in onPostExecute or
            // onDestroy.
            dialog.show();
        }

        @Override protected String doInBackground(String... params)
        {
            return jsonParser.doGetRequest(params[0]);
        }

        @Override protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null or zero-length reply counts as no response and gets its own toast, separate
            // from the invalid-JSON one.
            if(s!=null && s.length()>0)
            {
                JSONArray jArray;
                try
                {
                    JSONObject json = new JSONObject(s);
                    // getString throws when result is absent, which lands in the catch block.
                    String result = json.getString("result");
                    if(result.equals("true"))
                    {
                        jArray = json.getJSONArray("data");
                        JSONObject jObj;
                        for (int i = 0; i <jArray.length(); i++)
                        {
                            jObj = jArray.getJSONObject(i);

                            // For each element, language 1 reads yojna_niyojan_marathi and 2 reads
                            // yojna_niyojan_hindi; all three codes share yojna_niyojan_id as the
                            // id.
                            if(language == 0)
                            {
                                adapter.add(new DataItem(jObj.getString("yojna_niyojan_id"),jObj.getString("yojna_niyojan")));
                            }
                            else if(language == 1)
                            {
                                adapter.add(new DataItem(jObj.getString("yojna_niyojan_id"),jObj.getString("yojna_niyojan_marathi")));
                            }
                            else if(language == 2)
                            {
                                adapter.add(new DataItem(jObj.getString("yojna_niyojan_id"),jObj.getString("yojna_niyojan_hindi")));
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Fired once for the whole reply, whether the top-level JSON or a single row
                    // failed to parse.
                    Toast.makeText(Implementation.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(Implementation.this,"No response from server",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
