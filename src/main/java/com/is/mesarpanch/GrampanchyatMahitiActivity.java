/*
 * Fetches information titles from the server action get_grampanchayat_info and lists them as
 * DataItems in a ListView. onCreate reads the stored language, binds the list and, only when a
 * connection is present, runs GetAllDatas_Async. That task shows a progress dialog, performs the
 * GET in the background and then fills the adapter on the main thread. Each item pairs the
 * record's id with the title field that matches the language. onDestroy cancels a running task and
 * dismisses its dialog.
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

public class GrampanchyatMahitiActivity extends AppCompatActivity {

    ConnectionDetector cd;
    /**
     * Left null when there is no connection, which is why onDestroy checks it.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();

    DataAdapter adapter;
    ArrayList<DataItem> list = new ArrayList<>();

    ListView lvRights;

    SharedPreferences sp;
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sarpanch_rights);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvRights = (ListView)findViewById(R.id.lvData);
        // The adapter is backed by the list field, so added items land in both.
        adapter = new DataAdapter(GrampanchyatMahitiActivity.this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(GrampanchyatMahitiActivity.this);
        if(cd.isConnectingToInternet()){

            String url = Config.get_url + "action=get_grampanchayat_info";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else{
            Toast.makeText(GrampanchyatMahitiActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // Cancelling makes AsyncTask skip onPostExecute, so this is where the dialog gets
            // closed.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    // Loads the information titles in the selected language
    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(GrampanchyatMahitiActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Passes the server's raw reply to onPostExecute. A null or empty reply shows the
            // no-response toast.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is dismissed first, so it closes on success, on a parse error and on an
            // empty reply alike.
            dialog.dismiss();
            if (s != null && s.length() > 0) {

                try {

                    JSONObject obj = new JSONObject(s);

                    // Records are added only when "result" is exactly the string "true". Otherwise
                    // the list stays empty without any message.
                    if (obj.getString("result").equals("true")) {

                        JSONArray array = obj.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject localObj = array.getJSONObject(i);

                            // The language picks the title key. For example, 1 reads
                            // info_title_marathi and 2 reads info_title_hindi, while info_id is
                            // shared by all three. Any other value adds nothing.
                            if(language == 0) {
                                adapter.add(new DataItem(localObj.getString("info_id"),
                                        localObj.getString("info_title")));
                            }
                            else if (language == 1){
                                adapter.add(new DataItem(localObj.getString("info_id"),
                                        localObj.getString("info_title_marathi")));
                            }
                            else if (language == 2){
                                adapter.add(new DataItem(localObj.getString("info_id"),
                                        localObj.getString("info_title_hindi")));
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A JSONException ends the loop early, and items already added remain visible.
                    Toast.makeText(GrampanchyatMahitiActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {

                Toast.makeText(GrampanchyatMahitiActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
