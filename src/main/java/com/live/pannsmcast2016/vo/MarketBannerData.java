package com.live.pannsmcast2016.vo;

import com.live.pannsmcast2016.util.LogUtil;

import org.json.JSONObject;

public class MarketBannerData {

	private int mainBannerId; // 메인 배너 ID
	private String mainBannerImageUrl; // 배너 이미지 URL
	private String mainBannerUrl; // 배너 클릭시 WEB URL.

	/**
	 * Keys are read in this order, and the first missing or mistyped key stops parsing. That field
	 * and any later ones stay 0 or null. The error is logged, and the partly filled object is still
	 * returned.
	 */
	public static MarketBannerData fromJson(JSONObject json) {
		MarketBannerData res = new MarketBannerData();
		try {
			res.setMainBannerId(json.getInt("main_banner_id"));
			res.setMainBannerImageUrl(json.getString("main_banner_image_url"));
			res.setMainBannerUrl(json.getString("main_banner_url"));
		} catch (Exception jsonException) {
			LogUtil.e(jsonException);
		}
		return res;
	}

	public void setMainBannerId(int mainBannerId) {
		this.mainBannerId = mainBannerId;
	}

	public int getMainBannerId() {
		return mainBannerId;
	}

	public void setMainBannerImageUrl(String mainBannerImageUrl) {
		this.mainBannerImageUrl = mainBannerImageUrl;
	}

	public String getMainBannerImageUrl() {
		return mainBannerImageUrl;
	}

	public void setMainBannerUrl(String mainBannerUrl) {
		this.mainBannerUrl = mainBannerUrl;
	}

	public String getMainBannerUrl() {
		return mainBannerUrl;
	}

}
