/*
 * Lets the user pick one of five body text sizes. The current size arrives as an int extra and
 * marks the matching option with a check drawable; tapping an option saves its size through
 * AppConfig and moves the check to that option. Sizes 1 to 5 map one-to-one to the select_font1..5
 * rows and their select_font_value1..5 labels, and any other value is treated as size 4.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;

public class FontActivity extends BaseTitleActivity {
    /**
     * 返回按钮处理
     */
    @Override
    protected void goBack() {
        Intent intent = new Intent(this, SetActivity.class);
        // CLEAR_TOP brings back the existing settings activity and closes the activities above it,
        // this one included, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_font);

        initView();
    }

    @Override
    protected String getTitleText() {
        return "正文字号";
    }

    /**
     * 初始化字号UI
     */
    private void initView() {
        //初始化当前字号对应选项
        Bundle bundle = getIntent().getExtras();

        assert bundle != null;
        // getInt yields 0 when the extra is missing, which falls into the default branch and
        // checks option 4.
        int fontSize = bundle.getInt(Extra.FONTSIZE);
        TextView tv;
        switch(fontSize) {
            case 1:
                tv = (TextView)findViewById(R.id.select_font_value1);
                break;
            case 2:
                tv = (TextView)findViewById(R.id.select_font_value2);
                break;
            case 3:
                tv = (TextView)findViewById(R.id.select_font_value3);
                break;
            case 4:
                tv = (TextView)findViewById(R.id.select_font_value4);
                break;
            case 5:
                tv = (TextView)findViewById(R.id.select_font_value5);
                break;
            default:
                tv = (TextView)findViewById(R.id.select_font_value4);
                break;
        }
        Drawable gou = getResources().getDrawable(R.drawable.gou);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // check mark has zero size.
        gou.setBounds(0, 0, gou.getMinimumWidth(),  gou.getMinimumHeight());
        // The check is drawn in the bottom slot, under the label text.
        tv.setCompoundDrawables(null, null, null, gou);
        //各个字号选项的监听
        findViewById(R.id.select_font1).setOnClickListener(new SelectFont());
        findViewById(R.id.select_font2).setOnClickListener(new SelectFont());
        findViewById(R.id.select_font3).setOnClickListener(new SelectFont());
        findViewById(R.id.select_font4).setOnClickListener(new SelectFont());
        findViewById(R.id.select_font5).setOnClickListener(new SelectFont());
    }

    /**
     * 内部类作监听实现
     */
    class SelectFont implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.select_font1:
                    AppConfig.setFontSize(FontActivity.this, 1);
                    break;
                case R.id.select_font2:
                    AppConfig.setFontSize(FontActivity.this, 2);
                    break;
                case R.id.select_font3:
                    AppConfig.setFontSize(FontActivity.this, 3);
                    break;
                case R.id.select_font4:
                    AppConfig.setFontSize(FontActivity.this, 4);
                    break;
                case R.id.select_font5:
                    AppConfig.setFontSize(FontActivity.this, 5);
                    break;
                default:
                    //默认是第四
                    AppConfig.setFontSize(FontActivity.this, 4);
                    break;
            }

            // Listeners are attached to the option rows, so v is the row container; its last child
            // is taken as the label that gets the check.
            ViewGroup vg = (ViewGroup)v;
            //选项文字
            TextView tv = (TextView)vg.getChildAt(vg.getChildCount() - 1);
            //选中效果
            clearAllSelectState();
            Drawable gou = getResources().getDrawable(R.drawable.gou);
            gou.setBounds(0, 0, gou.getMinimumWidth(),  gou.getMinimumHeight());
            tv.setCompoundDrawables(null, null, null, gou);
        }

        private void clearAllSelectState() {
            ((TextView)findViewById(R.id.select_font_value1)).setCompoundDrawables(null, null, null, null);
            ((TextView)findViewById(R.id.select_font_value2)).setCompoundDrawables(null, null, null, null);
            ((TextView)findViewById(R.id.select_font_value3)).setCompoundDrawables(null, null, null, null);
            ((TextView)findViewById(R.id.select_font_value4)).setCompoundDrawables(null, null, null, null);
            ((TextView)findViewById(R.id.select_font_value5)).setCompoundDrawables(null, null, null, null);
        }
    }
}
