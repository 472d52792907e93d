/*
 * Signs a user or a sarpanch in with a mobile number and a one-time password in two steps, and
 * skips straight to the matching dashboard when a saved login already exists. The position counter
 * drives the steps: at 0 the login button asks for an OTP through SendPasswordAsync, and a true
 * reply raises it so updateUI shows the OTP field, after which the same button sends the login
 * request through LoginAsync. Editing the mobile number resets the counter and hides the OTP
 * field, so the OTP step has to be reached again after the number changes. A successful login is
 * written through DBHelper and replaces this screen with a dashboard, clearing the back stack
 * above it.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.JSONParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText etMobile,etPassword;
    Button btnLogin;
    ConnectionDetector cd;
    /**
     * One parser is shared by both tasks; each task calls it only from doInBackground, off the
     * main thread.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Kept in fields so each progress dialog's cancel listener can reach the running task; a new
     * task object is made for every request because an AsyncTask can be executed only once.
     */
    AsyncTask<String, Void, String> sendPassword_Async, login_Async;
    /**
     * Item 0 acts as a placeholder: every request first checks that a later item is selected, and
     * the selected string is then compared with User to choose the user or the sarpanch endpoint.
     */
    Spinner spLoginType;
    TextView tvRegister, tvRegisterSarpanch;
    /**
     * Holds the OTP input; only updateUI changes its visibility.
     */
    RelativeLayout rlPassword;
    DBHelper db;
    SharedPreferences sp;
    // 0 = waiting for the mobile number, otherwise the OTP field is shown
    int position = 0;
    /**
     * Asks for a new OTP without touching position unless the server answers true.
     */
    ImageView ivResend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        spLoginType = (Spinner) findViewById(R.id.spLoginType);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvRegisterSarpanch = (TextView) findViewById(R.id.tvRegisterSarpanch);
        rlPassword = (RelativeLayout) findViewById(R.id.rlPassword);
        ivResend = (ImageView) findViewById(R.id.ivResend);
        cd = new ConnectionDetector(this);
        db = new DBHelper(this);
        sp = getSharedPreferences("MeSarpanch", 0);
        // A stored login bypasses this screen: the saved login type picks the dashboard, the flags
        // clear the activities above it and start it as a new task, and finish() closes this one.
        // finish() does not return early, so the listener setup below still runs on the closing
        // activity.
        if (db.isLoggedIn()){
            if (db.getLoginType().equals("User")){
                Intent i = new Intent(this, DashboardActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }else{
                Intent i = new Intent(this, SarpanchDashboardActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        }
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvRegisterSarpanch.setOnClickListener(this);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, deletions included, so any change to the number drops
                // back to the request-OTP step; e.g. after an OTP was sent, typing one more digit
                // sets position to 0 and the next press of the login button asks for a fresh OTP.
                position = 0;
                updateUI();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend path checks only the login type and the connection, not the length of
                // the number, and sends the field's text URL-encoded as it stands.
                String loginType = (String) spLoginType.getSelectedItem();
                String mobile = etMobile.getText().toString();

                if (spLoginType.getSelectedItemPosition() == 0){
                    Toast.makeText(LoginActivity.this, "Select Login Type", Toast.LENGTH_SHORT).show();
                }else {
                    if (cd.isConnectingToInternet()){
                        if (loginType.equals("User")){
                            try {
                                String url = Config.get_url + "action=send_user_otp&mobile="
                                        + URLEncoder.encode(mobile, "utf-8");
                                sendPassword_Async = new SendPasswordAsync();
                                sendPassword_Async.execute(url);
                                Log.e("url", "url " + url);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                String url = Config.get_url + "action=send_sarpanch_otp&mobile="
                                        + URLEncoder.encode(mobile, "utf-8");
                                sendPassword_Async = new SendPasswordAsync();
                                sendPassword_Async.execute(url);
                                Log.e("url", "url " + url);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        Toast.makeText(LoginActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Any non-zero position shows the OTP field; e.g. after a first OTP and one successful resend
     * position is 2 and the field stays visible.
     */
    void updateUI(){
        if (position == 0){
            rlPassword.setVisibility(View.GONE);
        }else {
            rlPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // The login button serves both steps; the two text links only open their registration
        // screens.
        if (view == btnLogin){
            String mobile = etMobile.getText().toString();
            String password = etPassword.getText().toString();
            String loginType = (String) spLoginType.getSelectedItem();

            if (spLoginType.getSelectedItemPosition() == 0){
                Toast.makeText(this, "Select Login Type", Toast.LENGTH_SHORT).show();
            }else {
                // Position 0 is the request-OTP step; any other value means an OTP was sent and
                // the button now submits it.
                if (position == 0){
                    if (mobile.trim().length()<=0){
                        etMobile.requestFocus();
                        etMobile.setError("Enter mobile");
                    }else if (mobile.trim().length()<10){
                        etMobile.requestFocus();
                        etMobile.setError("Enter 10 digit mobile no");
                    }else {
                        if (cd.isConnectingToInternet()){
                            // Any selection other than the exact string User goes to the sarpanch
                            // OTP action.
                            if (loginType.equals("User")){
                                // URLEncoder with UTF-8 does not actually throw, since every Java
                                // platform supports UTF-8; the catch only satisfies the checked
                                // exception.
                                try {
                                    String url = Config.get_url + "action=send_user_otp&mobile="
                                            + URLEncoder.encode(mobile, "utf-8");
                                    sendPassword_Async = new SendPasswordAsync();
                                    sendPassword_Async.execute(url);
                                    Log.e("url", "url " + url);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                try {
                                    String url = Config.get_url + "action=send_sarpanch_otp&mobile="
                                            + URLEncoder.encode(mobile, "utf-8");
                                    sendPassword_Async = new SendPasswordAsync();
                                    sendPassword_Async.execute(url);
                                    Log.e("url", "url " + url);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    // The OTP gets the same minimum check as the number: trimmed, 123 is rejected
                    // and 1234 passes.
                    if (password.trim().length()<=0){
                        etPassword.requestFocus();
                        etPassword.setError("Enter otp");
                    }else if (password.trim().length()<4){
                        etPassword.requestFocus();
                        etPassword.setError("Enter 4 digit otp");
                    }else {
                        if (cd.isConnectingToInternet()){
                            try {
                                // The selected type, the number and the OTP, sent as the password
                                // parameter, are each URL-encoded so characters such as + or & in
                                // the text cannot split the query.
                                String url = Config.get_url + "action=login&login_type="
                                        + URLEncoder.encode(loginType, "utf-8")
                                        + "&mobile=" + URLEncoder.encode(mobile, "utf-8")
                                        + "&password=" + URLEncoder.encode(password, "utf-8");
                                login_Async = new LoginAsync();
                                login_Async.execute(url);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }else if (view == tvRegister){
            Intent i = new Intent(this, UserRegistrationActivity.class);
            startActivity(i);
        }else if (view == tvRegisterSarpanch){
            startActivity(new Intent(this, RegistrationActivity.class));
        }

    }


    /**
     * Asks the server for an OTP on a background thread and, on a true result, moves the screen to
     * the OTP step.
     */
    class SendPasswordAsync extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // Backing out of the dialog cancels the task held in sendPassword_Async; after
            // cancel(true) AsyncTask skips onPostExecute, so position is not raised.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    sendPassword_Async.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = jsonParser.doGetRequest(strings[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            Log.e("result", "" + result);

            // Null, or text that is blank after trimming, counts as no response; e.g. a body of
            // only spaces ends here.
            if (result != null && result.trim().length() > 0) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // equalsIgnoreCase accepts true in any letter case, such as TRUE; a missing
                    // result key throws JSONException, which is only printed, so the user sees no
                    // message.
                    if (jsonObject.getString("result").equalsIgnoreCase("true")){
                        Toast.makeText(LoginActivity.this, "Otp is sent on your registered mobile number", Toast.LENGTH_SHORT).show();
                        // Incrementing instead of setting 1 lets each successful resend raise the
                        // count further; updateUI only tests for zero, so the exact value does not
                        // matter.
                        position++;
                        updateUI();
                    }else {
                        Toast.makeText(LoginActivity.this, "Verification failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(LoginActivity.this, "No response from server, Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the login request and, on success, stores the returned profile and opens the dashboard
     * for the returned user type.
     */
    class LoginAsync extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog cancels the task held in login_Async, so onPostExecute does
            // not run and nothing is stored.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    login_Async.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = jsonParser.doGetRequest(strings[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // the response carries the stored password, so only its presence is logged
            Log.e("result", "after login " + (result != null));

            // Same blank-response rule as the OTP request.
            if (result != null && result.trim().length() > 0) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On a true result, user_type decides which set of field names is read from
                    // data.
                    if (jsonObject.getString("result").equalsIgnoreCase("true")){
                        JSONObject user_obj = jsonObject.getJSONObject("data");
                        // Every getString throws JSONException if its key is missing, which jumps
                        // to the catch before insertLogin, so nothing is stored and the screen
                        // stays as it is.
                        if (jsonObject.getString("user_type").equals("User")){
                            String userId = user_obj.getString("user_id");
                            String userName = user_obj.getString("user_name");
                            String userMobile = user_obj.getString("user_mobile");
                            String userPassword = user_obj.getString("user_password");
                            String userEmail = user_obj.getString("user_email");
                            String userAddress = user_obj.getString("user_address");
                            String userPincode = user_obj.getString("user_pincode");
                            String userPhoto = user_obj.getString("user_photo");

                            Toast.makeText(LoginActivity.this, "Login successful", Toast.LENGTH_SHORT).show();

                            // The User branch fills the four location ids with 0 and the card
                            // number with an empty string, and passes the literal User in the slot
                            // where the Sarpanch branch passes minister_role.
                            db.insertLogin(userId, userName, userMobile, userEmail, userAddress, userPincode, userPassword,
                                    "User", "0", "0", "0", "0", userPhoto, "");

                            Intent i = new Intent(LoginActivity.this, DashboardActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }else if (jsonObject.getString("user_type").equals("Sarpanch")){
                            String id = user_obj.getString("minister_id");
                            String name = user_obj.getString("minister_name");
                            String mobile = user_obj.getString("minister_mobile");
                            String password = user_obj.getString("minister_password");
                            String role = user_obj.getString("minister_role");
                            String email = user_obj.getString("minister_email");
                            String address = user_obj.getString("minister_address");
                            String pincode = user_obj.getString("minister_pincode");
                            String stateId = user_obj.getString("state_id");
                            String cityId = user_obj.getString("city_id");
                            String talukaId = user_obj.getString("taluka_id");
                            String gaonId = user_obj.getString("gaon_id");
                            String photo = user_obj.getString("minister_photo");
                            String mcardNo = user_obj.getString("McardNo");

                            // The arguments follow the same order as in the User branch: id, name,
                            // mobile, email, address, pincode, password, role, then state, city,
                            // taluka and gaon ids, photo and card number.
                            db.insertLogin(id, name, mobile, email, address, pincode, password, role, stateId,
                                    cityId, talukaId, gaonId, photo, mcardNo);

                            Intent i = new Intent(LoginActivity.this, SarpanchDashboardActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                            Toast.makeText(LoginActivity.this, "Login successful", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // A false result leaves position unchanged, so the OTP field stays open
                        // and the user can retype the OTP and press login again.
                        Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(LoginActivity.this, "No response from server, Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
