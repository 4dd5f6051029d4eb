/*
 * Shows either a web page or an HTML fragment passed in the launching Intent, with the text size
 * taken from the app's font setting. onCreate reads the extras once. A value that StringUtil.isUrl
 * accepts under Extra.NEWSURL is loaded with a progress bar and in-view link handling; otherwise
 * the HTML under Extra.ACTIVITYCONTENT is rendered directly. The title extra fills the field that
 * getTitleText hands to the base class.
 */
package com.quabelor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.emmett.utils.StringUtil;

public class WebViewActivity extends BaseTitleActivity {
    /**
     * Shared with ProgressChromeClient, which updates and hides it as the page loads.
     */
    protected ProgressBar pb;
    /**
     * Stays "" unless onCreate finds an ACTIVITYTITLE extra.
     */
    protected String title = "";

    /**
     * Back closes the activity instead of stepping back through the WebView's history.
     */
    @Override
    protected void goBack() {
        this.finish();
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView vc = (WebView) findViewById(R.id.view_content);

        //设置字号
        vc.getSettings().setDefaultTextEncodingName("UTF-8");
        // The setting runs from 1 (largest) to 5 (smallest); for example 4 gives SMALLER, and any
        // other value, 0 included, falls back to NORMAL.
        int fs = AppConfig.getFontSize(this);
        switch (fs) {
            case 1:
                vc.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                break;
            case 2:
                vc.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                break;
            case 3:
                vc.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 4:
                vc.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                break;
            case 5:
                vc.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                break;
            default:
                vc.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                break;
        }

        pb = (ProgressBar) findViewById(R.id.load_progressBar);
        // 100 matches the 0–100 range onProgressChanged reports, so progress values can be passed
        // straight through.
        pb.setMax(100);
        if (vc != null) {
            vc.getSettings().setJavaScriptEnabled(true);
            Bundle bun = getIntent().getExtras();
            assert bun != null;
            String newsurl = bun.getString(Extra.NEWSURL);
            //判断是否是URL
            if (StringUtil.isUrl(newsurl)) {
                // The progress client is attached only on this branch; the inline-HTML branch
                // leaves the bar untouched.
                vc.setWebChromeClient(new ProgressChromeClient());
                vc.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every link is reported as handled, so it stays in this view; a URL
                        // containing "tel:" anywhere is simply dropped.
                        if (url.indexOf("tel:") < 0) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                vc.loadUrl(newsurl);
            } else {
                String content = bun.getString(Extra.ACTIVITYCONTENT);
                if (content != null) {
                    // With a null base URL the content is rendered as given, decoded as UTF-8.
                    vc.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                }
            }
            String ti = bun.getString(Extra.ACTIVITYTITLE);
            if (ti != null) {
                title = ti;
            }
        }
    }

    /**
     * description:设置进度条显示
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            // Loading counts as finished only at exactly 100, and only then is the bar hidden.
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
