/*
 * Shows the khaasdars listed for one taluka, fetched from the server and displayed through a
 * MinisterAdapter. onCreate takes taluka_id from the launching Intent, reads the saved language,
 * binds the adapter, and when connected starts GetAllDatas_Async with a URL carrying both the
 * action and the taluka id. The task shows a progress dialog, runs the GET on a worker thread, and
 * on the UI thread turns each element of data into a MinisterItem with seven fields. onDestroy
 * cancels the task and dismisses its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.MinisterAdapter;
import com.is.mesarpanch.data_modules.MinisterItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KhaasdarsActivity extends AppCompatActivity
{
    ListView lvMinisters;
    MinisterAdapter adapter;
    ConnectionDetector cd;

    SharedPreferences sp;
    int language;
    AsyncTask<String,Void,String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();
    /**
     * Backing list for the adapter; it starts empty and fills only after a successful reply.
     */
    ArrayList<MinisterItem> list = new ArrayList<MinisterItem>();
    /**
     * The empty default is replaced in onCreate by the Intent extra.
     */
    String taluka_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);
        sp = getSharedPreferences("MeSarpanch", 0);
        language = sp.getInt("language", 0);
        // getStringExtra returns null when the caller set no extra, and string concatenation then
        // writes the text null into the URL.
        taluka_id = getIntent().getStringExtra("taluka_id");
        lvMinisters = (ListView)findViewById(R.id.lvMinisters);
        adapter = new MinisterAdapter(this,list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if(cd.isConnectingToInternet())
        {
            // Example: taluka_id 12 gives Config.get_url followed by
            // action=get_all_khaasdars&taluka_id=12; the id is not encoded.
            String url = Config.get_url +"action=get_all_khaasdars&taluka_id="+taluka_id;
            getAllDatas_Async =new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else
        {
            Toast.makeText(KhaasdarsActivity.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Cancelling stops onPostExecute from running, so the dialog must be dismissed here
            // instead.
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
            dialog = new ProgressDialog(KhaasdarsActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // The dialog blocks outside touches and is closed in onPostExecute or onDestroy.
            dialog.show();
        }

        @Override protected String doInBackground(String... params)
        {
            // Runs on a worker thread; a null or empty reply leads to the no-response toast.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            dialog.dismiss();
            // A reply must be non-null and non-empty before any JSON parsing is tried.
            if(s!=null && s.length()>0)
            {
                JSONArray jArray;
                try
                {
                    JSONObject json = new JSONObject(s);
                    String result = json.getString("result");
                    // Only the exact text true fills the list; any other value leaves it empty
                    // without a message.
                    if(result.equals("true"))
                    {
                        jArray = json.getJSONArray("data");
                        JSONObject jObj;
                        for (int i = 0; i <jArray.length(); i++)
                        {
                            jObj = jArray.getJSONObject(i);
                            // Code 0 reads the plain name, address and role keys; 1 and 2 both
                            // read the _marathi ones, while id, mobile, email and pincode are
                            // shared; any other code adds nothing.
                            if(language == 0)
                            {
                                adapter.add(new MinisterItem(jObj.getString("minister_id"),jObj.getString("minister_name"),jObj.getString("minister_mobile"),
                                        jObj.getString("minister_email"),jObj.getString("minister_address"),jObj.getString("minister_pincode"),
                                        jObj.getString("minister_role")));
                            }
                            else if(language == 1 || language == 2)
                            {
                                adapter.add(new MinisterItem(jObj.getString("minister_id"),jObj.getString("minister_name_marathi"),jObj.getString("minister_mobile"),
                                        jObj.getString("minister_email"),jObj.getString("minister_address_marathi"),jObj.getString("minister_pincode"),
                                        jObj.getString("minister_role_marathi")));
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Any missing field among the seven aborts the loop, leaving earlier rows and
                    // showing one toast.
                    Toast.makeText(KhaasdarsActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(KhaasdarsActivity.this,"No response from server",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
