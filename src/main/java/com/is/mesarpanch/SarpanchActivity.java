/*
 * Lists the members for one gaon_id and member_role pair, both taken from the launching intent, as
 * MinisterItem rows. onCreate reads the language code, binds a MinisterAdapter to the list,
 * URL-encodes the role, builds the get_all_sarpanch query and starts GetAllDatas_Async when a
 * connection is reported. The task shows a progress dialog, downloads on a background thread and,
 * on the UI thread, maps each element of the data array to an item whose name, address and role
 * depend on the language. onDestroy cancels the task and dismisses its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.MinisterAdapter;
import com.is.mesarpanch.data_modules.MinisterItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SarpanchActivity extends AppCompatActivity
{
    JSONParser jsonParser =new JSONParser();
    ArrayList<MinisterItem> list=new ArrayList<>();

    AsyncTask<String, Void, String> getAllDatas_Async;
    ConnectionDetector cd;
    SharedPreferences sp;
    int language;

    ListView lvMinisters;
    MinisterAdapter adapter;

    /**
     * Both are replaced in onCreate by the values from the launching intent.
     */
    String gaon_id="",minister_role="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp=getSharedPreferences("MeSarpanch",0);
        language=sp.getInt("language",0);

        // The caller supplies both extras; gaon_id is appended to the query as is, while
        // minister_role is URL-encoded first.
        gaon_id=getIntent().getStringExtra("gaon_id");
        minister_role=getIntent().getStringExtra("minister_role");

        lvMinisters=(ListView)findViewById(R.id.lvMinisters);
        adapter=new MinisterAdapter(this,list);
        lvMinisters.setAdapter(adapter);

        cd=new ConnectionDetector(this);
        if(cd.isConnectingToInternet())
        {
            String url=null;
            try {
                // Only the role is encoded, so spaces or ampersands in it cannot break the query
                // string. Example: a role of a b & c is sent as a+b+%26+c.
                url = Config.get_url + "action=get_all_sarpanch&gaon_id=" + gaon_id + "&member_role=" + URLEncoder.encode(minister_role, "utf-8");
                // Logs the full request URL at error level under the tag url.
                Log.e("url","url "+url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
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
            // cancel(true) keeps onPostExecute from running after destruction, so the dialog is
            // closed here instead.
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
            dialog=new ProgressDialog(SarpanchActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread so the blocking request does not freeze the screen; the raw
            // body is handed to onPostExecute.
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
                    // Only the exact string true leads to parsing; any other value leaves the list
                    // empty with no message.
                    if(getResult.equals("true"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject obj=jsonArray.getJSONObject(i);
                            // Language 0 reads the plain name, address and role fields; 1 and 2
                            // both read their _marathi variants, while id, mobile, email and
                            // pincode are shared. Any other code adds no row. The seven values are
                            // passed in the order id, name, mobile, email, address, pincode, role.
                            if(language==0)
                            {
                                adapter.add(new MinisterItem(obj.getString("minister_id"),
                                        obj.getString("minister_name"),obj.getString("minister_mobile"),
                                        obj.getString("minister_email"),obj.getString("minister_address"),
                                        obj.getString("minister_pincode"),obj.getString("minister_role")));
                            }
                            else if(language==1 || language==2)
                            {
                                adapter.add(new MinisterItem(obj.getString("minister_id"),
                                        obj.getString("minister_name_marathi"),obj.getString("minister_mobile"),
                                        obj.getString("minister_email"),obj.getString("minister_address_marathi"),
                                        obj.getString("minister_pincode"),obj.getString("minister_role_marathi")));
                            }

                        }
                    }

                } catch (JSONException e) {
                    // A missing key in any element ends the loop here; rows added for earlier
                    // elements stay visible.
                    Toast.makeText(SarpanchActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(SarpanchActivity.this,"No response from server",Toast.LENGTH_SHORT).show();
            }
        }

    }

}
