/*
 * Pulls the entries for the server action get_pradhan_matrutv and lists them in the language index
 * kept in preferences. The activity attaches a DataAdapter to an empty list and, only if a
 * connection exists, starts GetAllDatas_Async with the built URL. The task shows a
 * non-dismissable-by-touch progress dialog, performs the GET in the background, and then parses
 * the reply on the main thread into DataItems. Cancelling the task and closing its dialog happen
 * in onDestroy.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.Context;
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

public class PMSafeMotherhood extends AppCompatActivity {

    SharedPreferences sp;
    /**
     * Field choice per row: 0 uses matrutv, 1 uses matrutv_marathi, 2 uses matrutv_hindi, and
     * anything else adds no row.
     */
    int language;

    ListView lvRights;
    DataAdapter adapter;
    ArrayList<DataItem> list = new ArrayList<>();

    JSONParser jsonParser = new JSONParser();

    ConnectionDetector cd;
    /**
     * Null when onCreate found no connection, which is why onDestroy checks it before casting.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Defaults to 0, so a user who never chose a language sees the base text.
        language = sp.getInt("language", 0);

        lvRights = findViewById(R.id.lvData);
        adapter = new DataAdapter(PMSafeMotherhood.this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(PMSafeMotherhood.this);
        if (cd.isConnectingToInternet())
        {
            String url = Config.get_url + "action=get_pradhan_matrutv";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else
        {
            // Offline, the list stays empty and no request is ever made.
            Toast.makeText(PMSafeMotherhood.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) interrupts a running request and stops onPostExecute from being called.
            // The dialog is set because execute ran onPreExecute synchronously.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String>
    {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(PMSafeMotherhood.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // strings[0] is the single URL passed to execute; the reply is returned as-is and
            // validated in onPostExecute.
            String response = jsonParser.doGetRequest(strings[0]);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (s!=null && s.length()>0){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only the string "true" fills the list; any other value ends silently with an
                    // empty list.
                    if (jsonObject.getString("result").equals("true"))
                    {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int l=0; l<array.length(); l++)
                        {
                            JSONObject obj = array.getJSONObject(l);
                            // Example: with language 1, an object carrying matrutv_id and
                            // matrutv_marathi becomes one DataItem from those two values.
                            if (language==0)
                            {
                                adapter.add(new DataItem(obj.getString("matrutv_id"), obj.getString("matrutv")));
                            }
                            else if (language==1)
                            {
                                adapter.add(new DataItem(obj.getString("matrutv_id"), obj.getString("matrutv_marathi")));
                            }
                            else if (language==2)
                            {
                                adapter.add(new DataItem(obj.getString("matrutv_id"), obj.getString("matrutv_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Any element missing a needed key ends the loop here; rows added before it
                    // remain visible.
                    Toast.makeText(PMSafeMotherhood.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            else {
                // Reached when the reply is null or empty; non-empty non-JSON text goes to the
                // catch instead.
                Toast.makeText(PMSafeMotherhood.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
