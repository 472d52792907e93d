/*
 * Edits an extended profile that adds term dates, birth and marriage dates and a language to the
 * basic fields. onCreate fills the basic fields from the first local profile row, then, if online,
 * runs GetMemberDetail_Async against get_sarpanch_profile to fill email, the four dates and the
 * language. When offline, it shows a toast and finishes at once. onClick requires eight fields and
 * sends update_profile with extra member_* parameters through EditProfileAsync. On a "true"
 * answer, only the four basic fields are written locally before returning to SplashActivity. Both
 * tasks use the same jsonParser instance, and onDestroy cancels only the detail task.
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
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSarpanchProfileActivity extends AppCompatActivity implements View.OnClickListener {
    EditText etName;
    EditText etMobile;
    EditText etEmail;
    EditText etAddress;
    EditText etPincode;
    /**
     * Free text, filled from the server's "minister_language" value and sent back as
     * member_language.
     */
    EditText etLanguage;

    EditText tvFromDate;
    EditText tvToDate;
    EditText tvDob;
    EditText tvDom;

    Button btnUpdate;

    DBHelper db;
    ConnectionDetector cd;

    /**
     * Each task's dialog cancel listener cancels the task through its own field here.
     */
    AsyncTask<String,Void,String> editProfile_Async,getMemberDetail_Async;

    JSONParser jsonParser=new JSONParser();

    Calendar calendar_from=Calendar.getInstance();
    Calendar calendar_to=Calendar.getInstance();
    Calendar calendar_dob=Calendar.getInstance();
    Calendar calendar_dom=Calendar.getInstance();

    String from_date;
    String to_date;

    String dob;
    String dom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sarpanch_profile);

        etName=(EditText)findViewById(R.id.etName);
        etMobile=(EditText)findViewById(R.id.etMobile);
        etEmail=(EditText)findViewById(R.id.etEmail);
        etAddress=(EditText)findViewById(R.id.etAddress);
        etPincode=(EditText)findViewById(R.id.etPincode);
        etLanguage=(EditText)findViewById(R.id.etLanguage);

        tvFromDate=(EditText)findViewById(R.id.etFromDate);
        tvToDate=(EditText)findViewById(R.id.etToDate);
        tvDob=(EditText)findViewById(R.id.etDob);
        tvDom=(EditText)findViewById(R.id.etDom);

        btnUpdate=(Button)findViewById(R.id.btnUpdate);

        db=new DBHelper(this);
        cd=new ConnectionDetector(this);

        Cursor cursor=db.getProfile();

        // Only the first row is read; with none, the basic fields stay empty until the user types.
        if(cursor.moveToFirst()){
            String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
            String user_mobile = cursor.getString(cursor.getColumnIndex("user_mobile"));
            String user_email = cursor.getString(cursor.getColumnIndex("user_email"));
            String user_address = cursor.getString(cursor.getColumnIndex("user_address"));
            String user_pincode = cursor.getString(cursor.getColumnIndex("user_pincode"));

            // "" + value shows a null column as the text "null".
            etName.setText("" + user_name);
            etMobile.setText("" + user_mobile);
            etEmail.setText("" + user_email);
            etAddress.setText("" + user_address);
            etPincode.setText("" + user_pincode);
        }
        cursor.close();

        btnUpdate.setOnClickListener(this);

        // Offline, the toast is followed by finish(), so this form is never editable without a
        // connection, and getMemberDetail_Async stays null for onDestroy.
        if(cd.isConnectingToInternet())
        {
            // Fetches the server-side details for the id that DBHelper holds.
            String url=Config.get_url+"action=get_sarpanch_profile&user_id="+db.getId();
            getMemberDetail_Async=new GetMemberDetail_Async();
            getMemberDetail_Async.execute(url);
        }
        else
        {
            Toast.makeText(EditSarpanchProfileActivity.this,"Please check your intenet connection",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==btnUpdate)
        {
            String name=etName.getText().toString();
            String email=etEmail.getText().toString();
            String address=etAddress.getText().toString();
            String pincode=etPincode.getText().toString();
            // These locals shadow the same-named fields, which this method leaves unchanged.
            String from_date=tvFromDate.getText().toString();
            String to_date=tvToDate.getText().toString();
            String dob=tvDob.getText().toString();
            String dom=tvDom.getText().toString();
            String language=etLanguage.getText().toString();

            // Checks run in order name, address, pincode, from date, to date, birth date, marriage
            // date, language; the first trimmed-empty value gets the error and focus, and nothing
            // is sent. Email is not checked.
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
            else if(from_date.trim().length()<=0)
            {
                tvFromDate.setError("Enter date");
                tvFromDate.requestFocus();
            }
            else if(to_date.trim().length()<=0)
            {
                tvToDate.setError("Enter date");
                tvToDate.requestFocus();
            }
            else if(dob.trim().length()<=0)
            {
                tvDob.setError("Enter date");
                tvDob.requestFocus();
            }
            else if(dom.trim().length()<=0)
            {
                tvDom.setError("Enter date");
                tvDom.requestFocus();
            }
            else if(language.trim().length()<=0)
            {
                etLanguage.setError("Enter language");
                etLanguage.requestFocus();
            }
            else
            {
                if(cd.isConnectingToInternet())
                {
                    try {
                        // Same parameters as the basic update plus five member_* values, each
                        // URL-encoded, so a language of "Marathi Hindi" is sent as
                        // "Marathi+Hindi".
                        String url=Config.get_url+"action=update_profile&user_type="+ URLEncoder.encode(db.getLoginType(),"utf-8")+
                                "&user_name="+URLEncoder.encode(name,"utf-8")+"&user_email="+URLEncoder.encode(email,"utf-8")+
                                "&user_address="+URLEncoder.encode(address,"utf-8")+"&user_pincode="+URLEncoder.encode(pincode,"utf-8")+
                                "&user_id="+URLEncoder.encode(db.getId(),"utf-8")+
                                "&member_from_date="+URLEncoder.encode(from_date,"utf-8")+
                                "&member_to_date="+URLEncoder.encode(to_date,"utf-8")+
                                "&member_dob="+URLEncoder.encode(dob,"utf-8")+
                                "&member_dom="+URLEncoder.encode(dom,"utf-8")+
                                "&member_language="+URLEncoder.encode(language,"utf-8");
                        editProfile_Async=new EditProfileAsync();
                        editProfile_Async.execute(url);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is supported on every Java platform, so this path sends nothing
                        // only in theory.
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(EditSarpanchProfileActivity.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class EditProfileAsync extends AsyncTask<String,Void ,String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog=new ProgressDialog(EditSarpanchProfileActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg) {
                    // Cancelling skips onPostExecute, so no local write or navigation happens
                    // after the back key.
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

            // A whitespace-only body counts as no response.
            if(s!=null && s.trim().length()>0)
            {
                try {
                    JSONObject  jobj=new JSONObject(s);
                    // Other "result" values and JSON errors end silently, without a toast.
                    if(jobj.getString("result").equals("true"))
                    {
                        Toast.makeText(EditSarpanchProfileActivity.this,"Your profile successfully updated",Toast.LENGTH_SHORT).show();

                        String name=etName.getText().toString();
                        String email=etEmail.getText().toString();
                        String address=etAddress.getText().toString();
                        String pincode=etPincode.getText().toString();

                        // Only name, email, address and pincode are stored locally; the dates and
                        // language live on the server and are fetched again by onCreate next time.
                        db.updateProfile(name,email,address,pincode);

                        Intent intent=new Intent(EditSarpanchProfileActivity.this,SplashActivity.class);
                        // CLEAR_TOP finishes activities above an existing SplashActivity in the
                        // task instead of stacking a new one on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(EditSarpanchProfileActivity.this,"No response from server, Please check your internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate went the offline path and finished early.
        if (getMemberDetail_Async != null) {
            getMemberDetail_Async.cancel(true);
            ((GetMemberDetail_Async) getMemberDetail_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetMemberDetail_Async extends AsyncTask<String,Void ,String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog=new ProgressDialog(EditSarpanchProfileActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            // Cancelling the detail fetch leaves the locally loaded fields and empty date and
            // language fields for the user to fill.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg) {
                    getMemberDetail_Async.cancel(true);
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

            if(s!=null && s.trim().length()>0)
            {
                try {
                    JSONObject  jobj=new JSONObject(s);
                    if(jobj.getString("result").equals("true"))
                    {
                        // Details come from the "data" object, with keys prefixed "minister_";
                        // "minister_marriage_date" fills the dom field.
                        JSONObject json=jobj.getJSONObject("data");
                        String from_date=json.getString("minister_from_date");
                        String to_date=json.getString("minister_to_date");
                        String dob=json.getString("minister_dob");
                        String dom=json.getString("minister_marriage_date");
                        String mobile=json.getString("minister_language");

                        // All five values are read before any field is set, and email is read
                        // first among the setters, so a missing key throws before anything
                        // changes: the form is filled completely or not at all.
                        etEmail.setText(""+json.getString("minister_email"));
                        tvFromDate.setText(from_date);
                        tvToDate.setText(to_date);
                        tvDob.setText(dob);
                        tvDom.setText(dom);
                        etLanguage.setText(mobile);
                    }
                } catch (JSONException e) {
                    // The error is only logged, so the user sees the form with its local values
                    // and no message.
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(EditSarpanchProfileActivity.this,"No response from server, Please check your internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }
}
