/*
 * Loads the entries for the get_nirmalgram_prize action and lists them, showing each row's text in
 * the saved language. onCreate prepares a DataAdapter over an empty list and, when online, starts
 * GetAllDatas_Async with the request URL. The task keeps a progress dialog up during the
 * background GET, then parses the response and adds one DataItem per data entry. onDestroy stops
 * the task and dismisses the dialog so neither outlives the activity.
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

public class NirmalgramReward extends AppCompatActivity {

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

		sp = NirmalgramReward.this.getSharedPreferences("MeSarpanch", MODE_PRIVATE);

		// The value is fixed for this instance; onPostExecute uses it to pick the text key.
		language = sp.getInt("language", 0); // English=0 :: Marathi=1 :: Hindi=2

		lvRights = (ListView) findViewById(R.id.lvData);
		adapter = new DataAdapter(NirmalgramReward.this, list);
		// Rows are added later through this adapter, so the list starts out empty.
		lvRights.setAdapter(adapter);

		cd = new ConnectionDetector(NirmalgramReward.this);

		// When offline, only a toast is shown and the task field stays null.
		if (cd.isConnectingToInternet()) {
			// The query is concatenated onto Config.get_url as is.
			String URI_To_Pass = Config.get_url + "action=get_nirmalgram_prize";
			getAllDatas_Async = new GetAllDatas_Async();
			getAllDatas_Async.execute(URI_To_Pass);
		} else {
			Toast.makeText(NirmalgramReward.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		// The null check covers the offline path, where no task exists.
		if (getAllDatas_Async != null) {
			// cancel(true) may interrupt the request in progress. Because onPostExecute does not
			// run after cancellation, the dialog is dismissed here instead.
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

			// Touches outside the dialog do not close it, so it stays up until onPostExecute or
			// onDestroy dismisses it.
			dialog = new ProgressDialog(NirmalgramReward.this);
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

			// An empty or null body shows the no-response toast; otherwise the body is parsed as a
			// JSON object.
			if (result != null && result.length() > 0) {
				try {
					JSONObject object = new JSONObject(result);
					// Only the string true adds rows; any other result adds nothing and shows no
					// message.
					if(object.getString("result").equals("true")) {
						JSONArray jsonArray = object.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							// For example, with language 1 an entry gives its nirmalgram_prize_id
							// and its nirmalgram_prize_marathi text, while an index outside 0 to 2
							// adds no row.
							if (language == 0) {
								adapter.add(new DataItem(jsonObject.getString("nirmalgram_prize_id"), jsonObject.getString("nirmalgram_prize")));
							} else if (language == 1) {
								adapter.add(new DataItem(jsonObject.getString("nirmalgram_prize_id"), jsonObject.getString("nirmalgram_prize_marathi")));
							} else if (language == 2) {
								adapter.add(new DataItem(jsonObject.getString("nirmalgram_prize_id"), jsonObject.getString("nirmalgram_prize_hindi")));
							}
						}
					}

				} catch (JSONException e) {
					// A missing key or malformed body ends parsing at that point, and rows already
					// added remain.
					Toast.makeText(NirmalgramReward.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(NirmalgramReward.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
