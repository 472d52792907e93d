/*
 * Fetches one list of entries with the "get_karbhar_tantamukti" action and shows them in a list
 * view in the saved language. onCreate reuses the sarpanch rights layout and DataAdapter, then
 * starts GetAllDatas_Async when a connection is reported. The task adds one DataItem for each JSON
 * entry. No id or extra is needed, so the request is the same every time. onDestroy cancels the
 * task if it was started.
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

public class TantamuktisamitiActivity extends AppCompatActivity {

    SharedPreferences sp;
    int language;
    ListView lvRights;

    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    AsyncTask<String, Void, String> getAllDatas_Async;

    DataAdapter adapter;
    ArrayList<DataItem> list = new ArrayList<DataItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);
        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        // Falls back to 0, the English fields, when no language has been saved.
        language = sp.getInt("language", 0);

        // The view id lvData belongs to the shared sarpanch rights layout set just above.
        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(TantamuktisamitiActivity.this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(TantamuktisamitiActivity.this);
        if (cd.isConnectingToInternet()) {
            // The action takes no parameters, so the URL depends only on Config.get_url.
            String uri = Config.get_url + "action=get_karbhar_tantamukti";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(uri);

        } else {
            // Without a connection getAllDatas_Async stays null and the list stays empty.
            Toast.makeText(TantamuktisamitiActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) keeps onPostExecute from adding rows after the activity is gone.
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
            dialog = new ProgressDialog(TantamuktisamitiActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // The response is returned as it is, null included, and checked in onPostExecute.
            String resultJSON = jsonParser.doGetRequest(args[0]);
            return resultJSON;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            dialog.dismiss();

            if (result != null && result.length() > 0) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String result_suc = jsonObj.getString("result");
                    // Any result other than the exact text "true" leaves the list empty and shows
                    // no message.
                    if (result_suc.equals("true")) {
                        JSONArray data = jsonObj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // Every language keeps the same k_tantamukti_id and only the text
                            // field differs. A language value outside 0 to 2 adds no rows.
                            if (language == 0) {
                                adapter.add(new DataItem(o.getString("k_tantamukti_id"), o.getString("k_tantamukti")));
                            } else if (language == 1) {
                                adapter.add(new DataItem(o.getString("k_tantamukti_id"), o.getString("k_tantamukti_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(o.getString("k_tantamukti_id"), o.getString("k_tantamukti_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key ends the loop here, and rows added before it stay in the list.
                    Toast.makeText(TantamuktisamitiActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(TantamuktisamitiActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
