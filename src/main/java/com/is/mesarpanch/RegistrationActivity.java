/*
 * Collects a member registration from a form and posts it to a server. On start, a network check
 * either closes the screen or loads the state list. After that, picking a state loads its
 * districts, a district its talukas, and a taluka its gaons, each fetched over HTTP by a
 * background task. Each task fills a shared list behind a spinner. Date fields open pickers, and
 * two image views launch the camera, storing each photo as Base64 text. The save button checks the
 * form, then sends every value and both photos in one POST.
 */
package com.is.mesarpanch;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.is.mesarpanch.adapters.StateAdapter;
import com.is.mesarpanch.data_modules.StateItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the save button, the four date fields and both image views, and
 * the onClick method routes on which view was tapped.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One parser is shared by every background task below, which call it from their doInBackground
     * methods.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Each list is handed to the adapter of the same name. Later code reads the chosen row by
     * spinner position, so a row added through an adapter is expected to appear at the same index
     * in its list.
     */
    ArrayList<StateItem> listState = new ArrayList<>();
    ArrayList<StateItem> listCity = new ArrayList<>();
    ArrayList<StateItem> listTaluka = new ArrayList<>();
    ArrayList<StateItem> listGaon = new ArrayList<>();
    StateAdapter adapterState, adapterCity, adapterTaluka, adapterGaon;
    Spinner spStates, spCities, spTalukas, spGaons, spRegistrationType;
    EditText etName, etAddress, etMobile, etLandline, etLanguage;
    EditText tvFromDate, tvToDate, tvDob, tvDom;
    EditText etReferralCode;
    Button btnSaveDetails;
    ImageView iv1, iv2;

    /**
     * Holds the latest task started for each level, so onDestroy can cancel it. A new selection
     * replaces the reference, and only the most recent task of each kind is kept.
     */
    AsyncTask<String, Void, String> getAllStates_Async, getAllCities_Async;
    AsyncTask<String, Void, String> getAllTalukas_Async, getAllGaons_Async;
    AsyncTask<String, Void, String> saveMember_Async;

    /**
     * Each calendar starts at the current date and keeps the last date picked, so reopening a
     * picker shows the previous choice.
     */
    Calendar c_from = Calendar.getInstance();
    Calendar c_to = Calendar.getInstance();
    Calendar c_dob = Calendar.getInstance();
    Calendar c_dom = Calendar.getInstance();

    /**
     * Set when a date is picked, but the save path reads the dates from the text fields instead.
     */
    String from_date, to_date, dob, dom;

    /**
     * Used twice: in onCreate to decide whether the screen stays open, and again before saving.
     */
    ConnectionDetector cd;


    /**
     * base64 and base641 hold the Base64 JPEG of the first and second photo. They start empty, so
     * a form saved without photos sends empty strings.
     */
    String photo_path, base64 = "", base641 = "", base642 = "";

    /**
     * Binds every view, connects the four place spinners to their adapters, and, only when online,
     * starts the state fetch and attaches all listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        spStates = (Spinner) findViewById(R.id.spStates);
        spCities = (Spinner) findViewById(R.id.spCities);
        spTalukas = (Spinner) findViewById(R.id.spTalukas);
        spGaons = (Spinner) findViewById(R.id.spGaons);
        spRegistrationType = (Spinner) findViewById(R.id.spRegistrationType);

        etName = (EditText) findViewById(R.id.etName);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etLandline = (EditText) findViewById(R.id.etLandline);
        etLanguage = (EditText) findViewById(R.id.etLanguage);

        tvFromDate = (EditText) findViewById(R.id.etFromDate);
        tvToDate = (EditText) findViewById(R.id.etToDate);
        tvDob = (EditText) findViewById(R.id.etDob);
        tvDom = (EditText) findViewById(R.id.etDom);

        etReferralCode = (EditText) findViewById(R.id.etReferralCode);

        iv1=(ImageView) findViewById(R.id.iv1);
        iv2=(ImageView) findViewById(R.id.iv2);

        btnSaveDetails = (Button) findViewById(R.id.btnSaveDetails);


        // The spinners show whatever their adapters hold, so all later fills go through adapter
        // add and clear calls.
        adapterState = new StateAdapter(this, listState);
        spStates.setAdapter(adapterState);
        adapterCity = new StateAdapter(this, listCity);
        spCities.setAdapter(adapterCity);
        adapterTaluka = new StateAdapter(this, listTaluka);
        spTalukas.setAdapter(adapterTaluka);
        adapterGaon = new StateAdapter(this, listGaon);
        spGaons.setAdapter(adapterGaon);

        // Placeholder at position 0 with an empty id. The save checks reject position 0 as
        // "nothing chosen".
        adapterState.add(new StateItem("", "Select State"));

        cd = new ConnectionDetector(this);

        // Without a connection, no fetch starts, no listener is attached and the activity closes
        // itself.
        if (cd.isConnectingToInternet()) {
            String url = Config.get_url + "action=get_all_states";
            getAllStates_Async = new GetAllStates_Async();
            getAllStates_Async.execute(url);

            // Each selection, the placeholder row included, starts a district fetch. For the
            // placeholder, the state_id parameter is appended as an empty value.
            spStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the id of the row at the selected position. This relies on listState
                    // matching the adapter's rows.
                    String state_id = listState.get(spStates.getSelectedItemPosition()).getState_id();
                    String url = Config.get_url + "action=get_all_cities&state_id=" + state_id;
                    getAllCities_Async = new GetAllCities_Async();
                    getAllCities_Async.execute(url);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            // Same cascade one level down: a chosen district triggers the taluka fetch for its
            // city_id.
            spCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String city_id = listCity.get(spCities.getSelectedItemPosition()).getState_id();
                    String url = Config.get_url + "action=get_all_talukas&city_id=" + city_id;
                    getAllTalukas_Async = new GetAllTalukas_Async();
                    getAllTalukas_Async.execute(url);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            // A chosen taluka triggers the gaon fetch. The gaon spinner is the last level, so its
            // listener does nothing.
            spTalukas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String taluka_id = listTaluka.get(spTalukas.getSelectedItemPosition()).getState_id();
                    String url = Config.get_url + "action=get_all_gaons&taluka_id=" + taluka_id;
                    getAllGaons_Async = new GetAllGaons_Async();
                    getAllGaons_Async.execute(url);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            spGaons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            // These listeners are attached only on the online path. Offline, the activity finishes
            // before any of them could be used.
            btnSaveDetails.setOnClickListener(this);
            tvFromDate.setOnClickListener(this);
            tvToDate.setOnClickListener(this);
            tvDob.setOnClickListener(this);
            tvDom.setOnClickListener(this);
            iv1.setOnClickListener(this);
            iv2.setOnClickListener(this);

        } else {
            // Shows the notice and closes the screen, so the form is never used offline.
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Cancels every place-list task that was started and dismisses its progress dialog before the
     * activity goes away. execute() runs onPreExecute on the calling thread before returning, so a
     * non-null task field always has its dialog created.
     */
    @Override
    protected void onDestroy() {
        if (getAllStates_Async != null) {
            getAllStates_Async.cancel(true);
            ((GetAllStates_Async) getAllStates_Async).dialog.dismiss();
        }
        if (getAllCities_Async != null) {
            getAllCities_Async.cancel(true);
            ((GetAllCities_Async) getAllCities_Async).dialog.dismiss();
        }
        if (getAllTalukas_Async != null) {
            getAllTalukas_Async.cancel(true);
            ((GetAllTalukas_Async) getAllTalukas_Async).dialog.dismiss();
        }
        if (getAllGaons_Async != null) {
            getAllGaons_Async.cancel(true);
            ((GetAllGaons_Async) getAllGaons_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads the state list once. Rows are appended after the placeholder from onCreate, with no
     * clear, because this task only runs from onCreate.
     */
    class GetAllStates_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        /**
         * Shows a blocking "Please wait" dialog while the request runs. A touch outside the dialog
         * does not close it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegistrationActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * Runs off the main thread and returns the raw response body from a GET on the URL passed
         * to execute.
         */
        @Override
        protected String doInBackground(String... strings) {
            return jsonParser.doGetRequest(strings[0]);
        }

        /**
         * Runs back on the main thread, so it can change the adapter directly.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            // A null or empty body means no usable reply, and the user sees a toast. Any JSON
            // error is only printed, so the list stays as it was.
            if (s != null && s.length() > 0) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Rows are added only when the reply's result field is the text "true". Any
                    // other value leaves the list unchanged and shows nothing.
                    if (object.getString("result").equals("true")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each entry becomes a row whose id comes from state_id and whose
                            // label comes from state_name.
                            adapterState.add(new StateItem(jsonObject.getString("state_id"), jsonObject.getString("state_name")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegistrationActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same pattern as the state task, but it replaces the district list on each successful reply.
     */
    class GetAllCities_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegistrationActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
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

            if (s != null && s.length() > 0) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("result").equals("true")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Clears first so districts of an earlier state don't stay. Then the
                        // placeholder is put back at position 0 so the save check still works.
                        adapterCity.clear();
                        // Until a first successful reply, the district list is empty. The spinner
                        // then reports position -1, which the save check also rejects.
                        adapterCity.add(new StateItem("", "Select District"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            adapterCity.add(new StateItem(jsonObject.getString("city_id"), jsonObject.getString("city_name")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegistrationActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Replaces the taluka list for the chosen district, using taluka_id and taluka_name from each
     * entry.
     */
    class GetAllTalukas_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegistrationActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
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

            if (s != null && s.length() > 0) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("result").equals("true")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Same clear-then-placeholder order as the district list, keeping the
                        // placeholder at position 0.
                        adapterTaluka.clear();
                        adapterTaluka.add(new StateItem("", "Select Taluka"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            adapterTaluka.add(new StateItem(jsonObject.getString("taluka_id"), jsonObject.getString("taluka_name")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegistrationActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the gaon list for the chosen taluka, using gaon_id and gaon_name from each entry.
     */
    class GetAllGaons_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegistrationActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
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

            if (s != null && s.length() > 0) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("result").equals("true")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Clears and puts the placeholder back, as for the other levels, so
                        // position 0 always means no gaon chosen.
                        adapterGaon.clear();
                        adapterGaon.add(new StateItem("", "Select Gaon"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            adapterGaon.add(new StateItem(jsonObject.getString("gaon_id"), jsonObject.getString("gaon_name")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegistrationActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The field texts are read before the checks below run; the place ids only once the checks
        // have rejected a placeholder row or a list that hasn't loaded.
        if (v == btnSaveDetails) {
            // The registration type spinner's items are cast to String. The text is sent to the
            // server as member_role.
            String member_registration_type = (String) spRegistrationType.getSelectedItem();
            String member_name = etName.getText().toString();
            String member_address = etAddress.getText().toString();
            String member_mobile = etMobile.getText().toString();
            String member_contact = etLandline.getText().toString();
            String member_from_date = tvFromDate.getText().toString();
            String member_to_date = tvToDate.getText().toString();
            String member_dob = tvDob.getText().toString();
            String member_marriage_date = tvDom.getText().toString();
            String member_language = etLanguage.getText().toString();
            String reference_no = etReferralCode.getText().toString();

            // Position 0 is the placeholder, and -1 means the list has no rows yet. The condition
            // <= 0 catches both, so the list reads below always use a real row.
            if (spStates.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Select state", Toast.LENGTH_SHORT).show();
                return;
            }
            if (spCities.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Select city", Toast.LENGTH_SHORT).show();
                return;
            }
            if (spTalukas.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Select taluka", Toast.LENGTH_SHORT).show();
                return;
            }
            if (spGaons.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Select gaon", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each id is read from the row at the selected position of the list behind that
            // spinner.
            String member_state = listState.get(spStates.getSelectedItemPosition()).getState_id();
            String member_city = listCity.get(spCities.getSelectedItemPosition()).getState_id();
            String member_taluka = listTaluka.get(spTalukas.getSelectedItemPosition()).getState_id();
            String member_gaon = listGaon.get(spGaons.getSelectedItemPosition()).getState_id();
            // Position 0 of the registration type spinner counts as "not chosen".
            if (spRegistrationType.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Select registration type", Toast.LENGTH_SHORT).show();
                return;
            }
            if (member_name.trim().length() <= 0) {
                etName.setError("Enter name");
                etName.requestFocus();
                return;
            }
            if (member_address.trim().length() <= 0) {
                etAddress.setError("Enter address");
                etAddress.requestFocus();
                return;
            }
            if (member_mobile.trim().length() <= 0) {
                etMobile.setError("Enter mobile");
                etMobile.requestFocus();
                return;
            }
            if (member_language.trim().length() <= 0) {
                etLanguage.setError("Enter language");
                etLanguage.requestFocus();
                return;
            }

            // Landline, dates and referral code may be empty. Only name, address, mobile and
            // language must hold non-blank text.
            if (cd.isConnectingToInternet()) {
                saveMember_Async = new SaveMember_Async();
                // SaveMember_Async reads these values by index, so their order here must match
                // strings[0] to strings[14] in doInBackground.
                saveMember_Async.execute(member_state, member_city,
                        member_taluka, member_gaon,
                        member_registration_type, member_name,
                        member_address, member_mobile,
                        member_contact, member_from_date, member_to_date,
                        member_dob, member_marriage_date,
                        member_language, reference_no);
            } else {
                Toast.makeText(RegistrationActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        } else if (v == tvFromDate) {
            // The picker opens on the date held in c_from. Picking writes the text field, updates
            // c_from and sets from_date.
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The picker's month starts at 0, hence the +1. Parts are not zero-padded:
                    // month index 2 with day 5 gives "-3-5" after the year.
                    tvFromDate.setText(year + "-" + (month + 1) + "-" + day);
                    // Keeping the calendar in step makes the next opening of this picker start on
                    // this date.
                    c_from.set(Calendar.YEAR, year);
                    c_from.set(Calendar.MONTH, month);
                    c_from.set(Calendar.DAY_OF_MONTH, day);
                    from_date = year + "-" + (month + 1) + "-" + day;
                }
            }, c_from.get(Calendar.YEAR), c_from.get(Calendar.MONTH), c_from.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == tvToDate) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    tvToDate.setText(year + "-" + (month + 1) + "-" + day);
                    c_to.set(Calendar.YEAR, year);
                    c_to.set(Calendar.MONTH, month);
                    c_to.set(Calendar.DAY_OF_MONTH, day);
                    to_date = year + "-" + (month + 1) + "-" + day;
                }
            }, c_to.get(Calendar.YEAR), c_to.get(Calendar.MONTH), c_to.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == tvDob) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    tvDob.setText(year + "-" + (month + 1) + "-" + day);
                    c_dob.set(Calendar.YEAR, year);
                    c_dob.set(Calendar.MONTH, month);
                    c_dob.set(Calendar.DAY_OF_MONTH, day);
                    dob = year + "-" + (month + 1) + "-" + day;
                }
            }, c_dob.get(Calendar.YEAR), c_dob.get(Calendar.MONTH), c_dob.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == tvDom) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    tvDom.setText(year + "-" + (month + 1) + "-" + day);
                    c_dom.set(Calendar.YEAR, year);
                    c_dom.set(Calendar.MONTH, month);
                    c_dom.set(Calendar.DAY_OF_MONTH, day);
                    dom = year + "-" + (month + 1) + "-" + day;
                }
            }, c_dom.get(Calendar.YEAR), c_dom.get(Calendar.MONTH), c_dom.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == iv1) {
            // Starts the camera for a photo. Result code 100 routes the reply to iv1 and base64 in
            // onActivityResult.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Runs only if some app can handle the capture intent. With none, the tap does
                // nothing.
                startActivityForResult(takePictureIntent, 100);
            }
        } else if (v == iv2) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, 101);
            }
        }
    }

    /**
     * Matches the request code to the image view that started the capture. A cancelled capture
     * (result not RESULT_OK) leaves the earlier photo and its Base64 text as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // No output file is passed with the capture intent, so the camera app returns a small
            // thumbnail Bitmap in the "data" extra.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes at JPEG quality 100, the highest setting, before converting the bytes to
            // text.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            iv1.setImageBitmap(bitmap);
            // Base64.DEFAULT inserts line breaks into the output. The text is later sent unchanged
            // in the base64 field.
            base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // Same steps for the second photo, which goes to iv2 and base641.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            iv2.setImageBitmap(bitmap);
            base641 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }
    }

    /**
     * Posts the finished registration and closes the screen when the server reports success.
     */
    class SaveMember_Async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegistrationActivity.this);
            dialog.setMessage("Please wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * Builds the form body from the fifteen values in execute order, adds the action name and
         * both photo strings, then posts to Config.post_url.
         */
        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> post = new HashMap<>();
            post.put("action", "register_member");
            // The "" + step turns each value into a String. A null entry would be sent as the text
            // "null".
            post.put("member_state", "" + strings[0]);
            post.put("member_city", "" + strings[1]);
            post.put("member_taluka", "" + strings[2]);
            post.put("member_gaon", "" + strings[3]);
            post.put("member_role", "" + strings[4]);
            post.put("member_name", "" + strings[5]);
            post.put("member_address", "" + strings[6]);
            post.put("member_mobile", "" + strings[7]);
            post.put("member_contact", "" + strings[8]);
            post.put("member_from_date", "" + strings[9]);
            post.put("member_to_date", "" + strings[10]);
            post.put("member_dob", "" + strings[11]);
            post.put("member_marriage_date", "" + strings[12]);
            post.put("member_language", "" + strings[13]);
            post.put("reference_no", "" + strings[14]);
            // The photos are read from the activity's fields at send time, not passed through
            // execute.
            post.put("base64", base64);
            post.put("base641", base641);
            // Runs on the background thread. The reply is handed unchanged to onPostExecute.
            String response = jsonParser.doPostRequest(Config.post_url, post);
            return response;
        }

        /**
         * Dismisses the dialog first, then reads the reply.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            if (s != null && s.length() > 0) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Only a result of "true" shows success and closes the screen. Any other
                    // result leaves the form open with no message, and a JSON error is only
                    // printed.
                    if (object.getString("result").equals("true")) {
                        Toast.makeText(RegistrationActivity.this, "Registration successful", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegistrationActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
