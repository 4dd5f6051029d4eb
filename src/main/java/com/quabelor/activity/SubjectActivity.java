/*
 * Shows one subject. Its id comes from the NEWSID extra, and GetDataTask fetches the subject JSON
 * from the topics URL plus that id. On success the catalog list is replaced and a header with the
 * subject image, title and summary is rebuilt. The list starts with an empty adapter so it can
 * show before the first load. Pulling down or up reruns the same full load, and each finished load
 * ends the refresh spinner.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabelor.R;
import com.quabelor.adapter.SubjectListAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.dto.CatalogDto;
import com.quabelor.dto.SubjectDto;
import com.quabelor.emmett.net.HttpUtils;
import com.quabelor.listenter.AnimateAutoReszieDisplayListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SubjectActivity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView plv;
    private String subjectid;
    private SubjectListAdapter adapter;
    private View headerView;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected String getTitleText() {
        return "专题";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_news);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        assert bundle != null;
        // Read once here and used by every later load, so all refreshes fetch the same subject.
        subjectid = bundle.getString(Extra.NEWSID);//获取最后点进来要显示的id
        plv = (PullToRefreshListView) findViewById(R.id.page_list);
        plv.setOnRefreshListener(this);
        List<CatalogDto> list=new ArrayList<CatalogDto>();
        adapter=new SubjectListAdapter(this,list);
        plv.setAdapter(adapter);
        // The first load runs straight away, without a pull gesture.
        new GetDataTask().execute(0);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        new GetDataTask().execute(0);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No argument is passed, but doInBackground never reads its flag, so pulling up reloads
        // the whole subject just as pulling down does.
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Integer, Integer, SubjectDto> {

        @Override
        protected SubjectDto doInBackground(Integer... flag) {
            // The id is appended to the base URL as is, with no separator added here.
            String url = AppConfig.SEARCHTOPICS + subjectid;
            SubjectDto subject = null;
            try {
                String resultJson= HttpUtils.getByHttpURLConnection(url);
                Gson gson = new Gson();
                Type type = new TypeToken<SubjectDto>() {}.getType();
                subject = gson.fromJson(resultJson, type);
                Log.i(AppConfig.TAG,"resultJson-> " + resultJson);
            } catch (Exception e) {
                Log.e(AppConfig.TAG,"Exception " + e.getMessage());
            }
            return subject;
        }

        @Override
        protected void onPostExecute(SubjectDto result) {
            // The refresh ends whether or not the load gave a subject.
            plv.onRefreshComplete();
            if (result != null) {
                // Clearing before adding makes each load a full replacement, so repeated refreshes
                // never duplicate catalog rows.
                adapter.ClearAll();
                adapter.addAll(result.getCatalog());
                adapter.notifyDataSetChanged();
                // A fresh header is inflated for each load with a null parent, so it takes no
                // layout params from the list.
                View contentView =  LayoutInflater.from(SubjectActivity.this).inflate(R.layout.subject_news_title, null);
                ImageView iv=(ImageView)contentView.findViewById(R.id.subject_title_image);
                imageLoader.displayImage(result.getImageSrc(), iv, AppConfig.DISPLAYIMAGEOPTIONS,new AnimateAutoReszieDisplayListener());
                TextView tvt=(TextView)contentView.findViewById(R.id.subject_title_text);
                tvt.setText(result.getTitle());
                TextView tvd=(TextView)contentView.findViewById(R.id.subject_title_desc);
                tvd.setText(result.getSummary());
                // A reload replaces the header instead of adding a second one.
                plv.getRefreshableView().removeHeaderView(headerView);
                // headerView holds the current header so the next load can remove it; on the first
                // load it is still null when passed to removeHeaderView.
                headerView = contentView;
                plv.getRefreshableView().addHeaderView(contentView);
                super.onPostExecute(result);
            }
        }
    }
}
