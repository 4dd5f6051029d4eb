/*
 * Shows one video item. onCreate reads the id, name, optional video key and image URL from the
 * launching intent and builds newsUrl from the SIMPLEVIDEO base and the id. That URL is both the
 * favorites key and the address handed to PlayVideoActivity when the cover is tapped. A tag view
 * offers to download and install a player APK, with a progress dialog during the download. The
 * cover loads with a listener that stretches it to screen width and fades it in once per URI.
 */
package com.quabelor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.emmett.utils.ApplicationUtils;
import com.quabelor.emmett.utils.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频内容页面
 */
public class VideoContentActivity extends BaseTitle2Activity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private HttpUtils http=new HttpUtils();
    /**
     * Held so closeProgress can dismiss the dialog opened by showProgress; null when no dialog has
     * been shown or after it is closed.
     */
    protected ProgressDialog progress;

    protected String imageUrl;

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected String goFlag() {
        // Type flag stored as the third field of a favorite record for video items.
        return "3";
    }

    @Override
    protected void toggleFav() {
        if (isFav) {
            // Favorites are keyed by newsUrl, so removal here and the isFavorite check in onCreate
            // both use the URL built from the id.
            manage.delete(newsUrl);
            showTip("取消收藏");
            isFav = false;
        } else {
            // The record order is id, url, type flag, name, extra field and video key; extFeild
            // holds the cover image URL set in onCreate, and videoKey may be null.
            manage.add(new String[]{newsId,newsUrl,goFlag(),newsName,extFeild,videoKey});
            showTip("收藏成功");
            isFav = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_content);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        assert bundle != null;
        newsId = bundle.getString(Extra.NEWSID);
        newsName=bundle.getString(Extra.NEWSNAME);
        videoKey=bundle.getString(Extra.VIDEOKEY);//此数据可能为null

        // newsUrl is derived here rather than passed in, e.g. an id of 42 gives the SIMPLEVIDEO
        // base followed by /42.
        newsUrl = AppConfig.SIMPLEVIDEO+"/"+ newsId;
        Log.w("newsUrl:",""+newsUrl);

        imageUrl = bundle.getString(Extra.IMAGEURL);
        newsImageUrl=imageUrl;
        // The cover URL doubles as the extra field, so a saved favorite keeps its image.
        extFeild=imageUrl;
        downImage(imageUrl);

        isFav=manage.isFavorite(newsUrl);

        ImageView backImage = (ImageView) findViewById(R.id.back_btn);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        ListView videoList=(ListView)findViewById(R.id.video_list);
        List<String> list=new ArrayList<String>();
        videoList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, list));
        final ImageView videoImage = (ImageView) findViewById(R.id.video_view_image);
        imageLoader.displayImage(imageUrl, videoImage, AppConfig.DISPLAYIMAGEOPTIONS,new AnimateReszieDisplayListener());

        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(VideoContentActivity.this, PlayVideoActivity.class);
                mIntent.putExtra(Extra.NEWSURL, newsUrl);
                // videoKey is forwarded even when the intent carried none, in which case the
                // player receives null.
                mIntent.putExtra(Extra.VIDEOKEY, videoKey);
                startActivity(mIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        View tv_tag=findViewById(R.id.tv_tag);
        tv_tag.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One listener serves both buttons; only the positive one starts the
                        // download, and the negative one just lets the dialog close.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            downNewApk(AppConfig.YOUKUPLAYER_DOWNURL);
                        }
                    }
                };
                new AlertDialog.Builder(VideoContentActivity.this)
                        .setTitle("下载播放器")
                        .setMessage("优酷视频需要下载播放器才能播放")
                        .setPositiveButton("下载", dialog)
                        .setNegativeButton("取消", dialog).show();
            }
        });
    }

    private void downNewApk(String downurl) {
        String downfilepath= Environment.getExternalStorageDirectory()+"/download/youkuplayer.apk";
        File f=new File(downfilepath);
        // Any earlier copy at this path is removed first, so the download writes a new file there.
        if(f.exists())
        {
            f.delete();
        }
        http.download(downurl, downfilepath, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                showProgress("下载播放器...");
            }
            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                closeProgress();// 关闭对话框
                // The dialog is closed before the installer starts on the File the download
                // produced.
                ApplicationUtils.installApk(VideoContentActivity.this, fileResponseInfo.result);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgress();
                showTip("下载失败");
            }
        });
    }

    protected void showProgress(String title){
        if(progress!=null){
            progress = null;
        }
        // Indeterminate and not cancelable, so the user cannot dismiss it; it stays until
        // closeProgress runs from a download callback.
        progress = ProgressDialog.show(this, title, "下载中...", true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    protected void closeProgress(){
        if(progress != null){
            progress.dismiss();// 关闭对话框
            progress = null;
        }
    }

    private static class AnimateReszieDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by all listener instances and threads; each URI
         * fades in only the first time it is shown while the process lives, and the list grows
         * with each new URI.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                Drawable d = imageView.getDrawable();
                int width = ScreenUtil.getScreenWidth(imageView.getContext());
                // Keeps the drawable's aspect ratio at full screen width, e.g. width 1080 with a
                // 540x300 drawable gives 1080 / 540 * 300 = 600.
                int height = (int) ((float) width
                        / (float) d.getIntrinsicWidth() * d.getIntrinsicHeight());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
