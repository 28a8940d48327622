/*
 * Formats the current clock, reformats date and time strings, and turns time strings into
 * milliseconds, seconds or elapsed days and hours. Every method builds its own SimpleDateFormat or
 * Calendar per call, using the default locale and time zone except in getBeforeDate. transTime
 * converts between two patterns and falls back to transTime02, which swaps a leading Korean AM/PM
 * marker for an English one before retrying. diffOfDate and diffOfTime parse getNowDate and
 * getNowDateTime with the same patterns those methods format with.
 */
package com.live.pannsmcast2016.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getNowYear(){
        String retVal = "";
        SimpleDateFormat date = new SimpleDateFormat("yyyy");
        retVal = date.format(new Date());
        return retVal;
    }

    public static String getNowMMdd(){
        String retVal = "";
        SimpleDateFormat date = new SimpleDateFormat("MMdd");
        retVal = date.format(new Date());
        return retVal;
    }

    public static String getNowTime(){
        String retVal = "";
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        retVal = date.format(new Date());
        return retVal;
    }

    //현재 날짜 구하기
    public static String getNowDate(){
        String retVal = "";
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        retVal = date.format(new Date());
        return retVal;
    }
    //현재 시간 구하기
    public static String getNowHHmmss(){
        String retVal = "";
        SimpleDateFormat date = new SimpleDateFormat("HH:mm:ss");
        retVal = date.format(new Date());
        return retVal;
    }

    //현재 시간 구하기
    public static String getNowHHmm(){
        String retVal = "";
        SimpleDateFormat date = new SimpleDateFormat("HH:mm");
        retVal = date.format(new Date());
        return retVal;
    }

    public static String getNowahhmmss(){
        String retVal = "";
        // The a field gives the AM/PM marker text of the default locale, and hh runs 01 to 12, so
        // the output depends on the device language.
        SimpleDateFormat date = new SimpleDateFormat("a hh:mm:ss");
        retVal = date.format(new Date());
        return retVal;
    }

    // 날짜 문자열을 "20130101" 형태로 변환
    public static String dateForm(String data) {
        // new Date(String) parses free-form text such as a Date.toString() result. Text it cannot
        // parse throws IllegalArgumentException, which is not caught here.
        Date date = new Date(data);
        String retVal = "";
        SimpleDateFormat date2 = new SimpleDateFormat("yyyyMMdd");
        retVal = date2.format(date);
        return retVal;
    }

    /**
     * Parses and re-formats with the same pattern, which pads the hour to two digits. For example,
     * "PM 3:07" becomes "PM 03:07" when the default locale uses English markers. Text that does not
     * parse is returned as it is.
     */
    public static String getAPTime(String date) {
        String retVal = "";

        // The parse accepts a one-digit hour, but the marker has to match the default locale's
        // AM/PM text.
        SimpleDateFormat sdFormat = new SimpleDateFormat("a hh:mm");
        Date tempDate = null;
        try {
            tempDate = sdFormat.parse(date);
        } catch (ParseException e) {
            LogUtil.e(e);
            return date;
        }

        SimpleDateFormat outFormat = new SimpleDateFormat("a hh:mm");

        retVal = outFormat.format(tempDate);
        return retVal;
    }

    public static String getNowAPTime(){
        String retVal = "";
        // E puts the short weekday name of the default locale before the marker and the time.
        SimpleDateFormat date = new SimpleDateFormat("E a hh:mm");
        retVal = date.format(new Date());
        return retVal;
    }

    public static String transTime(String data, String before, String after){
        LogUtil.d("날짜 = " + data);
        String result = null;
        // before and after are SimpleDateFormat patterns. An invalid pattern throws
        // IllegalArgumentException from the constructor, which is not caught.
        SimpleDateFormat sdFormat = new SimpleDateFormat(before);
        Date tempDate = null;
        try {
            tempDate = sdFormat.parse(data);

            SimpleDateFormat date = new SimpleDateFormat(after);

            result = date.format(tempDate);
        } catch (ParseException e) {
            LogUtil.e(e);
        }

        // A null result means the parse failed. If transTime02 also fails, it returns the input
        // with the English marker, and the check below turns that marker back. For example, "오후
        // 3:07" comes back as "오후 3:07".
        if (result == null){
            result = transTime02(data, before, after);
        }

        // Only the start of the result is tested, but replace swaps every occurrence.
        if (result.startsWith("AM")) {
            result = result.replace("AM", "오전");
        }else if (result.startsWith("PM")){
            result = result.replace("PM", "오후");
        }

        return result;
    }

    /**
     * Turns a leading Korean AM/PM marker into "AM"/"PM" so that the pattern can parse it when the
     * default locale uses English markers. The result is then converted back as in transTime.
     * Text that still does not parse is returned with the English marker.
     */
    public static String transTime02(String data, String before, String after){
        String result = null;
        LogUtil.d("날짜 = " + data);

        if (data.startsWith("오전")) {
            data = data.replace("오전", "AM");
        }else if (data.startsWith("오후")){
            data = data.replace("오후", "PM");
        }

        LogUtil.d("날짜 = " + data);

        SimpleDateFormat sdFormat = new SimpleDateFormat(before);
        Date tempDate = null;
        try {
            tempDate = sdFormat.parse(data);

            SimpleDateFormat date = new SimpleDateFormat(after);

            result = date.format(tempDate);
        } catch (ParseException e) {
            LogUtil.e(e);
            return data;
        }

        if (result.startsWith("AM")) {
            result = result.replace("AM", "오전");
        }else if (result.startsWith("PM")){
            result = result.replace("PM", "오후");
        }
        return result;
    }

    // "20130101" 형태의 날짜 값을 "2013-01-01" 형태로 변환
    public static String dateForm(String data, String delim) {
        // Null, "0" and "00000000" mean no date and give an empty string. Shorter text gets only
        // the delimiters its length reaches, so "201301" with "-" gives "2013-01".
        if (data != null && !"0".equals(data) && !"00000000".equals(data)) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < data.length(); i++) {
                if (i == 4 || i == 6) {
                    buffer.append(delim);
                }
                buffer.append(data.charAt(i));
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

    public static String getBeforeDate(Date date, int value){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar clamps the day when the target month is shorter. For example, day 31 moved back
        // one month into a 30-day month gives day 30.
        cal.add(Calendar.MONTH,-value);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", new Locale("ko", "KOREA"));
        return formatter.format(cal.getTime());
    }

    // "090330" -> "09:03:30"
    public static String timeForm(String data, String delim) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length(); i++) {
            // An eighth character would get a third delimiter, so "09033012" with ":" gives
            // "09:03:30:12".
            if (i == 2 || i == 4 || i == 6) {
                buffer.append(delim);
            }
            buffer.append(data.charAt(i));
        }
        return buffer.toString();
    }

    // data / value 와 data % value 를 두 자리로 맞춰 delim 으로 연결
    // 33, ":", 60 -> "00:33"
    public static String timeForm(int data, String delim, int value) {
        StringBuffer buffer = new StringBuffer();
        // Division and remainder by value split data into two units, so 125 with 60 gives "02:05".
        // A first part of 100 or more keeps all its digits, so 6000 gives "100:00". A value of 0
        // throws ArithmeticException.
        String tmp1 = String.valueOf(data/value);
        String tmp2 = String.valueOf(data%value);

        if (tmp1.length() < 2) {
            tmp1 = "0" + tmp1;
        }
        if (tmp2.length() < 2) {
            tmp2 = "0" + tmp2;
        }

        buffer.append(tmp1);
        buffer.append(delim);
        buffer.append(tmp2);
        return buffer.toString();
    }

    public static String getNowWeek() {
        String data = "월";
        // Calendar.getInstance uses the default time zone, and the day number 1 to 7 is mapped to
        // a one-character Korean weekday name.
        int temp = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        switch (temp) {
            case Calendar.SUNDAY:
                data = "일";
                break;
            case Calendar.MONDAY:
                data = "월";
                break;
            case Calendar.TUESDAY:
                data = "화";
                break;
            case Calendar.WEDNESDAY:
                data = "수";
                break;
            case Calendar.THURSDAY:
                data = "목";
                break;
            case Calendar.FRIDAY:
                data = "금";
                break;
            case Calendar.SATURDAY:
                data = "토";
                break;
            default:
                break;
        }

        return data;
    }

    public static int transMilliSec(String data) throws Exception {
        int i = 0;

        // Expects "HH:mm" text, and any seconds field is ignored. "01:30" gives 3600000 + 1800000
        // = 5400000, and null gives 0.
        if (data != null) {
            String[] temp = data.split(":");
            int hour = Integer.valueOf(temp[0])*60*60*1000;
            int min = Integer.valueOf(temp[1])*60*1000;
            i = hour + min;
        }

        return i;
    }

    public static String formatTime(long millis) {
        // Example: 3725000 ms is 3725 s, 62 min and 1 h, which reduce to 5 s and 2 min and give
        // "01:02:05".
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 60;

        String secondsD = String.valueOf(seconds);
        String minutesD = String.valueOf(minutes);
        String hoursD = String.valueOf(hours);

        if (seconds < 10)
            secondsD = "0" + seconds;
        if (minutes < 10)
            minutesD = "0" + minutes;
        if (hours < 10)
            hoursD = "0" + hours;

        return hoursD + ":" + minutesD + ":" + secondsD;
    }

    public static String transSec(String data) throws Exception {
        // Needs at least three fields: "01:02:03" gives 3600 + 120 + 3 = 3723, returned as text.
        String[] temp = data.split(":");
        int hour = Integer.valueOf(temp[0])*60*60;
        int min = Integer.valueOf(temp[1])*60;
        int sec = Integer.valueOf(temp[2]);
        String result = String.valueOf(hour + min + sec);
        return result;
    }

    public static long diffOfDate(String begin) throws Exception {
        long diffDays;
        // Null, empty and "0" give 1. Both dates parse with yyyyMMdd, so they sit at midnight and
        // whole days divide out. A begin two days back gives 2, and a future begin gives 0.
        if(begin != null && !begin.equals("") && !begin.equals("0")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date beginDate = formatter.parse(begin);
            Date endDate = formatter.parse(getNowDate());
            long diff = endDate.getTime() - beginDate.getTime();
            diffDays = diff / (24 * 60 * 60 * 1000);
            if(diffDays < 0) {
                diffDays = 0;
            }
        } else {
            diffDays = 1;
        }

        return diffDays;
    }

    public static long diffOfTime(String begin) throws Exception {
        long diffTimes;
        // Works like diffOfDate but with yyyyMMddHHmmss stamps and whole hours, so a begin 90
        // minutes ago gives 1.
        if(begin != null && !begin.equals("") && !begin.equals("0")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date beginDate = formatter.parse(begin);
            Date endDate = formatter.parse(getNowDateTime());
            long diff = endDate.getTime() - beginDate.getTime();
            diffTimes = diff / (60 * 60 * 1000);
            if(diffTimes < 0) {
                diffTimes = 0;
            }
        } else {
            diffTimes = 1;
        }

        return diffTimes;
    }

    public static String getNowDateTime(){
        String retVal = "";
        // This is the pattern diffOfTime parses, so the two patterns must stay the same.
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
        retVal = date.format(new Date());
        return retVal;
    }

}
