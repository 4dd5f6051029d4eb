/*
 * Shows the user's saved favorites in three swipeable tabs (news, image sets and videos), each a
 * pull-to-refresh list filled from FavUrlManage when its page is created. Tapping a row reads the
 * stored fields from the row view's tag and opens the matching screen: the news reader, the
 * image-set viewer or the video player. The pager adapter inflates the same list layout for every
 * page and uses the page View itself as the key object, so adding, matching and removing pages all
 * work on that view.
 */
package com.quabelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;
import com.quabelor.R;
import com.quabelor.adapter.FavoriteImagesAdapter;
import com.quabelor.adapter.FavoriteNewsAdapter;
import com.quabelor.common.Extra;
import com.quabelor.common.UILApplication;
import com.quabelor.dto.FavUrlManage;

import java.util.List;
import java.util.Map;

public class FavoriteActivity extends BaseTitleActivity {
    /**
     * One FavUrlManage, obtained from the application-wide SQL helper when the activity is
     * constructed; every page reads its favorites list through it.
     */
    private FavUrlManage manage = FavUrlManage.getManage(UILApplication.getApp().getSQLHelper());
    /**
     * Tab titles in page order. getCount takes the page count from this array's length, so indexes
     * 0, 1 and 2 must line up with the cases in instantiateItem.
     */
    private String[] favorite_title = {"新闻", "图集", "视频"};

    /**
     * 返回按钮
     */
    @Override
    protected void goBack() {
        // Finishes this screen and starts a new MainActivity; the left-in/right-out animation is
        // the reverse of the one played when a detail screen is opened from here.
        Intent intent = new Intent(this, MainActivity.class);
        FavoriteActivity.this.finish();
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FavoriteViewPagerAdapter());
        indicator.setViewPager(pager);
    }

    @Override
    protected String getTitleText() {
        return "收藏";
    }

    public class FavoriteViewPagerAdapter extends PagerAdapter {
        // 设置分页上标题
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the array, e.g. position 4 with three titles
            // gives index 1; for positions 0 to 2 it is a plain lookup.
            return favorite_title[position % favorite_title.length];
        }

        // 设置页的数量，如果有一般是3页
        @Override
        public int getCount() {
            return favorite_title.length;
        }

        // 移除一页
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the inflated views themselves, so destroying one only detaches that view
            // from the pager.
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity test works because instantiateItem returns the page View as its key
            // object.
            return view == object;
        }

        // 初始化一页，将布局信息加载到ViewPager中
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            //新建缓存视图，可视化窗口
            View v = null;
            switch(position) {
                case 0://新闻收藏
                    {//新闻列表构造
                        // Inflated with attachToRoot false because the view is added to the
                        // container explicitly at the end of this method.
                        v = LayoutInflater.from(context).inflate(R.layout.layout_listview_in_viewpager, container, false);
                        PullToRefreshListView plv = (PullToRefreshListView) v.findViewById(R.id.newslist);
                        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(FavoriteActivity.this, FavoriteNewsContentActivity.class);
                                // Each row's tag must be a Map of the stored favorite fields; the
                                // URL under favUrl is handed to the news reader.
                                Map<String, String> dto = (Map<String, String>) view.getTag();
                                intent.putExtra(Extra.NEWSURL, dto.get("favUrl"));
                                FavoriteActivity.this.startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        });
                        // The list is read from storage each time the page is instantiated, so a
                        // page that the ViewPager destroys and recreates shows the current
                        // favorites.
                        List<Map<String, String>> mListItems = manage.listNews();
                        BaseAdapter adapter = new FavoriteNewsAdapter(context, mListItems);
                        plv.setAdapter(adapter);
                    }
                    break;
                case 1://图集收藏
                    {//图集收藏列表
                        v = LayoutInflater.from(context).inflate(R.layout.layout_listview_in_viewpager, container, false);
                        PullToRefreshListView plv = (PullToRefreshListView) v.findViewById(R.id.newslist);
                        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(FavoriteActivity.this, ImagesContentActivity.class);
                                Map<String, String> dto = (Map<String, String>) view.getTag();
                                intent.putExtra(Extra.NEWSURL, dto.get("favUrl"));
                                // The image viewer gets the id and name as well as the URL; it
                                // builds its own detail address from the id.
                                intent.putExtra(Extra.NEWSID, dto.get("newsId"));
                                intent.putExtra(Extra.NEWSNAME, dto.get("name"));
                                FavoriteActivity.this.startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        });
                        List<Map<String, String>> mListItems = manage.listImages();
                        BaseAdapter adapter = new FavoriteImagesAdapter(context, mListItems);
                        plv.setAdapter(adapter);
                    }
                    break;
                case 2://视频收藏
                    {
                        v = LayoutInflater.from(context).inflate(R.layout.layout_listview_in_viewpager, container, false);
                        PullToRefreshListView plv = (PullToRefreshListView) v.findViewById(R.id.newslist);
                        // This is the only page that sets a pull mode, allowing only a pull up
                        // from the end of the list.
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(FavoriteActivity.this, PlayVideoActivity.class);
                                Map<String, String> dto = (Map<String, String>) view.getTag();
                                intent.putExtra(Extra.VIDEOKEY, dto.get("videokey"));
                                intent.putExtra(Extra.NEWSID, dto.get("newsId"));
                                intent.putExtra(Extra.NEWSNAME, dto.get("name"));
                                // The extFeild column is passed as the image URL extra, alongside
                                // the video key the player needs.
                                intent.putExtra(Extra.IMAGEURL, dto.get("extFeild"));
                                FavoriteActivity.this.startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        });
                        List<Map<String, String>> mListItems = manage.listVideos();
                        // Video rows are rendered with the news adapter, while image sets get
                        // their own adapter.
                        BaseAdapter adapter = new FavoriteNewsAdapter(context, mListItems);
                        plv.setAdapter(adapter);
                    }
                    break;
            }
            //视图填入
            container.addView(v);
            return v;
        }
    }
}
