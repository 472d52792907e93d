/*
 * Shows one village record's statistics as label and value pairs of text views. onCreate reads the
 * stored language code and the gaon_id intent extra. It fills every label from a per-language
 * string array and, when a connection is available, starts GetAllDatas_Async with a GET request
 * for that id. The task shows a blocking progress dialog, fetches the response on a worker thread,
 * then parses it on the main thread and writes each field into its value view. onDestroy cancels
 * the task and closes its dialog through the shared task handle.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrampanchayatActivity extends AppCompatActivity {

    /**
     * Views come in pairs: a name ending in 1 holds a label filled from the language array in
     * onCreate, and its twin without the suffix holds the matching server value written in
     * onPostExecute.
     */
    TextView tvGrampanchayatName1, tvGrampanchayatName, tvGrampanchayatDate1, tvGrampanchayatDate, tvGrampanchayatPopulation1, tvGrampanchayatPopulation, tvGrampanchayatArea1, tvGrampanchayatArea, tvFarmArea1, tvFarmArea, tvNoLake1, tvNoLake, tvNoGarden1, tvNoGarden, tvNoBundle1, tvNoBundle, tvNoDam1, tvNoDam, tvNoJungle1, tvNoJungle, tvNoAnimal1, tvNoAnimal, tvNoJungleAnimal1, tvNoJungleAnimal, tvNoBird1, tvNoBird, tvKoradvahu1, tvKoradvahu, tvBarmahi1, tvBarmahi, tvBachatGatLadies1, tvBachatGatLadies, tvBachatGatGents1, tvBachatGatGents, tvPopulationLadies1, tvPopulationLadies, tvPopulationGents1, tvPopulationGents;
    SharedPreferences sp;
    /**
     * Code 0, 1 or 2 selects both the label array and, for the name, the JSON key; other values
     * match neither choice.
     */
    int language;
    ConnectionDetector cd;
    /**
     * Shared with the inner task, which calls it from its worker thread.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Replaced in onCreate by the intent extra; getStringExtra returns null when the extra is
     * absent, and string concatenation then puts the text null into the request URL.
     */
    String gaon_id = "";
    /**
     * Stays null when there was no connection, which the null check in onDestroy relies on.
     */
    AsyncTask<String, Void, String> getAllDatas_Async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grampanchayat);

        sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
        // A missing preference yields 0, so the English labels are used until a language has been
        // stored.
        language = sp.getInt("language", 0);
        gaon_id = getIntent().getStringExtra("gaon_id");

        tvGrampanchayatName1 = (TextView) findViewById(R.id.tvGrampanchayatName1);
        tvGrampanchayatName = (TextView) findViewById(R.id.tvGrampanchayatName);

        tvGrampanchayatDate1 = (TextView) findViewById(R.id.tvGrampanchayatDate1);
        tvGrampanchayatDate = (TextView) findViewById(R.id.tvGrampanchayatDate);

        tvGrampanchayatPopulation1 = (TextView) findViewById(R.id.tvGrampanchayatPopulation1);
        tvGrampanchayatPopulation = (TextView) findViewById(R.id.tvGrampanchayatPopulation);

        tvGrampanchayatArea1 = (TextView) findViewById(R.id.tvGrampanchayatArea1);
        tvGrampanchayatArea = (TextView) findViewById(R.id.tvGrampanchayatArea);

        tvFarmArea1 = (TextView) findViewById(R.id.tvFarmArea1);
        tvFarmArea = (TextView) findViewById(R.id.tvFarmArea);

        tvNoLake1 = (TextView) findViewById(R.id.tvNoLake1);
        tvNoLake = (TextView) findViewById(R.id.tvNoLake);

        tvNoGarden1 = (TextView) findViewById(R.id.tvNoGarden1);
        tvNoGarden = (TextView) findViewById(R.id.tvNoGarden);

        tvNoBundle1 = (TextView) findViewById(R.id.tvNoBundle1);
        tvNoBundle = (TextView) findViewById(R.id.tvNoBundle);

        tvNoDam1 = (TextView) findViewById(R.id.tvNoDam1);
        tvNoDam = (TextView) findViewById(R.id.tvNoDam);

        tvNoJungle1 = (TextView) findViewById(R.id.tvNoJungle1);
        tvNoJungle = (TextView) findViewById(R.id.tvNoJungle);

        tvNoAnimal1 = (TextView) findViewById(R.id.tvNoAnimal1);
        tvNoAnimal = (TextView) findViewById(R.id.tvNoAnimal);

        tvNoJungleAnimal1 = (TextView) findViewById(R.id.tvNoJungleAnimal1);
        tvNoJungleAnimal = (TextView) findViewById(R.id.tvNoJungleAnimal);

        tvNoBird1 = (TextView) findViewById(R.id.tvNoBird1);
        tvNoBird = (TextView) findViewById(R.id.tvNoBird);

        tvKoradvahu1 = (TextView) findViewById(R.id.tvKoradvahu1);
        tvKoradvahu = (TextView) findViewById(R.id.tvKoradvahu);

        tvBarmahi1 = (TextView) findViewById(R.id.tvBarmahi1);
        tvBarmahi = (TextView) findViewById(R.id.tvBarmahi);

        tvBachatGatLadies1 = (TextView) findViewById(R.id.tvBachatGatLadies1);
        tvBachatGatLadies = (TextView) findViewById(R.id.tvBachatGatLadies);

        tvBachatGatGents1 = (TextView) findViewById(R.id.tvBachatGatGents1);
        tvBachatGatGents = (TextView) findViewById(R.id.tvBachatGatGents);

        tvPopulationLadies1 = (TextView) findViewById(R.id.tvPopulationLadies1);
        tvPopulationLadies = (TextView) findViewById(R.id.tvPopulationLadies);

        tvPopulationGents1 = (TextView) findViewById(R.id.tvPopulationGents1);
        tvPopulationGents = (TextView) findViewById(R.id.tvPopulationGents);

        // All three branches read positions 27 to 45 from different arrays, so each array must
        // keep these labels at the same indices and hold at least 46 entries, or the lookup throws
        // ArrayIndexOutOfBoundsException. A code outside 0 to 2 matches no branch and leaves the
        // labels as the layout defines them.
        if (language == 0) {
            String[] arr = getResources().getStringArray(R.array.english_text);
            tvGrampanchayatName1.setText(arr[27]);
            tvGrampanchayatDate1.setText(arr[28]);
            tvGrampanchayatPopulation1.setText(arr[29]);
            tvGrampanchayatArea1.setText(arr[30]);
            tvFarmArea1.setText(arr[31]);
            tvNoLake1.setText(arr[32]);
            tvNoGarden1.setText(arr[33]);
            tvNoBundle1.setText(arr[34]);
            tvNoDam1.setText(arr[35]);
            tvNoJungle1.setText(arr[36]);
            tvNoAnimal1.setText(arr[37]);
            tvNoJungleAnimal1.setText(arr[38]);
            tvNoBird1.setText(arr[39]);
            tvKoradvahu1.setText(arr[40]);
            tvBarmahi1.setText(arr[41]);
            tvBachatGatLadies1.setText(arr[42]);
            tvBachatGatGents1.setText(arr[43]);
            tvPopulationLadies1.setText(arr[44]);
            tvPopulationGents1.setText(arr[45]);

        } else if (language == 1) {
            String[] arr = getResources().getStringArray(R.array.marathi_text);
            tvGrampanchayatName1.setText(arr[27]);
            tvGrampanchayatDate1.setText(arr[28]);
            tvGrampanchayatPopulation1.setText(arr[29]);
            tvGrampanchayatArea1.setText(arr[30]);
            tvFarmArea1.setText(arr[31]);
            tvNoLake1.setText(arr[32]);
            tvNoGarden1.setText(arr[33]);
            tvNoBundle1.setText(arr[34]);
            tvNoDam1.setText(arr[35]);
            tvNoJungle1.setText(arr[36]);
            tvNoAnimal1.setText(arr[37]);
            tvNoJungleAnimal1.setText(arr[38]);
            tvNoBird1.setText(arr[39]);
            tvKoradvahu1.setText(arr[40]);
            tvBarmahi1.setText(arr[41]);
            tvBachatGatLadies1.setText(arr[42]);
            tvBachatGatGents1.setText(arr[43]);
            tvPopulationLadies1.setText(arr[44]);
            tvPopulationGents1.setText(arr[45]);
        } else if (language == 2) {
            String[] arr = getResources().getStringArray(R.array.hindi_text);
            tvGrampanchayatName1.setText(arr[27]);
            tvGrampanchayatDate1.setText(arr[28]);
            tvGrampanchayatPopulation1.setText(arr[29]);
            tvGrampanchayatArea1.setText(arr[30]);
            tvFarmArea1.setText(arr[31]);
            tvNoLake1.setText(arr[32]);
            tvNoGarden1.setText(arr[33]);
            tvNoBundle1.setText(arr[34]);
            tvNoDam1.setText(arr[35]);
            tvNoJungle1.setText(arr[36]);
            tvNoAnimal1.setText(arr[37]);
            tvNoJungleAnimal1.setText(arr[38]);
            tvNoBird1.setText(arr[39]);
            tvKoradvahu1.setText(arr[40]);
            tvBarmahi1.setText(arr[41]);
            tvBachatGatLadies1.setText(arr[42]);
            tvBachatGatGents1.setText(arr[43]);
            tvPopulationLadies1.setText(arr[44]);
            tvPopulationGents1.setText(arr[45]);
        }

        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // The query is appended directly to Config.get_url, so the base must already end where
            // a parameter can start; for example, an id of 12 appends
            // action=get_all_grampanchayat&gaon_id=12.
            String url = Config.get_url + "action=get_all_grampanchayat&gaon_id=" + gaon_id;
            getAllDatas_Async = new GetAllDatas_Async();
            getAllDatas_Async.execute(url);
        } else {
            // No task is created here, so the handle stays null and the screen shows only its
            // labels.
            Toast.makeText(GrampanchayatActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (getAllDatas_Async != null) {
            // cancel(true) may interrupt the worker thread and keeps onPostExecute from running,
            // so no views of the destroyed activity get written. The dialog is never null at this
            // point, because execute runs onPreExecute on the calling thread before it returns. It
            // is dismissed explicitly because it belongs to the window that is going away.
            getAllDatas_Async.cancel(true);
            ((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
        }
        super.onDestroy();
    }

    class GetAllDatas_Async extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and read by onPostExecute and by the activity's onDestroy.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(GrampanchayatActivity.this);
            dialog.setMessage("Please wait");
            // Touches outside the dialog do not close it, so the screen stays covered until the
            // response arrives or the activity is destroyed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            String url = param[0];
            // Only the raw response text leaves the worker thread; all parsing and view updates
            // wait for onPostExecute on the main thread.
            String json = jsonParser.doGetRequest(url);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is closed first, so it goes away on every path, including empty responses
            // and parse errors.
            dialog.dismiss();
            // A null or empty response shows the no-response message; any other text goes to the
            // parser, and malformed text ends in the catch block.
            if (s != null && s.length() > 0) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // When result holds anything other than true, nothing is displayed and no
                    // message appears. A missing result or data key throws and reaches the catch
                    // block.
                    if (obj.getString("result").equals("true")) {
                        JSONArray data = obj.getJSONArray("data");
                        // Every element writes into the same views, so with several elements the
                        // last one's values remain on screen. An empty array leaves every value
                        // view unchanged.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject ob = data.getJSONObject(i);

                            // Codes 1 and 2 both read grampanchayat_name_marathi, so only code 0
                            // shows grampanchayat_name.
                            if (language == 0) {
                                String grampanchayat_name = ob.getString("grampanchayat_name");
                                tvGrampanchayatName.setText("" + grampanchayat_name);
                            } else if (language == 1 || language == 2) {
                                String grampanchayat_name_marathi = ob.getString("grampanchayat_name_marathi");
                                tvGrampanchayatName.setText("" + grampanchayat_name_marathi);
                            }
                            // All eighteen fields are read before any of them is shown. A missing
                            // key therefore throws before this element writes anything beyond the
                            // name that was already set.
                            String grampanchayat_date = ob.getString("grampanchayat_date");
                            String grampanchayat_population = ob.getString("grampanchayat_population");
                            String grampanchayat_area = ob.getString("grampanchayat_area");
                            String no_farms = ob.getString("no_farms");
                            String no_lakes = ob.getString("no_lakes");
                            String no_gardens = ob.getString("no_gardens");
                            String no_bundles = ob.getString("no_bundles");
                            String no_dams = ob.getString("no_dams");
                            String no_jungles = ob.getString("no_jungles");
                            String no_animals = ob.getString("no_animals");
                            String no_jungle_animals = ob.getString("no_jungle_animals");
                            String no_bird_types = ob.getString("no_bird_types");
                            String koradvahu = ob.getString("koradvahu");
                            String barmahi = ob.getString("barmahi");
                            String bachat_gat_ladies = ob.getString("bachat_gat_ladies");
                            String bachat_gat_gents = ob.getString("bachat_gat_gents");
                            String population_ladies = ob.getString("population_ladies");
                            String population_gents = ob.getString("population_gents");

                            tvGrampanchayatDate.setText(grampanchayat_date);
                            tvGrampanchayatPopulation.setText(grampanchayat_population);
                            tvGrampanchayatArea.setText(grampanchayat_area);
                            // The no_farms value goes into the view beside the farm-area label,
                            // which is read from position 31.
                            tvFarmArea.setText(no_farms);
                            tvNoLake.setText(no_lakes);
                            tvNoGarden.setText(no_gardens);
                            tvNoBundle.setText(no_bundles);
                            tvNoDam.setText(no_dams);
                            tvNoJungle.setText(no_jungles);
                            tvNoAnimal.setText(no_animals);
                            tvNoJungleAnimal.setText(no_jungle_animals);
                            tvNoBird.setText(no_bird_types);
                            tvKoradvahu.setText(koradvahu);
                            tvBarmahi.setText(barmahi);
                            tvBachatGatLadies.setText(bachat_gat_ladies);
                            tvBachatGatGents.setText(bachat_gat_gents);
                            tvPopulationLadies.setText(population_ladies);
                            tvPopulationGents.setText(population_gents);
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are logged and reported with a message.
                    Toast.makeText(GrampanchayatActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // Reached when the worker returned null or an empty string.
                Toast.makeText(GrampanchayatActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
