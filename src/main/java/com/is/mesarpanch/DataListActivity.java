/*
 * Base class for list screens that fetch one server action and show the returned records. A
 * subclass only passes the action and JSON keys to a constructor. onCreate picks the layout and
 * adapter by whether a file base is set, then runs GetAllDatas_Async on url(). The task's
 * onPostExecute parses the reply and adds one row per record. url() is the hook for screens that
 * add query parameters, as UdghatanActivity does with its gaon_id extra.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.DataAdapter;
import com.is.mesarpanch.adapters.SamanyaArjAdapter;
import com.is.mesarpanch.data_modules.DataItem;
import com.is.mesarpanch.data_modules.SamanyaArjItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list screen for one server action, shared by the screens that only differ in their action and
 * keys. Without a file base each row is a DataItem titled in the stored language (title key, then
 * title key + "_marathi" or "_hindi"). With a file base each row is a form whose file is the base
 * plus the row's fileToUpload.
 */
public abstract class DataListActivity extends AppCompatActivity {
    ListView lvData;
    SharedPreferences sp;
    ConnectionDetector cd;
    AsyncTask<String, Void, String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();

    /**
     * Raw type, so it can hold either a DataAdapter or a SamanyaArjAdapter. onPostExecute must add
     * the item type that matches the adapter onCreate chose, and it does so by testing fileBase
     * the same way.
     */
    ArrayAdapter adapter;

    /**
     * The values 0, 1 and 2 select English, Marathi and Hindi. Any other value yields an empty
     * list.
     */
    int language;

    /**
     * Fixed by each subclass constructor before onCreate runs, so onCreate and the task can both
     * rely on them. A null fileBase means a plain titled list.
     */
    final String action, idKey, titleKey, fileBase;

    DataListActivity(String action, String idKey, String titleKey, String fileBase) {
        this.action = action;
        this.idKey = idKey;
        this.titleKey = titleKey;
        this.fileBase = fileBase;
    }

    /**
     * Form used by plain lists; it passes null as the file base.
     */
    DataListActivity(String action, String idKey, String titleKey) {
        this(action, idKey, titleKey, null);
    }

    // The request for this screen; screens keyed on an extra append it here.
    String url() {
        // For action "get_poshan_ahar" the request is Config.get_url followed by
        // action=get_poshan_ahar. Overrides add further parameters to this string.
        return Config.get_url + "action=" + action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = getSharedPreferences("MeSarpanch", 0);
        language = sp.getInt("language", 0);

        // This fileBase test and the one in onPostExecute must agree, or the item added would not
        // match the adapter's item type.
        if (fileBase == null) {
            setContentView(R.layout.activity_sarpanch_rights);
            lvData = (ListView) findViewById(R.id.lvData);
            adapter = new DataAdapter(this, new ArrayList<DataItem>());
        } else {
            setContentView(R.layout.activity_cabinet_ministers);
            lvData = (ListView) findViewById(R.id.lvMinisters);
            adapter = new SamanyaArjAdapter(this, new ArrayList<SamanyaArjItem>());
        }
        lvData.setAdapter(adapter);

        cd = new ConnectionDetector(this);

        // Without a connection no request is made and the list stays empty; there is no retry.
        if (cd.isConnectingToInternet()) {
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url());
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // A task cancelled with interruption never reaches onPostExecute, so its progress
            // dialog is dismissed here.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DataListActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            dialog.dismiss();

            // A null or zero-length body means the request produced nothing, so parsing is
            // skipped.
            if (data == null || data.length() <= 0) {
                Toast.makeText(DataListActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jo = new JSONObject(data);
                    // Any other result leaves the list empty and shows no message.
                    if (jo.getString("result").equals("true")) {
                        JSONArray data_records_array = jo.getJSONArray("data");
                        for (int i = 0; i < data_records_array.length(); i++) {
                            JSONObject jo_inside = data_records_array.getJSONObject(i);

                            // Forms read the same fields in every language; any other language
                            // value adds no row.
                            if (fileBase != null) {
                                if (language >= 0 && language <= 2) {
                                    adapter.add(new SamanyaArjItem(jo_inside.getString(idKey),
                                            jo_inside.getString(titleKey),
                                            fileBase + jo_inside.getString("fileToUpload")));
                                }
                            } else if (language == 0) {
                                adapter.add(new DataItem(jo_inside.getString(idKey), jo_inside.getString(titleKey)));
                            } else if (language == 1) {
                                // The localized key is built by suffix. For titleKey "jyoti", this
                                // reads jyoti_marathi, and the next branch reads jyoti_hindi.
                                adapter.add(new DataItem(jo_inside.getString(idKey), jo_inside.getString(titleKey + "_marathi")));
                            } else if (language == 2) {
                                adapter.add(new DataItem(jo_inside.getString(idKey), jo_inside.getString(titleKey + "_hindi")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key stops parsing at that record. Rows already added stay in the
                    // list.
                    Toast.makeText(DataListActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
