/*
 * Loads a list of entries from the server once, when the screen is created, and shows each one as
 * an id plus a name. onCreate reads the saved language preference and binds the adapter. If a
 * connection is available, it starts GetAllDatas_Async. The task shows a progress dialog and
 * fetches JSON on a background thread. Back on the main thread, it adds one DataItem per array
 * element and picks the name field by language. onDestroy cancels the task and dismisses its
 * dialog.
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

public class GrampanchyatvaBandkamActivity extends AppCompatActivity {
    JSONParser jsonParser=new JSONParser();
    ArrayList<DataItem> list=new ArrayList<>();

    ListView lvRights;
    DataAdapter adapter;

    ConnectionDetector cd;

    AsyncTask<String,Void,String > getAllDatas_Async;

    int language;
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", 0);
        // 0 is the default when nothing is stored; onPostExecute later reads this value to choose
        // which name field to show.
        language= sp.getInt("language", 0);
        lvRights= (ListView) findViewById(R.id.lvData);
        adapter=new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd=new ConnectionDetector(this);
        if (cd.isConnectingToInternet())
        {
            // The action is appended to Config.get_url as a query parameter. With no connection,
            // no request is made and the list stays empty.
            String url=Config.get_url+"action=get_all_bandhkam";
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else
        {
            Toast.makeText(GrampanchyatvaBandkamActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Only a started task needs stopping. cancel(true) keeps onPostExecute from running
        // against the destroyed activity.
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
            dialog=new ProgressDialog(GrampanchyatvaBandkamActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String url=urls[0];
            String response=jsonParser.doGetRequest(url);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null or empty response gets the no-response toast. A non-empty body that is not
            // valid JSON, or lacks an expected key, throws JSONException and gets the
            // invalid-response toast.
            if (s!=null&&s.length()>0)
            {
                try {
                    JSONObject o = new JSONObject(s);
                    // Any result other than the exact text "true" leaves the list unchanged and
                    // shows no message.
                    if (o.getString("result").equals("true")) {
                        JSONArray dataArray = o.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            // language picks the name key: 0 reads bandhkam, 1 reads
                            // bandhkam_marathi and 2 reads bandhkam_hindi. Any other value adds no
                            // item. The id key is the same in every case.
                            if(language==0) {
                                adapter.add(new DataItem(data.getString("bandhkam_id"),
                                        data.getString("bandhkam")));
                            }else if(language==1)
                            {
                                adapter.add(new DataItem(data.getString("bandhkam_id"),
                                        data.getString("bandhkam_marathi")));
                            }else if(language==2)
                            {
                                adapter.add(new DataItem(data.getString("bandhkam_id"),
                                        data.getString("bandhkam_hindi")));
                            }
                        }

                    }
                }catch (JSONException e)
                {
                    // Items added before the failing element stay in the list.
                    Toast.makeText(GrampanchyatvaBandkamActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }
            else
            {
                Toast.makeText(GrampanchyatvaBandkamActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
