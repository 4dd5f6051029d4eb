/*
 * Stand-in for the Youku player SDK's VideoUrlInfo (com.youku.player, not served by any registry):
 * the streams of one video. The stand-in stream of a vid has a standard quality (flv segments,
 * m3u8SD) and a high quality (mp4 segments, m3u8HD) only; no HD2 (super) or HD3 (1080p).
 */
package com.youku.player.module;

import java.util.ArrayList;
import java.util.List;

public class VideoUrlInfo {

	public String m3u8HD2;
	public String m3u8HD;
	public String m3u8SD;

	private final String vid;
	private final List<String> vSegHd3 = new ArrayList<String>();
	private final List<String> vSegHd2 = new ArrayList<String>();
	private final List<String> vSegMp4 = new ArrayList<String>();
	private final List<String> vSegFlv = new ArrayList<String>();

	public VideoUrlInfo(String vid) {
		this.vid = vid;
		vSegFlv.add(vid + "/flv/0");
		vSegMp4.add(vid + "/mp4/0");
		m3u8SD = vid + "/sd.m3u8";
		m3u8HD = vid + "/hd.m3u8";
	}

	public String getVid() {
		return vid;
	}

	public List<String> getvSegHd3() {
		return vSegHd3;
	}

	public List<String> getvSegHd2() {
		return vSegHd2;
	}

	public List<String> getvSegMp4() {
		return vSegMp4;
	}

	public List<String> getvSegFlv() {
		return vSegFlv;
	}
}
