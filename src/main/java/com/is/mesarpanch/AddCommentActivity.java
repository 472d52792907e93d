/*
 * Posts a comment on an entry as a GET request under the action "save_comments". onCreate takes
 * the entry id from the launching intent. The save handler checks the text and the network, then
 * builds a URL from Config.get_url, that id, the user id and login type stored in DBHelper, and
 * the URL-encoded comment, and hands it to SaveComments_Async. The task shows a dialog while a
 * worker thread fetches the reply. Each outcome is reported with a toast, and the activity closes
 * only when result is "true".
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.JSONParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends AppCompatActivity implements View.OnClickListener {

    EditText etComments;
    Button btnSave;
    JSONParser jsonParser = new JSONParser();
    ConnectionDetector cd;
    DBHelper db;
    /**
     * Kept in a field so the cancel listener can stop the task in flight.
     */
    AsyncTask<String, Void, String> saveComments_Async;
    String gramsabha_id = "";
    int language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);

        etComments = (EditText) findViewById(R.id.etComments);
        btnSave = (Button) findViewById(R.id.btnSave);

        // Replaces the empty default with the id the caller passed, which becomes the gramsabha_id
        // query value.
        gramsabha_id = getIntent().getStringExtra("gramsabha_id");

        cd = new ConnectionDetector(this);
        db = new DBHelper(this);

        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            String comments = etComments.getText().toString();
            // After trim, a comment of only whitespace counts as empty and is not sent.
            if (comments.trim().length() <= 0) {
                etComments.requestFocus();
                etComments.setError("Enter Comments");

            } else {

                // Offline users get a toast, and no URL or task is created.
                if (cd.isConnectingToInternet()) {
                    try {
                        // Only the comment is URL-encoded. For example "hi & bye" becomes
                        // "hi+%26+bye", so the text stays inside its own parameter.
                        String RequestURL =
                                Config.get_url + "action=save_comments" +
                                        "&gramsabha_id=" + gramsabha_id +
                                        "&user_id=" + db.getId() +
                                        "&user_type=" + db.getLoginType() +
                                        "&comments=" + URLEncoder.encode(comments, "utf-8");
                        saveComments_Async = new SaveComments_Async();
                        saveComments_Async.execute(RequestURL);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddCommentActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    class SaveComments_Async extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        // Before starting background thread
// Show Progress Bar Dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AddCommentActivity.this);
            dialog.setMessage("Please wait");
            // Outside touches are ignored, but the back key still cancels the dialog and fires the
            // listener below.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled task skips onPostExecute, so no outcome toast appears
                    // afterwards.
                    saveComments_Async.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // args[0] is the URL assembled in onClick.
            String json = jsonParser.doGetRequest(args[0]);

            return json;
        }

        protected void onPostExecute(String response) {
            // dismiss the dialog once got all details

            super.onPostExecute(response);
            // Dismissed first, so every branch runs without the dialog.
            dialog.dismiss();

            if (response != null && response.trim().length() > 0) {
                JSONObject jObj;
                try {
                    jObj = new JSONObject(response);
                    // Throws JSONException when "result" is missing; that is logged and reported
                    // below.
                    String result = jObj.getString("result");

                    // Success needs the exact string "true". Other values leave the text in place
                    // for a retry.
                    if (result.equals("true")) {
                        Toast.makeText(AddCommentActivity.this,
                                "Your comment successfully saved",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AddCommentActivity.this,
                                "Failed to save your comments",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Covers a reply that is not JSON as well as a JSON object lacking "result".
                    Toast.makeText(AddCommentActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // Used when the reply is null or blank.
                Toast.makeText(AddCommentActivity.this,
                        "No response from server, Please check your internet connection",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
