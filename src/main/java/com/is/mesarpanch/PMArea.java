/*
 * Loads the entries returned by the get_khanij_shetra server action and lists them in a ListView
 * in the user's saved language. onCreate reads the language index, binds a DataAdapter to an empty
 * list and, if a connection is reported, starts GetAllDatas_Async. That task fetches the URL off
 * the main thread through JSONParser, then adds one DataItem per element of the data array.
 * onDestroy cancels a started task and closes its progress dialog.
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

public class PMArea extends AppCompatActivity{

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
		// Index 0, 1 or 2 selects which name field of each JSON element is shown; 0 applies when
		// no language was ever stored.
		language = sp.getInt("language", 0);
		
		lvRights = (ListView) findViewById(R.id.lvData);
		
		adapter = new DataAdapter(this, list);
		lvRights.setAdapter(adapter);
		
		cd = new ConnectionDetector(this);
		// Without a connection no task is created, so getAllDatas_Async stays null and onDestroy
		// skips the cancel.
		if(cd.isConnectingToInternet()){
			String url = Config.get_url+"action=get_khanij_shetra";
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
			dialog = new ProgressDialog(PMArea.this);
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
			if(result!=null && result.length()>0)
			{
				try {
					JSONObject job = new JSONObject(result);
					String res = job.getString("result");
					// Any result value other than the string true leaves the list empty and shows
					// no message.
					if(res.equals("true"))
					{
						JSONArray jArray = job.getJSONArray("data");
						for(int i=0; i<jArray.length(); i++)
						{
							JSONObject jObject = jArray.getJSONObject(i);
							// Each element gives shetra_id plus shetra, shetra_marathi or
							// shetra_hindi for language 0, 1 or 2; any other language value adds
							// nothing.
							if(language == 0)
								adapter.add(new DataItem(jObject.getString("shetra_id"), jObject.getString("shetra")));
							else if(language == 1)
								adapter.add(new DataItem(jObject.getString("shetra_id"), jObject.getString("shetra_marathi")));
							else if(language == 2)
								adapter.add(new DataItem(jObject.getString("shetra_id"), jObject.getString("shetra_hindi")));
						}
					}
				} catch (JSONException e) {
					// Raised by a malformed body or a missing result, data or field key; rows
					// added before the failure remain listed.
					Toast.makeText(PMArea.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(PMArea.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
