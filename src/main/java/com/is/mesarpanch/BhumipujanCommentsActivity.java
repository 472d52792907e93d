/*
 * Shows the comments posted for one gramsabha, lets the user add a comment, and lets the author of
 * a comment delete it. The gramsabha id comes in through the launching Intent. It is used to fetch
 * the comment list from the server in onCreate, and again in onRestart so the list is refreshed
 * after returning from the add screen. Each request runs in an AsyncTask whose onPostExecute
 * parses the JSON reply and changes the adapter on the UI thread. The list and the adapter share
 * one ArrayList, so a clicked row's position indexes straight into it.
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

public class BhumipujanCommentsActivity extends AppCompatActivity implements View.OnClickListener{

    ListView lvGramsabha;
    TextView tvAdd;

    AlertDialog.Builder dialog;

    JSONParser jsonParser = new JSONParser();
    /**
     * Handed to the adapter at construction, and the click handler reads it by position, so it
     * must stay the adapter's backing list for a tapped row to map to the right comment.
     */
    ArrayList<GramsabhaCommentItem> list = new ArrayList<>();
    GramsabhaCommentAdapter adapter;
    /**
     * Kept as fields so onDestroy and the progress dialogs' cancel listeners can reach the running
     * tasks.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;
    AsyncTask<String, Void, String> deleteComments_Async;

    SharedPreferences sp;
    ConnectionDetector cd;
    DBHelper db;

    int language;
    /**
     * Read once from the Intent, then reused for every reload and forwarded to the add screen.
     */
    String gramsabha_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gramsabha_comments);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        language = sp.getInt("language", 0);

        db = new DBHelper(this);

        cd = new ConnectionDetector(this);

        lvGramsabha = findViewById(R.id.lvGramsabhaComments);
        adapter = new GramsabhaCommentAdapter(this, list);
        lvGramsabha.setAdapter(adapter);

        tvAdd = findViewById(R.id.tvAdd);

        gramsabha_id = getIntent().getStringExtra("gramsabha_id");

        // Without a connection the screen has nothing to show, so it closes straight away after
        // the toast.
        if(cd.isConnectingToInternet()){
            String url = Config.get_url + "action=get_bhumipujan_comments"+
                    "&gramsabha_id=" + gramsabha_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else{
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }

        tvAdd.setOnClickListener(this);

        // Only the author of a comment may delete it
        lvGramsabha.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final GramsabhaCommentItem item = list.get(i);
                // user_id comes from the server reply and db.getId() is the logged-in user's id;
                // when they differ, the tap does nothing at all.
                if(item.getComment_user_id().equals(db.getId())){
                    dialog = new AlertDialog.Builder(BhumipujanCommentsActivity.this);
                    dialog.setTitle("Do you want to delete comments?");
                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // If the connection has dropped by the time Yes is pressed, the delete
                            // is skipped without any message.
                            if(cd.isConnectingToInternet()){
                                String url = Config.get_url + "action=delete_bhumipujan_comments"+
                                        "&comment_id=" + item.getComment_id();
                                deleteComments_Async = new DeleteComments_Async();
                                deleteComments_Async.execute(url);
                            }
                        }
                    });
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
        cd = new ConnectionDetector(this);
        if(cd.isConnectingToInternet()){
            String url = Config.get_url + "action=get_bhumipujan_comments"+
                    "&gramsabha_id=" + gramsabha_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);

            Log.e("url", "url " + url);
        }
        else{
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if(view == tvAdd){
            Intent intent = new Intent(this, AddBhumipujanCommentActivity.class);
            intent.putExtra("gramsabha_id", gramsabha_id+"");
            startActivity(intent);
        }
    }

    /**
     * Sends the delete request for one comment and, on success, removes that comment from the list
     * in place rather than reloading everything.
     */
    class DeleteComments_Async extends AsyncTask<String, Void, String>{
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BhumipujanCommentsActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // Touches outside the dialog are ignored, but the back key still cancels it, and that
            // cancellation is passed on to the running task.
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
            return jsonParser.doGetRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Trimming means a reply made only of whitespace is treated the same as no reply.
            if(s == null || s.trim().length() <= 0){
                Toast.makeText(BhumipujanCommentsActivity.this, "No response from server, Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
            else{
                try {
                    JSONObject jobj = new JSONObject(s);
                    String result = jobj.getString("result");
                    if(result.equals("true")){
                        // The row to remove is found by the comment_id the server returns, not by
                        // the tapped item. For example, if the reply holds comment_id "7", the
                        // loop walks the list until an item's id equals "7", removes only that
                        // first match and stops.
                        String comment_id = jobj.getString("comment_id");
                        Toast.makeText(BhumipujanCommentsActivity.this, "Your comment deleted successfully", Toast.LENGTH_LONG).show();
                        for(int i=0; i<list.size(); i++){
                            GramsabhaCommentItem item1 = list.get(i);
                            if(comment_id.equals(item1.getComment_id())){
                                adapter.remove(item1);
                                break;
                            }
                        }
                        // If no item matched, the list is unchanged and only the refresh happens.
                        adapter.notifyDataSetChanged();
                    }
                    else{
                        Toast.makeText(BhumipujanCommentsActivity.this, "Failed to delete comment", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the load task is cancelled here. The cast is valid because this field is only ever
        // assigned a GetAllDatas_Async, and the null check covers the case where no request was
        // started.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads the full comment list for gramsabha_id. It is used both for the first load and for
     * each refresh from onRestart.
     */
    class GetAllDatas_Async extends AsyncTask<String, Void, String>{
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BhumipujanCommentsActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return jsonParser.doGetRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            dialog.dismiss();
            // Unlike the delete task, this check does not trim, so a whitespace-only reply goes on
            // to the JSON parser and ends in the "Invalid response" toast.
            if(data == null || data.length() <= 0){
                Toast.makeText(BhumipujanCommentsActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
            else{
                try {
                    JSONObject jobj = new JSONObject(data);
                    String result = jobj.getString("result");
                    // Any result other than "true" leaves the current list as it is and shows
                    // nothing.
                    if(result.equals("true")){
                        JSONArray jarr = jobj.getJSONArray("data");
                        // Clearing first makes a refresh replace the list instead of appending
                        // duplicates of comments already shown.
                        adapter.clear();
                        for(int i=0; i<jarr.length(); i++){
                            JSONObject jobj1 = jarr.getJSONObject(i);
                            String comment_id = jobj1.getString("comment_id");
                            String gramsabha_id = jobj1.getString("gramsabha_id");
                            String user_id = jobj1.getString("user_id");
                            String comments = jobj1.getString("comments");
                            String user_name = jobj1.getString("user_name");
                            String comments_date = jobj1.getString("comments_date");

                            // The constructor takes its fields in a different order from the one
                            // in which they are read: gramsabha_id, comment_id, comments, date,
                            // user_id, user_name.
                            GramsabhaCommentItem item = new GramsabhaCommentItem(
                                    gramsabha_id, comment_id, comments, comments_date, user_id, user_name
                            );
                            adapter.add(item);
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(BhumipujanCommentsActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
