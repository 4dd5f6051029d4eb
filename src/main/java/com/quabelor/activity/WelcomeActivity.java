/*
 * Runs the splash screen: counts launches, fades in a stored start image, refreshes that image
 * from the server and checks for a newer app version before handing off to MainActivity. Offline,
 * onCreate shows only a dialog whose button exits the process. Online, initData starts a
 * two-second fade whose end calls getRemoteVerCode; a higher remote version offers downNewApk,
 * while an equal or lower one, a parse error, a declined or a failed update all go to redirectTo.
 * In parallel initImage asks for the current image name and downloads the image only when sdpath
 * lacks that file.
 */
package com.quabelor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.common.UILApplication;
import com.quabelor.dto.ChannelManage;
import com.quabelor.emmett.net.NetWorkHelper;
import com.quabelor.emmett.tools.ParseXmlService;
import com.quabelor.emmett.utils.ApplicationUtils;
import com.quabelor.emmett.utils.ScreenUtil;
import com.quabelor.listenter.AnimateFirstDisplayListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class WelcomeActivity extends Activity {
    /**
     * Set by showProgress and cleared by closeProgress; null while no dialog is showing.
     */
    protected ProgressDialog progress;
    View view;
    ImageView adImageView;
    /**
     * Used only by GetAdImageAsyncTask.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Its body is parsed as XML in getRemoteVerCode for the "version" and "url" entries.
     */
    private String updateUrl = AppConfig.DOMAIN + "/apk/update.html";
    /**
     * Holds the named start images, the index.jpg copy and the downloaded APK; the trailing slash
     * lets file names be appended directly.
     */
    private String sdpath = Environment.getExternalStorageDirectory() + "/xmrb/";
    private AlphaAnimation start_anima;
    private Context mContext;
    /**
     * Shared by initImage, getRemoteVerCode and downNewApk; updateIndexImage creates its own
     * instance.
     */
    private HttpUtils http = new HttpUtils();

    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    String mPageName = "welcomePage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = WelcomeActivity.this;
        MobclickAgent.updateOnlineConfig(mContext);
        view = View.inflate(this, R.layout.welcome, null);
        adImageView = (ImageView) view.findViewById(R.id.ad1_image);
        setContentView(view);
        // Runs before the network check, so the bottom image is sized even when only the offline
        // dialog appears.
        resizeImage(view);
        // Also runs before the network check, so launches without a network are counted too.
        initSharedPreferences();
        // Offline, neither initData nor initImage runs, so nothing ever leads on to MainActivity;
        // the dialog's button is the only way out.
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finish();
                        System.exit(0);
                    }
                }

            };
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("无法连接网络。")
                    .setPositiveButton("确定", dialog).show();
        } else {
            // initData runs first so the fade and the version check it triggers start without
            // waiting for the image request; the two proceed independently.
            initData();
            //设置引导页
            initImage();
        }
    }

    private void initImage() {
        http.send(HttpRequest.HttpMethod.GET, AppConfig.IndexImageVer, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is taken as the file name of the current start image.
                String imageName = responseInfo.result;

                File file = new File(sdpath + imageName);
                // For example, a body of "b.jpg" is looked up as sdpath + "b.jpg"; if that file is
                // already there, nothing is downloaded.
                if (!file.exists()) {
                    updateIndexImage(imageName);
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed lookup offers only an exit button, even though the fade started by
                // initData may still be heading into the version check.
                DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            finish();
                            System.exit(0);
                        }
                    }
                };
                new AlertDialog.Builder(WelcomeActivity.this)
                        .setTitle("提示")
                        .setMessage("连接服务器出错。")
                        .setPositiveButton("确定", dialog)
                        .show();
            }
        });
    }

    void updateIndexImage(final String fileName) {
        // Naming the file after the server's answer means a new name triggers a fresh download,
        // while a known name is skipped by initImage.
        final String downPath = sdpath + fileName;
        HttpUtils http = new HttpUtils();
        // The image always comes from the fixed BOOTPAGE address; only the local file name varies.
        http.download(AppConfig.BOOTPAGE, downPath, true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        try {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds is cleared again before any decode, and the
                            // sample size is 2^0 = 1, so the image decodes at full size.
                            options.inJustDecodeBounds = true;
                            options.inSampleSize = (int) Math.pow(2, 0);
                            options.inJustDecodeBounds = false;
                            InputStream in = new BufferedInputStream(new FileInputStream(new File(downPath)));
                            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                            in.close();
                            adImageView.setImageBitmap(bitmap);
                            // Copying to index.jpg in 1024-byte chunks lets initData show this
                            // image on the next launch without a network round trip.
                            FileInputStream fosfrom = new FileInputStream(downPath);
                            FileOutputStream fosto = new FileOutputStream(sdpath + "index.jpg");
                            byte bt[] = new byte[1024];
                            int c;
                            while ((c = fosfrom.read(bt)) > 0) {
                                fosto.write(bt, 0, c);
                            }
                            fosfrom.close();
                            fosto.close();
                        } catch (Exception ex) {
                            // Decode or copy errors are only logged; the splash flow carries on.
                            Log.e(AppConfig.TAG, ex.getMessage());
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            options.inSampleSize = (int) Math.pow(2, 0);
                            options.inJustDecodeBounds = false;
                            // On failure it still tries whatever file is at downPath; if none
                            // exists, the open throws and the error is only logged.
                            InputStream in = new BufferedInputStream(new FileInputStream(new File(downPath)));
                            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                            in.close();
                            adImageView.setImageBitmap(bitmap);
                        } catch (Exception ex) {
                            Log.e(AppConfig.TAG, ex.getMessage());
                        }
                        // initData already ran in onCreate; its animation leads on to the version check.
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    private void resizeImage(View v) {
        // The image takes the full screen width and a height of 0.3 times that width; for example,
        // 1080 px wide gives 1080 × 324.
        float widthRate = 1.0f;
        float heightAndwidthRate = 0.3f;
        ImageView iv1 = (ImageView) v.findViewById(R.id.ad2_image);

        iv1.getDrawable();
        float width = ScreenUtil.getScreenWidth(iv1.getContext())
                * widthRate;
        int height = (int) (width * heightAndwidthRate);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, height);
        layoutParams
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iv1.setLayoutParams(layoutParams);
    }

    /**
     * description:初始化数据
     */
    private void initData() {
        try {
            // index.jpg is the copy written by updateIndexImage; on a first launch it is absent
            // and the fade still runs over the bare layout.
            File file = new File(sdpath + "index.jpg");
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = (int) Math.pow(2, 0);
                options.inJustDecodeBounds = false;
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                adImageView.setImageBitmap(bitmap);
            }

            // Fades from 30% to full opacity over 2000 ms.
            start_anima = new AlphaAnimation(0.3f, 1.0f);
            start_anima.setDuration(2000);
            view.startAnimation(start_anima);

            start_anima.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // The version check waits for the fade to end, so the splash stays up for at least
                // two seconds.
                public void onAnimationEnd(Animation animation) {
                    getRemoteVerCode();
                }
            });

        } catch (Exception ex) {
            // An error while reading the stored image comes before the animation is created, so
            // both the fade and the version check are skipped and the app goes straight to
            // MainActivity.
            Log.e(AppConfig.TAG, ex.getMessage());
            redirectTo();
        }
    }

    private void getRemoteVerCode() {
        // The installed version code that the remote one is compared against.
        final int cvercode = AppConfig.getVerCode(this);

        http.send(HttpRequest.HttpMethod.GET, updateUrl, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is turned into bytes with the platform default charset and parsed by
                // ParseXmlService into a key/value map.
                byte[] bytes = responseInfo.result.getBytes();
                InputStream is = new ByteArrayInputStream(bytes);
                //解析xml文件，返回版本信息
                ParseXmlService parsexml = new ParseXmlService();
                try {
                    final HashMap<String, String> map = parsexml.parseXml(is);
                    // A missing "version" entry makes parseInt throw, which lands in the catch
                    // below.
                    int rvercode = Integer.parseInt(map.get("version"));
                    // For example, local 5 and remote 6 shows the update dialog, while 6 and 6
                    // goes straight on.
                    if (cvercode < rvercode) {
                        DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The confirm button downloads from the map's "url" entry;
                                    // cancel carries on with the installed version.
                                    downNewApk(map.get("url"));
                                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    redirectTo();
                                }
                            }
                        };
                        new AlertDialog.Builder(WelcomeActivity.this)
                                .setTitle("版本")
                                .setMessage("发现新的版本,请更新。")
                                .setPositiveButton("确定", dialog)
                                .setNegativeButton("取消", dialog)
                                .show();
                    } else {
                        redirectTo();
                    }
                } catch (Exception e) {
                    // No version to compare (a malformed answer): the app goes on as it is.
                    Log.e(AppConfig.TAG, e.getMessage());
                    redirectTo();
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // As in initImage, a failed request leaves only the exit button.
                DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            finish();
                            System.exit(0);
                        }
                    }
                };
                new AlertDialog.Builder(WelcomeActivity.this)
                        .setTitle("提示")
                        .setMessage("连接服务器出错。")
                        .setPositiveButton("确定", dialog)
                        .show();
            }
        });
    }

    private void downNewApk(final String downurl) {
        String downfilepath = sdpath + "xmrbapp.apk";
        File f = new File(downfilepath);
        // Any earlier APK is removed first, so the download starts from nothing instead of
        // continuing an old file.
        if (f.exists()) {
            f.delete();
        }
        http.download(downurl, downfilepath, true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        // The dialog cannot be cancelled, so the user waits until the download
                        // succeeds or fails.
                        showProgress("更新...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                        closeProgress();
                        // The channels go only once the new version is here to install.
                        ChannelManage.getManage(UILApplication.getApp().getSQLHelper()).deleteAllChannel();
                        // The installer is handed the downloaded File itself.
                        ApplicationUtils.installApk(WelcomeActivity.this, fileResponseInfo.result);
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The app goes on as it is, channels kept.
                        closeProgress();
                        Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_SHORT).show();
                        redirectTo();
                    }
                });
    }

    private void initSharedPreferences() {
        SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
        // The launch count is stored as a string in the "setting" preferences, defaulting to "0";
        // the first launch therefore stores "1".
        String isa = settings.getString(AppConfig.ISACCESS, "0");
        int nisa = Integer.parseInt(isa) + 1;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AppConfig.ISACCESS, String.valueOf(nisa));
        // commit writes synchronously, so the count is saved before the network check.
        editor.commit();
    }

    /**
     * description:跳转到首页MainActivity
     */
    private void redirectTo() {
        // Finishing right after the start keeps the splash out of the back stack; the fade
        // transition is applied after finish.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        this.finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    protected void showProgress(String title) {
        if (progress != null) {
            progress = null;
        }
        // The dialog is indeterminate and non-cancelable, and its cancel listener does nothing.
        progress = ProgressDialog.show(this, title, "下载中...",
                true, false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {

                    }
                });
    }

    protected void closeProgress() {
        // A second call does nothing, because the field is cleared after dismiss.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing and session reporting, paired with the calls in onPause; the push library is
        // told about resume as well.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
        JPushInterface.onPause(this);
    }

    /**
     * Hands the BOOTPAGE image to the shared ImageLoader for adImageView, using the app's display
     * options and a first-display listener.
     */
    private class GetAdImageAsyncTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            imageLoader.displayImage(AppConfig.BOOTPAGE, adImageView, AppConfig.DISPLAYIMAGEOPTIONS, new AnimateFirstDisplayListener());
            // Always reports true, and onPostExecute ignores the result.
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

    }
}
