/*
 * Lets the user pick an image, preview it, and upload it as Base64 for the signed-in account.
 * Tapping the photo opens a content chooser. onActivityResult decodes the choice, shows it and
 * stores its PNG encoding in the base64 field. The update button checks that field before starting
 * UpdatePhoto_Async. The task posts the user id and login type from DBHelper with the image. On
 * success it saves the returned photo name through DBHelper and restarts at SplashActivity.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a new profile photo and posts it with action "update_profile_photo". The stored photo name
 * is replaced by the one the server returns, and the app restarts so the dashboard shows it.
 */
public class UpdateProfilePhoto extends AppCompatActivity implements View.OnClickListener {

    ImageView ivPhoto;
    Button btnUpdate;
    DBHelper db;
    ConnectionDetector cd;
    AsyncTask<String, Void, String> updatePhoto_Async;
    JSONParser jsonParser = new JSONParser();
    /**
     * Empty until a pick succeeds, and the update button treats empty as no photo chosen. A failed
     * decode leaves any earlier value in place.
     */
    String base64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile_photo);

        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);

        cd = new ConnectionDetector(this);
        db = new DBHelper(this);

        ivPhoto.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivPhoto) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 100 is the one onActivityResult matches; other codes are ignored there.
            startActivityForResult(Intent.createChooser(intent, "Select Photo"), 100);
        } else if (v == btnUpdate) {
            if (base64.length() <= 0) {
                Toast.makeText(this, "Select photo", Toast.LENGTH_SHORT).show();
            } else if (cd.isConnectingToInternet()) {
                updatePhoto_Async = new UpdatePhoto_Async();
                updatePhoto_Async.execute();
            } else {
                Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns a different result code, which leaves the preview and base64
        // unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri path = data.getData();
            try {
                // Loads the full-size bitmap from the returned content URI. An IOException is only
                // logged and keeps any earlier selection.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);
                ivPhoto.setImageBitmap(bitmap);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect. What is sent is the
                // decoded bitmap re-encoded as PNG, not the bytes of the picked file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // Base64.DEFAULT inserts line breaks into the output, so the text posted under
                // base64 contains them.
                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class UpdatePhoto_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(UpdateProfilePhoto.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> postdata = new HashMap<String, String>();
            postdata.put("action", "update_profile_photo");
            // Prefixing with "" turns whatever type DBHelper returns into a string for the post
            // map.
            postdata.put("user_id", "" + db.getId());
            postdata.put("user_type", "" + db.getLoginType());
            postdata.put("base64", base64);
            // Runs off the main thread. The raw reply is handled in onPostExecute.
            return jsonParser.doPostRequest(Config.post_url, postdata);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();

            if (response != null && response.trim().length() > 0) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("result").equals("true")) {
                        // The new photo name is stored before the restart, so the screens shown
                        // after it can read it.
                        db.updatePhoto(jObj.getString("user_photo"));
                        Toast.makeText(UpdateProfilePhoto.this, "Photo successfully updated", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(UpdateProfilePhoto.this, SplashActivity.class);
                        // Restarts through SplashActivity, which hands over to LoginActivity. This
                        // activity is not finished explicitly here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // Covers any result value other than "true". The stored photo name is
                        // kept.
                        Toast.makeText(UpdateProfilePhoto.this, "Failed to update photo", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only logged. The dialog is already dismissed, and no
                    // message is shown.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(UpdateProfilePhoto.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
