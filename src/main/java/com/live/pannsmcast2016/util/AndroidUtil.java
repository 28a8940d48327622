package com.live.pannsmcast2016.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class AndroidUtil {

    /**
     * Device ID를 획득
     * <p/>
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context 호출하는 Activity
     * @return Device Id
     */
    public static String getDeviceId(Context context) {
        // Needs READ_PHONE_STATE; the result can be null when the device has no such ID.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Phone number를 획득
     * <p/>
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context 호출하는 Activity
     * @return Phone number
     */
    public static String getPhoneNum(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Can be null or empty when the SIM does not store the number.
        return telephonyManager.getLine1Number();
    }

    /**
     * sim card 장착 여부를 획득
     * <p/>
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context 호출하는 Activity
     * @return sim card가 있으면 true
     */
    public static boolean isUSIM(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT);
    }

    /**
     * Phone number를 획득
     *
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context 호출하는 Activity
     * @return Phone number
     */
    public static String getPhoneNo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String smartPhoneNumber = "";

        if(tm != null) {
            smartPhoneNumber = tm.getLine1Number();

            // Replaces the +82 country code with a leading 0: "+8210…" becomes "010…". Numbers
            // with other prefixes are returned unchanged.
            if(smartPhoneNumber != null && smartPhoneNumber.startsWith("+82")) {
                smartPhoneNumber = String.format("0%s", smartPhoneNumber.substring(3));
            }
        }

        // Returns "" only when no TelephonyManager is available; otherwise a null from
        // getLine1Number passes through.
        return smartPhoneNumber;
    }

    /**
     * 단말기 고유DevicePhoneId를 획득
     * <p/>
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context 호출하는 Activity
     * @return Device Id
     */
    public static String getPhoneDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneDeviceId = tm.getDeviceId();
        return phoneDeviceId;
    }

    /**
     * WIFI or 3G 정보를 얻어분석
     * <p/>
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
     * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/>
     *
     * @param context 호출하는 Activity
     * @return -1 : unkown, 0 : 3G, 1 : WIFI
     *         </p>
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Returns the ConnectivityManager type constant: 0 and 1 are TYPE_MOBILE and TYPE_WIFI,
        // and other transports return their own values rather than -1.
        return networkInfo == null ? -1 : networkInfo.getType();
    }

    /**
     * WIFI, 3G 정보 체크해서 type 값 추출
     *
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
     * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/>
     *
     * @param context 호출하는 Activity
     * @return Network type
     */
    public static String getNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A device without mobile data (or Wi-Fi) has no info for that type; it counts as down.
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean is3g = mobile != null && mobile.isConnectedOrConnecting();
        boolean isWifi = wifi != null && wifi.isConnectedOrConnecting();
        String retVal = "";
        // Mobile is checked first, so with both up this reports "3G". A link that is still
        // connecting counts as connected.
        if (is3g) {
            retVal = "3G";
        } else if (isWifi) {
            retVal = "Wifi";
        } else {
            retVal = "NoConnect";
        }
        return retVal;
    }

    /**
     * connectivityManager의 상태정보를 획득
     * 모바일 데이터 다운로드 가능 여부 정보
     * <p/>
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
     *
     * @param context 호출하는 Activity
     * @return NetworkInfo.State
     * connectivityManager의 상태정보
     * </p>
     */
    public static NetworkInfo.State getNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network maps to UNKNOWN.
        return networkInfo == null ? NetworkInfo.State.UNKNOWN : connectivityManager.getActiveNetworkInfo().getState();
    }

    /**
     * 앱버전을 얻어옴
     *
     * @param context 호출하는 Activity
     * @return version
     */
    public static String getPackageVersion(Context context) {
        // Stays "" if the package lookup fails.
        String version = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        	LogUtil.e(e);
        }

        return version;
    }

    /**
     * Check the airplane mode status
     *
     * @param context 호출하는 Activity
     * @return airpalne mode인 경우 true, 아닌경우 false
     */
    public static boolean isAirplaneModeOn(Context context) {
        boolean isEnabled = false;

        try {
            // Any nonzero value counts as on; a failed read reports false.
            isEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } catch (Exception e) {
        	LogUtil.e(e);
        }

        return isEnabled;
    }
    
    /**
     * GPS 및 위치 정보가 On 되어있는지 유무 판단
     *
     * @param context 호출하는 Activity
     * @return On이되어 있으면 true, 아니면 false
     */
    public static boolean chkGpsService(Context context)
    {
    	// A comma-separated list of enabled providers, e.g. "gps,network".
    	String gs = Secure.getString(context.getContentResolver(), Secure.LOCATION_PROVIDERS_ALLOWED);
    	
    	// indexOf >= 0 means the name was found as a substring. Either gps or network being
    	// enabled is enough.
    	if(!(gs.indexOf("gps", 0) < 0) || !(gs.indexOf("network", 0) < 0)) {
    		return true;
    	}
    	
    	return false;
    }

    /**
     * 전화번호 돌려주기
     *
     * @param data 전화번호
     * @return  String
     */
    public static String phoneFrom( String data )
    {
        // null gives "". "01012345678" (11 chars) gives "010 - 1234 - 5678". "0311234567" (10
        // chars) gives "031 - 123 - 4567". Other lengths come back unchanged, and digits are not
        // checked.
        if( data == null ) {
            data = "";
        }
        else if( data.length() == 11 ) {
            //휴대폰번호
            data = String.format( "%3s - %4s - %4s" , data.substring( 0 , 3 ) , data.substring( 3 , 7 ) , data.substring(7) );
        }
        else if( data.length() == 10 ) {
            //지역번호
            data = String.format( "%3s - %3s - %4s" , data.substring( 0 , 3 ) , data.substring( 3 , 6 ) , data.substring(6) );
        }
        return data;
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean installed = false;

        // NameNotFoundException is how "not installed" shows up, so every miss is also logged.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
            LogUtil.e(e);
        }
        return installed;
    }


    private static void showShareAvailableApps (Context context){
        PackageManager packageManager = context.getApplicationContext().getPackageManager(); //or getPackageManager() in an Activity
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo res : packages){

            String name = res.activityInfo.name.toString();
            String appPackageName = res.activityInfo.packageName.toString();
            String label = res.loadLabel(packageManager).toString();
            Drawable icon = res.activityInfo.loadIcon(packageManager);
            Iterable<PermissionInfo> permissions = getPermissionsForPackage(packageManager, appPackageName);
        }
    }

    /**
     * Gets the set of permissions required by the components of the package specified by the String
     * parameter.
     *
     * @param pm the PackageManager used to obtain the package information
     * @param packageName the package whose components' permissions are to be obtained
     * @return an {@code Iterable<PermissionInfo>} containing descriptions of the permissions required by the
     * components in the package
     */
    public static final Iterable<PermissionInfo> getPermissionsForPackage(PackageManager pm, String packageName) {
        // Never returns null: an unknown package gives an empty list, and permission names that
        // cannot be resolved are skipped.
        List<PermissionInfo>retval = new ArrayList<PermissionInfo>();
        try
        {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null)
            {
                for (String permName : packageInfo.requestedPermissions)
                {
                    try
                    {
                        retval.add(pm.getPermissionInfo(permName, PackageManager.GET_META_DATA));
                        LogUtil.d("pm.getPermissionInfo(permName, PackageManager.GET_META_DATA) = "+pm.getPermissionInfo(permName, PackageManager.GET_META_DATA).toString());

                    }
                    catch (NameNotFoundException e) {}
                }
            }
        }
        catch (NameNotFoundException e)
        {
            LogUtil.d("That's odd package: "+packageName+" should be here but isn't");
        }
        return retval;
    }

    public static float getDensity(Context con) {
    	// Scale against a 160 dpi baseline, e.g. 2.0 on a 320 dpi screen.
    	float density = con.getResources().getDisplayMetrics().density;
    	LogUtil.d("density = "+density);
    	return density;
    }
    
    public static int getPxToDp(Context con, int px) {
    	float density = con.getResources().getDisplayMetrics().density;
    	LogUtil.d("density = "+density);
    	// The int cast truncates: 100 px at density 3.0 gives 33.
    	return (int)(px / density);
    }

        /**
         * Converting dp to pixel
         */
    public static int getDpToPix(Context con, double dp) {
    	float density = con.getResources().getDisplayMetrics().density;
    	LogUtil.d("density = "+density);
        // Adding 0.5 before the cast rounds positive values to nearest: 11 dp at density 1.5 is
        // 16.5, giving 17.
        return (int)(density * dp + 0.5);
    }

    
    /**
     * 단말기의 screen width 반환
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        // The size follows the current rotation, so width and height swap when the device turns.
        // It can also exclude areas taken by system decorations.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        
        LogUtil.d("Screen width = "+width);
        
        return width;
    }
    
    /*
     * 단말기의 screen height 반환
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        
        LogUtil.d("Screen height = "+height);
        
        return height;
    }
    
    /**
     * Reads the default display through WINDOW_SERVICE, so it works from any Context, not only an
     * Activity.
     */
    public static int getScreenWidth(Context context) {
      Display dis = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      int width = dis.getWidth();
      
      LogUtil.d("Screen Width = "+width);
      
      return width;
    }

	public static int getScreenHeight(Context context) {
	  Display dis = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	  int height = dis.getHeight();
	  
	  LogUtil.d("Screen height = "+height);
	  
	  return height;
	}

}
