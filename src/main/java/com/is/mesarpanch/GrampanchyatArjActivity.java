/*
 * Fetches a list from the server action get_grampanchayat_arj and shows each record as a
 * SamanyaArjItem in a ListView. onCreate checks connectivity first and only then starts
 * GetAllDatas_Async. That task shows a progress dialog, runs the GET off the main thread, and
 * then, back on the main thread, parses the JSON and appends items through the adapter, which
 * wraps the list field. onDestroy cancels a running task and closes its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.SamanyaArjAdapter;
import com.is.mesarpanch.data_modules.SamanyaArjItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrampanchyatArjActivity extends AppCompatActivity {

    ConnectionDetector cd;
    /**
     * Stays null when no connection was found, and onDestroy tests for that before cancelling.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();

    SamanyaArjAdapter adapter;
    ArrayList<SamanyaArjItem> list = new ArrayList<>();

    ListView lvMinisters;

    SharedPreferences sp;
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabinet_ministers);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        lvMinisters = (ListView)findViewById(R.id.lvMinisters);
        // The adapter wraps this list, so each adapter.add in onPostExecute also grows the list.
        adapter = new SamanyaArjAdapter(GrampanchyatArjActivity.this, list);
        lvMinisters.setAdapter(adapter);

        cd = new ConnectionDetector(GrampanchyatArjActivity.this);
        if(cd.isConnectingToInternet()){

            // The action parameter is appended directly to Config.get_url.
            String url = Config.get_url + "action=get_grampanchayat_arj";
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else{
            Toast.makeText(GrampanchyatArjActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // With cancel(true) the background call may be interrupted, and AsyncTask then skips
            // onPostExecute, so the dialog is closed here instead.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    //Aysyncktask for get image list
    class GetAllDatas_Async extends AsyncTask<String, Void, String> {

        /**
         * Created in onPreExecute, which runs on the calling thread when execute is called, before
         * doInBackground starts.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(GrampanchyatArjActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Returns the raw response body. A null or empty result is handled in onPostExecute.
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is closed before parsing so it goes away whatever the outcome.
            dialog.dismiss();
            if (s != null && s.length() > 0) {

                try {

                    JSONObject obj = new JSONObject(s);

                    // Any "result" other than "true" adds nothing and shows no message. A missing
                    // key throws, which leads to the invalid-response toast.
                    if (obj.getString("result").equals("true")) {

                        JSONArray array = obj.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject localObj = array.getJSONObject(i);

                            // Both branches build the same item from pani_id, pani_name and file,
                            // so the language only decides whether an item is added at all. The
                            // image address is a fixed image folder path followed by the record's
                            // "file" value.
                            if(language == 0) {
                                adapter.add(new SamanyaArjItem(localObj.getString("pani_id"),
                                        localObj.getString("pani_name"),
                                        "http://content-host.example/images/arj_image/"+localObj.getString("file")));
                            }
                            else if (language == 1 || language == 2){
                                adapter.add(new SamanyaArjItem(localObj.getString("pani_id"),
                                        localObj.getString("pani_name"),
                                        "http://content-host.example/images/arj_image/"+localObj.getString("file")));
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A bad record stops the loop, but items added before it stay in the list.
                    Toast.makeText(GrampanchyatArjActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {

                Toast.makeText(GrampanchyatArjActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
