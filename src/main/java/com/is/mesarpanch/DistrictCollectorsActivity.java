/*
 * Loads a list of people for one city from the server and shows it in a list view, using the text
 * language stored in shared preferences. onCreate reads that language and the "city_id" extra,
 * binds the adapter to an empty list, and starts GetAllDatas_Async only when a connection is
 * present. The task shows a blocking progress dialog and fetches the response on a background
 * thread through JSONParser. Back on the main thread it parses the response and adds one
 * MinisterItem per array entry to the adapter. onDestroy cancels the task and dismisses its dialog
 * so neither outlives the screen.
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

public class DistrictCollectorsActivity extends AppCompatActivity {
    ListView lvMinisters;

    JSONParser jsonParser=new JSONParser();

    AsyncTask<String,Void,String> getAllDatas_Async;

    ConnectionDetector cd;

    MinisterAdapter adapter;
    /**
     * Backing list handed to the adapter; it starts empty, so the list view stays blank until a
     * successful response adds rows.
     */
    ArrayList<MinisterItem> list=new ArrayList<>();

    SharedPreferences sp;
    /**
     * Read once in onCreate: 0 picks the plain fields, 1 and 2 both pick the "_marathi" fields,
     * and any other value adds no rows at all.
     */
    int language;

    /**
     * Holds the "city_id" intent extra as it stands; if the caller sent no extra it is null, and
     * string concatenation then puts the text "null" into the request URL.
     */
    String state_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp=getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Defaults to 0 when no language has been saved yet.
        language=sp.getInt("language",0);
        state_id=getIntent().getStringExtra("city_id");

        lvMinisters=(ListView)findViewById(R.id.lvMinisters);
        adapter=new MinisterAdapter(this,list);
        lvMinisters.setAdapter(adapter);

        cd=new ConnectionDetector(this);
        // Offline, only a toast appears: the list stays empty and the task field stays null, which
        // onDestroy checks for.
        if(cd.isConnectingToInternet())
        {
            // Query parameters are appended to Config.get_url, so an id of "12" ends the URL with
            // "action=get_all_collectors&city_id=12".
            String url=Config.get_url+"action=get_all_collectors&city_id="+state_id;
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else
        {
            Toast.makeText(DistrictCollectorsActivity.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The task exists only if onCreate found a connection.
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

            dialog=new ProgressDialog(DistrictCollectorsActivity.this);
            dialog.setMessage("Please wait");
            // Touches outside the dialog do not dismiss it, so the list cannot be used while
            // loading.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            // Runs off the main thread; a null or empty result is reported as no response in
            // onPostExecute.
            String result=jsonParser.doGetRequest(url);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismissed before any parsing, so every outcome below, including a JSON failure,
            // clears the dialog.
            dialog.dismiss();

            // A whitespace-only body passes this check, fails in the JSONObject constructor, and
            // ends in the invalid-response toast.
            if(s!=null && s.length()>0)
            {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // Rows are added only when "result" is exactly the string "true"; any other
                    // value leaves the list unchanged with no message, and a missing key throws
                    // into the catch.
                    if(jsonObject.getString("result").equals("true"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject json=jsonArray.getJSONObject(i);
                            // With language 0, an entry gives a MinisterItem built from
                            // minister_name, minister_address and minister_role; with 1 or 2 those
                            // three come from their "_marathi" keys instead.
                            if(language==0)
                            {
                                adapter.add(new MinisterItem(json.getString("minister_id"),json.getString("minister_name"),json.getString("minister_mobile"),json.getString("minister_email"),json.getString("minister_address"),json.getString("minister_pincode"),json.getString("minister_role")));
                            }
                            else if(language==1 || language==2)
                            {
                                adapter.add(new MinisterItem(json.getString("minister_id"),json.getString("minister_name_marathi"),json.getString("minister_mobile"),json.getString("minister_email"),json.getString("minister_address_marathi"),json.getString("minister_pincode"),json.getString("minister_role_marathi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key in any entry ends the loop here, but rows already added before
                    // that entry stay in the list.
                    Toast.makeText(DistrictCollectorsActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(DistrictCollectorsActivity.this,"No response from server",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
