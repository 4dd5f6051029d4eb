/*
 * Shows the logged-in member from the JSON string that AppConfig keeps, parsed with Gson into
 * MemberInfoDto. The nickname and points rows open their own pages on top of this one. onResume
 * redraws the name, account and photo from the stored string each time, so changes made on those
 * pages show up on return. Logout overwrites the stored member and returns to a fresh
 * MainActivity.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.dto.MemberInfoDto;
import com.quabelor.listenter.AnimateFirstDisplayListener;

import java.lang.reflect.Type;

/**
 * Member page: the logged-in member's name, photo and account, the entries to change the
 * nickname and to see the points, and logout.
 */
public class MemberInfoActivity extends BaseTitleActivity {
    /**
     * The ImageLoader singleton, shared with the app's other screens that use it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void goBack() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected String getTitleText() {
        return "会员信息";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_info);
        //修改昵称
        findViewById(R.id.change_nickname_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberInfoActivity.this, ChangeNicknameActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        //我的积分
        findViewById(R.id.points_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberInfoActivity.this, PointsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        //退出登录
        Button logoutBtn = (Button) findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout replaces the stored member JSON with an empty string.
                AppConfig.setMemberInfo(MemberInfoActivity.this, "");
                Intent intent = new Intent(MemberInfoActivity.this, MainActivity.class);
                startActivity(intent);
                // finish follows startActivity, so this page does not stay on the back stack under
                // the new main screen.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshed on every resume, so the new nickname shows when ChangeNicknameActivity returns.
        setMemberInfo();
        super.onResume();
    }

    private void setMemberInfo() {
        Gson gson = new Gson();
        // The TypeToken gives Gson the target type for the stored JSON string.
        Type type = new TypeToken<MemberInfoDto>() {
        }.getType();
        MemberInfoDto memberInfoDto = gson.fromJson(AppConfig.getMemberInfo(this), type);

        TextView userName = (TextView) findViewById(R.id.user_name);
        userName.setText(memberInfoDto.getUserName());

        TextView userAccount = (TextView) findViewById(R.id.user_account);
        userAccount.setText(memberInfoDto.getAccount());

        ImageView photoImage = (ImageView) findViewById(R.id.user_photo);
        // no_img shows while loading and after a failed load, userphoto when the picture URL is
        // null or empty. Memory and disk caching let later resumes reuse the downloaded photo.
        // considerExifParams makes the loader honour the image's EXIF data, such as its
        // orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_img)
                .showImageForEmptyUri(R.drawable.userphoto)
                .showImageOnFail(R.drawable.no_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // displayImage returns at once; the photo fills the view when loading finishes.
        imageLoader.displayImage(memberInfoDto.getUserPicture(), photoImage, options, new AnimateFirstDisplayListener());
    }
}
