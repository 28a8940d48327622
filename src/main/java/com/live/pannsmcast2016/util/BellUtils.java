/*
 * Registers an audio file as a row in the MediaStore audio table, flagged as ringtone,
 * notification or alarm, and may make it the phone's default sound for that type. Every method
 * follows the same path. A short-lived MediaPlayer reads the file's duration, and one
 * ContentValues is filled with path, size, MIME type, title, duration and type flags. The row is
 * then written, a media-scanner intent is broadcast for its content Uri, and that Uri is passed to
 * RingtoneManager.setActualDefaultRingtoneUri. The setBellInPhone overloads reuse a row with the
 * same title and update it in place, while replaceBellInPhone deletes such rows and inserts a
 * fresh one.
 */
package com.live.pannsmcast2016.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * All members are static and no call leaves state behind, so the methods can be called in any
 * order.
 */
public class BellUtils {

    /**
     * Values for the mode argument of the six-argument setBellInPhone: 0 selects audio/mpeg and 1
     * selects audio/x-wav. Any other value also falls back to audio/mpeg.
     */
    private static final int MIME_TYPE_MP3 = 0;
    private static final int MIME_TYPE_WAV = 1;

    private static final String TAG = "[BellUtils]";

    /**
     * 벨로 설정한다.
     *
     * @param context
     * @param title           사용자에게 보여질 이름
     * @param fileFullPath    음원의 전체 주소
     * @param RingtoneSetting 설정할 벨 종류 (RingtoneManager.TYPE_*)
     */
    public static void setBellInPhone(Context context, String title,
                                      String fileFullPath, int RingtoneSetting) {

        // The File is used only for its absolute path and its length. File.length() reports 0 for
        // a missing file, and that 0 is what gets stored as the size.
        File sdCardMp3 = new File(fileFullPath);

        // This overload stores audio/mpeg whatever the real format of the file is.
        String mimeType = "audio/mpeg";
        // The player is used only to read the duration, and is released after it. If
        // setDataSource or prepare fails, the error is logged and registration continues.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(fileFullPath);
            mp.prepare();
        } catch (Exception e) {
            LogUtil.e( e);
        }

        // set up MediaStore
        ContentValues values = new ContentValues();
        // DATA ties the MediaStore row to the file on disk through its absolute path.
        values.put(MediaStore.MediaColumns.DATA, sdCardMp3.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, sdCardMp3.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // DISPLAY_NAME and TITLE both take the caller's title, so the name the user sees is also
        // the key that the lookup below and later calls match on.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
        values.put(MediaStore.MediaColumns.TITLE, title);
        // If getDuration throws, the duration is stored as 0 and registration goes on. A value of
        // 0 is also what an unreadable file ends up with.
        try {
            values.put(MediaStore.MediaColumns.DURATION, mp.getDuration());
        } catch (Exception ne) {
            values.put(MediaStore.MediaColumns.DURATION, 0);
        }
        // Release has to come after getDuration, which needs the live player.
        mp.release();

        // Exactly one of the three type flags is set true for TYPE_RINGTONE, TYPE_NOTIFICATION and
        // TYPE_ALARM. Any other RingtoneSetting value adds no type flags, and the final switch
        // then changes no default.
        switch (RingtoneSetting) {
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
        }
        // IS_MUSIC is false in every case, which marks the row as not being music.
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // getContentUriForPath picks the internal or external audio table from the file path. That
        // same table is used for the title query and for the insert.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdCardMp3.getAbsolutePath());
        // The lookup matches on TITLE alone, passed as a selection argument. If several rows share
        // the title, only the first row the cursor returns is reused.
        Cursor cursor = context.getContentResolver().query(uri, null,
                MediaStore.MediaColumns.TITLE + "=?",
                new String[]{String.valueOf(title)}, null);

        Uri ringtoneUri;
        // A null cursor is treated like an empty result, so a new row is inserted.
        if (cursor != null && cursor.getCount() != 0) {
            // moveToFirst moves the cursor off its start position, which is before the first row,
            // so getInt reads the first match.
            cursor.moveToFirst();
            // _ID is found by name because the null projection returns all columns, in an order
            // the code does not fix.
            int ringtoneID = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The row Uri is made by appending the id to EXTERNAL_CONTENT_URI rather than to the
            // query Uri. For example, id 42 gives the external audio media Uri ending in /42.
            ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + ringtoneID);
            try {
                // The cursor is closed before the update. A failure of the update is logged and
                // thrown on, so the row is neither broadcast nor made the default.
                cursor.close();
                // The update targets the row Uri and repeats the id as a selection, so at most
                // that one row changes.
                context.getContentResolver().update(ringtoneUri, values, MediaStore.MediaColumns._ID + "=?",
                        new String[]{String.valueOf(ringtoneID)});
            } catch (Exception ne) {
                LogUtil.e(ne);
                throw ne;
            }
        } else {
            // The cursor is closed on this branch as well, so it is closed on both paths before
            // any write.
            if (cursor != null) cursor.close();
            // insert returns the Uri of the new row, which then feeds both the broadcast and the
            // default setting.
            ringtoneUri = context.getContentResolver().insert(uri, values);
        }

        // The scan intent carries the content Uri of the row that either branch above produced.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                ringtoneUri));
        // Each case passes its own constant through unchanged, so only the three known types reach
        // setActualDefaultRingtoneUri.
        switch (RingtoneSetting) {
            case RingtoneManager.TYPE_RINGTONE:
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                break;
            case RingtoneManager.TYPE_ALARM:
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_ALARM, ringtoneUri);
                break;
        }
    }

    /**
     * 벨로 설정한다.
     *
     * @param context
     * @param title           사용자에게 보여질 이름
     * @param fileFullPath    음원의 전체 주소
     * @param RingtoneSetting 설정할 벨 종류 (RingtoneManager.TYPE_*)
     * @param isDefault       기본 벨로 설정할 것인지의 플래그
     */
    public static void setBellInPhone(Context context, String title,
                                      String fileFullPath, int RingtoneSetting, boolean isDefault) {

        // These are the same steps as the four-argument overload, except that the last step
        // depends on isDefault.
        File sdCardMp3 = new File(fileFullPath);

        // As in the four-argument overload, the MIME type is always audio/mpeg here.
        String mimeType = "audio/mpeg";
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(fileFullPath);
            mp.prepare();
        } catch (Exception e) {
            LogUtil.e( e);
        }

        // set up MediaStore
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdCardMp3.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, sdCardMp3.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
        values.put(MediaStore.MediaColumns.TITLE, title);
        try {
            values.put(MediaStore.MediaColumns.DURATION, mp.getDuration());
        } catch (Exception ne) {
            values.put(MediaStore.MediaColumns.DURATION, 0);
        }
        mp.release();

        switch (RingtoneSetting) {
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
        }
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // The title lookup and the choice between update and insert work exactly as in the
        // four-argument overload.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdCardMp3.getAbsolutePath());
        Cursor cursor = context.getContentResolver().query(uri, null,
                MediaStore.MediaColumns.TITLE + "=?",
                new String[]{String.valueOf(title)}, null);

        Uri ringtoneUri;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int ringtoneID = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + ringtoneID);
            try {
                cursor.close();
                context.getContentResolver().update(ringtoneUri, values, MediaStore.MediaColumns._ID +
                        "=?", new String[]{String.valueOf(ringtoneID)});
            } catch (Exception ne) {
                LogUtil.e(ne);
                throw ne;
            }
        } else {
            if (cursor != null) cursor.close();
            ringtoneUri = context.getContentResolver().insert(uri, values);
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ringtoneUri));

        // With isDefault false, the row is still written and broadcast, but no system default
        // changes.
        if (isDefault) {
            switch (RingtoneSetting) {
                case RingtoneManager.TYPE_RINGTONE:
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                    break;
                case RingtoneManager.TYPE_ALARM:
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_ALARM, ringtoneUri);
                    break;
            }
        }
    }

    /**
     * 벨로 설정한다.
     *
     * @param context
     * @param title           사용자에게 보여질 이름
     * @param fileFullPath    음원의 전체 주소
     * @param RingtoneSetting 설정할 벨 종류 (RingtoneManager.TYPE_*)
     * @param isDefault       기본 벨로 설정할 것인지의 플래그
     * @param mode 파일의 MIME TYPE (MP3 / WAV)
     */
    public static void setBellInPhone(Context context, String title,
                                      String fileFullPath, int RingtoneSetting, boolean isDefault, int mode) {

        // Apart from the MIME type, which is chosen from mode, this runs the same steps as the
        // five-argument overload.
        File sdCardMp3 = new File(fileFullPath);

        // The first assignment is always overwritten by the chain below. Mode 0 gives audio/mpeg,
        // mode 1 gives audio/x-wav and anything else gives audio/mpeg.
        String mimeType = "audio/mpeg";
        if (MIME_TYPE_MP3 == mode) {
            mimeType = "audio/mpeg";
        } else if (MIME_TYPE_WAV == mode) {
            mimeType = "audio/x-wav";
        } else {
            mimeType = "audio/mpeg";
        }

        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(fileFullPath);
            mp.prepare();
        } catch (Exception e) {
            LogUtil.e( e);
        }

        // set up MediaStore
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdCardMp3.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, sdCardMp3.length());
        // Only this overload can store a MIME type other than audio/mpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
        values.put(MediaStore.MediaColumns.TITLE, title);
        try {
            values.put(MediaStore.MediaColumns.DURATION, mp.getDuration());
        } catch (Exception ne) {
            values.put(MediaStore.MediaColumns.DURATION, 0);
        }
        mp.release();

        switch (RingtoneSetting) {
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
        }
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdCardMp3.getAbsolutePath());
        Cursor cursor = context.getContentResolver().query(uri, null,
                MediaStore.MediaColumns.TITLE + "=?",
                new String[]{String.valueOf(title)}, null);

        Uri ringtoneUri;
        // An existing row with the same title is updated with the new MIME type, size and flags,
        // and keeps its id.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int ringtoneID = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + ringtoneID);
            try {
                cursor.close();
                context.getContentResolver().update(ringtoneUri, values, MediaStore.MediaColumns._ID +
                        "=?", new String[]{String.valueOf(ringtoneID)});
            } catch (Exception ne) {
                LogUtil.e(ne);
                throw ne;
            }
        } else {
            if (cursor != null) cursor.close();
            ringtoneUri = context.getContentResolver().insert(uri, values);
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ringtoneUri));

        if (isDefault) {
            switch (RingtoneSetting) {
                case RingtoneManager.TYPE_RINGTONE:
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                    break;
                case RingtoneManager.TYPE_ALARM:
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_ALARM, ringtoneUri);
                    break;
            }
        }
    }

    /**
     * Unlike the title lookup in setBellInPhone, this replaces rows instead of updating
     * them. Every row whose title equals the given title is deleted, and then one new row is
     * inserted. The new row therefore always gets a new id.
     */
    public static void replaceBellInPhone(Context context, String title,
                                          String fileFullPath, int RingtoneSetting, boolean isDefault) {

        File sdCardMp3 = new File(fileFullPath);

        // The MIME type is always audio/mpeg here, as in the overloads without a mode argument.
        String mimeType = "audio/mpeg";
        MediaPlayer mp = new MediaPlayer();
        // A file that cannot be prepared is still registered, with a duration of 0 set below.
        try {
            mp.setDataSource(fileFullPath);
            mp.prepare();
        } catch (Exception e) {
            LogUtil.e( e);
        }

        // set up MediaStore
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdCardMp3.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, sdCardMp3.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
        values.put(MediaStore.MediaColumns.TITLE, title);
        try {
            values.put(MediaStore.MediaColumns.DURATION, mp.getDuration());
        } catch (Exception ne) {
            values.put(MediaStore.MediaColumns.DURATION, 0);
        }
        mp.release();

        // The flags come only from RingtoneSetting, so the new row gets the type the caller
        // passes, whatever type the deleted rows had.
        switch (RingtoneSetting) {
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                break;
        }
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // The same table Uri serves the delete and the insert, so rows with the title in the other
        // audio table are left alone.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdCardMp3.getAbsolutePath());
        // Any exception from delete, insert, broadcast or setting the default is logged and thrown
        // on to the caller. If insert throws after the delete, the old rows are gone and no default
        // is changed.
        try {
            // 같은 제목의 기존 항목을 지우고 새로 등록한다
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.TITLE + "=?", new String[]{title});
            // With no lookup step, both the id and the Uri come from this insert alone.
            Uri ringtoneUri = context.getContentResolver().insert(uri, values);

            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ringtoneUri));

            // With isDefault false, the replacement row is written and broadcast but no default is
            // pointed at it.
            if (isDefault) {
                switch (RingtoneSetting) {
                    case RingtoneManager.TYPE_RINGTONE:
                        RingtoneManager.setActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                        break;
                    case RingtoneManager.TYPE_NOTIFICATION:
                        RingtoneManager.setActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                        break;
                    case RingtoneManager.TYPE_ALARM:
                        RingtoneManager.setActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_ALARM, ringtoneUri);
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
            throw e;
        }
    }

}
