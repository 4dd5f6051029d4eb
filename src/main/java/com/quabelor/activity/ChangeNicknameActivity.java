/*
 * Changes the member's nickname. The sure button asks for confirmation, and the positive choice
 * posts the edited nickname with the logged-in account to the update URL. A non-empty response is
 * stored as member info through AppConfig. On success or failure the progress dialog is closed and
 * the screen returns to MemberInfoActivity.
 */
package com.quabelor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quabelor.R;
import com.quabelor.common.AppConfig;

public class ChangeNicknameActivity extends BaseTitleActivity {

	private Button button;
	private EditText editText;
	
	@Override
	protected void goBack() {
		// CLEAR_TOP brings back an existing MemberInfoActivity instead of stacking a new one, and
		// finish removes this screen from the back stack.
		Intent intent = new Intent(this, MemberInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	protected String getTitleText() {
		return "昵称修改";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_nickname);
		

		button = (Button) findViewById(R.id.sure_button);
		editText = (EditText) findViewById(R.id.nickname_edit);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// One listener serves both dialog buttons; only BUTTON_POSITIVE sends the request,
				// so the negative button just closes the dialog.
				DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == AlertDialog.BUTTON_POSITIVE) {
							RequestParams params = new RequestParams();
							// The body carries the NickName and UserAccount fields; the nickname
							// is sent as typed, even when empty.
							params.addBodyParameter("NickName", ChangeNicknameActivity.this.editText.getText().toString());
							params.addBodyParameter("UserAccount", AppConfig.getCurrentLoginAccount(ChangeNicknameActivity.this));
							xUtilsHttp.send(
									HttpRequest.HttpMethod.POST, AppConfig.APPUPDATENICKNAME, 
									params, 
									new RequestCallBack<String>() {
										
										@Override
										public void onStart() {
											showProgress("", "修改中......");
										}
										
										@Override
										public void onLoading(long total, long current,
												boolean isUploading) {
										}
										
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											// The response replaces the stored member info only
											// when non-empty, so an empty reply keeps the old
											// data.
											String r = responseInfo.result;
											if (r != null && !"".equals(r)) {
												AppConfig.setMemberInfo(ChangeNicknameActivity.this, r);
											}
											closeProgress();
											goBack();
										}
										
										@Override
										public void onFailure(HttpException error, String msg) {
											closeProgress();
											goBack();
										}
									});
						}
					}
				};
				
				new AlertDialog.Builder(ChangeNicknameActivity.this)
					.setTitle("提示")
					.setMessage("你确定要修改?")
					.setPositiveButton("确定", dialog)
					.setNegativeButton("取消", dialog)
					.show();
			}
		});
	}
}
