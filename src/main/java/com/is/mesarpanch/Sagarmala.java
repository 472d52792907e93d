/*
 * Fetches a list of DataItem entries from the server as JSON and shows them in a ListView.
 * onCreate reads the saved language code, binds a DataAdapter over the list and, if a connection
 * is reported, starts GetAllDatas_Async with the get_sagarmala_prakalp query. The task shows a
 * blocking progress dialog, fetches on a background thread through jsonParser, and on the UI
 * thread turns each element of the data array into one row whose label field depends on the
 * language code. onDestroy cancels the task so a late response is not delivered to a closed
 * screen.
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

public class Sagarmala extends AppCompatActivity
{
    JSONParser jsonParser =new JSONParser();
    /**
     * List handed to the adapter in onCreate; rows are added through the adapter in onPostExecute,
     * not to this list directly.
     */
    ArrayList<DataItem> list=new ArrayList<>();

    AsyncTask<String, Void, String> getAllDatas_Async;
    ConnectionDetector cd;
    SharedPreferences sp;
    int language;

    ListView lvRights;
    DataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        // Mode 0 is MODE_PRIVATE; the other screens here read the same file and key, and the
        // language defaults to 0 when it was never saved.
        sp=getSharedPreferences("MeSarpanch",0);
        language=sp.getInt("language",0);

        lvRights=(ListView)findViewById(R.id.lvData);
        adapter=new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd=new ConnectionDetector(this);
        // Without a connection no task is created, so getAllDatas_Async stays null and onDestroy
        // skips its cleanup.
        if(cd.isConnectingToInternet())
        {
            String url = Config.get_url + "action=get_sagarmala_prakalp";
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
        // cancel(true) keeps onPostExecute from running once the screen is gone, so the dialog is
        // dismissed here instead.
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
            // The dialog belongs to the task and is created on the UI thread; both onPostExecute
            // and onDestroy close it.
            dialog=new ProgressDialog(Sagarmala.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            // A null or empty body leads to the no-response toast and nothing is parsed.
            if(result!=null && result.length()>0)
            {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String getResult=jsonObject.getString("result");
                    // Any result value other than the exact string true leaves the list empty and
                    // shows no message.
                    if(getResult.equals("true"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject obj=jsonArray.getJSONObject(i);
                            // Language 0 reads prakalp, 1 reads prakalp_marathi and 2 reads
                            // prakalp_hindi, always paired with prakalp_id; any other code adds no
                            // row. Example: with language 2 and a two-element data array, two rows
                            // are added with their prakalp_hindi labels.
                            if(language==0)
                            {
                                adapter.add(new DataItem(obj.getString("prakalp_id"),obj.getString("prakalp")));
                            }
                            else if(language==1)
                            {
                                adapter.add(new DataItem(obj.getString("prakalp_id"),obj.getString("prakalp_marathi")));
                            }
                            else if(language==2)
                            {
                                adapter.add(new DataItem(obj.getString("prakalp_id"),obj.getString("prakalp_hindi")));
                            }

                        }
                    }

                } catch (JSONException e) {
                    // A missing key or malformed body lands here; rows added for elements before
                    // the failing one stay in the list.
                    Toast.makeText(Sagarmala.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(Sagarmala.this,"No response from server",Toast.LENGTH_SHORT).show();
            }
        }

    }

}
