/*
 * Presents a translucent, dimmed banner dialog that saves the close time in shared preferences
 * when it is closed with its checkbox ticked. onCreate inflates the layout and wires the views to
 * this object. onCheckedChanged mirrors the checkbox into checkFlag, and onClick reads that flag
 * when either close control is tapped. The private helpers build a launch-or-view intent for a
 * banner link and send a click-log request with a custom User-Agent.
 */
package com.live.pannsmcast2016.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.nordelor.funcast2017.R;
import com.live.pannsmcast2016.MyApp;
import com.live.pannsmcast2016.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DialogMarketingBanner extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView closeBtn;
	private TextView closeText;
	private ImageView marketImage;
	private CheckBox dayCheck;
	private boolean checkFlag = false;
	private Context context;
	private AQuery aQuery;

	private final static String TAG = DialogMarketingBanner.class.getSimpleName();

	public DialogMarketingBanner(Context context) {
		// The translucent no-title theme lets the dim set in onCreate show the screen behind the
		// banner.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.aQuery = new AQuery(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.d(TAG, "onCreate()");


		// A fresh LayoutParams replaces the window's attributes, keeping only the dim flag with
		// 0.8, so the screen behind is darkened by 80 percent.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = (float)0.8;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_marketing_banner);

		marketImage = (ImageView) findViewById(R.id.market_image);
		marketImage.setOnClickListener(this);
		dayCheck = (CheckBox) findViewById(R.id.day_check);
		dayCheck.setOnCheckedChangeListener(this);
		closeBtn = (ImageView) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this);
		closeText = (TextView) findViewById(R.id.close_text);
		closeText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both close controls share this path, and the timestamp is written before dismiss
			// only when the box was ticked at tap time.
			case R.id.close_text:
			case R.id.close_btn:
				if (checkFlag)
				{
					checkToday();
				}
				this.dismiss();
				break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LogUtil.d(TAG, "DialogMarketingBanner::onCheckedChanged - isChecked -  " + isChecked);
		// checkFlag always equals the box's last state, so onClick never has to query the
		// CheckBox.
		if (isChecked)
		{
			checkFlag = true;
		}else
		{
			checkFlag = false;
		}
	}

	/** 배너 닫기 체크 시각을 저장 */
	private void checkToday() {
		LogUtil.d(TAG, "DateUtil.getDateTimeMills() - " + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.key_pref_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		// The time is formatted again instead of reusing the logged value, so at a second boundary
		// the two can differ; for example, 14:05:09 gives a string ending in 140509.
		prefEditor.putString(context.getString(R.string.key_pref_banner_check_time), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		prefEditor.commit();
	}

	private void bannerClick( String moveUrl ,int bannerID)
	{
		String linkUrl = moveUrl;
		String packageName = linkUrl.replace("market://details?id=", "");
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

		// The click is logged before either intent is started, and the cast requires the context
		// to be an Activity.
		MyApp.requestBannerClickLog((Activity) context, String.valueOf(bannerID));

		// An installed package is launched directly; otherwise the original link opens through
		// ACTION_VIEW.
		if (intent != null) {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moveUrl));
		}

		/* Start your external app like below */
		context.startActivity(intent);

	}

	private String makeWebtoonParidiseHttpUserAgent() {
		// With release 7.0 and model X this gives Mozilla/5.0 (Linux; U; Android 7.0; ko-kr; );X;
		String userAgent="Mozilla/5.0 (Linux; U; Android "+Build.VERSION.RELEASE+"; ko-kr; );"+"" + Build.MODEL + ";";

		return userAgent;
	}


	private void logSaveActionQuery(Context context, String idx) {
	    try {
	        LogUtil.d(TAG, "logSaveActionQuery Start ----------------------------------");
	        AQuery ajaxQuery = new AQuery(context);
	        // The API template is filled with the encrypted device ID, the encrypted CTN and the
	        // banner index, in that order.
	        String bannerLogApiUrl = String.format(context.getString(R.string.api_banner_click), MyApp.getEncrypterDeviceID(context), MyApp.getEncrypterCTN(context), idx);
	        LogUtil.d(TAG, "bannerLogApiUrl = " + bannerLogApiUrl);
	        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			String addUserAgent = makeWebtoonParidiseHttpUserAgent();

	        cb.url(bannerLogApiUrl).type(JSONObject.class).weakHandler(this, "");
			cb.header("User-Agent", addUserAgent);
	        // The request is asynchronous, and any exception while building it is swallowed, so
	        // logging cannot interrupt the caller.
	        ajaxQuery.ajax(cb);
	        
	    } catch (Exception e) {
	    }
	}



}
