/*
 * Serializable holder for a share-channel result. It carries a return code, a channel id with its
 * link flag and URL, a policy flag, id and URL, and a list of ChannelData menu entries. Values
 * arrive only through the setters, and nothing here parses or checks them.
 */
package com.live.pannsmcast2016.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareChannelData implements Serializable {

	/**
	 * Java serialization rejects a stream whose recorded version id differs from this value.
	 */
	private static final long serialVersionUID = 1L;
	
	private int result; 			// 리턴값
	private int share_id; 			// 공유채널 ID
	private String share_yn;		// 공유채널 연동여부 
	private String share_url;		// 공유채널 연동 링크
	private String policy_yn;		// 약관 여부
	private String policy_id;		// 약관 ID
	private String policy_url;		// 약관 연동 링크

	/**
	 * setMenu stores the caller's list reference and getMenu hands back that same reference, so
	 * edits on either side show through. The field is null until setMenu is called.
	 */
	private ArrayList<ChannelData> menu;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}

	public int getShare_id() {
		return share_id;
	}
	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}
	public String getShare_yn() {
		return share_yn;
	}
	public void setShare_yn(String share_yn) {
		this.share_yn = share_yn;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public ArrayList<ChannelData> getMenu() {
		return menu;
	}
	public void setMenu(ArrayList<ChannelData> menu) {
		this.menu = menu;
	}
	public String getPolicy_yn() {
		return policy_yn;
	}
	public void setPolicy_yn(String policy_yn) {
		this.policy_yn = policy_yn;
	}
	public String getPolicy_id() {
		return policy_id;
	}
	public void setPolicy_id(String policy_id) {
		this.policy_id = policy_id;
	}
	public String getPolicy_url() {
		return policy_url;
	}
	public void setPolicy_url(String policy_url) {
		this.policy_url = policy_url;
	}

	/**
	 * Prints every field, and the menu's own toString output is joined in as well.
	 */
	@Override
	public String toString() {
		return "ShareChannelData [result=" + result + ", share_id=" + share_id
				+ ", share_yn=" + share_yn + ", share_url=" + share_url
				+ ", policy_yn=" + policy_yn + ", policy_id=" + policy_id
				+ ", policy_url=" + policy_url + ", menu=" + menu + "]";
	}

}
