/*
 * Fetches the get_karbhar_janm entries and shows them as rows of a ListView, taking each row's
 * text from the key that matches the saved language code. onCreate attaches a DataAdapter to the
 * empty list and, if a connection exists, runs GetAllDatas_Async. That task covers the screen with
 * a progress dialog, performs the GET request off the main thread, then parses the reply and
 * appends one DataItem per array element. onDestroy cancels the task and dismisses the dialog it
 * created.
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

public class GrampanchayatJanmActivity extends AppCompatActivity {

    ListView lvRights;
    DataAdapter adapter;
    SharedPreferences sp;
    int language;
    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();
    /**
     * Filled only by adapter.add calls in onPostExecute, starting empty on every creation.
     */
    ArrayList<DataItem> list = new ArrayList<>();
    /**
     * Null when no connection was found, so onDestroy skips cancelling.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(GrampanchayatJanmActivity.this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // The action is the only query parameter; unlike the single-village screen, no id is
            // sent.
            String url = Config.get_url + "action=get_karbhar_janm";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(GrampanchayatJanmActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // After cancel, onPostExecute does not run, so no rows are appended once the activity
            // is gone. The dialog was created by onPreExecute during execute.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(GrampanchayatJanmActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            String url = param[0];
            String json = jsonParser.doGetRequest(url);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Closing the dialog first means every outcome below leaves the screen uncovered.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // If result is not true, the list stays empty without any message; a missing
                    // key throws into the catch block.
                    if (obj.getString("result").equals("true")) {
                        JSONArray data = obj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject ob = data.getJSONObject(i);

                            // janm_id is the item id in every language, and only the text key
                            // differs. Codes outside 0 to 2 add nothing. A missing text key throws
                            // partway through the loop, so rows added before that element remain.
                            if (language == 0) {
                                adapter.add(new DataItem(ob.getString("janm_id"), ob.getString("janm")));
                            } else if (language == 1) {
                                adapter.add(new DataItem(ob.getString("janm_id"), ob.getString("janm_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(ob.getString("janm_id"), ob.getString("janm_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Logged and reported; rows already added stay visible.
                    Toast.makeText(GrampanchayatJanmActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(GrampanchayatJanmActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
