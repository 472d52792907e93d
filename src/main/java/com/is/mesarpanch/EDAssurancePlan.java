/*
 * Fetches a fixed list of id/text entries from the server and shows them in a list view, picking
 * the text field by the language stored in shared preferences. onCreate reads the language, binds
 * DataAdapter to an empty list, and starts GetAllDatas_Async only when a connection is present.
 * The task shows a blocking progress dialog, fetches the response in the background through
 * JSONParser, and on the main thread adds one DataItem per array entry. onDestroy cancels the task
 * and dismisses its dialog.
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

public class EDAssurancePlan extends AppCompatActivity {
    ListView lvRights;
    JSONParser jsonParser=new JSONParser();

    AsyncTask<String,Void,String> getAllDatas_Async;

    ConnectionDetector cd;

    DataAdapter adapter;
    ArrayList<DataItem> list=new ArrayList<>();

    SharedPreferences sp;
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp=getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Defaults to 0; 0, 1 and 2 each pick a different text key below, and any other value adds
        // no rows.
        language=sp.getInt("language",0);

        lvRights=(ListView)findViewById(R.id.lvData);
        adapter=new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd=new ConnectionDetector(this);
        // Offline, the task is never created, so the field stays null for onDestroy.
        if(cd.isConnectingToInternet())
        {
            String url=Config.get_url+"action=get_ujjwal_discom";
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else
        {
            Toast.makeText(EDAssurancePlan.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Null only when onCreate found no connection.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String,Void ,String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog=new ProgressDialog(EDAssurancePlan.this);
            dialog.setMessage("Please wait");
            // Touches outside the dialog do not close it while the request runs.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            String result=jsonParser.doGetRequest(url);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismissed before parsing, so the dialog clears on success, failure and empty
            // responses alike.
            dialog.dismiss();

            // Null or empty means no response; whitespace-only text goes on to parsing and ends in
            // the invalid-response toast.
            if(s!=null && s.length()>0)
            {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // Only the exact string "true" fills the list; other values show nothing and
                    // raise no message.
                    if(jsonObject.getString("result").equals("true"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject json=jsonArray.getJSONObject(i);

                            // For example, with language 2, the entry
                            // {"ujjwal_id":"5","ujjwal_hindi":"x"} adds DataItem("5","x"); an
                            // entry lacking the selected key throws and stops the loop, keeping
                            // rows added before it.
                            if(language==0)
                                adapter.add(new DataItem(json.getString("ujjwal_id"),json.getString("ujjwal")));
                            else if(language==1)
                                adapter.add(new DataItem(json.getString("ujjwal_id"),json.getString("ujjwal_marathi")));
                            else if(language==2)
                                adapter.add(new DataItem(json.getString("ujjwal_id"),json.getString("ujjwal_hindi")));
                        }
                    }
                } catch (JSONException e) {
                    // Reached on malformed JSON or any missing key, including "result" or "data".
                    Toast.makeText(EDAssurancePlan.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(EDAssurancePlan.this,"No response from server",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
