/*
 * Handles the intents the wakeful GCM receiver hands over. Only ordinary messages lead to a
 * notification: send errors and deleted-message notices are just logged. For a message,
 * onHandleIntent checks the user's push switch and fires a receive-log request. It then
 * URL-decodes the title and message and passes everything to generateNotification. That method
 * downloads optional icon and picture bitmaps through getBitmapFromURL and fills two custom
 * layouts. It posts a notification whose tap opens GCMNotificationGatewayActivity with the link,
 * type and push id. Each return path of onHandleIntent ends with completeWakefulIntent.
 */
package com.nordelor.funcast2017;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.androidquery.AQuery;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.live.pannsmcast2016.MyApp;
import com.live.pannsmcast2016.gcm.util.CommonUtilities;
import com.live.pannsmcast2016.receive.GcmBroadcastReceiver;
import com.live.pannsmcast2016.util.LogUtil;
import com.live.pannsmcast2016.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Suppresses lint's API-level warnings; the runtime SDK checks in generateNotification guard the
 * JELLY_BEAN-only calls.
 */
@SuppressLint("NewApi")
public class GcmIntentService extends IntentService {

    private static final String TAG = GcmIntentService.class.getSimpleName();

    /**
     * IntentService runs onHandleIntent on a worker thread, so the blocking image downloads in
     * generateNotification are allowed here.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        LogUtil.i("GcmIntentService()");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras skips all handling and goes straight to releasing the wake
        // lock.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                LogUtil.i( "Received recoverable error: " + messageType);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                LogUtil.i( "Received deleted messages notification");

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                String gcmMessage = intent.getStringExtra("msg");

                SharedPreferences pref = getSharedPreferences(MyApp.PREFERENCE_NAME, Context.MODE_PRIVATE);
                // Defaults to true, so push stays on until the stored switch is set to false.
                boolean pushYn = pref.getBoolean(MyApp.PREFERENCE_KEY_GCM_ONOFF, true);

                // Push is switched off here, so nothing is logged or shown; the receiver's wake
                // lock is still released.
                if(!pushYn){
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                try {
                    String pushIdTemp = intent.getStringExtra(CommonUtilities.EXTRA_PUSH_ID);


                    try {

                        AQuery aq = new AQuery(this);
                        // The push id is inserted as the raw string from the extras, before it is
                        // parsed to an int.
                        String httpUrl = String.format(getString(R.string.url_received_push_log), pushIdTemp);
                        // The request is not waited on, and any exception from starting it is
                        // caught just below, so logging problems never block the notification.
                        aq.ajax(httpUrl, String.class, 0, "");

                    } catch (Exception e) {

                    }


                    String gcmMessageTemp = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
                    if (gcmMessageTemp != null) {
                        // URLDecoder turns "+" into a space and decodes percent escapes, for
                        // example "Hi+there%21" becomes "Hi there!".
                        gcmMessage = URLDecoder.decode(gcmMessageTemp);
                    } else {
                        gcmMessage = "";
                    }

                    String hdTitle = "";
                    String gcmTitle = intent.getStringExtra(CommonUtilities.EXTRA_TITLE);
                    if (gcmTitle != null) {
                        hdTitle = URLDecoder.decode(gcmTitle);
                    } else {
                        hdTitle = "";
                    }

                    String linkType = intent.getStringExtra(CommonUtilities.EXTRA_LINK_TYPE);
                    String linkUrl = intent.getStringExtra(CommonUtilities.EXTRA_LINK_URL);
                    String imgUrl = intent.getStringExtra(CommonUtilities.EXTRA_IMAGE_URL);
                    String bigImgUrl = intent.getStringExtra(CommonUtilities.EXTRA_BIG_IMAGE_URL);

                    LogUtil.d(String.format("pushId = %s, gcmMessage = %s, linkType = %s, linkUrl = %s, imgUrl = %s", pushIdTemp, gcmMessage, linkType, linkUrl, imgUrl));
                    LogUtil.d(TAG, "onHandleIntent bigImgUrl = " + bigImgUrl);


                    // A non-numeric or missing pushId becomes 0. The id is both the notification
                    // id and the PendingIntent request code, so pushes sharing an id replace each
                    // other, the newer extras included.
                    int pushId = StringUtils.parseInt(pushIdTemp, 0);

                    SharedPreferences pref2 = getSharedPreferences(MyApp.PREFERENCE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref2.edit();
                    // Every push that reaches this point stores false under the GCM log key.
                    editor2.putBoolean(MyApp.PREFERENCE_KEY_GCM_LOG_YN, false);
                    editor2.commit();

                    // The title and message passed here are never null, since the branches above
                    // replace a missing value with "".
                    generateNotification(this, pushId, hdTitle, gcmMessage,linkType, linkUrl, imgUrl, bigImgUrl);
                } catch (Exception e) {
                    // Any failure in decoding or building the notification is only logged; the
                    // wake lock is still released below.
                    LogUtil.e(e);
                }

                LogUtil.i("GcmIntentService.java | onHandleIntent Received: " + extras.toString());
            }
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }


    /**
     * Builds and posts the notification under pushId. It calls methods on title and message
     * directly, so callers must pass non-null strings. When called off the main thread, the image
     * downloads block that caller.
     */
    public static void generateNotification(Context context, int pushId, String title, String message,String linkType, String linkUrl, String imgUrl, String bigImgUrl) {

        LogUtil.d(TAG, "generateNotification pushId = " + pushId + ", gcmMessage = " + message + ", linkType = " + linkType + ", linkUrl = " + linkUrl);

        // Line breaks are removed without a space being added, so "Line1\nLine2" becomes
        // "Line1Line2".
        message = message.replaceAll("\n","");

        // A null link falls back to the main URL, so the gateway always receives a URL to parse.
        linkUrl = (linkUrl==null)? context.getString(R.string.url_main) : linkUrl;

        if(title.equalsIgnoreCase("")){
            title = context.getString(R.string.app_gcm_title);
        }

        Bitmap bigImage = null;

        // A failed download leaves bigImage null, and then the expanded view is not attached
        // below.
        if (bigImgUrl != null && !bigImgUrl.equalsIgnoreCase("") ){
            LogUtil.d(TAG, "bigImage::" + "이미지 있다. : " + bigImgUrl + " | " + bigImgUrl);
            bigImage = getBitmapFromURL(bigImgUrl);
        }

        Bitmap largeIcon = null;
        if (imgUrl != null && !imgUrl.equalsIgnoreCase("")){
            LogUtil.d(TAG, "largeIcon::" + "이미지 있다. : " + imgUrl + " | " + imgUrl);
            largeIcon = getBitmapFromURL(imgUrl);
        } else {
            largeIcon = null;
            try {
                LogUtil.d(TAG, "largeIcon::" + "이미지 없다. : [" + imgUrl + "]|" + imgUrl);
            } catch (Exception e){

            }
        }

        int androidSdkVersion = Build.VERSION.SDK_INT;
        LogUtil.i(TAG, "androidSdkVersion = " + androidSdkVersion);


        // The gateway reads these extras back in its onCreate, with the push id as an int.
        Intent notificationIntent = new Intent(context, GCMNotificationGatewayActivity.class);
        notificationIntent.putExtra(CommonUtilities.EXTRA_LINK_URL, linkUrl);
        notificationIntent.putExtra(CommonUtilities.EXTRA_LINK_TYPE, linkType);
        notificationIntent.putExtra(CommonUtilities.EXTRA_PUSH_ID, pushId);
        notificationIntent.putExtra(context.getString(R.string.key_is_connected_push_url), true);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );


        // notificationIntent를 처리할 pendingIntent를 만듭니다.
        PendingIntent intent = PendingIntent.getActivity(context, pushId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews remoteViewsNormal = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.row_notification_gcm_normal);

        if(largeIcon==null){ // 아이콘이미지 없으면 진동넓이 꽉차게
            // Hiding the icon container lets the text use the full width when no icon was
            // downloaded.
            remoteViewsNormal.setViewVisibility(R.id.notification_icon_layout, View.GONE);

        } else {
            remoteViewsNormal.setImageViewBitmap(R.id.notification_icon, largeIcon);
        }

        remoteViewsNormal.setTextViewText(R.id.notification_title, title);
        remoteViewsNormal.setTextViewText(R.id.notification_message, message);

        // Formats as an AM/PM marker plus 12-hour time, such as "PM 03:07"; the marker text
        // depends on the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("a hh:mm");
        remoteViewsNormal.setTextViewText(R.id.notification_time, sdf.format(new Date()));

        RemoteViews remoteViewsBigStyle = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.row_notification_gcm_bigpictrestyle);

        if(largeIcon==null){ // 아이콘이미지 없으면 진동넓이 꽉차게
            remoteViewsBigStyle.setViewVisibility(R.id.notification_icon_layout, View.GONE);

        } else {
            remoteViewsBigStyle.setImageViewBitmap(R.id.notification_icon, largeIcon);
        }

        remoteViewsBigStyle.setTextViewText(R.id.notification_title, title);
        remoteViewsBigStyle.setTextViewText(R.id.notification_message, message);

        SimpleDateFormat sdf2 = new SimpleDateFormat("a hh:mm");
        remoteViewsBigStyle.setTextViewText(R.id.notification_time, sdf2.format(new Date()));

        // The picture view is only filled and shown when a bitmap was downloaded.
        if(bigImage!=null) {
            remoteViewsBigStyle.setImageViewBitmap(R.id.notification_bigpicture_imageview, bigImage);
            remoteViewsBigStyle.setViewVisibility(R.id.notification_bigpicture_imageview, View.VISIBLE);
        }


        // NotificationCompat.Builder를 이용하여 notification을 만들어줍니다.
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        notiBuilder.setSmallIcon(R.drawable.gcm_icon);
        notiBuilder.setContentTitle(title);
        notiBuilder.setContentText(message);
        notiBuilder.setAutoCancel(false);
        notiBuilder.setPriority(128);

        if (androidSdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            notiBuilder.setTicker(title);
            // On API 16 and up, the big-style layout is handed to the builder. The contentView
            // assignment after build() then overrides it for the collapsed view.
            notiBuilder.setContent(remoteViewsBigStyle);
        }


        Notification notification = notiBuilder.build();

        // These fields are assigned after build(), so they take precedence over the builder's
        // settings.
        notification.contentIntent = intent;

        notification.contentView = remoteViewsNormal;

        // Set after build(), this flag overrides setAutoCancel(false), so tapping the notification
        // dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE; // 진동


        // The expanded layout is attached only on API 16 and up with a picture; otherwise the
        // notification has only the collapsed view.
        if (androidSdkVersion >= Build.VERSION_CODES.JELLY_BEAN && bigImage != null){
            notification.bigContentView = remoteViewsBigStyle;
        }


        // Notification 전송~~
        notificationManager.notify(pushId, notification);

    }


    /**
     * Performs a blocking HTTP GET and decodes the body. It returns null on an IOException, or
     * when BitmapFactory cannot decode the stream.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        Bitmap myBitmap = null;

        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return myBitmap;
        }
    }
}
