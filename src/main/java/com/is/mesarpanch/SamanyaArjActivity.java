/*
 * Fetches the get_samanya_arj list from the server and shows each entry as a SamanyaArjItem
 * holding an id, a name and an image address built from a fixed base path plus the fileToUpload
 * value. onCreate reads the language code, attaches a SamanyaArjAdapter to the list view of the
 * cabinet ministers layout, and starts GetAllDatas_Async when a connection is reported. The task
 * shows a progress dialog, downloads on a background thread, and parses the data array into rows
 * on the UI thread. onDestroy cancels the task and dismisses its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.SamanyaArjAdapter;
import com.is.mesarpanch.data_modules.SamanyaArjItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SamanyaArjActivity extends AppCompatActivity
{
    JSONParser jsonParser =new JSONParser();
    /**
     * Rows reach the screen through adapter.add in onPostExecute rather than through this list
     * directly.
     */
    ArrayList<SamanyaArjItem> list=new ArrayList<>();

    AsyncTask<String, Void, String> getAllDatas_Async;
    ConnectionDetector cd;
    SharedPreferences sp;
    int language;

    ListView lvMinisters;
    SamanyaArjAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp=getSharedPreferences("MeSarpanch",0);
        language=sp.getInt("language",0);

        // The layout is shared with the cabinet ministers screen, so the list view is looked up by
        // the lvMinisters id.
        lvMinisters=(ListView)findViewById(R.id.lvMinisters);
        adapter=new SamanyaArjAdapter(this,list);
        lvMinisters.setAdapter(adapter);

        cd=new ConnectionDetector(this);
        // The download starts only when ConnectionDetector reports a connection; otherwise the
        // task field stays null and only a toast is shown.
        if(cd.isConnectingToInternet())
        {
            String url = Config.get_url + "action=get_samanya_arj";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else
        {
            Toast.makeText(this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Cancelling with true stops onPostExecute from firing after destruction, so the
            // dialog would otherwise stay open.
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
            dialog=new ProgressDialog(SamanyaArjActivity.this);
            dialog.setMessage("Please wait");
            // Outside touches are ignored, so the dialog stays up until the response arrives or
            // the activity is destroyed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; params[0] is the single URL passed to execute in onCreate.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            // A null or empty body skips parsing and shows the no-response toast.
            if(result!=null && result.length()>0)
            {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String getResult=jsonObject.getString("result");
                    // Only the exact string true in result leads to parsing; any other value
                    // leaves the list empty with no toast.
                    if(getResult.equals("true"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject obj=jsonArray.getJSONObject(i);
                            // Codes 0, 1 and 2 all read arj_id, arj_name and fileToUpload; any
                            // other code adds no row. Example: a fileToUpload value of a.jpg
                            // yields the fixed image base path followed directly by a.jpg.
                            if(language==0)
                            {
                                adapter.add(new SamanyaArjItem(obj.getString("arj_id"),
                                        obj.getString("arj_name"),"http://portal.example/images/arj_image/"+obj.getString("fileToUpload")
                                ));
                            }
                            else if(language==1 || language==2)
                            {
                                adapter.add(new SamanyaArjItem(obj.getString("arj_id"),
                                        obj.getString("arj_name"),"http://portal.example/images/arj_image/"+obj.getString("fileToUpload")));
                            }

                        }
                    }

                } catch (JSONException e) {
                    // Thrown by getString or getJSONArray on a missing key or bad JSON; rows added
                    // for earlier elements remain visible.
                    Toast.makeText(SamanyaArjActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(SamanyaArjActivity.this,"No response from server",Toast.LENGTH_SHORT).show();
            }
        }

    }

}
