/*
 * Requests the "get_karbhar_pani" list from the server and fills a list view with it, choosing the
 * text field by a saved language number. onCreate sets up the adapter over an empty list and
 * starts GetAllDatas_Async only if ConnectionDetector reports a connection; otherwise it shows a
 * toast. The task shows a progress dialog, makes the GET request on a worker thread, and parses
 * the JSON reply on the main thread. onDestroy reaches into the task to cancel it and close its
 * dialog.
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

public class GrampanchayatPanivyavasthaActivity extends AppCompatActivity {
    JSONParser jsonParser = new JSONParser();
    AsyncTask<String, Void, String> getAllDatas_Async;
    ConnectionDetector cd;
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
        // The language number selects the key: 0 (the default) uses "pani_vyavstha", 1 uses
        // "pani_vyavstha_marathi" and 2 uses "pani_vyavstha_hindi". Other numbers produce an empty
        // list.
        language = sp.getInt("language",0);

        lvRights = (ListView) findViewById(R.id.lvData);
        adapter = new DataAdapter(GrampanchayatPanivyavasthaActivity.this, list);
        lvRights.setAdapter(adapter);

        cd = new ConnectionDetector(GrampanchayatPanivyavasthaActivity.this);

        // When this check fails, getAllDatas_Async is never assigned, which is why onDestroy tests
        // it for null.
        if (cd.isConnectingToInternet()){
            String url = Config.get_url+"action=get_karbhar_pani";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }else{
            Toast.makeText(GrampanchayatPanivyavasthaActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // With true, the running request thread is interrupted, and because the task is
            // cancelled, onPostExecute is replaced by onCancelled.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String,Void,String>{

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(GrampanchayatPanivyavasthaActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // The result goes straight to onPostExecute, which treats null or an empty string as
            // no response.
            String result = jsonParser.doGetRequest(url);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before validation, so the error paths do not leave it on
            // screen.
            dialog.dismiss();

            if (result == null || result.length() <= 0){
                Toast.makeText(GrampanchayatPanivyavasthaActivity.this, "No response from server", Toast.LENGTH_SHORT).show();

                return;
            }

            try {
                JSONObject resultObj = new JSONObject(result);
                String res = resultObj.getString("result");

                // Any other "result" value ends quietly, with no rows and no toast.
                if (res.equals("true")){
                    JSONArray dataArr = resultObj.getJSONArray("data");

                    for (int i=0;i<dataArr.length();i++){
                        JSONObject dataObj = dataArr.getJSONObject(i);
                        if(language == 0) {
                            // For example, with language 1, the entry
                            // {"pani_vyavstha_id":"2","pani_vyavstha_marathi":"w"} adds
                            // DataItem("2","w"). A missing key throws, which stops the loop and
                            // keeps the rows already added.
                            adapter.add(new DataItem(dataObj.getString("pani_vyavstha_id"),
                                    dataObj.getString("pani_vyavstha")));
                        }else  if(language == 1){
                            adapter.add(new DataItem(dataObj.getString("pani_vyavstha_id"),
                                    dataObj.getString("pani_vyavstha_marathi")));
                        }else  if(language == 2){
                            adapter.add(new DataItem(dataObj.getString("pani_vyavstha_id"),
                                    dataObj.getString("pani_vyavstha_hindi")));
                        }
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(GrampanchayatPanivyavasthaActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
