/*
 * Shows a list of text entries fetched from the server's get_yuva_yojna action, in the language
 * the user saved earlier. onCreate reads the language from shared preferences and binds an empty
 * list to a DataAdapter. If the device reports a connection, it starts GetAllDatas_Async with the
 * request URL; otherwise it only shows a toast. The task shows a progress dialog, runs the GET off
 * the main thread, and then parses the reply into DataItem rows through the adapter. onDestroy
 * cancels any running task and closes its dialog.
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

public class YuvaYojana extends AppCompatActivity {

    ConnectionDetector cd;
    ListView lvRights;

    JSONParser jsonParser = new JSONParser();
    AsyncTask<String,Void,String>  getAllDatas_Async;

    SharedPreferences sp;
    int language;
    DataAdapter adapter;
    /**
     * Backing list handed to the adapter. ArrayAdapter keeps this same list, so each adapter.add
     * below appends to it and refreshes the ListView.
     */
    ArrayList<DataItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sarpanch_rights);

        // Mode 0 is MODE_PRIVATE. A missing "language" key gives 0, which selects the first text
        // field in onPostExecute.
        sp = getSharedPreferences( "MeSarpanch", 0 );
        language = sp.getInt("language",0);

        lvRights = (ListView)findViewById(R.id.lvData);
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);

        // Without a connection no task is created, so getAllDatas_Async stays null and onDestroy
        // skips its cleanup.
        if(cd.isConnectingToInternet())
        {
            String url = Config.get_url+"action=get_yuva_yojna";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else
        {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        // execute() runs onPreExecute on this thread before returning, so dialog is already set
        // whenever the task field is non-null. Cancelling keeps onPostExecute from running, so
        // nothing is added to the adapter after the activity is gone. That is why the dialog has
        // to be dismissed here instead.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String,Void,String>
    {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(YuvaYojana.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // strings[0] is the single URL passed to execute in onCreate.
            String response = jsonParser.doGetRequest(strings[0]);
            return response;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so it also goes away when the reply is empty or
            // invalid.
            dialog.dismiss();

            if (s!=null && s.length()>0)
            {
                try {
                            JSONObject jsonObjectMain = new JSONObject(s);

                            // A result other than "true" leaves the list empty and shows no
                            // message.
                            if (jsonObjectMain.getString("result").equals("true"))
                            {
                                JSONArray jsonArray = jsonObjectMain.getJSONArray("data");

                                JSONObject j = null;
                                for (int i=0;i<jsonArray.length();i++)
                                {
                                    j = jsonArray.getJSONObject(i);

                                    // Every entry uses yava_id as its id, and language picks its
                                    // text: 0 reads yava, 1 reads yava_marathi and 2 reads
                                    // yava_hindi. Any other value adds no rows at all.
                                    if(language == 0)
                                    {
                                        adapter.add(new DataItem(j.getString("yava_id"),j.getString("yava")));
                                    }
                                    else if(language == 1)
                                    {
                                        adapter.add(new DataItem(j.getString("yava_id"),j.getString("yava_marathi")));
                                    }
                                    else if(language == 2)
                                    {
                                        adapter.add(new DataItem(j.getString("yava_id"),j.getString("yava_hindi")));
                                    }

                                }
                            }

                } catch (JSONException e)
                {
                    // Bad JSON or a missing key ends the loop here. Rows added before the failing
                    // entry stay in the list.
                    Toast.makeText(YuvaYojana.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
                {
                    // Reached when the request gives back null or an empty string.
                    Toast.makeText(YuvaYojana.this, "No response from server", Toast.LENGTH_SHORT).show();
                }
            }
        }
}
