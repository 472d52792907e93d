/*
 * Fetches the list served by the get_pradhan_rojgar action and shows it in a ListView, with labels
 * in the language kept in shared preferences. onCreate reads that language, attaches a DataAdapter
 * over an empty list and, when ConnectionDetector reports a connection, runs GetAllDatas_Async on
 * the built URL. The task performs the GET in the background and, back on the main thread, turns
 * each data element into a DataItem. onDestroy cancels the task if one was started.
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

public class PMEmploymentPromotion extends AppCompatActivity{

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
		// Only the values 0, 1 and 2 produce rows; 0 is the default when the key is absent.
		language = sp.getInt("language", 0);
		
		lvRights = (ListView) findViewById(R.id.lvData);
		
		adapter = new DataAdapter(this, list);
		lvRights.setAdapter(adapter);
		
		cd = new ConnectionDetector(this);
		// Offline, the user only sees a toast and the list stays empty.
		if(cd.isConnectingToInternet()){
			String url = Config.get_url+"action=get_pradhan_rojgar";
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
			dialog = new ProgressDialog(PMEmploymentPromotion.this);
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
			// Closed first so the dialog disappears whether the reply parses, is empty or fails.
			dialog.dismiss();
			if(result!=null && result.length()>0)
			{
				try {
					JSONObject job = new JSONObject(result);
					String res = job.getString("result");
					// A reply whose result is not exactly true is ignored silently.
					if(res.equals("true"))
					{
						JSONArray jArray = job.getJSONArray("data");
						for(int i=0; i<jArray.length(); i++)
						{
							JSONObject jObject = jArray.getJSONObject(i);
							// Builds a DataItem from rojgar_id and the name field for the chosen
							// language: rojgar for 0, rojgar_marathi for 1, rojgar_hindi for 2.
							if(language == 0)
								adapter.add(new DataItem(jObject.getString("rojgar_id"), jObject.getString("rojgar")));
							else if(language == 1)
								adapter.add(new DataItem(jObject.getString("rojgar_id"), jObject.getString("rojgar_marathi")));
							else if(language == 2)
								adapter.add(new DataItem(jObject.getString("rojgar_id"), jObject.getString("rojgar_hindi")));
						}
					}
				} catch (JSONException e) {
					// Any missing key or malformed JSON lands here; earlier rows of the loop are
					// kept.
					Toast.makeText(PMEmploymentPromotion.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(PMEmploymentPromotion.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
