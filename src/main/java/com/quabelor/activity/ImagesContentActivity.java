/*
 * Shows one image-set story. Its pages are loaded in the background from a detail endpoint keyed
 * by the news id and placed in a ViewPager, and a summary line and an "n/total" counter follow the
 * selected page. The id, name and cover image URL come from intent extras, and a web detail URL
 * built from the id is used to check whether the story is already a favorite. The pager starts
 * with an empty adapter and is filled once the background request returns.
 */
package com.quabelor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quabelor.R;
import com.quabelor.adapter.ImagesNewsDetailAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.dto.ImagesItemDetailDto;
import com.quabelor.emmett.net.HttpUtils;

import java.lang.reflect.Type;
import java.util.List;

public class ImagesContentActivity extends BaseTitle2Activity implements ViewPager.OnPageChangeListener {
    private TextView newsSummary;
    private TextView imagesCount;
    private ImagesNewsDetailAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_content);

        //获取onCreate()时传递来的bundle
        Bundle bundle = getIntent().getExtras();

        assert bundle != null;
        newsId = bundle.getString(Extra.NEWSID);
        newsName = bundle.getString(Extra.NEWSNAME);
        // This web address, not the API address fetched below, is the key passed to isFavorite, so
        // favorites are matched by this URL.
        newsUrl =  AppConfig.SEARCHIMAGENEWSDETAILSBYWEB + newsId;
        extFeild = bundle.getString(Extra.IMAGEURL);
        downImage(extFeild);
        isFav = manage.isFavorite(newsUrl);

        //新闻标题
        TextView newsTitle = (TextView) findViewById(R.id.news_title);
        newsTitle.setText(newsName);

        //返回键
        ImageView backImage= (ImageView)findViewById(R.id.back_btn);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        //一段说明
        newsSummary = (TextView) findViewById(R.id.news_summary);
        newsSummary.setMovementMethod(ScrollingMovementMethod.getInstance());

        //图集个数
        imagesCount = (TextView) findViewById(R.id.images_count);

        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setOnPageChangeListener(this);

        adapter = new ImagesNewsDetailAdapter(null);
        pager.setAdapter(adapter);

        //构造图片新闻享有的新闻详情
        new GetImageNewsDetailsAsyncTask().execute(newsId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the summary and the counter in step with the page the user swipes to.
        SetContent(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     *
     * @param position 对应position位置的构造
     */
    private void SetContent(int position) {
        ImagesItemDetailDto dto = adapter.getItem(position);
        newsSummary.setText(dto.getSummary());
        // Position is zero-based, so the third of five images reads 3/5.
        String count = (position + 1) + "/" + adapter.getCount();
        imagesCount.setText(count);
    }

    @Override
    protected void goBack() {
        this.finish();
    }


    @Override
    protected String goFlag() {
        //2代表图集收藏
        return "2";
    }

    /**
     * 异步加载图集新闻详情
     */
    private class GetImageNewsDetailsAsyncTask extends AsyncTask<String, Integer, List<ImagesItemDetailDto>> {
        @Override
        protected List<ImagesItemDetailDto> doInBackground(String... params) {
            String newsId = params[0];
            // An id of -1 skips the request; the null result is then ignored in onPostExecute.
            if("-1".equals(newsId)) {
                return null;
            }
            String url = AppConfig.SEARCHIMAGENEWSDETAILS + newsId;
            String resultJson = HttpUtils.getByHttpURLConnection(url);
            Gson gson = new Gson();
            Type mapType = new TypeToken<List<ImagesItemDetailDto>>() {}.getType();
            // The response is expected to be a JSON array of detail items. A null response string
            // makes Gson return null, which onPostExecute treats like an empty result.
            List<ImagesItemDetailDto> list = gson.fromJson(resultJson, mapType);
            Log.i(AppConfig.TAG, "result --> " + resultJson);
            return list;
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
        protected void onPostExecute(List<ImagesItemDetailDto> result) {
            if(result == null || result.size() == 0) {
                return;
            }
            // Items are appended to the adapter created in onCreate, then the pager is told to
            // rebuild its pages.
            adapter.addAll(result);
            adapter.notifyDataSetChanged();
            // onPageSelected does not fire for the page already showing, so the first page's
            // summary and counter are filled in here by hand.
            SetContent(0);
        }
    }
}
