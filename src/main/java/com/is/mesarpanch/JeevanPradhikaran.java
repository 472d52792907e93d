/*
 * Lists entries from the get_maharashtra_jivan_pradhikaran action, each with an id, a name and an
 * image link, through a SamanyaArjAdapter. onCreate reads the language setting, attaches the
 * adapter to lvMinisters, and when connected starts GetAllDatas_Async with the action URL. The
 * task shows a progress dialog, downloads on a worker thread, and in onPostExecute builds one
 * SamanyaArjItem per element of data after checking the result flag. onDestroy cancels any task in
 * flight and dismisses the dialog it created.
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

public class JeevanPradhikaran extends AppCompatActivity
{
    ListView lvMinisters;
    SamanyaArjAdapter adapter;
    ConnectionDetector cd;

    SharedPreferences sp;
    int language;
    AsyncTask<String,Void,String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();
    /**
     * Starts empty and is given to the adapter, which receives each parsed row through add.
     */
    ArrayList<SamanyaArjItem> list = new ArrayList<SamanyaArjItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses the ministers layout, whose list view has the id lvMinisters.
        setContentView(R.layout.activity_cabinet_ministers);
        sp = getSharedPreferences("MeSarpanch", 0);
        // Read once; both this value and the branch below only decide whether a row is added at
        // all.
        language = sp.getInt("language", 0);
        lvMinisters = (ListView)findViewById(R.id.lvMinisters);
        adapter = new SamanyaArjAdapter(this,list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if(cd.isConnectingToInternet())
        {
            // No extra query parameters follow the action, so the server returns its full list.
            String url = Config.get_url +"action=get_maharashtra_jivan_pradhikaran";
            getAllDatas_Async =new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else
        {
            Toast.makeText(JeevanPradhikaran.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // AsyncTask skips onPostExecute after cancel, so the dialog is also dismissed here.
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
            dialog = new ProgressDialog(JeevanPradhikaran.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override protected String doInBackground(String... params)
        {
            // Called on a worker thread; a null or empty return is reported as no response.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            dialog.dismiss();
            if(s!=null && s.length()>0)
            {
                JSONArray jArray;
                try
                {
                    JSONObject json = new JSONObject(s);
                    String result = json.getString("result");
                    // A result other than true yields no rows and no toast.
                    if(result.equals("true"))
                    {
                        jArray = json.getJSONArray("data");
                        JSONObject jObj;
                        for (int i = 0; i <jArray.length(); i++)
                        {
                            jObj = jArray.getJSONObject(i);
                            // Codes 0, 1 and 2 all build the same item from jivan_id and
                            // jivan_name; any other code adds nothing for that element.
                            if(language == 0)
                            {
                                // The image link is a fixed folder prefix plus the fileToUpload
                                // value, so a file name a.png yields the prefix followed by a.png.
                                adapter.add(new SamanyaArjItem(jObj.getString("jivan_id"),jObj.getString("jivan_name"),
                                		"http://app-host.example/images/arj_image/"+jObj.getString("fileToUpload")));
                            }
                            else if(language == 1 || language == 2)
                            {
                                adapter.add(new SamanyaArjItem(jObj.getString("jivan_id"),jObj.getString("jivan_name"),
                                		"http://app-host.example/images/arj_image/"+jObj.getString("fileToUpload")));
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Any missing key, fileToUpload included, ends the loop; rows already added
                    // remain.
                    Toast.makeText(JeevanPradhikaran.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(JeevanPradhikaran.this,"No response from server",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
