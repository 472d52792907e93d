/*
 * Lists the tahsildars for one taluka, whose id arrives as the "taluka_id" intent extra. onCreate
 * reuses the cabinet ministers layout and MinisterAdapter, builds the request URL with that id and
 * starts GetAllDatas_Async when a connection is reported. The task turns each JSON entry into a
 * MinisterItem row in the list view. onDestroy cancels the task if it was started.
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

import com.is.mesarpanch.adapters.MinisterAdapter;
import com.is.mesarpanch.data_modules.MinisterItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TahsildarsActivity extends AppCompatActivity {

    SharedPreferences sp;
    int language;
    ListView lvMinisters;

    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    AsyncTask<String, Void, String> getAllDatas_Async;

    MinisterAdapter adapter;
    ArrayList<MinisterItem> list = new ArrayList<MinisterItem>();

    /**
     * Replaced in onCreate by the intent extra. If the caller sent none, getStringExtra returns
     * null and the URL ends in "taluka_id=null".
     */
    String taluka_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the cabinet ministers layout, so lvMinisters must exist in it.
        setContentView(R.layout.activity_cabinet_ministers);
        sp = getSharedPreferences("MeSarpanch", Context.MODE_PRIVATE);
        language = sp.getInt("language", 0);

        taluka_id = getIntent().getStringExtra("taluka_id");

        lvMinisters = (ListView) findViewById(R.id.lvMinisters);
        adapter = new MinisterAdapter(TahsildarsActivity.this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(TahsildarsActivity.this);
        if (cd.isConnectingToInternet()) {
            // Example: taluka_id "12" gives Config.get_url followed by
            // "action=get_all_tahasildars&taluka_id=12". The id is appended as it is, with no URL
            // encoding.
            String uri = Config.get_url + "action=get_all_tahasildars&taluka_id=" + taluka_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(uri);

        } else {
            Toast.makeText(TahsildarsActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) means onPostExecute will not run after the activity is gone.
        if (getAllDatas_Async != null) {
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
            dialog = new ProgressDialog(TahsildarsActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // The raw response, null included, is handed to onPostExecute, which runs on the UI
            // thread.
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
                            // Languages 1 and 2 both read the _marathi name, address and role
                            // fields. Id, mobile, email and pincode come from the same fields in
                            // every language, and any other language value adds no rows.
                            if (language == 0) {
                                adapter.add(new MinisterItem(o.getString("minister_id"), o.getString("minister_name"),
                                        o.getString("minister_mobile"), o.getString("minister_email"), o.getString("minister_address")
                                        , o.getString("minister_pincode"), o.getString("minister_role")));
                            } else if (language == 1 || language == 2) {
                                adapter.add(new MinisterItem(o.getString("minister_id"), o.getString("minister_name_marathi"),
                                        o.getString("minister_mobile"), o.getString("minister_email"), o.getString("minister_address_marathi")
                                        , o.getString("minister_pincode"), o.getString("minister_role_marathi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key in any entry ends the loop here, and rows added before it stay
                    // visible.
                    Toast.makeText(TahsildarsActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(TahsildarsActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
