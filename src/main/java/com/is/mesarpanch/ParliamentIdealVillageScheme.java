/*
 * Requests one scheme's entries from the server and lists them, showing the text field that
 * matches the saved language preference. onCreate attaches an empty list to the adapter, checks
 * connectivity and runs GetAllDatas_Async. The task shows a progress dialog, fetches the response
 * on a background thread, then parses the JSON and appends one DataItem per array element.
 * onDestroy cancels the task and closes the dialog.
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

public class ParliamentIdealVillageScheme extends AppCompatActivity
{
    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Set once in onCreate. The values 0, 1 and 2 choose the gram, gram_marathi and gram_hindi
     * fields; any other value leaves the list empty.
     */
    int language;
    ListView lvRights;
    DataAdapter adapter;
    /**
     * Starts empty; onPostExecute fills it through adapter.add.
     */
    ArrayList<DataItem> list = new ArrayList<>();

    /**
     * Null when onCreate found no connection, which the check in onDestroy guards against.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Uses 0 when no language has been saved.
        language = sp.getInt("language",0);


        lvRights = (ListView)findViewById(R.id.lvData);
        adapter = new DataAdapter(this,list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(ParliamentIdealVillageScheme.this);

        // If there is no connection, nothing is fetched and only a toast is shown.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_adarshgram_yojna";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(ParliamentIdealVillageScheme.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // After cancel, AsyncTask does not run onPostExecute, so the dialog is dismissed
            // directly here.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new ProgressDialog(ParliamentIdealVillageScheme.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            String returnString = "";
            // Executes on a worker thread; its return value becomes the argument of onPostExecute.
            returnString = jsonParser.doGetRequest(strings[0]);
            return returnString;
        }
        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null or zero-length body shows "No response from server" instead of parsing.
            if(s != null && s.length() > 0){
                try {
                    JSONObject object = new JSONObject(s);
                    // Rows are added only when "result" is exactly "true"; any other value
                    // silently shows an empty list. An absent key throws and is handled by the
                    // catch.
                    if(object.getString("result").equals("true")){
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject subObj = array.getJSONObject(i);
                            // Example: with language 0 and an element {"gram_id":"7","gram":"…"},
                            // DataItem("7", that text) is appended. An element missing its key
                            // throws and ends the loop, leaving the rows added before it.
                            if(language==0) {

                                adapter.add(new DataItem(subObj.getString("gram_id"),subObj.getString("gram")));
                            } else if(language==1)
                            {
                                adapter.add(new DataItem(subObj.getString("gram_id"),subObj.getString("gram_marathi")));
                            } else if(language==2)
                            {
                                adapter.add(new DataItem(subObj.getString("gram_id"),subObj.getString("gram_hindi")));
                            }

                        }
                    }
                }catch (JSONException e)
                {
                    // Shown for unparsable JSON or any missing expected key.
                    Toast.makeText(ParliamentIdealVillageScheme.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else
            {
                Toast.makeText(ParliamentIdealVillageScheme.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
