/*
 * Fetches the entries for the get_one_pension action and shows each one as a list row in the saved
 * language. onCreate binds a DataAdapter over an empty list and starts GetAllDatas_Async when a
 * connection is reported. The task shows a progress dialog, runs the GET in the background, then
 * parses the body and adds one DataItem per data entry. onDestroy cancels the task and dismisses
 * its dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.DataAdapter;
import com.is.mesarpanch.data_modules.DataItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnePensionScheme extends AppCompatActivity {

	JSONParser jsonParser = new JSONParser();
	ListView lvRights;
	ArrayList<DataItem> list = new ArrayList<DataItem>();
	DataAdapter adapter;
	ConnectionDetector cd;
	AsyncTask<String, Void, String> getAllDatas_Async;
	SharedPreferences sp;
	int language;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sarpanch_rights);

		sp = OnePensionScheme.this.getSharedPreferences("MeSarpanch", MODE_PRIVATE);

		// Read once per creation and used later to choose between the pension, pension_marathi and
		// pension_hindi keys.
		language = sp.getInt("language", 0); // English=0 :: Marathi=1 :: Hindi=2

		lvRights = (ListView) findViewById(R.id.lvData);
		adapter = new DataAdapter(OnePensionScheme.this, list);
		// The view starts empty, and the task fills it through this adapter.
		lvRights.setAdapter(adapter);

		cd = new ConnectionDetector(OnePensionScheme.this);

		// When offline, a toast is shown and getAllDatas_Async stays null.
		if (cd.isConnectingToInternet()) {
			String URI_To_Pass = Config.get_url + "action=get_one_pension";
			getAllDatas_Async = new GetAllDatas_Async();
			getAllDatas_Async.execute(URI_To_Pass);
		} else {
			Toast.makeText(OnePensionScheme.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		if (getAllDatas_Async != null) {
			// Since onPostExecute never runs for a cancelled task, the dialog it would close is
			// dismissed right after.
			getAllDatas_Async.cancel(true);
			((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
		}
		super.onDestroy();
	}

	class GetAllDatas_Async extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Created before the background work starts, so onPostExecute and onDestroy can both
			// rely on it being set.
			dialog = new ProgressDialog(OnePensionScheme.this);
			dialog.setMessage("Please wait");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread and passes the raw response body unchanged to onPostExecute.
			return jsonParser.doGetRequest(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			dialog.dismiss();

			// A null or empty body counts as no response; anything else must parse as a JSON
			// object.
			if (result != null && result.length() > 0) {
				try {
					JSONObject object = new JSONObject(result);
					// A result other than the string true adds no rows and shows no message.
					if(object.getString("result").equals("true")) {
						JSONArray jsonArray = object.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							// Each row pairs pension_id with the text for the current language,
							// and an index outside 0 to 2 skips the entry.
							if (language == 0) {
								adapter.add(new DataItem(jsonObject.getString("pension_id"), jsonObject.getString("pension")));
							} else if (language == 1) {
								adapter.add(new DataItem(jsonObject.getString("pension_id"), jsonObject.getString("pension_marathi")));
							} else if (language == 2) {
								adapter.add(new DataItem(jsonObject.getString("pension_id"), jsonObject.getString("pension_hindi")));
							}
						}
					}

				} catch (JSONException e) {
					// A missing key or malformed body stops parsing there; earlier rows remain in
					// the list.
					Toast.makeText(OnePensionScheme.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(OnePensionScheme.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
