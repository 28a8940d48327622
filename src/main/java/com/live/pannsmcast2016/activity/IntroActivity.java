/*
 * Runs the launch screen's startup chain. It wipes files under an external cache folder, passes
 * the permission gate, requests share-channel data and then app info, and finally opens
 * TestActivity or MainActivity. Each network step is an AQuery request whose JSON reply comes back
 * through a public callback named in weakHandler, and each callback starts the next step:
 * requestIntroApi, responseIntroApi, requestTotalApi, responseTotalApi, checkIntro. The two parsed
 * replies are kept in fields and handed to the next screen as intent extras. Network and server
 * failures show DialogUtils popups that are given popupHandler, whose messages finish the
 * activity.
 */
package com.live.pannsmcast2016.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nordelor.funcast2017.R;
import com.google.gson.Gson;
import com.live.pannsmcast2016.MyApp;
import com.live.pannsmcast2016.permissions.PermissionsBaseActivity;
import com.live.pannsmcast2016.ui.CircleProgressDialog;
import com.live.pannsmcast2016.util.AndroidUtil;
import com.live.pannsmcast2016.util.DateUtils;
import com.live.pannsmcast2016.util.DialogUtils;
import com.live.pannsmcast2016.util.LogUtil;
import com.live.pannsmcast2016.util.StringUtils;
import com.live.pannsmcast2016.vo.MarketBannerData;
import com.live.pannsmcast2016.vo.ShareChannelData;
import com.live.pannsmcast2016.vo.UnityReData;

import java.io.File;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class IntroActivity extends PermissionsBaseActivity {
	private static String TAG = "[IntroActivity]";
	/**
	 * The value of the "result" field that a reply must carry to take its success branch; any
	 * other number takes the failure path.
	 */
	private static final int AQUERY_RESPONSE_SUCCESS = 0;
	
	private Context context;
	private AQuery ajaxQuery = null;
	/**
	 * Parsed app-info reply. It is set only in responseTotalApi when result is 0, so it is still
	 * null when goMainActivity runs after an empty or failed reply.
	 */
	private UnityReData unity;
	/**
	 * Share-channel reply parsed in responseIntroApi. It is passed to MainActivity as the share
	 * menu extra, but never to TestActivity.
	 */
	private ShareChannelData shareChannelData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		context = this;
		ajaxQuery = new AQuery(this);

		// The contents of this external folder are wiped on every launch before any request is
		// made; clearApplicationCache explains what survives.
		File appCacheDir = new File(Environment.getExternalStorageDirectory(), "munets/casheDir");
		clearApplicationCache(appCacheDir);

		// On API 23+ start only when the device ID is known or permissions are already granted.
		if (Build.VERSION.SDK_INT >= 23) {
			// When neither condition holds, nothing starts here, and startAction then runs only
			// from allPermissionsGranted.
			if(MyApp.isEncrypterDeviceID(this) || isCheckPermissions()) {
				startAction();
			}
		} else {
			startAction();
		} // if else end.
	} // onCreate() end.

	@Override
	protected void onResume() {
		super.onResume();
	} // onResume() end.

	private void startAction() {
		// Play-services setup errors are swallowed so that the intro request below is still sent.
		try {
			((MyApp) getApplication()).initPlayServices(this);
		} catch (Exception e) {
		}

		requestIntroApi();
	} // startAction() end.

	private void requestTotalApi() {
		PackageInfo localPackageInfo = null;

		try {
			localPackageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e);
		} // try~catch end.

		// The api_app_info template receives the version code, the package name and the market
		// name, in that order. The progress dialog opened in requestIntroApi is still showing
		// while this request runs.
		String reqFullUrl = String.format(getString(R.string.api_app_info), localPackageInfo.versionCode, getPackageName(), getString(R.string.market_name));
		LogUtil.d(TAG, "requestTotalApi::reqFullUrl = " + reqFullUrl);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// AQuery looks the callback up by name on this activity. Renaming responseTotalApi or
		// changing its public (String, JSONObject, AjaxStatus) signature breaks the link.
		cb.url(reqFullUrl).type(JSONObject.class).weakHandler(this, "responseTotalApi");
		ajaxQuery.ajax(cb);
	} // requestTotalApi() end.

	public void responseTotalApi(String url, JSONObject json, AjaxStatus status) {
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseTotalApi::url Result : " + url);
		}
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseTotalApi::Json Result : " + json);
		}
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseTotalApi::status Result : " + status);
		}

		// An empty reply skips the update check. Because unity stays null, goMainActivity ends in
		// its fallback branch.
		if(json == null) {
			CircleProgressDialog.getInstance().closeDialog();
			goMainActivity();
			return;
		} // if end.

		try {
			CircleProgressDialog.getInstance().closeDialog();
			// Only a result of 0 reaches the update check; any other value, or a parse error,
			// opens the next screen directly.
			if (json.getInt("result") == AQUERY_RESPONSE_SUCCESS) {
				unity = UnityReData.fromJson(json);
				checkIntro(unity);
			} else {
				goMainActivity();
			} // if else end.
		} catch (Exception e) {
			CircleProgressDialog.getInstance().closeDialog();
			goMainActivity();
		} // try~catch end.
	} // responseTotalApi() end.

	/**
	 * Checks the network and then fetches banner data. Any parsed reply resumes the chain at
	 * requestIntroApi whatever its result; only a null body or an exception stops it with a popup.
	 */
	private void requestMarketBannerApi() {
		if (AndroidUtil.getNetworkState(this) == NetworkInfo.State.UNKNOWN) {
			DialogUtils.networkErrorPopup(context, popupHandler);
		} else {
			CircleProgressDialog.getInstance().show(context);

			String reqMarketBannerUrl = String.format(getString(R.string.api_market_banner));
			LogUtil.d(TAG, "requestMarketBannerApi::reqMarketBannerUrl = " + reqMarketBannerUrl);

			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb.url(reqMarketBannerUrl).type(JSONObject.class).weakHandler(this, "responseMarketBannerApi");
			ajaxQuery.ajax(cb);
		} // if else end.
	} // requestMarketBannerApi() end.

	public void responseMarketBannerApi(String url, JSONObject json, AjaxStatus status) {
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseMarketBannerApi::url Result : " + url);
		}
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseMarketBannerApi::Json Result : " + json);
		}
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseMarketBannerApi::status Result : " + status);
		}

		if (json == null) {
			CircleProgressDialog.getInstance().closeDialog();
			DialogUtils.networkErrorPopup(context, popupHandler);
		} else {
			try {
				if (json.getInt("result") == AQUERY_RESPONSE_SUCCESS) {
					MarketBannerData.fromJson(json);
				} // if end.

				// Reached for both success and non-zero results, so the banner data never blocks
				// startup.
				requestIntroApi();
			} catch (Exception e) {
				e.printStackTrace();
				CircleProgressDialog.getInstance().closeDialog();
				DialogUtils.serverErrorPopup(context, popupHandler);
			}
		} // if else end.
	} // responseMarketBannerApi() end.

	private void requestIntroApi() {
		// A network state of UNKNOWN is treated as offline and ends in the network popup instead
		// of a request.
		if (AndroidUtil.getNetworkState(this) == NetworkInfo.State.UNKNOWN) {
			DialogUtils.networkErrorPopup(context, popupHandler);
		} else {
			// This dialog is closed only on a failure in responseIntroApi or in responseTotalApi,
			// so it covers both chained requests.
			CircleProgressDialog.getInstance().show(context);

			// Fills api_share_review_info with the encrypted device ID and CTN taken from MyApp.
			String reqIntroUrl = String.format(getString(R.string.api_share_review_info), MyApp.getEncrypterDeviceID(this), MyApp.getEncrypterCTN(this));
			LogUtil.d(TAG, "requestIntroApi::reqIntroUrl = " + reqIntroUrl);

			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb.url(reqIntroUrl).type(JSONObject.class).weakHandler(this, "responseIntroApi");
			ajaxQuery.ajax(cb);
		} // if else end.
	} // requestIntroApi() end.

	/**
	 * The chain continues to requestTotalApi only when result equals 0. A null body shows the
	 * network popup, and any other result or a parse failure shows the server popup.
	 */
	public void responseIntroApi(String url, JSONObject json, AjaxStatus status) {
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseIntroApi::url Result : " + url);
		}
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseIntroApi::Json Result : " + json);
		}
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseIntroApi::status Result : " + status);
		}

		if (json == null) {
			CircleProgressDialog.getInstance().closeDialog();
			DialogUtils.networkErrorPopup(context, popupHandler);
		} else {
			try {
				shareChannelData = new Gson().fromJson(json.toString(), ShareChannelData.class);
				if (shareChannelData.getResult() == AQUERY_RESPONSE_SUCCESS) {
					// The dialog is left showing here; responseTotalApi closes it.
					requestTotalApi();
				} else {
					CircleProgressDialog.getInstance().closeDialog();
					DialogUtils.serverErrorPopup(context, popupHandler);
				} // if else end.
			} catch (Exception e) {
				e.printStackTrace();
				CircleProgressDialog.getInstance().closeDialog();
				DialogUtils.serverErrorPopup(context, popupHandler);
			}
		} // if else end.
	} // responseIntroApi() end.

	/**
	 * @param data UnityReData
	 */
	private void checkIntro(final UnityReData data) {
		// A null argument, or an update_yn other than Y, skips any popup and goes straight on.
		if (data == null) {
			goMainActivity();
		} else {
			LogUtil.d("checkIntro::data.getUpdate_yn() = " + data.getUpdate_yn());

			// Y이면 Popup 실행한다.
			if(data.getUpdate_yn() != null && data.getUpdate_yn().equalsIgnoreCase("Y")) {
				try {
					String popupMessage = data.getVersion_msg() == null ? "" : data.getVersion_msg();

					LogUtil.d("checkIntro::popupMessage=" + popupMessage);
					LogUtil.d("checkIntro::data.getView_cnt() = " + data.getView_cnt());

					// With view_cnt 0 the popup shows on every launch when a message exists, and
					// the last-shown time is neither read nor saved.
					if(data.getView_cnt() == 0) {
						if(TextUtils.isEmpty(popupMessage)) {
							goMainActivity();
						} else {
							showIntroPopupUrl(data);
						} // if esle.
					} else {
						// Popup interval in hours: 24 divided by the view count.
						int popupTimeGap = 24 / (data.getView_cnt() == 0 ? 1 : data.getView_cnt());

						// Integer division sets the gap: view_cnt 3 gives 8, 5 gives 4, and any
						// count above 24 gives 0. With no saved time the popup shows at once.
						// Otherwise a diffOfDate result above zero shows it, while zero or less
						// checks the time gap. Every path that shows the popup stores the current
						// time.
						if (StringUtils.getAppPreferences(this, StringUtils.SP_KEY_INTRO_LASTTIME) != null &&
								!StringUtils.getAppPreferences(this, StringUtils.SP_KEY_INTRO_LASTTIME).equals("")) {
							if (DateUtils.diffOfDate(StringUtils.getAppPreferences(this, StringUtils.SP_KEY_INTRO_LASTTIME)) <= 0) {
								// Shown again only when diffOfTime reaches popupTimeGap: with a
								// gap of 8, a value of 7 goes to the main screen and a value of 8
								// shows the popup.
								if (DateUtils.diffOfTime(StringUtils.getAppPreferences(this, StringUtils.SP_KEY_INTRO_LASTTIME)) < popupTimeGap) {
									goMainActivity();
								} else {
									if(TextUtils.isEmpty(popupMessage)) {
										goMainActivity();
									} else {
										showIntroPopupUrl(data);

										StringUtils.setAppPreferences(this, StringUtils.SP_KEY_INTRO_LASTTIME, DateUtils.getNowDateTime());
									} // if else.
								}
							} else {
								if(TextUtils.isEmpty(popupMessage)) {
									goMainActivity();
								} else {
									showIntroPopupUrl(data);

									StringUtils.setAppPreferences(this, StringUtils.SP_KEY_INTRO_LASTTIME, DateUtils.getNowDateTime());
								} // if else.
							}
						} else {
							if(TextUtils.isEmpty(popupMessage)) {
								goMainActivity();
							} else {
								showIntroPopupUrl(data);

								StringUtils.setAppPreferences(this, StringUtils.SP_KEY_INTRO_LASTTIME, DateUtils.getNowDateTime());
							} // if else.
						} // if else end.
					} // if else.
				} catch(Exception e) {
					// An exception here is only logged, and no screen is opened afterwards.
					LogUtil.e(e);
				} // try~catch end.
			} else {
				// N 일때에는 Main으로 이동한다.
				goMainActivity();
			} // if else end.
		} // if else end.
	} // checkIntro() end.

	/**
	 * @return String
	 */
	private String makeUserAgent() {
		String userAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; ko-kr; " + ");" + Build.MODEL + ";";
		return userAgent;
	} // makeUserAgent() end.

	/**
	 * Banner URL 처리
	 * @param unity UnityReData
	 */
	private void showIntroPopupUrl(final UnityReData unity) {
		android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);

		// Converts 24 dp and 16 dp to pixels for the title padding. At density 2.0 that is 48 and
		// 32 px, and the cast drops any fraction.
		int dipPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
		int dipPaddingTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

		TextView customTitleView = new TextView(context);
		customTitleView.setBackgroundColor(Color.parseColor("#F9BA32"));
		customTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		customTitleView.setPadding(dipPaddingLeftRight, dipPaddingTopBottom, dipPaddingLeftRight, dipPaddingTopBottom);
		customTitleView.setText(getString(R.string.label_notification));
		customTitleView.setTextColor(Color.WHITE);
		customTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		alert.setCustomTitle(customTitleView);

		alert.setMessage(unity.getVersion_msg());

		// Without a URL the dialog gets a single confirm button that logs the click and moves on;
		// with a URL it gets both confirm and cancel buttons.
		if(TextUtils.isEmpty(unity.getUrl())) {
			alert.setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// parseInt falls back to 0, so a missing or non-numeric banner index skips the
					// click log.
					if (StringUtils.parseInt(unity.getIntro_bidx(), 0) > 0) {
						MyApp.requestBannerClickLog(IntroActivity.this, String.valueOf(unity.getIntro_bidx()));
					} // if end.

					goMainActivity();
				} // onClick() end.
			});
		} else {
			alert.setPositiveButton(getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					try {
						if (StringUtils.parseInt(unity.getIntro_bidx(), 0) > 0) {
							MyApp.requestBannerClickLog(IntroActivity.this, String.valueOf(unity.getIntro_bidx()));
						} // if end.

						// A close_yn of Y closes this screen without opening the next one, and any
						// other value goes to the main screen. In both cases the URL is then
						// opened in a new task.
						if (!TextUtils.isEmpty(unity.getClose_yn()) && unity.getClose_yn().equalsIgnoreCase("Y")) {
							finish();
						} else {
							goMainActivity();
						} // if else end.

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(unity.getUrl()));
						browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						startActivity(browserIntent);
					} catch (Exception e) {
						LogUtil.e(e);
					}
				} // onClick() end.
			});

			// Cancel skips the click log and the browser, but follows the same close_yn rule.
			alert.setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();

						if (!TextUtils.isEmpty(unity.getClose_yn()) && unity.getClose_yn().equalsIgnoreCase("Y")) {
							finish();
						} else {
							goMainActivity();
						} // if else end.
					} catch(Exception e) {
						LogUtil.e(e);
					}
				} // onClick() end.
			});
		} // if else end.

		alert.show();
	} // showIntroPopupUrl() end

	private void goMainActivity() {
		try {
			Intent intent = null;
			// When unity or its inspect flag is null this line throws. The catch branch then opens
			// MainActivity with the same extras, which makes it the path taken after an empty or
			// failed app-info reply.
			if (unity.getInspect_yn().equals("Y")) {
                // The TestActivity intent carries only the app-info extra and no task flags.
                intent = new Intent(this, TestActivity.class);
				intent.putExtra(MyApp.TOTAL_API_KEY, unity);
			} else {
                intent = new Intent(this, MainActivity.class);
				intent.putExtra(MyApp.TOTAL_API_KEY, unity);
                intent.putExtra(MyApp.SHARE_MENU_KEY, shareChannelData);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, instead of
                // stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			} // if else end.
            startActivity(intent);
            finish();
		} catch(Exception e) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MyApp.TOTAL_API_KEY, unity);
            intent.putExtra(MyApp.SHARE_MENU_KEY, shareChannelData);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
		} // try~catch end.
	} // goMainActivity() end.

	/**
	 * @param dir File
	 */
	private void clearApplicationCache(File dir) {
		// A null argument falls back to the app's internal cache directory.
		if(dir == null) {
			dir = getCacheDir();
		} // if end.

		if (dir!= null) {
			// listFiles returns null for a missing or unreadable folder. Reading its length then
			// throws, and the empty catch below ends the pass quietly.
			File[] children = dir.listFiles();

			try {
				for (int i = 0; i < children.length; i++) {
					LogUtil.d(TAG, children[i].getAbsolutePath());
					LogUtil.d(TAG, children[i].getName());
					// Logs the size in whole kilobytes; for example, 2047 bytes prints 1.
					LogUtil.d(TAG, "00000:::::["+children[i].length()/1024+"]kb");

					// Directories are emptied recursively but not removed, so the folder tree
					// itself survives the pass.
					if (children[i].isDirectory()) {
						clearApplicationCache(children[i]);
					} else {
						children[i].delete();
					} // if else end.
				} // for end.
			} catch (Exception ex) {
				;
			} // try~catch end.
		} // if end.
	} // clearApplicationCache() end.

	/**
	 * Any message delivered to this handler closes the intro screen. It is the handler given to
	 * every network and server error popup in this class.
	 */
	private final Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};

	@Override
	protected void allPermissionsGranted() {
		// Starts the same request chain that onCreate starts when permissions were already in
		// place.
		startAction();
	}

	@Override
	protected void allPermissionsDenied() {
		// Without the permissions the chain never starts and the screen closes.
		finish();
	}
}
