/*
 * Settings screen. Most controls show a stored value when the view is built and write a new one on
 * tap. Font size opens FontActivity with the stored size, and the night switch stores skin type 1
 * or 0 through SkinSettingManager. The push switch resumes or stops JPush and saves the flag.
 * Clear cache deletes the cache directory and the saved search keywords before showing the new
 * size. onCreate creates fontSizes and skinSettingManager before initView, which depends on both.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.common.SkinSettingManager;
import com.quabelor.emmett.utils.FileUtil;
import com.quabelor.widget.SwitchButton;

public class SetActivity extends BaseTitleActivity {
    private SkinSettingManager skinSettingManager;
    private String[] fontSizes;
    private TextView night_mode_text;
    private TextView pushModeText;
    private SwitchButton night_mode_btn;
    private SwitchButton pushModeBtn;
    @Override
    protected void goBack() {
        finish();
        // Slides back the opposite way to the slide-in used when this screen opens its child
        // screens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontSizes = getResources().getStringArray(R.array.font_sizes);
        skinSettingManager=new SkinSettingManager(SetActivity.this);
        setContentView(R.layout.activity_set);
        initView();
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    private void initView() {
        // 字号设置
        final int fontSize=AppConfig.getFontSize(this);
        LinearLayout fssll=(LinearLayout)findViewById(R.id.font_size_select);
        TextView fsv=(TextView)findViewById(R.id.font_size_value);
        // The stored size is 1-based while the array is 0-based, so size 1 shows fontSizes[0]; the
        // value must lie between 1 and the array length.
        fsv.setText(fontSizes[fontSize-1]);
        fssll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, FontActivity.class);
                // Passes the size read when initView ran, as the currently selected entry.
                intent.putExtra(Extra.FONTSIZE, fontSize);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // 关于
        LinearLayout about = (LinearLayout) findViewById(R.id.set_about);
        about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 关于页面是远程的，打开WebView
                Intent i = new Intent(SetActivity.this, WebViewActivity.class);
                i.putExtra(Extra.NEWSURL, "http://www.newsapp.example/User/About");
                i.putExtra(Extra.ACTIVITYTITLE, "关于");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        //夜间模式
        night_mode_btn = (SwitchButton) findViewById(R.id.night_mode_btn);
        night_mode_text = (TextView) findViewById(R.id.night_mode_text);
        night_mode_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 即保存设置，也切换夜间开关
                boolean isNight = night_mode_btn.isChecked();
                // Checked maps to skin type 1 with the night label, unchecked to 0 with the day
                // label; the block below applies the same mapping when the screen opens.
                if (isNight) {
                    skinSettingManager.setSkinType(1);
                    night_mode_text.setText(R.string.setting_night_mode);
                } else {
                    skinSettingManager.setSkinType(0);
                    night_mode_text.setText(R.string.setting_day_mode);
                }
            }
        });
        // Any skin type other than 0 is shown as night mode.
        if (skinSettingManager.getSkinType() == 0) {
            night_mode_btn.setChecked(false);
            night_mode_text.setText(R.string.setting_day_mode);
        } else {
            night_mode_btn.setChecked(true);
            night_mode_text.setText(R.string.setting_night_mode);
        }
        // 清空
        LinearLayout ccll = (LinearLayout) findViewById(R.id.clear_cache);
        ccll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FileUtil.deleteDir(getCacheDir());
                // 搜索关键词
                AppConfig.clearSearchKeywords(SetActivity.this);
                // The size label is refreshed after both deletions so it shows what remains in the
                // cache directory.
                showCache();
                showTip("操作完成");
            }
        });
        showCache();
        // 版本号
        TextView cuv = (TextView) findViewById(R.id.check_update_value);
        cuv.setText(AppConfig.getVersionName(this));

        //推送开关
        pushModeText = (TextView) findViewById(R.id.push_mode_text);
        pushModeBtn = (SwitchButton) findViewById(R.id.push_mode_btn);
        // The switch starts from the saved flag, and each click sets JPush and the flag together
        // so the two match.
        pushModeBtn.setChecked(AppConfig.isOpenPush(this));
        pushModeBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 即保存设置，也切换推送开关
                boolean isOpen = pushModeBtn.isChecked();
                if (isOpen) {
                    JPushInterface.resumePush(SetActivity.this);
                    AppConfig.setIsOpenPush(SetActivity.this,true);
                } else {
                    JPushInterface.stopPush(SetActivity.this);
                    AppConfig.setIsOpenPush(SetActivity.this,false);
                }
            }
        });
    }

    private void showCache() {
        TextView ccv = (TextView) findViewById(R.id.clear_cache_value);
        double dirSize = FileUtil.getDirSize(getCacheDir());
        // Two decimals with an M suffix, formatted in the device locale, e.g. 3.456 is shown as
        // 3.46M, or 3,46M where the locale uses a decimal comma.
        ccv.setText(String.format("%.2f", dirSize) + "M");
    }
}
