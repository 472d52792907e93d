/*
 * Shows the comments on one achievement post and lets users delete their own comments. The
 * gramsabha_id extra drives a get_achivement_comments fetch in onCreate and again in onRestart;
 * GetAllDatas_Async clears the adapter and refills it with GramsabhaCommentItem rows. Tapping a
 * row whose comment_user_id equals the id from DBHelper opens a confirmation, and Yes runs
 * DeleteComments_Async, which removes the row the server names in its reply. The add control opens
 * AddAchivementCommentActivity, and the reload in onRestart shows the new comment on return.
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

import com.is.mesarpanch.adapters.GramsabhaCommentAdapter;
import com.is.mesarpanch.data_modules.GramsabhaCommentItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchivementCommentsActivity extends AppCompatActivity implements View.OnClickListener{

    AsyncTask<String, Void, String> getAllDatas_Async;
    JSONParser jsonParser = new JSONParser();
    ArrayList<GramsabhaCommentItem> list = new ArrayList<>();
    ListView lvGramsabha;
    GramsabhaCommentAdapter adapter;
    ConnectionDetector cd;
    SharedPreferences sp;
    int language;
    TextView tvAdd;
    String gramsabha_id = "";
    AsyncTask<String, Void, String> deleteComments_Async;
    AlertDialog.Builder dialog;
    /**
     * Supplies the current user's id, which is compared with each comment's author on every tap.
     */
    DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gramsabha_comments);
        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        db = new DBHelper(AchivementCommentsActivity.this);
        cd = new ConnectionDetector(AchivementCommentsActivity.this);
        lvGramsabha = (ListView) findViewById(R.id.lvGramsabhaComments);
        adapter = new GramsabhaCommentAdapter(AchivementCommentsActivity.this, list);
        lvGramsabha.setAdapter(adapter);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        // Read after the adapter is set up but before the URL below uses it; getStringExtra gives
        // null when the extra is absent.
        gramsabha_id = getIntent().getStringExtra("gramsabha_id");

        // Unlike the achievement list, a missing connection closes this screen right after the
        // toast.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_achivement_comments&gramsabha_id=" + gramsabha_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            Toast.makeText(AchivementCommentsActivity.this, "Please check your internet connection",
                    Toast.LENGTH_SHORT).show();
            // finish does not return from onCreate, so the listener setup below still runs;
            // onDestroy then finds no fetch task to cancel.
            finish();
        }

        tvAdd.setOnClickListener(this);
        lvGramsabha.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Captured as final so the dialog callback deletes the tapped comment; position i
                // indexes list directly, relying on the adapter showing list in the same order.
                final GramsabhaCommentItem gci = list.get(i);

                // Only the comment's author gets the delete dialog, by exact string match of the
                // ids; taps on other users' comments do nothing.
                if (gci.getComment_user_id().equals(db.getId())) {
                    dialog = new AlertDialog.Builder(AchivementCommentsActivity.this);
                    dialog.setTitle("Do you want to delete comments?");
                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // With no connection the Yes button sends nothing and shows no
                            // message.
                            if (cd.isConnectingToInternet()) {
                                // Sends the comment's own id, not the post id.
                                String url = Config.get_url + "action=delete_achivement_comments&comment_id=" + gci.getComment_id();
                                deleteComments_Async = new DeleteComments_Async();
                                deleteComments_Async.execute(url);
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
    protected void onRestart() {
        super.onRestart();
        cd = new ConnectionDetector(AchivementCommentsActivity.this);
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_achivement_comments&gramsabha_id=" + gramsabha_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
            // Logs the full request URL at error level on each reload.
            Log.e("url","url "+url);
        } else {
            Toast.makeText(AchivementCommentsActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tvAdd) {
            Intent in = new Intent(AchivementCommentsActivity.this, AddAchivementCommentActivity.class);
            // Prefixing an empty string turns a null id into the text null instead of passing a
            // null extra.
            in.putExtra("gramsabha_id", "" + gramsabha_id);
            startActivity(in);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog here because a cancelled AsyncTask skips onPostExecute, where it is
        // normally dismissed.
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
            dialog = new ProgressDialog(AchivementCommentsActivity.this);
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
                        // Cleared only after the result and data array are read, so a failed
                        // reload keeps the old comments and a successful one does not append
                        // duplicates.
                        adapter.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String comment_id = object.getString("comment_id");
                            // This local variable shadows the activity field of the same name, so
                            // the field keeps the value from the intent.
                            String gramsabha_id = object.getString("gramsabha_id");
                            String user_id = object.getString("user_id");
                            String comments = object.getString("comments");
                            String user_name = object.getString("user_name");
                            String comments_date = object.getString("comments_date");

                            // Constructor order differs from the reading order: post id, comment
                            // id, text, date, author id, then author name.
                            adapter.add(new GramsabhaCommentItem(gramsabha_id, comment_id,
                                    comments, comments_date, user_id, user_name));
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(AchivementCommentsActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AchivementCommentsActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This dialog can be cancelled with the back button; cancelling it cancels the task, so
     * onPostExecute and its list change never run.
     */
    class DeleteComments_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AchivementCommentsActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    deleteComments_Async.cancel(true);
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
            // The body is trimmed, so a whitespace-only reply counts as no response, unlike in the
            // fetch task.
            if (s != null && s.trim().length() > 0) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getString("result").equals("true")) {
                        // The row to remove is chosen by the id in the server reply, not by the
                        // tapped row; a reply with comment_id 12 removes the first row whose
                        // comment id is 12.
                        String comment_id = obj.getString("comment_id");
                        Toast.makeText(AchivementCommentsActivity.this, "Your comment deleted successfully",
                                Toast.LENGTH_LONG).show();

                        // Stops at the first match; if no row has that id, nothing is removed
                        // although the success toast has already shown.
                        for (int j = 0; j < list.size(); j++) {
                            GramsabhaCommentItem gci = list.get(j);
                            if (comment_id.equals(gci.getComment_id())) {
                                adapter.remove(gci);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(AchivementCommentsActivity.this, "Failed to delete comment",
                                Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    // A malformed reply is only logged; no toast is shown.
                    e.printStackTrace();
                }
            } else {
                // Reached when the body is null, empty or whitespace-only.
                Toast.makeText(AchivementCommentsActivity.this,
                        "No response from server, Please check your internet connection",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
