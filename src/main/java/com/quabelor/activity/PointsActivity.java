/*
 * Shows the logged-in user's credit points: onCreate starts GetDataTask, which sends a GET to the
 * credit-search URL with the user's account, and the raw response text is put into the TextView.
 * Back goes to MainActivity with a slide-from-left animation.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.emmett.net.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PointsActivity extends BaseTitleActivity {

	TextView tv;

	@Override
	protected void goBack() {
		Intent intent = new Intent(PointsActivity.this, MainActivity.class);
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected String getTitleText() {
		return "积分";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.member_points);
		tv = (TextView)findViewById(R.id.points_content);

		new GetDataTask().execute();

	}

	private class GetDataTask extends AsyncTask<Integer, Integer, String> {
		private int pageNo = 0;

		@Override
		protected String doInBackground(Integer... arg0) {

			String resultJson = "";
			String userAccount=AppConfig.getCurrentLoginAccount(PointsActivity.this);

			String url = AppConfig.SEARCHUSERCREDIT;
			NameValuePair nameValuePair = new BasicNameValuePair("userAccount", userAccount);

			try {
				resultJson = HttpUtils.getByHttpURLConnection(url, nameValuePair);
				Log.i(AppConfig.TAG, "resultJson-> " + resultJson);

			} catch (Exception e) {
				Log.e(AppConfig.TAG, "Exception " + e.getMessage());
				// Returning null on any exception makes onPostExecute leave the text view
				// unchanged.
				return null;
			}

			return resultJson;
		}

		@Override
		protected void onPostExecute(String result) {
			if (null != result) {
				// The response is shown as it arrives, with no parsing.
				tv.setText(result);
				super.onPostExecute(result);
			}
		}
	}

}
