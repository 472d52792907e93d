/*
 * Retrieves the list from the get_pradhan_jeevan action and presents it in a ListView, labelled in
 * the user's stored language. onCreate reads the language index, attaches a DataAdapter to an
 * empty list and starts GetAllDatas_Async if ConnectionDetector reports a connection. The task
 * runs the GET through JSONParser off the main thread, then parses the reply and adds one DataItem
 * per data element. onDestroy cancels a started task and closes its progress dialog.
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

public class PMJJYojana extends AppCompatActivity{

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
		// Selects the label field of every element; defaults to 0 when never saved.
		language = sp.getInt("language", 0);
		
		lvRights = (ListView) findViewById(R.id.lvData);
		
		adapter = new DataAdapter(this, list);
		lvRights.setAdapter(adapter);
		
		cd = new ConnectionDetector(this);
		// Offline, the task is not created and only a toast appears.
		if(cd.isConnectingToInternet()){
			String url = Config.get_url+"action=get_pradhan_jeevan";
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
			dialog = new ProgressDialog(PMJJYojana.this);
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
			// Closing the dialog first means it is removed on every outcome.
			dialog.dismiss();
			if(result!=null && result.length()>0)
			{
				try {
					JSONObject job = new JSONObject(result);
					String res = job.getString("result");
					// The rows are added only when result equals the string true.
					if(res.equals("true"))
					{
						JSONArray jArray = job.getJSONArray("data");
						for(int i=0; i<jArray.length(); i++)
						{
							JSONObject jObject = jArray.getJSONObject(i);
							// Each element gives jeevan_id plus jeevan, jeevan_marathi or
							// jeevan_hindi for language 0, 1 or 2; a value outside that range adds
							// no row.
							if(language == 0)
								adapter.add(new DataItem(jObject.getString("jeevan_id"), jObject.getString("jeevan")));
							else if(language == 1)
								adapter.add(new DataItem(jObject.getString("jeevan_id"), jObject.getString("jeevan_marathi")));
							else if(language == 2)
								adapter.add(new DataItem(jObject.getString("jeevan_id"), jObject.getString("jeevan_hindi")));
						}
					}
				} catch (JSONException e) {
					// Reached on malformed JSON or a missing key; rows added before it remain.
					Toast.makeText(PMJJYojana.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(PMJJYojana.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
