/*
 * Builds the right-hand drawer menu, which has a login header and a grid of nine feature
 * shortcuts. Each time the view is created or the fragment resumes, setMemberInfo reads the stored
 * login state and shows either the sign-in row or the member's name and avatar. initGridView fills
 * SampleAdapter from the two parallel arrays and dispatches taps by grid position, which opens an
 * activity, shows a tip asking the user to log in, or flips the skin. The isDay flag is read once
 * from SkinSettingManager in onCreateView, and both the click handler and the adapter use it to
 * decide how to treat slot 7.
 */
package com.quabelor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabelor.R;
import com.quabelor.activity.CommentCenterActivity;
import com.quabelor.activity.FactActivity;
import com.quabelor.activity.FavoriteActivity;
import com.quabelor.activity.LoginActivity;
import com.quabelor.activity.MainActivity;
import com.quabelor.activity.MemberInfoActivity;
import com.quabelor.activity.SetActivity;
import com.quabelor.activity.WebViewActivity;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.common.SkinSettingManager;
import com.quabelor.dto.MemberInfoDto;
import com.quabelor.listenter.AnimateFirstDisplayListener;

import java.lang.reflect.Type;

public class RightFragment extends Fragment {

    /**
     * Header row shown while logged out; tapping it opens LoginActivity.
     */
    private RelativeLayout relativeLoginLayout;
    /**
     * Header row shown while logged in; it holds the name and avatar views that setMemberInfo
     * fills, and tapping it opens MemberInfoActivity.
     */
    private RelativeLayout relativeLoginedLayout;
    /**
     * True when the stored skin type is 0; it is set only in onCreateView, so it keeps the value
     * it had when the view was built.
     */
    private boolean isDay;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private SkinSettingManager skinSettingManager;

    /**
     * Labels for the grid in display order; each index pairs with the same index in
     * mSettingImages, and the click switch and getView's slot-7 check rely on this order.
     */
    private String[] mSettings = new String[]{
            "消息", "收藏",
            "评论", "积分",
            "爆料", "签到",
            "投票", "夜间",
            "设置"
    };

    /**
     * Icon resources matched to mSettings by index; initGridView reads both arrays with the same
     * counter, so the two must stay the same length.
     */
    private int[] mSettingImages = new int[]{
            R.drawable.ic_right_message, R.drawable.ic_right_favor,
            R.drawable.ic_action_comment, R.drawable.ic_right_integral,
            R.drawable.ic_right_broke, R.drawable.ic_right_registration,
            R.drawable.ic_right_vote, R.drawable.ic_right_moon,
            R.drawable.ic_right_set
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.right_drawer_menu, null);
        relativeLoginLayout = (RelativeLayout) view.findViewById(R.id.login_layout);
        relativeLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        relativeLoginedLayout = (RelativeLayout) view.findViewById(R.id.logined_layout);
        relativeLoginedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The skin manager is kept in a field because the night-mode tap writes the new skin type
        // through it.
        skinSettingManager = new SkinSettingManager(getActivity());
        isDay = (skinSettingManager.getSkinType() == 0);

        // Runs before initGridView so the header shows the right state when the view first
        // appears.
        setMemberInfo();

        initGridView(view);

        return view;
    }

    @Override
    public void onResume() {
        // Re-reads the login state on every resume, so a login or logout done in another activity
        // shows in the header when the user returns.
        setMemberInfo();
        super.onResume();
    }

    /**
     * Toggles the two header layouts; exactly one is VISIBLE after either branch.
     */
    private void setMemberInfo() {
        // The stored JSON is fetched before the login check, but it is parsed only when isLogin
        // reports a logged-in user.
        String memberInfoJson = AppConfig.getMemberInfo(getActivity());
        if (AppConfig.isLogin(getActivity())) {
            Gson gson = new Gson();
            Type type = new TypeToken<MemberInfoDto>() {
            }.getType();
            // Gson maps the stored JSON onto a single MemberInfoDto, whose name and picture URL
            // fill the header.
            MemberInfoDto memberInfoDto = gson.fromJson(memberInfoJson, type);

            relativeLoginLayout.setVisibility(View.GONE);

            TextView loginName = (TextView) relativeLoginedLayout.findViewById(R.id.login_name);
            loginName.setText(memberInfoDto.getUserName());

            ImageView photoImage = (ImageView) relativeLoginedLayout.findViewById(R.id.user_photo);
            // The avatar shows no_img while loading and on failure, and userphoto when the picture
            // URI is empty; the image is cached in memory and on disk so later resumes can reuse
            // it.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_img)
                    .showImageForEmptyUri(R.drawable.userphoto)
                    .showImageOnFail(R.drawable.no_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            imageLoader.displayImage(memberInfoDto.getUserPicture(), photoImage, options, new AnimateFirstDisplayListener());

            relativeLoginedLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLoginLayout.setVisibility(View.VISIBLE);
            relativeLoginedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the grid, wires its taps and sets the version label. The view passed in must be the
     * inflated right_drawer_menu, because the grid and version_name views are looked up in it.
     */
    public void initGridView(View view) {
        GridView gv = (GridView) view.findViewById(R.id.feature_grid_view);
        SampleAdapter adapter = new SampleAdapter(getActivity());
        // Builds one SampleItem per label; for example, i = 7 pairs the label at index 7 with
        // ic_right_moon.
        for (int i = 0; i < mSettings.length; i++) {
            adapter.add(new SampleItem(mSettings[i], mSettingImages[i]));
        }
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Positions 0, 2, 3, 4 and 5 open their screen only when logged in and otherwise
                // ask MainActivity to show a login tip, so the host activity must be a
                // MainActivity.
                switch (position) {
                    case 0:
                        //消息
                        if (AppConfig.isLogin(getActivity())) {
                            intent = new Intent(getActivity(), WebViewActivity.class);
                            // The message screen receives inline HTML content instead of a URL.
                            intent.putExtra(Extra.ACTIVITYCONTENT, "<div style='text-align:center'>暂无消息" + "</div>");
                            intent.putExtra(Extra.ACTIVITYTITLE, "消息");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            ((MainActivity) getActivity()).showTip("请登入");
                        }
                        break;
                    case 1:
                        //收藏
                        intent = new Intent(getActivity(), FavoriteActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                    case 2:
                        //评论
                        if (AppConfig.isLogin(getActivity())) {
                            intent = new Intent(getActivity(), CommentCenterActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            ((MainActivity) getActivity()).showTip("请登入");
                        }
                        break;
                    case 3:
                        //积分
                        if (AppConfig.isLogin(getActivity())) {
                            intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra(Extra.NEWSURL, "http://www.dailynews.example/User/Integral");
                            intent.putExtra(Extra.ACTIVITYTITLE, "积分");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            ((MainActivity) getActivity()).showTip("请登入");
                        }
                        break;
                    case 4:
                        //爆料
                        if (AppConfig.isLogin(getActivity())) {
                            intent = new Intent(getActivity(), FactActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            ((MainActivity) getActivity()).showTip("请登入");
                        }
                        break;
                    case 5:
                        //签到
                        if (AppConfig.isLogin(getActivity())) {
                            intent = new Intent(getActivity(), WebViewActivity.class);
                            // The sign-in page URL is the USERSIGN prefix with the current login
                            // account appended.
                            intent.putExtra(Extra.NEWSURL, AppConfig.USERSIGN + AppConfig.getCurrentLoginAccount(getActivity()));
                            intent.putExtra(Extra.ACTIVITYTITLE, "签到");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            ((MainActivity) getActivity()).showTip("请登入");
                        }
                        break;
                    case 6:
                        //投票
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra(Extra.NEWSURL, "http://www.dailynews.example/Activity/Index");
                        intent.putExtra(Extra.ACTIVITYTITLE, "投票");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                    case 7:
                        //夜间
                        if (isDay)
                            skinSettingManager.setSkinType(1);
                        else
                            skinSettingManager.setSkinType(0);
                        intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        break;
                    case 8:
                        //设置
                        intent = new Intent(getActivity(), SetActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                    default:
                        break;
                }
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.version_name);
        // The version text is the fixed prefix followed by the name from AppConfig.getVersionName.
        tv.setText("版本 " + AppConfig.getVersionName(getActivity()));
    }

    /**
     * Inner (non-static) adapter so getView can read the fragment's isDay flag.
     */
    public class SampleAdapter extends ArrayAdapter<SampleItem> {

        public SampleAdapter(Context context) {
            // The layout id 0 passed to ArrayAdapter is never inflated, because getView inflates
            // grid_item itself.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and the icon and text are set again below on every call
            // so a reused view never keeps another item's content.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.item_image);
            icon.setImageResource(getItem(position).iconRes);
            TextView title = (TextView) convertView.findViewById(R.id.item_text);
            title.setText(getItem(position).tag);

            // In night mode slot 7 shows the sun icon and the day label in place of its stored
            // moon entry; the stored defaults are set just above, so a recycled view that leaves
            // this slot gets its own values back.
            if (position == 7 && !isDay) {
                icon.setImageResource(R.drawable.ic_right_sun);
                title.setText("日间");
            }
            return convertView;
        }

    }

    /**
     * A single grid cell: its label text and the drawable resource id for its icon.
     */
    private class SampleItem {
        public String tag;
        public int iconRes;

        public SampleItem(String tag, int iconRes) {
            this.tag = tag;
            this.iconRes = iconRes;
        }
    }

}
