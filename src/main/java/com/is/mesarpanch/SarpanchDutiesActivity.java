/*
 * Shows a list of sarpanch duty titles fetched from the server. onCreate attaches a DataAdapter to
 * the list. It starts GetAllDatas_Async with the get_sarpanch_duties URL only when
 * ConnectionDetector reports a connection. The task shows a progress dialog and runs the GET
 * request in the background. On completion it parses the JSON and adds one DataItem per entry,
 * taking the title in the stored language. onDestroy cancels the task and closes its dialog.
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

public class SarpanchDutiesActivity extends AppCompatActivity {
    /**
     * 0, 1 or 2 selects the English, Marathi or Hindi title field in the response.
     */
    int language;
    SharedPreferences sp;
    ListView lvRights;
    /**
     * Stays null when the device was offline, and onDestroy checks for that before it touches the
     * dialog.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    DataAdapter adapter;
    ConnectionDetector cd;
    /**
     * Backing list given to the adapter when it is created.
     */
    ArrayList<DataItem> list = new ArrayList<DataItem>();
    JSONParser jsonParser=new JSONParser();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language=sp.getInt("language", 0);
        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(SarpanchDutiesActivity.this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(SarpanchDutiesActivity.this);
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_sarpanch_duties";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            // When offline, no request is made and the list stays empty.
            Toast.makeText(SarpanchDutiesActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A cancelled task never reaches onPostExecute, so the dialog has to be dismissed here
            // instead.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute, which execute runs on the calling thread before it returns, so
         * the dialog exists once the task field is set.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SarpanchDutiesActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL is used, and null or empty results are handled in onPostExecute.
            return jsonParser.doGetRequest(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // A null or empty body means no response. Otherwise the body must be an object with a
            // result field and a data field.
            if (result != null && result.length() > 0) {

                try {
                    JSONObject job = new JSONObject(result);
                    // Only the string "true" loads items; any other value leaves the list empty
                    // and shows no message.
                    if (job.getString("result").equals("true")) {
                        JSONArray jarr=job.getJSONArray("data");
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject jobj = jarr.getJSONObject(i);
                            // Each entry uses right_id as its id, with the title field for the
                            // chosen language. A missing key throws, which stops the loop but
                            // keeps any items already added.
                            if (language == 0) {
                                adapter.add(new DataItem(jobj.getString("right_id"), jobj.getString("right_title")));
                            } else if (language == 1) {
                                adapter.add(new DataItem(jobj.getString("right_id"), jobj.getString("right_title_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(jobj.getString("right_id"), jobj.getString("right_title_hindi")));
                            }

                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(SarpanchDutiesActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(SarpanchDutiesActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
