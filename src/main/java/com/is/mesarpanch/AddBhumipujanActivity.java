/*
 * Gathers a title, a date and an optional photo for a bhumipujan entry and posts them to the
 * server under the action "add_bhumipujan". A single onClick handles taps on the image, the date
 * text and the add button. It starts an image chooser, shows a date picker, or checks the fields
 * and launches the upload task. The picked picture is stored by onActivityResult as a Base64 PNG
 * string in base64, which the background task reads when it builds the post. A photo chosen after
 * pressing add is therefore not included. On a result of "true" the screen closes.
 */
package com.is.mesarpanch;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBhumipujanActivity extends AppCompatActivity implements View.OnClickListener {
    EditText etGramsabhaTitle;
    ImageView ivGramsabha;
    TextView tvGramsabhaDate;
    Button btnAddGramsabha;
    DBHelper db;
    ConnectionDetector cd;
    /**
     * Held so that the progress dialog's cancel listener can stop this task.
     */
    AsyncTask<String, Void, String> addGramsabha_Async;
    JSONParser jsonParser = new JSONParser();
    /**
     * Encoded photo. It is empty until an image is picked successfully and is replaced on every
     * new pick.
     */
    String base64 = "";
    /**
     * Fixed at creation, so the picker opens on that day each time, whatever date was chosen
     * before.
     */
    Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bhumipujan);


        etGramsabhaTitle = (EditText) findViewById(R.id.etGramsabhaTitle);
        ivGramsabha = (ImageView) findViewById(R.id.ivGramsabha);
        tvGramsabhaDate = (TextView) findViewById(R.id.tvGramsabhaDate);
        btnAddGramsabha = (Button) findViewById(R.id.btnAddGramsabha);


        cd = new ConnectionDetector(this);
        db = new DBHelper(this);

        // All three views share this listener, and onClick matches the clicked view by reference.
        ivGramsabha.setOnClickListener(this);
        btnAddGramsabha.setOnClickListener(this);
        tvGramsabhaDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivGramsabha) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Code 100 ties the chooser's result to the check in onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Select Photo"), 100);
        } else if (v == tvGramsabhaDate) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month counts from zero, so 1 is added. Day 15 of month index 11
                    // is shown as "15/12/" followed by the year, with no zero padding.
                    tvGramsabhaDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == btnAddGramsabha) {
            String gramsabhaTitle = etGramsabhaTitle.getText().toString();
            String date = tvGramsabhaDate.getText().toString();
            // Whitespace-only titles count as empty because of trim.
            if (gramsabhaTitle.trim().length() <= 0) {
                etGramsabhaTitle.setError("Enter title");
                etGramsabhaTitle.requestFocus();
            } else if (date.trim().length() <= 0) {
                Toast.makeText(AddBhumipujanActivity.this, "Select date", Toast.LENGTH_SHORT).show();
            } else {
                // No task or dialog is created while offline, only a toast.
                if (cd.isConnectingToInternet()) {
                    addGramsabha_Async = new AddGramsabha_Async();
                    // args[0] carries the title and args[1] the date into doInBackground.
                    addGramsabha_Async.execute(gramsabhaTitle, date);
                } else {
                    Toast.makeText(AddBhumipujanActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another code, or a cancelled pick, change neither the preview nor base64.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri path = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                ivGramsabha.setImageBitmap(bitmap);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The quality value is ignored for lossless PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] b = baos.toByteArray();
                // DEFAULT flags add line breaks to the encoded text, which is posted unchanged.
                base64 = Base64.encodeToString(b, Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * doInBackground runs on a worker thread. The pre and post steps run on the UI thread, where
     * touching views is allowed.
     */
    class AddGramsabha_Async extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;

        // Before starting background thread
// Prepare the progress dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AddBhumipujanActivity.this);
            dialog.setMessage("Please wait");
            // Only outside touches are blocked. The back key still cancels the dialog and fires
            // the listener.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The interrupting cancel means onPostExecute is not called, so no result
                    // toast follows a cancel.
                    addGramsabha_Async.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            HashMap<String, String> postdata = new HashMap<String, String>();
            postdata.put("action", "add_bhumipujan");
            // Values come from the local store. Numeric ids are turned into strings by prefixing
            // "".
            postdata.put("sarpanch_id", db.getId());
            postdata.put("state_id", "" + db.getStateId());
            postdata.put("city_id", "" + db.getCityId());
            postdata.put("taluka_id", "" + db.getTalukaId());
            postdata.put("gaon_id", "" + db.getGaonId());
            postdata.put("gramsabha_title", "" + args[0]);
            postdata.put("gramsabha_date", "" + args[1]);
            // Blank when no photo was chosen.
            postdata.put("base64", "" + base64);

            // posting the data by making HTTP request
            String json = jsonParser.doPostRequest(Config.post_url,
                    postdata);

            // A null or blank value here is reported as no response in onPostExecute.
            return json;
        }

        protected void onPostExecute(String response) {
            // dismiss the dialog once got all details

            super.onPostExecute(response);
            // Dismissed before any parsing, so the dialog closes on every path.
            dialog.dismiss();

            if (response != null && response.trim().length() > 0) {
                JSONObject jObj;
                try {
                    jObj = new JSONObject(response);
                    // A missing "result" key raises JSONException and ends in the catch.
                    String result = jObj.getString("result");

                    // Success requires the exact string "true". Other values leave the form open
                    // and show no toast.
                    if (result.equals("true")) {
                        Toast.makeText(AddBhumipujanActivity.this, "Data successfully added", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    // Parse failures are logged only.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AddBhumipujanActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
