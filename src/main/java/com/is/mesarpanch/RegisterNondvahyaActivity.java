/*
 * Lists register entries fetched from the server, labelled in the language saved in shared
 * preferences. onCreate reads the language, attaches the adapter and starts a background GET only
 * when a connection is detected. The task shows a progress dialog, then parses the JSON reply on
 * the UI thread and adds one item per array element, using the language read at creation.
 * onDestroy cancels a running task and closes its dialog.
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

public class RegisterNondvahyaActivity extends AppCompatActivity {
    SharedPreferences sp;
    int language;
    ListView lvRights;
    DataAdapter adapter;
    JSONParser jsonParser = new JSONParser();
    ArrayList<DataItem> list = new ArrayList<DataItem>();
    AsyncTask<String, Void, String> getAllDatas_Async;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);
        sp = getSharedPreferences("MeSarpanch", 0);
        // Code 0 selects the plain label field, 1 the Marathi field and 2 the Hindi field; any
        // other value matches no branch in onPostExecute, so the list stays empty.
        language = sp.getInt("language", 0);

        lvRights = findViewById(R.id.lvData);

        adapter = new DataAdapter(this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        // With no connection no task starts, so getAllDatas_Async stays null and onDestroy skips
        // the cancel.
        if (cd.isConnectingToInternet()) {
            String get_url = Config.get_url + "action=get_all_register";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(get_url);
        } else {
            Toast.makeText(RegisterNondvahyaActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A cancelled AsyncTask does not run onPostExecute, so the dialog must be dismissed
            // here, and no items or toasts reach the destroyed activity.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegisterNondvahyaActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        protected String doInBackground(String... params) {
            String json = jsonParser.doGetRequest(params[0]);
            return json;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // A null or empty body counts as no response, while a parsed body whose result is not
            // the string true is dropped without any message.
            if (result != null && result.length() > 0) {
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("result");
                    if (success.equals("true")) {
                        JSONArray userArray = object.getJSONArray("data");
                        // Each element needs register_nondvahya_id and the label key for the
                        // current language; a missing key throws JSONException, ending the loop
                        // but keeping items already added.
                        for (int i = 0; i < userArray.length(); i++) {
                            JSONObject jo = userArray.getJSONObject(i);
                            if (language == 0) {
                                adapter.add(new DataItem(jo.getString("register_nondvahya_id"),
                                        jo.getString("register_nondvahya")));
                            } else if (language == 1) {
                                adapter.add(new DataItem(jo.getString("register_nondvahya_id"),
                                        jo.getString("register_nondvahya_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(jo.getString("register_nondvahya_id"),
                                        jo.getString("register_nondvahya_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(RegisterNondvahyaActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegisterNondvahyaActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
