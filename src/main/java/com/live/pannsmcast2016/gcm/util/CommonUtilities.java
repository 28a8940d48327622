package com.live.pannsmcast2016.gcm.util;

import android.content.Context;

public final class CommonUtilities {

	/**
	 * REGISTER_URL and UNREGISTER_URL begin with a slash and hold no host, so they only form a
	 * full address when joined to one such as this.
	 */
	public static final String SERVER_URL = "http://app.pushservice.example";

	// Google project id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.example.android.pushhybrid.gcm.DISPLAY_MESSAGE";

    // app path
    public static final String APP_PATH = "TVFUNFREE";

	// GCM 인증 요청 URL
	public static final String REGISTER_URL = "/gcm/gcm_auto.asp";
	public static final String UNREGISTER_URL = "/gcm/gcm_auto_unregister.asp";



	/**
	 * Intent's extras keys.
	 */
	// tag 명 및 사용자 디바이스로 push메세지 처리시 사용되는 파라미터
	public static final String EXTRA_MESSAGE = "message"; // Push Message
	/**
	 * Each value is the key an extra is stored and read under, so changing a value here changes
	 * which field is read.
	 */
	public static final String EXTRA_TITLE = "title"; // Push Message Title
	public static final String EXTRA_LINK_TYPE = "linkType"; // Push Link Type
	public static final String EXTRA_LINK_URL = "linkUrl"; // Push Link URL
	public static final String EXTRA_IMAGE_URL = "imgUrl"; // LMS Push Image Url
	public static final String EXTRA_BIG_IMAGE_URL = "bigImgUrl"; // VIP Push Image Url
	public static final String EXTRA_PUSH_ID = "pushId";
	public static final String EXTRA_REPLY_CONTENTS_ID = "contentId"; // 응답시 사용 될 컨텐츠 아이디
	public static final String EXTRA_REPLY_PUSH_TYPE = "gcm_type";

    public static void displayMessage(Context context, String message) {

	}

}
