/*
 * Shows the entries returned by the get_nirmalgram action as a list, with each row's text in the
 * saved language. onCreate binds a DataAdapter to the view and, if a connection is reported, runs
 * GetAllDatas_Async on the request URL. The task opens a progress dialog, performs the GET in the
 * background, and then adds one DataItem per data entry on the main thread. onDestroy cancels a
 * running task and dismisses its dialog.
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

public class NirmalgramAward extends AppCompatActivity {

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

		sp = NirmalgramAward.this.getSharedPreferences("MeSarpanch", MODE_PRIVATE);

		// The stored index chooses which text key is read from each entry in onPostExecute.
		language = sp.getInt("language", 0); // English=0 :: Marathi=1 :: Hindi=2

		lvRights = (ListView) findViewById(R.id.lvData);
		adapter = new DataAdapter(NirmalgramAward.this, list);
		// The view is bound while still empty, and rows appear once the task adds them through
		// this adapter.
		lvRights.setAdapter(adapter);

		cd = new ConnectionDetector(NirmalgramAward.this);

		if (cd.isConnectingToInternet()) {
			// The action parameter is appended directly to Config.get_url; no separator is added
			// here.
			String URI_To_Pass = Config.get_url + "action=get_nirmalgram";
			getAllDatas_Async = new GetAllDatas_Async();
			getAllDatas_Async.execute(URI_To_Pass);
		} else {
			Toast.makeText(NirmalgramAward.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		// Null when no connection was reported in onCreate, because the task is then never
		// created.
		if (getAllDatas_Async != null) {
			// The explicit dismiss is needed because a cancelled task never reaches onPostExecute,
			// where the dialog is otherwise closed.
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

			dialog = new ProgressDialog(NirmalgramAward.this);
			dialog.setMessage("Please wait");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread and passes the raw body unchanged to onPostExecute.
			return jsonParser.doGetRequest(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The dialog is closed before parsing, so it also goes away when the result is empty
			// or invalid.
			dialog.dismiss();

			if (result != null && result.length() > 0) {
				try {
					JSONObject object = new JSONObject(result);
					// Any value other than the string true adds no rows and shows no message. An
					// empty data array also leaves the list blank.
					if(object.getString("result").equals("true")) {
						JSONArray jsonArray = object.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							// Language 0 reads nirmalgram, 1 reads nirmalgram_marathi and 2 reads
							// nirmalgram_hindi; any other index skips the entry.
							if (language == 0) {
								adapter.add(new DataItem(jsonObject.getString("nirmalgram_id"), jsonObject.getString("nirmalgram")));
							} else if (language == 1) {
								adapter.add(new DataItem(jsonObject.getString("nirmalgram_id"), jsonObject.getString("nirmalgram_marathi")));
							} else if (language == 2) {
								adapter.add(new DataItem(jsonObject.getString("nirmalgram_id"), jsonObject.getString("nirmalgram_hindi")));
							}
						}
					}

				} catch (JSONException e) {
					// Thrown for malformed JSON or for any missing key, and it stops the loop;
					// rows already added stay visible.
					Toast.makeText(NirmalgramAward.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(NirmalgramAward.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
