/*
 * Requests the entries of the get_avas_yojna action and displays them in a ListView, labelled in
 * the language index saved in shared preferences. onCreate loads that index, binds a DataAdapter
 * to an empty list and starts GetAllDatas_Async only if a connection is reported. The task shows a
 * progress dialog, downloads the reply through JSONParser off the main thread, then adds a
 * DataItem for each data element. onDestroy cancels a started task and dismisses its dialog.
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

public class PMHousingScheme extends AppCompatActivity{

	ListView lvRights;
	
	DataAdapter adapter;
	ConnectionDetector cd;
	JSONParser jsonParser = new JSONParser();
	AsyncTask<String, Void, String> getAllDatas_Async;
	
	SharedPreferences sp;
	int language;
	
	ArrayList<DataItem> list = new ArrayList<DataItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sarpanch_rights);
		
		sp = getSharedPreferences("MeSarpanch", MODE_PRIVATE);
		// Chooses the name field per element: 0, which is also the default, 1 or 2.
		language = sp.getInt("language", 0);
		
		lvRights = (ListView) findViewById(R.id.lvData);
		
		adapter = new DataAdapter(this, list);
		lvRights.setAdapter(adapter);
		
		cd = new ConnectionDetector(this);
		// When offline, getAllDatas_Async is never assigned, so onDestroy has nothing to cancel.
		if(cd.isConnectingToInternet()){
			String url = Config.get_url+"action=get_avas_yojna";
			getAllDatas_Async = new GetAllDatas_Async();
			getAllDatas_Async.execute(url);
		}else{
			Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (getAllDatas_Async != null) {
			getAllDatas_Async.cancel(true);
			((GetAllDatas_Async) getAllDatas_Async).dialog.dismiss();
		}
		super.onDestroy();
	}

	class GetAllDatas_Async extends AsyncTask<String, Void, String>
	{

		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(PMHousingScheme.this);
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
			// The dialog closes before any check, so it is gone on success and failure alike.
			dialog.dismiss();
			if(result!=null && result.length()>0)
			{
				try {
					JSONObject job = new JSONObject(result);
					String res = job.getString("result");
					// Only the string true in result leads to rows being added.
					if(res.equals("true"))
					{
						JSONArray jArray = job.getJSONArray("data");
						for(int i=0; i<jArray.length(); i++)
						{
							JSONObject jObject = jArray.getJSONObject(i);
							// For example, with language 1 an element yields a DataItem of avas_id
							// and avas_marathi; language values outside 0 to 2 add no row.
							if(language == 0)
								adapter.add(new DataItem(jObject.getString("avas_id"), jObject.getString("avas")));
							else if(language == 1)
								adapter.add(new DataItem(jObject.getString("avas_id"), jObject.getString("avas_marathi")));
							else if(language == 2)
								adapter.add(new DataItem(jObject.getString("avas_id"), jObject.getString("avas_hindi")));
						}
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key ends parsing here, keeping rows already
					// added.
					Toast.makeText(PMHousingScheme.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(PMHousingScheme.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
