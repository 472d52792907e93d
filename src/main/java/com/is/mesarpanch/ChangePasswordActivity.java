/*
 * Lets the logged-in user change their password. onClick checks the three fields in a fixed order
 * and shows only the first problem it finds. Once all checks pass and a connection is available,
 * the old and new passwords are sent together with the user id and login type from DBHelper. The
 * request goes out as a POST from an AsyncTask, and the screen closes once the server reports
 * success.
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener{

    EditText etOldPassword, etNewPassword, etConfirmPassword;
    Button btnChangePassword;

    JSONParser jsonParser = new JSONParser();
    /**
     * Stored so the progress dialog's cancel listener can stop the request.
     */
    AsyncTask<String, Void, String> changePassword_Async;

    ConnectionDetector cd;
    DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        etOldPassword = findViewById(R.id.etOldPasswodrd);
        etNewPassword = findViewById(R.id.etNewPasswodrd);
        etConfirmPassword = findViewById(R.id.etConfirmPasswodrd);
        btnChangePassword = findViewById(R.id.btnChangePassword);

        cd = new ConnectionDetector(this);

        db = new DBHelper(this);

        btnChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == btnChangePassword){
            String old_password = etOldPassword.getText().toString();
            String new_password = etNewPassword.getText().toString();
            String confirm_password = etConfirmPassword.getText().toString();

            // Lengths are measured after trimming, but the untrimmed text is sent. For example, "
            // abc  " trims to "abc", whose length of 3 is under 5 and is rejected.
            if (old_password.trim().length() <= 0) {
                etOldPassword.requestFocus();
                etOldPassword.setError("Enter Old Password");
            } else if (old_password.trim().length() < 5) {
                etOldPassword.requestFocus();
                etOldPassword.setError("Enter at least 5 characters");
            } else if (new_password.trim().length() <= 0) {
                etNewPassword.requestFocus();
                etNewPassword.setError("Enter New Password");
            } else if (new_password.trim().length() < 5) {
                etNewPassword.requestFocus();
                etNewPassword.setError("Enter at least 5 characters");
            } else if (confirm_password.trim().length() <= 0) {
                etConfirmPassword.requestFocus();
                etConfirmPassword.setError("Enter Confirm Password");
            } else if (confirm_password.trim().length() < 5) {
                etConfirmPassword.requestFocus();
                etConfirmPassword.setError("Enter at least 5 characters");
            } else if (!new_password.equals(confirm_password)){
                Toast.makeText(this, "Passwords not matching", Toast.LENGTH_SHORT).show();
            }
            else{
                if(cd.isConnectingToInternet()){
                    changePassword_Async = new ChangePassword_Async();
                    // The argument order must match the indexes read in doInBackground: 0 old
                    // password, 1 new password, 2 user id, 3 login type.
                    changePassword_Async.execute(old_password, new_password, db.getId(), db.getLoginType());
                }
                else{
                    Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class ChangePassword_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ChangePasswordActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // The back key cancels the dialog, and this listener passes that on so the result is
            // discarded.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    changePassword_Async.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Posted in the body, so the passwords stay out of the URL.
            HashMap<String, String> post = new HashMap<>();
            post.put("action", "change_password");
            post.put("old_password", strings[0]);
            post.put("new_password", strings[1]);
            post.put("user_id", strings[2]);
            post.put("user_type", strings[3]);
            // The action travels as a form field here, whereas the GET screens put it in the query
            // string.
            return jsonParser.doPostRequest(Config.post_url, post);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if(s == null || s.trim().length() <= 0){
                Toast.makeText(ChangePasswordActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
            else{
                try {
                    JSONObject jobj = new JSONObject(s);
                    String result = jobj.getString("result");
                    // The screen closes only on success; on failure the typed values remain, so
                    // the user can correct them and try again.
                    if(result.equals("true")){
                        Toast.makeText(ChangePasswordActivity.this, "Password successfully changed", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else{
                        Toast.makeText(ChangePasswordActivity.this, "Failed to change password", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
