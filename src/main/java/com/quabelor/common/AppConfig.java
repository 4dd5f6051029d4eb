/*
 * Holds the app's constants and small settings helpers. Every endpoint is built by appending a
 * path to DOMAIN, which comes from a system property with a fixed default, so setting that
 * property before the class loads changes every URL. The settings helpers all open the private
 * "setting" preferences and write with commit, which returns only after the value is saved. Member
 * info is stored as a JSON string: being logged in only means that string is non-empty, and the
 * account is parsed from it with Gson on each request. The version helpers fall back to -1 or ""
 * when the package lookup fails.
 */
package com.quabelor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quabelor.R;
import com.quabelor.dto.MemberInfoDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Server addresses, shared image options and the settings kept in the "setting" preferences.
 */
public class AppConfig {
	public static final String TAG = "xmrb";
	public static final String TAG_DEBUG = "xmrb_debug";

	/** The news server; the system property points it elsewhere (the stand-in on this machine). */
	public static final String DOMAIN = System.getProperty("quabelor.domain", "http://www.dailynews.example");

	/**
	 * Each URL is fixed once, when the class is initialized. URLs ending in "=" expect the caller
	 * to append an id, for example SEARCHIMAGENEWSDETAILS followed by a news id.
	 */
	public static final String NEWSURL = DOMAIN + "/api/news";
	public static final String SEARCHIMAGENEWS = DOMAIN + "/api/images";
	public static final String SEARCHIMAGENEWSDETAILS = DOMAIN + "/api/images/detail?newsId=";
	public static final String SEARCHIMAGENEWSDETAILSBYWEB = DOMAIN + "/images/page?newsId=";
	public static final String SEARCHCOMMENTSURL = DOMAIN + "/api/comments";
	public static final String SAVECOMMENTSURL = DOMAIN + "/api/comments/save";
	public static final String SEARCHMYCOMMENTS = DOMAIN + "/api/comments/mine";
	public static final String NEWSLOGINURL = DOMAIN + "/api/login";
	public static final String REGISTERURL = DOMAIN + "/api/register";
	public static final String APPUPDATENICKNAME = DOMAIN + "/api/nickname";
	public static final String SEARCHUSERCREDIT = DOMAIN + "/api/points";
	public static final String SEARCHNEWSBYKEY = DOMAIN + "/api/search";
	public static final String SEARCHTOPICS = DOMAIN + "/api/subject?id=";
	public static final String GETVIDEOLIST = DOMAIN + "/api/videos";
	public static final String GETALLGROUPAPP = DOMAIN + "/api/groupapps";
	public static final String FACTURL = DOMAIN + "/api/fact";
	public static final String IndexImageVer = DOMAIN + "/api/bootimage/name";
	public static final String BOOTPAGE = DOMAIN + "/api/bootimage";
	public static final String FINDPWD = DOMAIN + "/User/FindPwd";
	public static final String USERSIGN = DOMAIN + "/User/Sign?account=";
	public static final String SIMPLEVIDEO = DOMAIN + "/video";
	public static final String YOUKUPLAYER_DOWNURL = DOMAIN + "/apk/youkuplayer.apk";

	/** Preference key of the launch count. */
	public static final String ISACCESS = "isAccess";

	/**
	 * Used by the list adapters and as the image loader's default. The same placeholder drawable
	 * shows while an image loads, for an empty URI and on failure, and images are cached both in
	 * memory and on disk.
	 */
	public static final DisplayImageOptions DISPLAYIMAGEOPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.no_img)
			.showImageForEmptyUri(R.drawable.no_img)
			.showImageOnFail(R.drawable.no_img)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();

	/** Picture ratio: height / width = 3 / 4. */
	public static final int IMAGESCALEWIDTH = 4;
	/**
	 * Height is width times 3 over 4, so a view 400 pixels wide gets a picture 300 pixels high.
	 */
	public static final int IMAGESCALEHEIGHT = 3;

	/** Most pictures one tip-off may carry. */
	public static final int MAXUPLOADIMAGE = 9;

	/** Catalog keys, indexed by ChannelItem.getId(); 7 and 8 are the special catalogs 一带一路 and 在现场. */
	public static final String[] channelKeys = { "toutiao", "xiamen", "guonei", "guoji", "tiyu", "yule",
			"radio", "ydyl", "zaixianchang", "caijing", "keji" };

	/**
	 * All helpers below share this one preferences file; SkinSettingManager keeps its skin key in
	 * the same file.
	 */
	private static final String SETTING = "setting";
	private static final String MEMBERINFO = "memberInfo";
	private static final String FONTSIZE = "fontSize";
	private static final String SEARCHKEYWORDS = "searchKeywords";
	private static final String OPENPUSH = "isOpenPush";

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the package manager does not find the app's own package, and the two
	 * version getters turn that into -1 or "".
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	public static int getVerCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? -1 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static void setMemberInfo(Context context, String memberInfoJson) {
		// An empty string stored here counts as logged out for isLogin.
		settings(context).edit().putString(MEMBERINFO, memberInfoJson).commit();
	}

	public static String getMemberInfo(Context context) {
		return settings(context).getString(MEMBERINFO, "");
	}

	public static boolean isLogin(Context context) {
		String info = getMemberInfo(context);
		// Only checks that a non-empty member string is stored; its content is not checked here.
		return info != null && !"".equals(info);
	}

	/**
	 * The account of the stored member, or null when nobody is logged in.
	 */
	public static String getCurrentLoginAccount(Context context) {
		if (!isLogin(context)) {
			return null;
		}
		// The member is parsed again on every call, and the null guard makes the method return
		// null rather than fail when no member object comes back.
		MemberInfoDto member = new Gson().fromJson(getMemberInfo(context), MemberInfoDto.class);
		return member == null ? null : member.getAccount();
	}

	/**
	 * 1 largest to 5 smallest; 4 when never set.
	 */
	public static int getFontSize(Context context) {
		// The default 4 applies until setFontSize is called; stored values are not range-checked
		// here.
		return settings(context).getInt(FONTSIZE, 4);
	}

	public static void setFontSize(Context context, int fontSize) {
		settings(context).edit().putInt(FONTSIZE, fontSize).commit();
	}

	/**
	 * Keeps the keyword first in the history; a keyword searched again moves to the front.
	 */
	public static void addSearchKeywords(Context context, String keyword) {
		// The new keyword goes first, and its old copies are skipped in the loop below, so each
		// keyword appears once. Example: history "b\na" plus "a" gives [a, b], stored as "a\nb".
		List<String> keywords = new ArrayList<String>();
		keywords.add(keyword);
		String[] old = getSearchKeywords(context);
		if (old != null) {
			for (String k : old) {
				if (!k.equals(keyword)) {
					keywords.add(k);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String k : keywords) {
			// Entries are joined with '\n', which getSearchKeywords splits on; no separator goes
			// before the first entry.
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(k);
		}
		settings(context).edit().putString(SEARCHKEYWORDS, sb.toString()).commit();
	}

	/**
	 * The keyword history, newest first, or null when there is none.
	 */
	public static String[] getSearchKeywords(Context context) {
		String keywords = settings(context).getString(SEARCHKEYWORDS, "");
		// Empty stored text, whether never saved or just cleared, reads as no history rather than
		// as a one-element array holding "".
		if ("".equals(keywords)) {
			return null;
		}
		return keywords.split("\n");
	}

	public static void clearSearchKeywords(Context context) {
		settings(context).edit().remove(SEARCHKEYWORDS).commit();
	}

	public static boolean isOpenPush(Context context) {
		// Push stays on until setIsOpenPush stores false.
		return settings(context).getBoolean(OPENPUSH, true);
	}

	public static void setIsOpenPush(Context context, boolean isOpen) {
		settings(context).edit().putBoolean(OPENPUSH, isOpen).commit();
	}
}
