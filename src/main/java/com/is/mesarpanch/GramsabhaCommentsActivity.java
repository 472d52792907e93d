/*
 * Shows the comments on one gramsabha, identified by the gramsabha_id extra, and lets the user
 * delete comments they wrote. GetAllDatas_Async fetches the comments on create and on each
 * restart, clearing the adapter before refilling, so a comment added in AddCommentActivity shows
 * up on return. Tapping a comment whose user id matches the id stored in DBHelper opens a
 * confirmation dialog. Confirming starts DeleteComments_Async, which removes the comment whose id
 * the server returns. Without a connection at creation, the screen closes.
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

public class GramsabhaCommentsActivity extends AppCompatActivity implements View.OnClickListener {
    DBHelper db;
    JSONParser jsonParser=new JSONParser();
    ArrayList<GramsabhaCommentItem> list=new ArrayList<>();

    ListView lvGramsabha;
    GramsabhaCommentAdapter adapter;

    ConnectionDetector cd;

    AsyncTask<String,Void,String > getAllDatas_Async;
    /**
     * Read by the delete progress dialog's cancel listener to stop the running delete.
     */
    AsyncTask<String,Void,String > deleteComments_Async;

    TextView tvAdd;
    int language;
    SharedPreferences sp;
    /**
     * Used in every comment request and forwarded to AddCommentActivity.
     */
    String gramsabha_id="";
    AlertDialog.Builder dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gramsabha_comments);

        sp = getSharedPreferences("MeSarpanch", 0);
        language= sp.getInt("language", 0);

        db=new DBHelper(this);
        cd=new ConnectionDetector(this);
        lvGramsabha= (ListView) findViewById(R.id.lvGramsabhaComments);
        adapter=new GramsabhaCommentAdapter(this,list);
        lvGramsabha.setAdapter(adapter);

        tvAdd= (TextView) findViewById(R.id.tvAdd);

        // Must be read before the request URL below is built.
        gramsabha_id=getIntent().getStringExtra("gramsabha_id");
        if (cd.isConnectingToInternet())
        {
            String url= Config.get_url+"action=get_gramsabha_comments&gramsabha_id="+gramsabha_id;
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        }
        else{
            Toast.makeText(GramsabhaCommentsActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            // finish() does not return early. The rest of onCreate still runs and sets up
            // listeners before the activity closes.
            finish();
        }


        tvAdd.setOnClickListener(this);

        lvGramsabha.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GramsabhaCommentItem gci=list.get(position);
                // Only the comment's author, compared as strings against the logged-in id from
                // DBHelper, gets the delete dialog. Tapping any other comment does nothing.
                if(gci.getComment_user_id().equals(db.getId())) {

                    dialog=new AlertDialog.Builder(GramsabhaCommentsActivity.this);
                    dialog.setTitle("Do you want to delete comments?");
                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no connection, choosing Yes does nothing and shows no message.
                            if(cd.isConnectingToInternet())
                            {
                                // gci is final so the listener can capture the tapped comment. Its
                                // id is appended to the URL as is.
                                String url=Config.get_url+"action=delete_comments&comment_id="+gci.getComment_id();
                                deleteComments_Async=new DeleteComments_Async();
                                deleteComments_Async.execute(url);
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
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns to this stopped activity, for example from
        // AddCommentActivity. The comments are fetched again; the task clears old entries before
        // adding the new ones.
        cd=new ConnectionDetector(this);
        if (cd.isConnectingToInternet())
        {
            String url= Config.get_url+"action=get_gramsabha_comments&gramsabha_id="+gramsabha_id;
            getAllDatas_Async=new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
            Log.e("url","url "+url);
        }
        else{
            Toast.makeText(GramsabhaCommentsActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==tvAdd)
        {
            Intent i=new Intent(GramsabhaCommentsActivity.this,AddCommentActivity.class);
            // Concatenating with "" turns a null id into the text null instead of passing null.
            i.putExtra("gramsabha_id",""+gramsabha_id);
            startActivity(i);
        }

    }



    @Override
    protected void onDestroy() {
        // Only the load task is stopped. cancel(true) keeps its onPostExecute from running after
        // destruction, and the dialog is dismissed so its window does not outlive the activity.
        if (getAllDatas_Async != null) {
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String,Void,String>
    {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(GramsabhaCommentsActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String url=urls[0];
            String response=jsonParser.doGetRequest(url);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (s!=null&&s.length()>0)
            {
                try {
                    JSONObject o = new JSONObject(s);
                    if (o.getString("result").equals("true")) {
                        JSONArray dataArray = o.getJSONArray("data");
                        // Clearing only after a "true" result keeps the current comments if a
                        // reload fails, and stops repeated loads from duplicating entries.
                        adapter.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            String comment_id=data.getString("comment_id");
                            // This local shadows the field of the same name, so the field keeps
                            // the id taken from the intent.
                            String gramsabha_id=data.getString("gramsabha_id");
                            String user_id=data.getString("user_id");
                            String comments=data.getString("comments");
                            String user_name=data.getString("user_name");
                            String comments_date=data.getString("comments_date");
                            // Arguments follow the constructor's order, with gramsabha_id before
                            // comment_id, not the order in which the keys are read.
                            adapter.add(new GramsabhaCommentItem(gramsabha_id,comment_id,comments,comments_date,user_id,user_name));

                        }

                    }
                }catch (JSONException e)
                {
                    // Comments added before the failing element stay in the list.
                    Toast.makeText(GramsabhaCommentsActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }
            else
            {
                Toast.makeText(GramsabhaCommentsActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }

        }
    }

    class DeleteComments_Async extends AsyncTask<String,Void,String>
    {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(GramsabhaCommentsActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // Only outside touches are blocked, so the back key can still cancel the dialog. That
            // cancels the task, and AsyncTask then skips onPostExecute.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    deleteComments_Async.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String url=urls[0];
            String response=jsonParser.doGetRequest(url);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // trim() makes a whitespace-only reply count as no response.
            if (s!=null&&s.trim().length()>0)
            {
                try {
                    JSONObject o=new JSONObject(s);
                    if(o.getString("result").equals("true"))
                    {
                        // The comment to remove is the one whose id the server reports, not
                        // necessarily the tapped one.
                        String comment_id=o.getString("comment_id");
                        Toast.makeText(GramsabhaCommentsActivity.this, "Your comment deleted successfully", Toast.LENGTH_LONG).show();
                        // The loop stops at the first match, so at most one comment is removed. No
                        // match leaves the list unchanged.
                        for (int i=0; i<list.size(); i++)
                        {
                            GramsabhaCommentItem gi=list.get(i);
                            if(comment_id.equals(gi.getComment_id()))
                            {
                                adapter.remove(gi);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        Toast.makeText(GramsabhaCommentsActivity.this,"Failed to delete comment", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the user sees no message, and the list is
                    // unchanged.
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(GramsabhaCommentsActivity.this, "No response from server, Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
