/*
 * Lists the bhumipujan records of one village (gaon_id from the launching intent), lets a Sarpanch
 * add new records, and lets a Sarpanch delete a record by tapping it. onCreate starts
 * GetAllDatas_Async, which clears the adapter and refills it from the server. onRestart repeats
 * that fetch, so the list is reloaded after returning from AddBhumipujanActivity. Tapping an item
 * asks for confirmation and then runs DeleteGramsabha_Async, which removes the matching item
 * locally once the server confirms. Both tasks make GET requests through the shared JSONParser,
 * and the list view, click handler and delete loop all read the shared list.
 */
package com.is.mesarpanch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.BhumipujanAdapter;
import com.is.mesarpanch.data_modules.GramsabhaItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BhumipujanActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sp;
    /**
     * Read from preferences but not used when building items here.
     */
    int language;

    ConnectionDetector cd;
    JSONParser jsonParser = new JSONParser();
    /**
     * Current fetch task, replaced on each onRestart; onDestroy cancels only the latest one.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    /**
     * Delete task, also used by its own dialog's cancel listener to stop the request.
     */
    AsyncTask<String, Void, String> deleteGramsabha_Async;

    ListView lvGramsabha;

    /**
     * Passed to the adapter and read directly by the click handler and the delete loop, so those
     * only find items if the adapter's add, clear and remove act on this same list.
     */
    ArrayList<GramsabhaItem> list = new ArrayList<>();
    BhumipujanAdapter adapter;

    /**
     * Set from the intent extra in onCreate and appended unchanged to the fetch URL and to the
     * extra for the add screen.
     */
    String gaon_id = "";

    TextView tvAdd;
    AlertDialog.Builder dialog;

    DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gramsabha);

        sp = getSharedPreferences("MeSarpanch", 0);
        language = sp.getInt("language", 0);

        gaon_id = getIntent().getStringExtra("gaon_id");

        lvGramsabha = (ListView) findViewById(R.id.lvGramsabha);
        adapter = new BhumipujanAdapter(this, list);
        lvGramsabha.setAdapter(adapter);

        tvAdd = (TextView) findViewById(R.id.tvAdd);

        cd = new ConnectionDetector(this);

        if (cd.isConnectingToInternet()) {
            // For example, gaon_id "12" gives the get_all_bhumipujan action with "&gaon_id=12"
            // appended to Config.get_url.
            String url = Config.get_url + "action=get_all_bhumipujan&gaon_id=" + gaon_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);

            Log.e("url", "url " + url);
        } else {
            Toast.makeText(BhumipujanActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        tvAdd.setOnClickListener(this);

        // The login type decides both whether the add button is shown and, in the click handler,
        // whether tapping an item offers deletion.
        db = new DBHelper(this);
        if (db.getLoginType().equals("Sarpanch")) {
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.GONE);
        }

        // Any user can tap items, but only a Sarpanch login gets the delete dialog; other users'
        // taps do nothing.
        lvGramsabha.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the dialog's Yes handler can read its id after the click
                // handler returns.
                final GramsabhaItem gramsabhaItem = list.get(position);

                if (db.getLoginType().equals("Sarpanch")) {
                    dialog = new AlertDialog.Builder(BhumipujanActivity.this);
                    dialog.setTitle("Do you want to delete data?");

                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no connection the Yes button quietly does nothing and the item
                            // stays.
                            if (cd.isConnectingToInternet()) {
                                // The delete action sends the record's gramsabha_id, and the
                                // server's reply echoes the id that onPostExecute removes.
                                String url = Config.get_url + "action=delete_bhumipujan&gramsabha_id=" + gramsabhaItem.getGramsabha_id();
                                deleteGramsabha_Async = new DeleteGramsabha_Async();
                                deleteGramsabha_Async.execute(url);
                            }
                        }
                    });

                    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // tvAdd is the only view registered with this listener.
        if (view == tvAdd) {
            Intent addGS = new Intent(BhumipujanActivity.this, AddBhumipujanActivity.class);
            addGS.putExtra("gaon_id", gaon_id);
            startActivity(addGS);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the fetch task is cancelled here; its dialog is dismissed because a cancelled task
        // skips onPostExecute.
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
            dialog = new ProgressDialog(BhumipujanActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            if (s != null && s.length() > 0) {
                try {
                    JSONObject jObj = new JSONObject(s);

                    String result = jObj.getString("result");

                    if (result.equals("true")) {
                        JSONArray jArr = jObj.getJSONArray("data");

                        // Clearing happens only after a "true" result, so an error or empty reply
                        // keeps the old rows, and a reload after onRestart does not duplicate
                        // them.
                        adapter.clear();

                        JSONObject obj;
                        for (int i=0; i<jArr.length(); i++) {
                            obj = jArr.getJSONObject(i);

                            // Every one of these six keys is required; if one is missing the catch
                            // stops the loop, leaving the items added so far after the clear.
                            String gramsabha_id = obj.getString("gramsabha_id");
                            String gramsabha_title = obj.getString("gramsabha_title");
                            String gramsabha_image = obj.getString("gramsabha_image");
                            String gramsabha_date = obj.getString("gramsabha_date");
                            String total_likes = obj.getString("total_likes");
                            String total_comments = obj.getString("total_comments");

                            adapter.add(new GramsabhaItem(gramsabha_id, gramsabha_title, gramsabha_image, gramsabha_date, total_likes, total_comments));
                        }

                    }
                } catch (JSONException e) {
                    Toast.makeText(BhumipujanActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(BhumipujanActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs when the activity comes back from being stopped, for example after the add screen
     * closes, so a newly added record appears without a manual refresh.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        cd = new ConnectionDetector(this);

        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_all_bhumipujan&gaon_id=" + gaon_id;

            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(BhumipujanActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    class DeleteGramsabha_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BhumipujanActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // The back key cancels the dialog, and with it the delete request; if the request has
            // already finished, the cancel has no effect.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    deleteGramsabha_Async.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return jsonParser.doGetRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            // Unlike the fetch task, the body is trimmed, so a reply of only whitespace also
            // counts as no response.
            if (s != null && s.trim().length() > 0) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    String result = jObj.getString("result");
                    if (result.equals("true")) {
                        // The id to remove comes from the server's reply, not from the tapped
                        // item.
                        String gramsabha_id = jObj.getString("gramsabha_id");

                        Toast.makeText(BhumipujanActivity.this, "Your data deleted successfully", Toast.LENGTH_LONG).show();

                        // Removes at most the first item whose id matches; if none matches the
                        // list is unchanged, although the success toast has already appeared.
                        for (int i=0; i<list.size(); i++) {
                            GramsabhaItem instanceItem = list.get(i);
                            if (gramsabha_id.equals(instanceItem.getGramsabha_id())) {
                                adapter.remove(instanceItem);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(BhumipujanActivity.this, "Failed to delete data", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(BhumipujanActivity.this, "No response from server, Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
