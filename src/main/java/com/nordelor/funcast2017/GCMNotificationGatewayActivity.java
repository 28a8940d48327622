/*
 * Opens the target of a tapped push notification, then closes itself without showing any screen of
 * its own. onCreate first checks a saved flag. If the flag is unset, it sends a connected-push log
 * request through AQuery, whose reply arrives in connectedPushLogResult, and sets the flag. It
 * then reads the link extras. If the link's id query parameter names an installed package,
 * pagkageCheck finds it and that app is launched. Otherwise the link itself is viewed.
 */
package com.nordelor.funcast2017;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.live.pannsmcast2016.gcm.util.CommonUtilities;
import com.live.pannsmcast2016.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class GCMNotificationGatewayActivity extends Activity {

    private static final String TAG = "[GCMNotificationGatewayActivity]";

    Intent pushIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While this flag is false the log request below is sent, and storing true afterwards
        // stops later gateway launches from sending it again.
        boolean isNoLog = getSharedPreferences(getString(R.string.key_pref_name), MODE_PRIVATE).getBoolean(getString(R.string.key_push_log_save), false);

        pushIntent = getIntent();
        if (!isNoLog){

            int pushId = pushIntent.getIntExtra(CommonUtilities.EXTRA_PUSH_ID, 0);
            LogUtil.d(TAG, "로그저장 : " + pushId);

            AQuery aq = new AQuery(this);

            String httpUrl = String.format(getString(R.string.url_connected_push_log), pushId);
            // AQuery finds the callback by its method name on this object, so renaming
            // connectedPushLogResult or changing its parameters breaks the reply.
            aq.ajax(httpUrl, JSONObject.class, this, "connectedPushLogResult");

            SharedPreferences pref = getSharedPreferences(getString(R.string.key_pref_name), MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(getString(R.string.key_push_log_save), true);
            editor.commit();

        }

        int pushId = pushIntent.getIntExtra(CommonUtilities.EXTRA_PUSH_ID, 0);
        String linkType = pushIntent.getStringExtra(CommonUtilities.EXTRA_LINK_TYPE);
        String linkUrl = pushIntent.getStringExtra(CommonUtilities.EXTRA_LINK_URL);

        LogUtil.d(TAG, "linkType:" + linkType);
        LogUtil.d(TAG, "linkUrl:" + linkUrl);
        LogUtil.d(TAG, "pushId:" + pushId);

        Intent intent = null;
        if (null != linkUrl && pagkageCheck(Uri.parse(linkUrl).getQueryParameter("id"))) {
            PackageManager pm = getPackageManager();
            intent = pm.getLaunchIntentForPackage(Uri.parse(linkUrl).getQueryParameter("id"));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        try {
            // A failed start is ignored, for example when no activity handles the view intent or
            // the launch intent is null.
            startActivity(intent);
        } catch (Exception e) {

        }

        // Finishing here keeps the gateway from staying in the back stack after handing off.
        finish();

    }


    /**
     * AQuery's answer to the connected log request named above; the log needs nothing back.
     */
    public void connectedPushLogResult(String url, JSONObject json, AjaxStatus status) {
        LogUtil.d(TAG, "connectedPushLogResult::" + url + " = " + json);
    }

    /**
     * Linear scan of every installed application, stopping at the first exact package-name match.
     */
    private boolean pagkageCheck(String packageName) {

        boolean isApp = false;
        PackageManager pm = this.getPackageManager();
        List<ApplicationInfo> appList = pm.getInstalledApplications(0);

        // 설치된 앱 패키지 네임을 나타냄
        // com.android.settings, com.android.smail ... 등등이 있음.
        int nSize = appList.size();
        for(int i=0; i<nSize; ++i){
            ApplicationInfo app = appList.get(i);
            // 목록에서 패키지 네임이 나타났을 경우 isApp은 true가 됨.
            if(app.packageName.equals(packageName)){
                isApp = true;
                break;
            }
        }

        return isApp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy()");
    }

}
