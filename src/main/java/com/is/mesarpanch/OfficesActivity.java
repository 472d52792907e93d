/*
 * Lists the offices returned by the get_all_offices action for the gaon_id passed in the launching
 * intent. onCreate reads the saved language and the intent extra, binds a MinisterAdapter to the
 * list view and, when online, runs GetAllDatas_Async on a URL that carries that id. The task shows
 * a progress dialog during the background GET, then builds one MinisterItem per data entry.
 * onDestroy cancels the task and closes the dialog.
 */
package com.is.mesarpanch;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.is.mesarpanch.adapters.MinisterAdapter;
import com.is.mesarpanch.data_modules.MinisterItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.ConnectionDetector;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficesActivity extends AppCompatActivity {

	JSONParser jsonParser = new JSONParser();
	ListView lvMinisters;
	ArrayList<MinisterItem> list = new ArrayList<MinisterItem>();
	MinisterAdapter adapter;
	ConnectionDetector cd;
	AsyncTask<String, Void, String> getAllDatas_Async;
	SharedPreferences sp;
	int language;
	/**
	 * The empty default is replaced in onCreate by the intent extra. If that extra is absent,
	 * getStringExtra gives null and the concatenated URL carries the text null.
	 */
	String gaon_id="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cabinet_ministers);

		sp = OfficesActivity.this.getSharedPreferences("MeSarpanch", MODE_PRIVATE);

		// Only 0 selects the base fields; 1 and 2 both select the _marathi fields in
		// onPostExecute.
		language = sp.getInt("language", 0); // English=0 :: Marathi=1 :: Hindi=2

		gaon_id = getIntent().getStringExtra("gaon_id");

		lvMinisters = (ListView) findViewById(R.id.lvMinisters);
		adapter = new MinisterAdapter(OfficesActivity.this, list);
		// The view is attached while still empty, and offices appear as the task adds them through
		// this adapter.
		lvMinisters.setAdapter(adapter);



		cd = new ConnectionDetector(OfficesActivity.this);

		if (cd.isConnectingToInternet()) {
			// gaon_id is concatenated without encoding, so it travels exactly as received from the
			// intent.
			String URI_To_Pass = Config.get_url + "action=get_all_offices&gaon_id=" + gaon_id;
			getAllDatas_Async = new GetAllDatas_Async();
			getAllDatas_Async.execute(URI_To_Pass);
		} else {
			Toast.makeText(OfficesActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Null when offline, because onCreate then never creates the task.
		if (getAllDatas_Async != null) {
			// A cancelled task skips onPostExecute, so the dialog it would have closed is
			// dismissed here.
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

			// Shown before the background GET starts; it cannot be dismissed by touching outside
			// it.
			dialog = new ProgressDialog(OfficesActivity.this);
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

			// A null or empty body counts as no response; anything else must parse as a JSON
			// object.
			if (result != null && result.length() > 0) {
				try {
					JSONObject object = new JSONObject(result);
					// Rows are added only when result is the string true; otherwise the list stays
					// empty and no message is shown.
					if(object.getString("result").equals("true")) {
						JSONArray jsonArray = object.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							// Contact number and email are read from the same keys in every
							// language, and the sixth MinisterItem argument is always an empty
							// string.
							if (language == 0) {
								adapter.add(new MinisterItem(jsonObject.getString("office_id"),
										jsonObject.getString("office_name"),
										jsonObject.getString("office_contact_no"),
										jsonObject.getString("office_email"),
										jsonObject.getString("office_address"),
										"",
										jsonObject.getString("office_role")));
							} else if (language == 1 || language == 2) {
								// Both Marathi and Hindi read the _marathi name, address and role
								// keys, so Hindi users see the Marathi text. Any index outside 0
								// to 2 adds no row.
								adapter.add(new MinisterItem(jsonObject.getString("office_id"),
										jsonObject.getString("office_name_marathi"),
										jsonObject.getString("office_contact_no"),
										jsonObject.getString("office_email"),
										jsonObject.getString("office_address_marathi"),
										"",
										jsonObject.getString("office_role_marathi")));
							}
						}
					}

				} catch (JSONException e) {
					// Any missing key aborts the loop, and offices added before that entry stay
					// listed.
					Toast.makeText(OfficesActivity.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(OfficesActivity.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
