/*
 * Collects a new user's details, checks name and mobile locally, and posts all five fields to
 * Config.post_url in SaveUser_Async. onClick validates in a fixed order: name, then mobile
 * presence, then mobile length. It shows only the first failure on its field, and checks the
 * connection after that. The texts reach the task as execute arguments in an order that
 * doInBackground maps to post keys. A "true" result closes the screen.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a village user with name, mobile, email, address and pincode, posted with action
 * "register_user". The user then signs in with an OTP on that mobile.
 */
public class UserRegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    JSONParser jsonParser = new JSONParser();
    EditText etName, etMobile, etEmail, etAddress, etPincode;
    Button btnSaveDetails;
    ConnectionDetector cd;
    AsyncTask<String, Void, String> saveUser_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);

        etName = (EditText) findViewById(R.id.etName);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etPincode = (EditText) findViewById(R.id.etPincode);
        btnSaveDetails = (Button) findViewById(R.id.btnSaveDetails);

        cd = new ConnectionDetector(this);

        btnSaveDetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSaveDetails) {
            String name = etName.getText().toString();
            String mobile = etMobile.getText().toString();

            // Only name and mobile are checked. Email, address and pincode may be empty and are
            // sent as typed.
            if (name.trim().length() <= 0) {
                etName.setError("Enter name");
                etName.requestFocus();
            } else if (mobile.trim().length() <= 0) {
                etMobile.requestFocus();
                etMobile.setError("Enter mobile");
            } else if (mobile.trim().length() < 10) {
                etMobile.requestFocus();
                etMobile.setError("Enter 10 digit mobile no");
            } else if (cd.isConnectingToInternet()) {
                saveUser_Async = new SaveUser_Async();
                // The argument order is the contract with doInBackground: name, mobile, email,
                // address, pincode, read back as strings[0] to strings[4]. The untrimmed text is
                // what gets sent.
                saveUser_Async.execute(name, mobile, etEmail.getText().toString(),
                        etAddress.getText().toString(), etPincode.getText().toString());
            } else {
                Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class SaveUser_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(UserRegistrationActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // A touch outside the dialog does not close it, so the form stays covered while the
            // request runs.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> post = new HashMap<>();
            post.put("action", "register_user");
            post.put("user_name", strings[0]);
            post.put("user_mobile", strings[1]);
            post.put("user_email", strings[2]);
            post.put("user_address", strings[3]);
            post.put("user_pincode", strings[4]);
            // Runs off the main thread; the reply string is handled in onPostExecute.
            return jsonParser.doPostRequest(Config.post_url, post);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            if (s != null && s.length() > 0) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Only "true" closes the screen. Any other result shows nothing and leaves the
                    // form filled in for another try.
                    if (object.getString("result").equals("true")) {
                        Toast.makeText(UserRegistrationActivity.this, "Registration successful", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged and shows no message.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(UserRegistrationActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
