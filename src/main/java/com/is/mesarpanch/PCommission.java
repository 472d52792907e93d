/*
 * Shows the list returned by the get_vetan_aayog action, one row per data entry, in the saved
 * language. onCreate attaches a DataAdapter to the view and, when a connection is reported, runs
 * GetAllDatas_Async on the built URL. The task shows a progress dialog during the background GET,
 * then parses the response and adds rows on the main thread. onDestroy cancels the task and
 * dismisses the dialog.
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

public class PCommission extends AppCompatActivity {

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

		sp = PCommission.this.getSharedPreferences("MeSarpanch", MODE_PRIVATE);

		// The stored index decides whether ayog, ayog_marathi or ayog_hindi is read for each
		// entry.
		language = sp.getInt("language", 0); // English=0 :: Marathi=1 :: Hindi=2

		lvRights = (ListView) findViewById(R.id.lvData);
		adapter = new DataAdapter(PCommission.this, list);
		// Attached while empty; the rows come later from the task.
		lvRights.setAdapter(adapter);

		cd = new ConnectionDetector(PCommission.this);

		if (cd.isConnectingToInternet()) {
			// The action is appended to Config.get_url with no separator added here.
			String URI_To_Pass = Config.get_url + "action=get_vetan_aayog";
			getAllDatas_Async = new GetAllDatas_Async();
			getAllDatas_Async.execute(URI_To_Pass);
		} else {
			Toast.makeText(PCommission.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		// The check covers the offline case, where no task was ever created.
		if (getAllDatas_Async != null) {
			// A cancelled task skips onPostExecute, so its dialog has to be closed here.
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

			// Touching outside the dialog does not close it, so it stays up until onPostExecute or
			// onDestroy dismisses it.
			dialog = new ProgressDialog(PCommission.this);
			dialog.setMessage("Please wait");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return jsonParser.doGetRequest(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			dialog.dismiss();

			// A null or empty body shows the no-response toast instead of being parsed.
			if (result != null && result.length() > 0) {
				try {
					JSONObject object = new JSONObject(result);
					// Only the string true leads to rows; any other result, or an empty data
					// array, leaves the list blank with no message.
					if(object.getString("result").equals("true")) {
						JSONArray jsonArray = object.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							// For language 2, an entry yields a DataItem built from ayog_id and
							// ayog_hindi; any index outside 0 to 2 adds nothing.
							if (language == 0) {
								adapter.add(new DataItem(jsonObject.getString("ayog_id"), jsonObject.getString("ayog")));
							} else if (language == 1) {
								adapter.add(new DataItem(jsonObject.getString("ayog_id"), jsonObject.getString("ayog_marathi")));
							} else if (language == 2) {
								adapter.add(new DataItem(jsonObject.getString("ayog_id"), jsonObject.getString("ayog_hindi")));
							}
						}
					}

				} catch (JSONException e) {
					// A missing key ends the loop at that entry, and rows already added stay
					// shown.
					Toast.makeText(PCommission.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(PCommission.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
