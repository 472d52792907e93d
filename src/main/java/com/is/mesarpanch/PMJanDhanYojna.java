/*
 * Downloads the entries of the get_pradhan_jandhan action and lists them in a ListView in the
 * language index saved in shared preferences. onCreate reads that index, binds a DataAdapter to an
 * empty list and, only with a reported connection, starts GetAllDatas_Async on the URL. The task
 * shows a progress dialog, fetches the body through JSONParser in the background and adds a
 * DataItem for each data element. onDestroy cancels any started task and dismisses its dialog.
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

public class PMJanDhanYojna extends AppCompatActivity{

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
		// 0, 1 or 2 choose the label field; 0 when the key is absent.
		language = sp.getInt("language", 0);
		
		lvRights = (ListView) findViewById(R.id.lvData);
		
		adapter = new DataAdapter(this, list);
		lvRights.setAdapter(adapter);
		
		cd = new ConnectionDetector(this);
		// Without a connection the list stays empty and getAllDatas_Async remains null.
		if(cd.isConnectingToInternet()){
			String url = Config.get_url+"action=get_pradhan_jandhan";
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
			dialog = new ProgressDialog(PMJanDhanYojna.this);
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
			// Dismissed before checking the reply, so no outcome leaves it showing.
			dialog.dismiss();
			if(result!=null && result.length()>0)
			{
				try {
					JSONObject job = new JSONObject(result);
					String res = job.getString("result");
					// Any result other than the string true adds nothing and shows nothing.
					if(res.equals("true"))
					{
						JSONArray jArray = job.getJSONArray("data");
						for(int i=0; i<jArray.length(); i++)
						{
							JSONObject jObject = jArray.getJSONObject(i);
							// For example, language 2 builds a DataItem from jandhan_id and
							// jandhan_hindi; languages outside 0 to 2 add no row.
							if(language == 0)
								adapter.add(new DataItem(jObject.getString("jandhan_id"), jObject.getString("jandhan")));
							else if(language == 1)
								adapter.add(new DataItem(jObject.getString("jandhan_id"), jObject.getString("jandhan_marathi")));
							else if(language == 2)
								adapter.add(new DataItem(jObject.getString("jandhan_id"), jObject.getString("jandhan_hindi")));
						}
					}
				} catch (JSONException e) {
					// Triggered by malformed JSON or a missing key; rows already added are kept.
					Toast.makeText(PMJanDhanYojna.this, "Invalid response from server", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(PMJanDhanYojna.this, "No response from server", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
