/*
 * Parses the "data" array of a JSON response into a list of banner records. Each record holds an
 * id, a link and an image string. fromJson creates one object per array element, fills it through
 * the setters and appends it to the list in array order.
 */
package com.live.pannsmcast2016.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainBannerData {

	private String banner_id;
	private String banner_URL;		
	private String banner_img;

	/**
	 * Never returns null. If "data" is missing, or an element lacks a key, the stack trace is
	 * printed and the list holds only the elements finished before the failure. For example, if
	 * element 1 of 3 has no "banner_img", only element 0 is returned.
	 */
	public static ArrayList<MainBannerData> fromJson(JSONObject json){		        
		MainBannerData etData;
		ArrayList<MainBannerData> listData = new ArrayList<MainBannerData>();
		try {

			JSONArray array = json.getJSONArray("data");

			for(int i=0; i<array.length(); i++){
				etData = new MainBannerData();
				JSONObject object = array.getJSONObject(i);
				etData.setBanner_id(object.getString("banner_id"));	
				etData.setBanner_URL(object.getString("banner_URL"));	
				etData.setBanner_img(object.getString("banner_img"));
				listData.add(etData);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listData;
	}

	public String getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(String banner_id) {
		this.banner_id = banner_id;
	}

	public String getBanner_URL() {
		return banner_URL;
	}

	public void setBanner_URL(String banner_URL) {
		this.banner_URL = banner_URL;
	}

	public String getBanner_img() {
		return banner_img;
	}

	public void setBanner_img(String banner_img) {
		this.banner_img = banner_img;
	}

	@Override
	public String toString() {
		return "AppListData [banner_id=" + banner_id + ", banner_URL="
				+ banner_URL + ", banner_img=" + banner_img + "]";
	}

}
