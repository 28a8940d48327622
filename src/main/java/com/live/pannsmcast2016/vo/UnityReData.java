/*
 * Holds an app configuration response: activation and update settings, a visit count,
 * end-of-playlist settings, a review flag, main-server settings and banner indexes. fromJson reads
 * every field from one JSON object in a fixed order, except end_pop_url. The class is
 * Serializable, so a filled instance can go through Java serialization.
 */
package com.live.pannsmcast2016.vo;

import java.io.Serializable;

import com.live.pannsmcast2016.util.LogUtil;

import org.json.JSONObject;

public class UnityReData implements Serializable {

	/**
	 * A stream written with a different version id is rejected on reading.
	 */
	private static final long serialVersionUID = 1L;

	private String active_yn;// 유니티디비 탑재여부
	private String new_url;// 새로운 주소 링크
	private String update_msg;// 업데이트 타이틀
	private String update_yn;// 업데이트 진행여부
	/**
	 * This is the only numeric field and is read with getInt. The similar end_view_cnt is kept as
	 * a String.
	 */
	private int view_cnt;// 접속 카운트
	private String close_yn;// 종료 플레이리스트 사용
	private String url;// 유니티디비
	private String version_msg;
	
	private String end_update_yn; // 종료 플레이리스트 업데이트
	private String end_view_cnt; // 종료 플레이리스트 뷰카운트
	private String end_url; // 종료 플레이리스트 사용
	/**
	 * fromJson reads no key for this field, so it stays null unless setEnd_pop_url is called.
	 */
	private String end_pop_url; // 종료 플레이라스트 팝업 플레이
	private String end_msg; // 종료 플레이라스트 타이틀
	
	private String inspect_yn; // 심사 통과
	
	private String main_yn; // MAIN 서버 사용여부 
	private String intro_bidx; // MAIN 배너 인덱스
	private String end_bidx; // MAIN 서버 엔딩 인덱스

	/**
	 * The call order below decides which fields survive a failure. For example, if "view_cnt" is
	 * absent, active_yn through update_yn are set, view_cnt stays 0, and url through end_bidx all
	 * stay null. A null json fails on the first call and leaves every field at its default.
	 */
	public static UnityReData fromJson(JSONObject json) {
		UnityReData res = new UnityReData();
		try {
		
			res.setActive_yn(json.getString("active_yn"));
			res.setNew_url(json.getString("new_url"));
			res.setUpdate_msg(json.getString("update_msg"));
			res.setUpdate_yn(json.getString("update_yn"));
			// If parsing stops at or before this call, view_cnt stays 0, which looks the same as a
			// real count of 0.
			res.setView_cnt(json.getInt("view_cnt"));
			res.setUrl(json.getString("url"));
			res.setVersion_msg(json.getString("version_msg"));
			// close_yn is read after url and version_msg, even though it is declared before them.
			// A missing "url" key therefore also leaves close_yn null.
			res.setClose_yn(json.getString("close_yn"));
			
			res.setEnd_update_yn(json.getString("end_update_yn"));
			res.setEnd_view_cnt(json.getString("end_view_cnt"));
			res.setEnd_msg(json.getString("end_msg"));
			res.setEnd_url(json.getString("end_url"));
			
			// main_yn is read before inspect_yn, so a missing "main_yn" also leaves inspect_yn and
			// both banner indexes null.
			res.setMain_yn(json.getString("main_yn")); 
			res.setInspect_yn(json.getString("inspect_yn"));
			
			// The banner indexes are read last, so a failure on any earlier key leaves both null.
			res.setIntro_bidx(json.getString("intro_bidx"));
			res.setEnd_bidx(json.getString("end_bidx"));
		
		} catch (Exception jsonException) {
			// The error is logged, and the partly filled object is still returned.
			LogUtil.e(jsonException);
		}
		return res;
	}

	public String getActive_yn() {
		return active_yn;
	}

	public void setActive_yn(String active_yn) {
		this.active_yn = active_yn;
	}

	public String getNew_url() {
		return new_url;
	}

	public void setNew_url(String new_url) {
		this.new_url = new_url;
	}

	public String getUpdate_msg() {
		return update_msg;
	}

	public void setUpdate_msg(String update_msg) {
		this.update_msg = update_msg;
	}

	public String getUpdate_yn() {
		return update_yn;
	}

	public void setUpdate_yn(String update_yn) {
		this.update_yn = update_yn;
	}

	public int getView_cnt() {
		return view_cnt;
	}

	public void setView_cnt(int view_cnt) {
		this.view_cnt = view_cnt;
	}

	public String getClose_yn() {
		return close_yn;
	}

	public void setClose_yn(String close_yn) {
		this.close_yn = close_yn;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion_msg() {
		return version_msg;
	}

	public void setVersion_msg(String version_msg) {
		this.version_msg = version_msg;
	}
	
	public String getEnd_update_yn() {
		return end_update_yn;
	}

	public void setEnd_update_yn(String end_update_yn) {
		this.end_update_yn = end_update_yn;
	}

	public String getEnd_view_cnt() {
		return end_view_cnt;
	}

	public void setEnd_view_cnt(String end_view_cnt) {
		this.end_view_cnt = end_view_cnt;
	}

	public String getEnd_url() {
		return end_url;
	}

	public void setEnd_url(String end_url) {
		this.end_url = end_url;
	}

	public String getEnd_pop_url() {
		return end_pop_url;
	}

	public void setEnd_pop_url(String end_pop_url) {
		this.end_pop_url = end_pop_url;
	}

	public String getEnd_msg() {
		return end_msg;
	}

	public void setEnd_msg(String end_msg) {
		this.end_msg = end_msg;
	}
	
	public String getInspect_yn() {
		return inspect_yn;
	}

	public void setInspect_yn(String inspect_yn) {
		this.inspect_yn = inspect_yn;
	}
	
	public String getMain_yn() {
		return main_yn;
	}

	public void setMain_yn(String main_yn) {
		this.main_yn = main_yn;
	}
	
	public String getIntro_bidx() {
		return intro_bidx;
	}

	public void setIntro_bidx(String intro_bidx) {
		this.intro_bidx = intro_bidx;
	}
	
	public String getEnd_bidx() {
		return end_bidx;
	}

	public void setEnd_bidx(String end_bidx) {
		this.end_bidx = end_bidx;
	}

	/**
	 * Lists every field, including end_pop_url, which fromJson never fills.
	 */
	@Override
	public String toString() {
		return "UnityData [active_yn=" + active_yn + ", new_url=" + new_url
				+ ", update_msg=" + update_msg + ", update_yn=" + update_yn
				+ ", view_cnt=" + view_cnt + ", close_yn=" + close_yn + ", url=" + url 
				+ ", version_msg=" + version_msg + ", end_update_yn=" + end_update_yn
				+ ", end_view_cnt=" + end_view_cnt + ", end_url=" + end_url + ", end_pop_url=" + end_pop_url 
				+ ", end_msg=" + end_msg + ", inspect_yn=" + inspect_yn 
				+ ", main_yn=" + main_yn
				+ ", intro_bidx=" + intro_bidx + " , end_bidx=" + end_bidx + " ]";
	}
	
}
