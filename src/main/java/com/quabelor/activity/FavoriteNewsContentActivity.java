package com.quabelor.activity;

/**
 * 收藏的新闻内容页面: the article page opened from the favourites list. FavoriteActivity passes
 * the stored URL (Extra.NEWSURL); Back returns to the favourites.
 */
public class FavoriteNewsContentActivity extends NewsContentActivity {

}
