package com.quabelor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.emmett.net.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers a new account with an account name and a password; on success the member is stored
 * as login does and the main screen opens.
 */
public class RegisterActivity extends BaseTitleActivity {
    protected EditText accountEdit;
    protected EditText psdEdit;

    /**
     * 返回按钮，回到登录页
     */
    @Override
    protected void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 注册成功后回到主界面
     */
    protected void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        //账号框
        accountEdit = (EditText) findViewById(R.id.account_edit);
        //密码框
        psdEdit = (EditText) findViewById(R.id.psd_edit);
        //注册按钮
        Button registerBtn = (Button) findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask();
                registerAsyncTask.execute(accountEdit.getText().toString(), psdEdit.getText().toString());
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "注册";
    }

    /**
     * 私有的异步注册类
     */
    private class RegisterAsyncTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            NameValuePair account = new BasicNameValuePair("account", params[0]);
            NameValuePair password = new BasicNameValuePair("pwd", params[1]);
            String result = HttpUtils.postByHttpURLConnection(AppConfig.REGISTERURL, account, password);
            // An empty answer means the account exists or a field was empty; any other body is
            // the new member and is stored as login stores it.
            if (result == null || "".equals(result)) {
                return false;
            } else {
                AppConfig.setMemberInfo(RegisterActivity.this, result);
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            showProgress("", "注册中...");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            closeProgress();
            if (result) {
                goMain();
            } else {
                showTip("注册失败");
            }
        }
    }
}
