/*
 * Shows the aamdars of one taluka in a list. onCreate reads the saved language and the taluka_id
 * extra, binds MinisterAdapter to the list field and, when a connection is reported, starts
 * GetAllDatas_Async with a get_all_aamdars URL. The task shows a blocking progress dialog and
 * fetches the URL off the main thread through JSONParser. Back on the main thread it turns each
 * entry of the data array into a MinisterItem added through the adapter, with the language value
 * choosing English or Marathi field names. onDestroy cancels the task and closes its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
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

public class AamdarsActivity extends AppCompatActivity {

    AsyncTask<String, Void, String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();
    ArrayList<MinisterItem> list = new ArrayList<>();
    ListView lvMinisters;
    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Read once in onCreate: 0 selects the English keys, 1 or 2 the Marathi keys, and any other
     * value makes onPostExecute add no rows at all.
     */
    int language;
    MinisterAdapter adapter;
    /**
     * Concatenated as-is into the query string; if the extra is absent, getStringExtra returns
     * null and the URL carries the text null.
     */
    String taluka_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        taluka_id = getIntent().getStringExtra("taluka_id");
        lvMinisters = (ListView) findViewById(R.id.lvMinisters);
        // The adapter wraps the list field, and rows arrive later through adapter.add in
        // onPostExecute, so the screen starts empty until the response is parsed.
        adapter = new MinisterAdapter(AamdarsActivity.this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(AamdarsActivity.this);
        // Without a connection no request is sent; the activity stays open with an empty list and
        // only a toast.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_all_aamdars&taluka_id=" + taluka_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(AamdarsActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onDestroy() {
        // Cancelling with true asks to interrupt the running request; the dialog is closed here
        // because AsyncTask does not run onPostExecute, which normally closes it, for a cancelled
        // task.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs onPreExecute on the main thread to show the dialog, doInBackground on a worker thread
     * for the network call, then onPostExecute on the main thread to parse and fill the adapter;
     * the dialog field set in the first step is read in the last and in onDestroy.
     */
    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AamdarsActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            // Returns the raw response body from JSONParser.doGetRequest; a null or empty result
            // is handled in onPostExecute.
            return jsonParser.doGetRequest(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null or zero-length body shows the no-response toast; any other body must parse as
            // a JSON object with a result string.
            if (s != null && s.length() > 0) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only the exact string true counts as success; any other result value leaves
                    // the list unchanged and shows no message.
                    if (obj.getString("result").equals("true")) {
                        JSONArray array = obj.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            // Example: an entry with minister_name A and minister_name_marathi B
                            // shows A for language 0 and B for 1 or 2, while id, mobile, email and
                            // pincode come from the same keys in both branches.
                            if (language == 0) {
                                String minister_id = object.getString("minister_id");
                                String name = object.getString("minister_name");
                                String mobile = object.getString("minister_mobile");
                                String email = object.getString("minister_email");
                                String address = object.getString("minister_address");
                                String pincode = object.getString("minister_pincode");
                                String role = object.getString("minister_role");

                                adapter.add(new MinisterItem(minister_id, name, mobile, email,
                                        address, pincode, role));
                            } else if (language == 1 || language == 2) {
                                String minister_id = object.getString("minister_id");
                                String name = object.getString("minister_name_marathi");
                                String mobile = object.getString("minister_mobile");
                                String email = object.getString("minister_email");
                                String address = object.getString("minister_address_marathi");
                                String pincode = object.getString("minister_pincode");
                                String role = object.getString("minister_role_marathi");

                                adapter.add(new MinisterItem(minister_id, name, mobile, email,
                                        address, pincode, role));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key in any entry throws here, so entries before the bad one stay
                    // added and the rest are skipped.
                    Toast.makeText(AamdarsActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AamdarsActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
