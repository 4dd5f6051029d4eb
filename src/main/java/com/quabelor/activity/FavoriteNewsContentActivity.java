package com.quabelor.activity;

import android.os.Bundle;

import com.quabelor.common.Extra;
import com.quabelor.common.UILApplication;
import com.quabelor.dto.FavUrlManage;

import java.util.Map;

/**
 * 收藏的新闻内容页面: the article page opened from the favourites list. FavoriteActivity passes
 * only the stored URL (Extra.NEWSURL); the news id and title come from that favourite.
 */
public class FavoriteNewsContentActivity extends NewsContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = getIntent().getStringExtra(Extra.NEWSURL);
		for (Map<String, String> fav : FavUrlManage.getManage(UILApplication.getApp().getSQLHelper()).listNews()) {
			if (fav.get("favUrl").equals(url)) {
				getIntent().putExtra(Extra.NEWSID, fav.get("newsId"));
				getIntent().putExtra(Extra.NEWSNAME, fav.get("name"));
			}
		}
		super.onCreate(savedInstanceState);
	}
}
