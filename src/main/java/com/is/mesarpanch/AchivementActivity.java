/*
 * Lists achievement posts for one village and lets a Sarpanch user add or delete them. onCreate
 * and onRestart both fetch get_all_achivement for the gaon_id extra through GetAllDatas_Async,
 * which clears the adapter and refills it with GramsabhaItem rows, so coming back from
 * AddAchivementActivity reloads the list. The login type from DBHelper decides both whether the
 * add control is visible and whether tapping a row opens a delete confirmation. A confirmed delete
 * runs DeleteGramsabha_Async, and on success the row whose id the server sends back is removed
 * locally without fetching again.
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

import com.is.mesarpanch.adapters.AchivementAdapter;
import com.is.mesarpanch.data_modules.GramsabhaItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchivementActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds the latest fetch task; onRestart replaces it with a new one, so onDestroy cancels only
     * the most recent fetch.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();
    ArrayList<GramsabhaItem> list = new ArrayList<>();
    ListView lvGramsabha;
    AchivementAdapter adapter;
    TextView tvAdd;
    ConnectionDetector cd;
    DBHelper db;
    SharedPreferences sp;
    int language;
    String gaon_id = "";
    AlertDialog.Builder dialog;
    /**
     * Kept as a field because the delete dialog's cancel listener reads it to cancel the running
     * delete.
     */
    AsyncTask<String, Void, String> deleteGramsabha_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gramsabha);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        // Sent unchanged in both fetch URLs and passed on to the add screen.
        gaon_id = getIntent().getStringExtra("gaon_id");

        lvGramsabha = (ListView) findViewById(R.id.lvGramsabha);
        adapter = new AchivementAdapter(AchivementActivity.this, list);
        lvGramsabha.setAdapter(adapter);

        tvAdd = (TextView) findViewById(R.id.tvAdd);
        cd = new ConnectionDetector(AchivementActivity.this);
        // Initial load; onRestart repeats the same request each time the activity comes back.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_all_achivement&gaon_id=" + gaon_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
            Log.e("url","url "+url);
        } else {
            Toast.makeText(AchivementActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        tvAdd.setOnClickListener(this);
        // Created after the fetch has started; used for the visibility check below and again on
        // every row tap.
        db = new DBHelper(AchivementActivity.this);
        // Only the exact login type Sarpanch shows the add control; any other value hides it.
        if (db.getLoginType().equals("Sarpanch")) {
            tvAdd.setVisibility(View.VISIBLE);
        } else {
            tvAdd.setVisibility(View.GONE);
        }

        lvGramsabha.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i indexes list directly, which relies on the adapter showing list
                // in the same order; the item is captured as final so the dialog callback deletes
                // the row that was tapped.
                final GramsabhaItem gi = list.get(i);
                // The login type is read again on each tap, so taps by other users open nothing.
                if (db.getLoginType().equals("Sarpanch")) {
                    dialog = new AlertDialog.Builder(AchivementActivity.this);
                    dialog.setTitle("Do you want to delete data?");
                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // With no connection the Yes button sends nothing and shows no
                            // message.
                            if (cd.isConnectingToInternet()) {
                                String url = Config.get_url + "action=delete_achivement&gramsabha_id=" + gi.getGramsabha_id();
                                deleteGramsabha_Async = new DeleteGramsabha_Async();
                                deleteGramsabha_Async.execute(url);
                            }
                        }
                    });
                    // No only closes the dialog; no request is made.
                    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    dialog.show();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Passes gaon_id on so the new achievement belongs to the same village; the list refreshes
        // through onRestart when this screen is shown again.
        if (view == tvAdd) {
            Intent in = new Intent(AchivementActivity.this, AddAchivementActivity.class);
            in.putExtra("gaon_id",gaon_id);
            startActivity(in);
        }
    }

    /**
     * Runs when the activity returns from being stopped, for example after AddAchivementActivity
     * finishes; the whole list is reloaded, and GetAllDatas_Async clears the adapter first, so
     * rows are not doubled.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        cd = new ConnectionDetector(AchivementActivity.this);
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_all_achivement&gaon_id=" + gaon_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(AchivementActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog here because a cancelled AsyncTask skips onPostExecute, where the
        // dialog is normally dismissed.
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
            dialog = new ProgressDialog(AchivementActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            return jsonParser.doGetRequest(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (s != null && s.length() > 0) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getString("result").equals("true")) {
                        JSONArray array = obj.getJSONArray("data");
                        // Clearing comes only after the result and data array have been read, so a
                        // failed response keeps the previous rows; without it each onRestart would
                        // append a second copy of every row.
                        adapter.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String gramsabha_id = object.getString("gramsabha_id");
                            String gramsabha_title = object.getString("gramsabha_title");
                            String gramsabha_image = object.getString("gramsabha_image");
                            String gramsabha_date = object.getString("gramsabha_date");
                            String total_likes = object.getString("total_likes");
                            String total_comments = object.getString("total_comments");

                            // Like and comment counts are kept as the strings the server sends.
                            adapter.add(new GramsabhaItem(gramsabha_id, gramsabha_title, gramsabha_image,
                                    gramsabha_date, total_likes, total_comments));
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(AchivementActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AchivementActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike the fetch task, this dialog can be cancelled with the back button, and cancelling it
     * cancels the task so onPostExecute never runs.
     */
    class DeleteGramsabha_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AchivementActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    deleteGramsabha_Async.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            return jsonParser.doGetRequest(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // The body is trimmed here, so a whitespace-only reply counts as no response, unlike
            // in the fetch task.
            if (s != null && s.trim().length() > 0) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getString("result").equals("true")) {
                        // The removed id comes from the server reply, not the tapped row; for
                        // example a reply with result true and gramsabha_id 7 removes the first
                        // row whose id is 7.
                        String gramsabha_id = obj.getString("gramsabha_id");
                        Toast.makeText(AchivementActivity.this, "Your data deleted successfully",
                                Toast.LENGTH_LONG).show();

                        // Stops at the first match; if no row has that id, nothing is removed
                        // although the success toast has already shown.
                        for (int j = 0; j < list.size(); j++) {
                            GramsabhaItem gi = list.get(j);
                            if (gramsabha_id.equals(gi.getGramsabha_id())) {
                                adapter.remove(gi);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(AchivementActivity.this, "Failed to delete data", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; no toast is shown, unlike in the fetch
                    // task.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AchivementActivity.this, "No response from server, Please check your internet connection",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
