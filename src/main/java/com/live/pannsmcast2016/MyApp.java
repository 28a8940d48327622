/*
 * Application subclass that holds process-wide helpers: an encrypted device ID and line number,
 * cached in static fields and backed by app preferences; a decrypt helper; a banner-click logger;
 * and GCM push registration. initPlayServices drives push setup. It checks Play Services and the
 * push on/off flag, then reads a stored registration ID that counts only for the app version that
 * saved it. It then either registers in a background task or reports to the backend through
 * runnables on globalQueue. The gcm and regid fields are shared between the calling thread, the
 * AsyncTask and those queue runnables.
 */
package com.live.pannsmcast2016;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.nordelor.funcast2017.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.live.pannsmcast2016.gcm.util.CommonUtilities;
import com.live.pannsmcast2016.gcm.util.ServerUtilities;
import com.live.pannsmcast2016.security.StringEncrypter;
import com.live.pannsmcast2016.util.AndroidUtil;
import com.live.pannsmcast2016.util.DispatchQueue;
import com.live.pannsmcast2016.util.LogUtil;
import com.live.pannsmcast2016.util.StringUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MyApp extends Application {
	
	/**
	 * Preferences file that holds the push on/off flag, the registration ID and the version code
	 * saved with it.
	 */
	public static final String PREFERENCE_NAME = "TV_FRIEND";
	public static final String PREFERENCE_KEY_PROPERTY_APP_VERSION = "PREFERENCE_KEY_PROPERTY_APP_VERSION";
	public static final String PREFERENCE_KEY_GCM_PROPERTY_REG_ID = "PREFERENCE_KEY_GCM_PROPERTY_REG_ID";
	public static final String PREFERENCE_KEY_GCM_ONOFF = "PREFERENCE_KEY_GCM_ONOFF";
	public static final String PREFERENCE_KEY_GCM_LOG_YN = "PREFERENCE_KEY_GCM_LOG_YN";
	public static final String CURRENT_MARKET = "GOOGLE";
	public static final String TOTAL_API_KEY = "TOTAL_API";
	public static final String SHARE_MENU_KEY = "SHARE_MENU";
	/**
	 * Passed to setAdlibKey by AdlibCloseActivity.
	 */
	public static final String ADLIB_KEY = "YOUR_ADLIB_KEY";
	public static final String APP_NOW_EVALUATION = "APP_NOW_EVALUATION";
	public static final String APP_CONTINUE_COUNT = "APP_CONTINUE_COUNT";
	public static final String APP_REVIEW_TITLE = "APP_REVIEW_TITLE";
	public static final String APP_REVIEW_CONTS = "APP_REVIEW_CONTS";
	/**
	 * Set in initPlayServices or lazily inside the register task; the backend runnables call
	 * register on it, so it must be set before they run.
	 */
	private GoogleCloudMessaging gcm;
	/**
	 * Written both on the calling thread in initPlayServices and on the background register task's
	 * thread.
	 */
	private String regid;
	/**
	 * Worker queue for sendRegistrationIdToBackend, which posts its blocking network work here so
	 * the caller's thread does not wait on it.
	 */
	public static volatile DispatchQueue globalQueue = new DispatchQueue("globalQueue");

	@Override
	public void onCreate() {
		super.onCreate();

		LogUtil.d("=============== MyApp onCreate() ======================");
	}
	
	/**
	 * In-memory caches of the encrypted values; an empty field means not yet loaded, and the
	 * getters fill it from preferences or setDeviceIDCTN on first use.
	 */
	private static String encrypterDeviceID;
	private static String encrypterCTN;
	
	/********************************************************************************
	 * 디바이스아이디와 전화번호를 암호화 하여 저장합니다.
	 * @param context
	 * @return void
	 *******************************************************************************/
	public static void setDeviceIDCTN(Context context) {
		try {
			// If a later step throws, a field already assigned keeps its new value, and nothing
			// after that step is saved.
			TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
			String securityKey = context.getString(R.string.security_key);
			String securityValue = context.getString(R.string.security_iv);

			StringEncrypter enc = new StringEncrypter(securityKey, securityValue);
			encrypterDeviceID = enc.encrypt(telManager.getDeviceId());
			encrypterCTN = enc.encrypt(telManager.getLine1Number());
			// Only non-empty results are persisted, so an empty result does not overwrite a value
			// saved earlier.
			if (!TextUtils.isEmpty(encrypterDeviceID)) StringUtils.setAppPreferences(context, StringUtils.SP_KEY_ENCRYPTER_DEVICEID, encrypterDeviceID);
			if (!TextUtils.isEmpty(encrypterCTN)) StringUtils.setAppPreferences(context, StringUtils.SP_KEY_ENCRYPTER_CTN, encrypterCTN);
		} catch(Exception e) {
			LogUtil.e(e);
		}
	}
	
	/**
	 * Returns true when the cache or the saved preference is non-empty, loading the preference
	 * into the cache as a side effect; unlike the getter it does not fall back to setDeviceIDCTN.
	 */
	public static boolean isEncrypterDeviceID(Context context) {
		if (TextUtils.isEmpty(encrypterDeviceID)) {
			encrypterDeviceID = StringUtils.getAppPreferences(context, StringUtils.SP_KEY_ENCRYPTER_DEVICEID);
			if (TextUtils.isEmpty(encrypterDeviceID)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Lookup order: memory cache, then preferences, then a fresh read and encrypt through
	 * setDeviceIDCTN. The result can still be unset if that last step fails.
	 */
	public static String getEncrypterDeviceID(Context context) {
		if (TextUtils.isEmpty(encrypterDeviceID)) {
			encrypterDeviceID = StringUtils.getAppPreferences(context, StringUtils.SP_KEY_ENCRYPTER_DEVICEID);
			if (TextUtils.isEmpty(encrypterDeviceID)) {
				setDeviceIDCTN(context);
			}
		}
		
		return encrypterDeviceID;
	}
	
	/**
	 * Same three-step lookup as getEncrypterDeviceID; the fallback also refreshes the device ID
	 * field, because setDeviceIDCTN writes both.
	 */
	public static String getEncrypterCTN(Context context) {
		if (TextUtils.isEmpty(encrypterCTN)) {
			encrypterCTN = StringUtils.getAppPreferences(context, StringUtils.SP_KEY_ENCRYPTER_CTN);
			if (TextUtils.isEmpty(encrypterCTN)) {
				setDeviceIDCTN(context);
			}
		}
		
		return encrypterCTN;
	}

    /********************************************************************************
     * 앱버전 체크
     * @param context
     * @return int
     *******************************************************************************/
    private static int getAppVersion(Context context) {
        // A missing own package is turned into an unchecked exception rather than a sentinel
        // version, so callers never see a fake versionCode.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
	
	/**
	 * With push enabled (the flag defaults to true when it was never saved), an empty stored ID
	 * starts registerInBackground. A valid stored ID is still reported to the backend again with
	 * isSave true. gcm is created before either branch, which the backend runnables depend on.
	 */
	public void initPlayServices(Context context) {
        if (checkPlayServices()) {
            // The same file getGCMPreferences reads.
            SharedPreferences prefs = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            boolean pushYn = prefs.getBoolean(MyApp.PREFERENCE_KEY_GCM_ONOFF, true);
            if (pushYn) {
                gcm = GoogleCloudMessaging.getInstance(this);
                regid = getRegistrationId(context);
                LogUtil.d("regid = " + regid);

                // getRegistrationId returns "" for both a missing ID and one stored under another
                // app version, so both cases re-register.
                if (regid.length() == 0) {
                    registerInBackground(context);
                } else {
                    sendRegistrationIdToBackend(context,true);
                }
            }
        } else {
            LogUtil.d("No valid Google Play Services APK found.");
        }
    }
	
	/********************************************************************************
	 * Check the device to make sure it has the Google Play Services APK.
	 * @return boolean
	 *******************************************************************************/
	private boolean checkPlayServices() {
		// Only SUCCESS counts; any other status, even one the user could resolve, skips push setup
		// without prompting.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode == ConnectionResult.SUCCESS) {
	        return true;
	    } else {
	    	return false;
	    }
	}
	
	/********************************************************************************
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * If result is empty, the app needs to register.
	 * @param context Application's context.
	 * @return String registration ID, or empty string if there is no existing registration ID.
	 *******************************************************************************/
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    String registrationId = prefs.getString(PREFERENCE_KEY_GCM_PROPERTY_REG_ID, "");
	    if (registrationId.length() == 0) {
	        LogUtil.d("Registration not found.");
	        return "";
	    }
	    
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new app version.
	    int registeredVersion = prefs.getInt(PREFERENCE_KEY_PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        LogUtil.d("App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	/********************************************************************************
	 * @return Application's {@code SharedPreferences}.
	 *******************************************************************************/
	private SharedPreferences getGCMPreferences(Context context) {
	    return getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	/********************************************************************************
	 * Registers the application with GCM servers asynchronously.
	 * Stores the registration ID and the app versionCode in the application's shared preferences.
	 *******************************************************************************/
	@SuppressLint("NewApi")
	private void registerInBackground(final Context context) {
		// Retry loop: attempts 1 to 1000 each call gcm.register. After a failure it sleeps 30
		// minutes when the attempt number is a multiple of 20 (20, 40, ...), otherwise 5 seconds.
		// Worst case is 50 long and 950 short sleeps, about 26 hours. On success it queues the
		// backend report, then saves the ID with the current version.
		final AsyncTask<String, String, Boolean> registerTask = new AsyncTask<String, String, Boolean>() 
	    {
	        @Override
	        protected Boolean doInBackground(String... objects) 
	        {
	        	int i = 0;
	        	// gcm is still null if this runs before initPlayServices set it; creating it here
	        	// also gives the backend runnables an instance to use.
	        	if (gcm == null) {
	        		gcm = GoogleCloudMessaging.getInstance(context);
	            }
	        	while (true) {
	        		try {
            			i++;
            			// up to 1000 attempts
            			if (i > 1000) return false;
            			regid = gcm.register(CommonUtilities.SENDER_ID);
    	            	LogUtil.d("regid = " + regid + ", count = " + i);
    	                // Queued, not awaited; its runnable fetches the ID from gcm again on the
    	                // queue thread.
    	                sendRegistrationIdToBackend(context,true);
    	                storeRegistrationId(context, regid);
    	                return true;
            		} catch (Exception e) {
            			LogUtil.e(e);
            			// An interrupt only cuts the current sleep short; the loop goes on to the
            			// next attempt.
            			try {
        	            	if ((i % 20) == 0) {
        	            		Thread.sleep(30 * 60 * 1000);
        	            	} else {
        	            		Thread.sleep(5 * 1000);
        	            	}
	        	        } catch (InterruptedException ie) {
                            LogUtil.e(ie);
                        }
            		}
	        	}
	        }
	    };
	    
	    // Before HONEYCOMB, execute already ran tasks in parallel; from HONEYCOMB on it is serial,
	    // so the thread pool executor keeps this long loop from holding up other AsyncTasks.
	    if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
	    	registerTask.execute(null,null,null);
        } else {
        	registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
	}
	
	/********************************************************************************
	 * Sends the registration ID to the server asynchronously.
	 * @param isSave 
	 *******************************************************************************/
	public void sendRegistrationIdToBackend(final Context context, final boolean isSave) {
		// isSave true registers with the backend and false unregisters. Both fetch the ID via
		// gcm.register on the queue thread, because that call blocks. gcm must already be set, or
		// the runnable throws and nothing is sent. Exceptions in both runnables are only
		// logged.
		if (isSave) {
			globalQueue.postRunnable(new Runnable() {
				public void run() {
					try {
						String securityKey = context.getString(R.string.security_key);
						String securityValue = context.getString(R.string.security_iv);
						StringEncrypter enc = new StringEncrypter(securityKey, securityValue);
						// URL-encoding comes before encryption, so the encrypted value covers the
						// encoded text; for example, a leading + becomes %2B before it is
						// encrypted.
						String phoneNum = URLEncoder.encode(AndroidUtil.getPhoneNum(context), "utf-8");
						String encryptPhoneNum = enc.encrypt(phoneNum);
						ServerUtilities.register(context, gcm.register(CommonUtilities.SENDER_ID), AndroidUtil.getDeviceId(context), CURRENT_MARKET, encryptPhoneNum);
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
			});
		} else {
			globalQueue.postRunnable(new Runnable() {
				public void run() {
					try {
						String securityKey = context.getString(R.string.security_key);
						String securityValue = context.getString(R.string.security_iv);
						StringEncrypter enc = new StringEncrypter(securityKey, securityValue);
						String phoneNum = URLEncoder.encode(AndroidUtil.getPhoneNum(context), "utf-8");
						String encryptPhoneNum = enc.encrypt(phoneNum);
						
						ServerUtilities.unregister(context, gcm.register(CommonUtilities.SENDER_ID), AndroidUtil.getDeviceId(context), CURRENT_MARKET);
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
			});
		}
	}
	
	/********************************************************************************
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * @param context Application's context.
	 * @param regId registration ID
	 *******************************************************************************/
	private void storeRegistrationId(Context context, String regId) {
	    // The ID is saved together with the current versionCode; getRegistrationId discards the ID
	    // whenever the two no longer match.
	    final SharedPreferences prefs = getGCMPreferences(context);
	    int appVersion = getAppVersion(context);
	    LogUtil.e("Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PREFERENCE_KEY_GCM_PROPERTY_REG_ID, regId);
	    editor.putInt(PREFERENCE_KEY_PROPERTY_APP_VERSION, appVersion);
	    // commit writes synchronously; its caller here is the background register task, off the
	    // main thread.
	    editor.commit();
	}
	
	/********************************************************************************
	 * 입력 데이타를 복호화 해서 리턴한다.
	 * @param context
	 * @param decoderData
	 * @return
	 *******************************************************************************/
	public static String getDecordValue(Context context, String decoderData) {
		// Any exception from reading the key strings or from decrypting leaves the empty-string
		// default, so callers get "" on failure and cannot tell it from empty plaintext.
		String returnValue = "";
		try {
			String securityKey = context.getString(R.string.security_key);
			String securityValue = context.getString(R.string.security_iv);
			StringEncrypter enc = new StringEncrypter(securityKey, securityValue);
			returnValue = enc.decrypt(decoderData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**************************************************************************
	 * 광고 배너 클릭 로그 (API_BANNER_CLICK)
	 * @param context
	 * @param bannerID
	 * @return void
	 **************************************************************************/
	public static void requestBannerClickLog(Context context, String bannerID) {
        try { 
			// Fills the api_banner_click format with three arguments in this order: encrypted
			// device ID, encrypted line number, banner ID. Either getter may run setDeviceIDCTN on
			// first use.
			String apiUrl = String.format(context.getString(R.string.api_banner_click), getEncrypterDeviceID(context), getEncrypterCTN(context), bannerID);
			LogUtil.d("requestBannerClickLog::apiUrl = " + apiUrl);
			AQuery aq;
			AjaxCallback<JSONObject> cb;
			cb = new AjaxCallback<>();
			cb.url(apiUrl).type(JSONObject.class);
            aq = new AQuery(context);
            // Fire-and-forget: the callback has no handler, so the JSON response is not read, and
            // any exception while building the request is swallowed.
            aq.ajax(cb);
		} catch (Exception e) {
			
		}
	}
}
