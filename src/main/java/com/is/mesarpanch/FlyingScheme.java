/*
 * Requests a list with the get_udan_scheme action and shows one text entry per element in the
 * chosen language. onCreate builds a DataAdapter over list and starts GetAllDatas_Async if online.
 * The task shows a progress dialog, runs the GET off the UI thread and then parses the JSON on the
 * UI thread into DataItem objects. The language stored in preferences picks each item's text
 * field. onDestroy cancels any running task and dismisses its dialog.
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

public class FlyingScheme extends AppCompatActivity {

    ListView lvRights;
    DataAdapter adapter;
    AsyncTask<String, Void, String> getAllDatas_Async;
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Preference value (default 0) read once in onCreate. Only 0, 1 and 2 lead to entries; other
     * values skip every element.
     */
    int language;

    JSONParser jsonParser = new JSONParser();
    ArrayList<DataItem> list = new ArrayList<DataItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", 0);
        language = sp.getInt("language", 0);

        lvRights = (ListView)findViewById(R.id.lvData);
        // Backed by list, so items added through it in onPostExecute appear in lvRights.
        adapter = new DataAdapter(FlyingScheme.this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(FlyingScheme.this);
        // Without a connection nothing is fetched and getAllDatas_Async remains null.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_udan_scheme";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(FlyingScheme.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // A started task always has a dialog, because execute runs onPreExecute before it returns.
        if (getAllDatas_Async != null) {
            // Cancelling with interrupt stops the request and suppresses onPostExecute for the
            // destroyed activity.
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
            dialog = new ProgressDialog(FlyingScheme.this);
            dialog.setMessage("Please wait");
            // Outside taps are ignored, but the back key can still close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; null or empty text is passed through to onPostExecute for
            // handling there.
            String ret_data = jsonParser.doGetRequest(params[0]);
            return ret_data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed ahead of all branches so the wait indicator always ends.
            dialog.dismiss();
            if (result != null && result.length() > 0) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    // Only a "result" equal to the string "true" leads to reading "data";
                    // otherwise the list stays empty with no message.
                    if (jObj.getString("result").equals("true")) {
                        JSONArray jArr = jObj.getJSONArray("data");
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject json = jArr.getJSONObject(i);
                            // Language selects the text field. For example, with language 0 an
                            // element with scheme_id "7" and scheme "Z" becomes DataItem("7",
                            // "Z"). Language 1 uses scheme_marathi and 2 uses scheme_hindi.
                            if (language == 0) {
                                adapter.add(new DataItem(json.getString("scheme_id"), json.getString("scheme")));
                            } else if (language == 1) {
                                adapter.add(new DataItem(json.getString("scheme_id"), json.getString("scheme_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(json.getString("scheme_id"), json.getString("scheme_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Any parse error or missing key, including the text field for the chosen
                    // language, ends here. Items added before it remain shown.
                    Toast.makeText(FlyingScheme.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // Catches a null or empty response body.
                Toast.makeText(FlyingScheme.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
