/*
 * Shows, in a ListView, the entries returned by the get_aushadhi_yojna server action, using the
 * language index stored in shared preferences to pick each label. onCreate reads that index, binds
 * a DataAdapter to an empty list and, when a connection is reported, executes GetAllDatas_Async
 * with the URL. The task fetches the body through JSONParser in the background and adds a DataItem
 * for every data element on the main thread. onDestroy cancels the task when one exists.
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

public class PMJHerbalPlan extends AppCompatActivity{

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
		// 0 is used if the key is missing; only 0, 1 and 2 match a name field below.
		language = sp.getInt("language", 0);
		
		lvRights = (ListView) findViewById(R.id.lvData);
		
		adapter = new DataAdapter(this, list);
		lvRights.setAdapter(adapter);
		
		cd = new ConnectionDetector(this);
		// No task runs offline; a toast is shown and the list remains empty.
		if(cd.isConnectingToInternet()){
			String url = Config.get_url+"action=get_aushadhi_yojna";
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
			dialog = new ProgressDialog(PMJHerbalPlan.this);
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
			// Dismissed ahead of parsing so it cannot stay open after an error.
			dialog.dismiss();
			if(result!=null && result.length()>0)
			{
				try {
					JSONObject job = new JSONObject(result);
					String res = job.getString("result");
					// A result other than true ends processing with no rows and no message.
					if(res.equals("true"))
					{
						JSONArray jArray = job.getJSONArray("data");
						for(int i=0; i<jArray.length(); i++)
						{
							JSONObject jObject = jArray.getJSONObject(i);
							// Pairs aushadhi_id with aushadhi, aushadhi_marathi or aushadhi_hindi
							// for language 0, 1 or 2; any other language skips the element.
							if(language == 0)
								adapter.add(new DataItem(jObject.getString("aushadhi_id"), jObject.getString("aushadhi")));
							else if(language == 1)
								adapter.add(new DataItem(jObject.getString("aushadhi_id"), jObject.getString("aushadhi_marathi")));
							else if(language == 2)
								adapter.add(new DataItem(jObject.getString("aushadhi_id"), jObject.getString("aushadhi_hindi")));
						}
					}
				} catch (JSONException e) {
					// Covers an unparsable body and any absent key; rows added earlier stay
					// visible.
					Toast.makeText(PMJHerbalPlan.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(PMJHerbalPlan.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
