/*
 * Lets the user edit their stored profile and sends the change to the server. onCreate fills the
 * form from the first row of the local profile cursor. onClick validates the form, builds an
 * update_profile GET URL from the URL-encoded values plus the login type and id held by DBHelper,
 * and runs EditProfileAsync. Only when the server answers "true" does the task write the same form
 * values into the local database and return to SplashActivity. A failed or cancelled request
 * therefore leaves the local copy as it was. The mobile field is shown but is neither checked nor
 * sent.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    EditText etName;
    EditText etMobile;
    EditText etEmail;
    EditText etAddress;
    EditText etPincode;

    Button btnUpdate;

    DBHelper db;
    ConnectionDetector cd;

    /**
     * Kept as a field so the dialog's cancel listener can cancel the running update.
     */
    AsyncTask<String,Void,String> editProfile_Async;

    JSONParser jsonParser=new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        etName=(EditText)findViewById(R.id.etName);
        etMobile=(EditText)findViewById(R.id.etMobile);
        etEmail=(EditText)findViewById(R.id.etEmail);
        etAddress=(EditText)findViewById(R.id.etAddress);
        etPincode=(EditText)findViewById(R.id.etPincode);

        btnUpdate=(Button)findViewById(R.id.btnUpdate);

        db=new DBHelper(this);
        cd=new ConnectionDetector(this);

        // Only the first row is read; with no rows the form stays empty for the user to fill.
        Cursor cursor=db.getProfile();

        if(cursor.moveToFirst()){
            String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
            String user_mobile = cursor.getString(cursor.getColumnIndex("user_mobile"));
            String user_email = cursor.getString(cursor.getColumnIndex("user_email"));
            String user_address = cursor.getString(cursor.getColumnIndex("user_address"));
            String user_pincode = cursor.getString(cursor.getColumnIndex("user_pincode"));

                // Concatenating with "" turns a null column into the visible text "null" rather
                // than an empty field.
                etName.setText("" + user_name);
                etMobile.setText("" + user_mobile);
                etEmail.setText("" + user_email);
                etAddress.setText("" + user_address);
                etPincode.setText("" + user_pincode);
        }
        // Closed after reading, whether or not a row was found.
        cursor.close();

        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the update button is routed to this listener.
        if(v==btnUpdate)
        {
            String name=etName.getText().toString();
            String email=etEmail.getText().toString();
            String address=etAddress.getText().toString();
            String pincode=etPincode.getText().toString();

            // Checks run in order name, address, pincode, and each value is trimmed first; the
            // first empty one gets the error and focus and stops the update, so a name of "  "
            // fails before the address is looked at. Email is not checked and may be sent empty.
            if(name.trim().length()<=0)
            {
                etName.setError("Enter Name");
                etName.requestFocus();
            }
            else if(address.trim().length()<=0)
            {
                etAddress.setError("Enter Address");
                etAddress.requestFocus();
            }
            else if(pincode.trim().length()<=0)
            {
                etPincode.setError("Enter pincode");
                etPincode.requestFocus();
            }
            else
            {
                // Offline, nothing is sent and the form keeps its values.
                if(cd.isConnectingToInternet())
                {
                    try {
                        // URLEncoder uses form encoding, so an address of "Main Road" is sent as
                        // "Main+Road" and an "&" in a value cannot split it into a new parameter.
                        String url=Config.get_url+"action=update_profile&user_type="+ URLEncoder.encode(db.getLoginType(),"utf-8")+"&user_name="+URLEncoder.encode(name,"utf-8")+"&user_email="+URLEncoder.encode(email,"utf-8")+"&user_address="+URLEncoder.encode(address,"utf-8")+"&user_pincode="+URLEncoder.encode(pincode,"utf-8")+"&user_id="+URLEncoder.encode(db.getId(),"utf-8");
                        editProfile_Async=new EditProfileAsync();
                        editProfile_Async.execute(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(EditProfileActivity.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class EditProfileAsync extends AsyncTask<String,Void ,String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog=new ProgressDialog(EditProfileActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // The back key cancels the dialog, which cancels the task; a cancelled AsyncTask skips
            // onPostExecute, so the local profile is not updated.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg) {
                    editProfile_Async.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url=params[0];
            String result=jsonParser.doGetRequest(url);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            dialog.dismiss();

            // Trimmed here, so a whitespace-only body counts as no response.
            if(s!=null && s.trim().length()>0)
            {
                try {
                    JSONObject  jobj=new JSONObject(s);
                    // Any "result" other than "true", and any JSON error below, ends silently with
                    // no message to the user.
                    if(jobj.getString("result").equals("true"))
                    {
                        Toast.makeText(EditProfileActivity.this,"Your profile successfully updated",Toast.LENGTH_SHORT).show();

                        // Values are read again from the form when the response arrives, not taken
                        // from the sent URL.
                        String name=etName.getText().toString();
                        String email=etEmail.getText().toString();
                        String address=etAddress.getText().toString();
                        String pincode=etPincode.getText().toString();

                        // The local copy changes only after the server has confirmed the update.
                        db.updateProfile(name,email,address,pincode);

                        Intent intent=new Intent(EditProfileActivity.this,SplashActivity.class);
                        // With CLEAR_TOP, an existing SplashActivity in the task has the
                        // activities above it finished; otherwise a new one is started.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(EditProfileActivity.this,"No response from server, Please check your internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }
}
