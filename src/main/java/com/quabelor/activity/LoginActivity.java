/*
 * Signs a member in. The login button sends the account and password fields to the login endpoint
 * on a background task, which stores the returned text as member info. On success the user is sent
 * back to the main screen; on failure a tip is shown. Two text links open registration and a web
 * page for password recovery.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.emmett.net.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseTitleActivity {
    protected EditText phoneEdit;
    protected EditText psdEdit;

    /**
     * 返回按钮
     */
    @Override
    protected void goBack() {
        // A plain back press goes the same way as a successful login: back to a new main screen.
        goBack("");
    }

    /**
     * 成功登陆后的返回
     */
    protected void goBack(String loginName) {
        // The loginName argument is not read here. Both paths start MainActivity, finish this one
        // and play the backward slide.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        //注册的文字按钮
        TextView regtv = (TextView) findViewById(R.id.go_register);
        regtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //手机号或者编号或者邮箱框
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        //密码框
        psdEdit = (EditText) findViewById(R.id.psd_edit);
        //登录按钮
        Button loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
                // The field text is read on the UI thread when the button is tapped and passed in
                // as params 0 and 1, since doInBackground must not touch views.
                loginAsyncTask.execute(phoneEdit.getText().toString(), psdEdit.getText().toString());
            }
        });
        //找回密码文字按钮
        TextView findPwd = (TextView) findViewById(R.id.find_pwd);
        findPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra(Extra.NEWSURL, AppConfig.FINDPWD);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * 当前自己的Activity标题栏
     * @return 当前Activity的titlebar的名字
     */
    @Override
    protected String getTitleText() {
        return "登录厦门日报";
    }

    /**
     * 私有的异步登录类
     */
    private class LoginAsyncTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String un = params[0];
            String pwd = params[1];
            NameValuePair account = new BasicNameValuePair("account", un);
            NameValuePair password = new BasicNameValuePair("pwd", pwd);
            // Sent as a form post with the fields account and pwd.
            String result = HttpUtils.postByHttpURLConnection(AppConfig.NEWSLOGINURL, account, password);
            // A null or empty response counts as failure. Any other text is taken as success and
            // saved through AppConfig before the task returns true.
            if(result == null || "".equals(result)) {
                return false;
            } else {
                AppConfig.setMemberInfo(LoginActivity.this, result);
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown before the request starts; onPostExecute closes it
            // whether or not the login succeeded.
            showProgress("", "登录中...");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            closeProgress();
            if(result){
                goBack("");
            } else {
                showTip("登入失败");
            }
        }
    }
}
