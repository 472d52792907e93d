/*
 * Requests the get_digital_india action and lists the results through a DataAdapter. onCreate
 * picks up the saved language, attaches the adapter, and launches GetAllDatas_Async only when
 * online. That task blocks the screen with a dialog, performs the GET in the background, and then
 * creates one DataItem per JSON element, choosing the text column by language. onDestroy cancels
 * the task together with its dialog.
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

public class DigitalIndia extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    ArrayList<DataItem> list = new ArrayList<>();
    ListView lvRights;
    DataAdapter adapter;
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * 0, 1 and 2 map to digital, digital_marathi and digital_hindi. Any other number results in no
     * rows.
     */
    int language;
    /**
     * Null until a request starts, so onDestroy checks it first.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // Defaults to 0 when nothing was saved.
        language = sp.getInt("language", 0);
        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // URL is Config.get_url followed by this action parameter.
            String url = Config.get_url + "action=get_digital_india";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A cancelled task does not deliver onPostExecute, so the dialog is dismissed here to
            // avoid leaving it over a destroyed activity. It is already created, because
            // onPreExecute ran during execute.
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
            dialog = new ProgressDialog(DigitalIndia.this);
            dialog.setMessage("Please wait");
            // Outside touches are ignored so the wait dialog stays up.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            // Executed off the UI thread. A null return is reported later as no response.
            json = jsonParser.doGetRequest(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before any parsing, so the dialog closes regardless of outcome.
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    // Continues only for the exact value "true". Other values leave the list empty
                    // without feedback.
                    if (result.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject job = jsonArray.getJSONObject(i);
                            // Example: with language 0 and {"digital_id":"9","digital":"D"}, the
                            // list receives DataItem("9", "D").
                            if (language == 0) {
                                adapter.add(new DataItem(
                                        job.getString("digital_id"),
                                        job.getString("digital")
                                ));
                            } else if (language == 1) {
                                adapter.add(new DataItem(
                                        job.getString("digital_id"),
                                        job.getString("digital_marathi")
                                ));
                            } else if (language == 2) {
                                adapter.add(new DataItem(
                                        job.getString("digital_id"),
                                        job.getString("digital_hindi")
                                ));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Thrown for unparsable text or a missing key. Elements before the faulty one
                    // are already in the list.
                    Toast.makeText(DigitalIndia.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(DigitalIndia.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
