/*
 * A collection of unrelated static helpers. They cover null-text normalisers, substring and regex
 * helpers, random numbers and dp/px conversion. There is also SharedPreferences storage in one
 * private file, URL and HTML builders, and an MD5 hex digest. The Korean helpers pick a particle
 * or an initial consonant by Unicode arithmetic. The only state the methods share is the
 * preferences file, which the set/get pairs write and read through a Context.
 */
package com.live.pannsmcast2016.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String related helper methods.
 */
public class StringUtils {
	

    /**
     * Returns defaultValue for null or for text that Integer.parseInt rejects; for example,
     * ("12a", 5) gives 5.
     */
    public static int parseInt(String text, int defaultValue) {
        int parsedValue = defaultValue;

        if (text != null) {
            try {
                parsedValue = Integer.parseInt(text);
            } catch (NumberFormatException ex) {
            }
        }

        return parsedValue;
    }	


	/**
	 * 가장 왼쪽에 보이는 View
	 */
	public static final View getMostLeftVisibleView(
			ViewGroup viewGroup, 
			int viewPercent, 
			int viewPixel
	){
		
		// Considers children whose right edge is at least minVisibleViewPixel and whose right *
		// 100 / width is at least minVisibleViewPercent, and picks the one with the smallest left.
		// A child with left -40 and right 60 is 60% visible. The start value of 50000 excludes
		// children whose left is 50000 or more. A zero-width child that passes the pixel test
		// throws ArithmeticException.
		int maxNegativeXDistance = 50000;
		View mostLeftVisibleView = null;
		
		int minVisibleViewPercent = Math.max(viewPercent, 0);		
		int minVisibleViewPixel = Math.max(viewPixel, 0);
		
		for( int i = 0; i < viewGroup.getChildCount(); i++  ) {
			
			View view = viewGroup.getChildAt(i);
			int curViewXDistance = view.getLeft();
			int curVisibleWidth = view.getRight();

			if( curVisibleWidth >= 0 && curVisibleWidth >= minVisibleViewPixel ) {
				int curViewWidth = (curVisibleWidth - curViewXDistance);
				int curViewPrecent = (curVisibleWidth * 100 / curViewWidth);
				if( curViewPrecent >= minVisibleViewPercent ){
					if( curViewXDistance < maxNegativeXDistance ) {
						maxNegativeXDistance = curViewXDistance;
						mostLeftVisibleView = view;
					}
				}
			}
		}
		
		return mostLeftVisibleView;
	}	
	
	
	/**
	 * Truncates a value below maxLimit, giving 0 to maxLimit - 1, or 0 when maxLimit is 0 or 1.
	 */
	public static final int random( int maxLimit ){
		return (int)( Math.random() * maxLimit );
	}
	
	
	/**
	 * Fills unitCount distinct values from minLimit to maxLimit - 1, retrying on each collision.
	 * unitCount must not exceed maxLimit - minLimit, or the retry loop never ends.
	 */
	public static final int[] randomUniqueNumbers( 
		int minLimit,
		int maxLimit,
		int unitCount
	){
		
		int[] retArray = new int[unitCount];

		for( int i = 0; i < unitCount; i++ ) {
			int uniqueNumber;
			boolean isDuplicate = true;

			while( isDuplicate ){
				uniqueNumber = minLimit + random(maxLimit-minLimit);
				isDuplicate = false;

				for( int j = 0; j < i; j++ ) {
					if( !isDuplicate && retArray[j] == uniqueNumber ) {
						isDuplicate = true;
						break;
					}
				}

				if( !isDuplicate ){
					retArray[i] = uniqueNumber;
				}
			}
		}

		return retArray;
	}
	
	
	/**
	 * dp -> px로 변경
	 */
	public static float dpToPx( float dp, Context mainContext){
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mainContext.getResources().getDisplayMetrics());
		return px;
	}	
	
	/**
	 * px -> dp로 변경
	 */
	public static float pxToDp( float px, Context mainContext){
		// Converts through the density ratio. With density 2, 14400 dp is 28800 px, so 100 px
		// gives 100 * 14400 / 28800 = 50 dp.
		float pxStandard = 48.0f * 300.0f;		
		float pxForOne = dpToPx( pxStandard, mainContext);
		float dp = px * pxStandard / pxForOne;
		
		return dp;
	}		
	
	
	/**
	 * True for null, for empty text and for the text "null", using toString on any object.
	 */
	public static boolean isNull(Object data){
		
		return (data == null || data.toString().equals("") || data.toString().equals("null")) ? true : false;
	}	
	
	
	/**
	 * Maps null and the literal "null" to empty text. Other input, including "", is returned as
	 * is.
	 */
	public static String nvlCheck(String data){
		String value = data;
		if(value == null || value.equals("null")){
			value = "";
		}
		return value;
	}	
	
	/**
	 * Null or empty gives 0. Any other text goes to Integer.valueOf, which throws
	 * NumberFormatException on non-digits such as " 7".
	 */
	public static int nvlInt(String data){
		int value = 0;
		if(data == null || data.equals("")){
			value = 0;
		}else{
			value = Integer.valueOf(data);
		}
			return value;
	}
	
	/**
	 * The inverse of nvlCheck: null, "" and "null" all become the literal "null".
	 */
	public static String nvlTrans_export(String data){
		String value = data;

		if(data == null || data.equals("null") || data.equals("")){

			value = "null";
		}
		return value;
	}	
	
	/**
	 * word is a regular expression, so "." matches any character. Matches do not overlap, so
	 * ("aaaa", "aa") counts 2.
	 */
	public static int countOccurrences(String line, String word) {
	    int count = 0;
	    Pattern pattern = Pattern.compile(word);
	    Matcher matcher = pattern.matcher(line);
	    while (matcher.find()){
	        count++;
	    }

	 return count;
	}
	
	/**
	 * Drops the last count characters. A count above the length throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String endSubString(String data, int count){
		
		int lenth = data.length()-count;
		return data.substring(0, lenth);
	}
	
	/**
	 * Returns the text before the first ch, or the whole string when ch is absent: ("ab/cd", '/')
	 * gives "ab".
	 */
	public static String firstCharSubstring(String str, char ch){		
		if ( str==null || "".equals(str) ){
			return "";
		}else{			
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < str.length(); i++){
				if(str.charAt(i) == ch){
					return sb.toString();
				}
				sb.append(str.charAt(i));
			}      
			return sb.toString();
        }	
	}//end firstCharSubstring	
	
	/**
	 * Returns the text from the first ch, inclusive, to the end: ("ab/cd", '/') gives "/cd". When
	 * ch is absent, tmpInt reaches the length and the result is empty.
	 */
	public static String endCharSubstring(String str, char ch){		
		if ( str==null || "".equals(str) ){
			str = "";
		}else{			
			int tmpInt = 0;
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < str.length(); i++){
				if(str.charAt(i) == ch){					
					break;
				}
				tmpInt++;	
			}
			str = str.substring(tmpInt, str.length());
        }
		return str;	
	}//end endCharSubstring
	
	/* 첫자리 0 삭제 */
	public static String FirstZeroDelete(String val){		
		// Round-trips through int, so "007" becomes "7". Non-numeric or out-of-range text throws
		// NumberFormatException.
		int returnInt = Integer.valueOf(val);
		return String.valueOf(returnInt);
	}	
	
		public static String moneyForm(long data){
			
		// Groups thousands with the default locale's grouping symbol, e.g. 1234567 becomes
		// 1,234,567.
		DecimalFormat df = new DecimalFormat(",###"); 
		return df.format(data);
	}
		
			
	/**
	 * Every preferences helper here reads and writes this one private SharedPreferences file.
	 */
	public final static String PREFERENCES_NAME = "tvpen";    
	
	public static void setAppPreferences( Context c, String key, String value){	
		
	    SharedPreferences.Editor prefEditor = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();

	    prefEditor.putString(key, value);
	    // commit writes synchronously before returning.
	    prefEditor.commit();
	}	
	
	public static String getAppPreferences(Context c, String key) {
		String returnValue = "";

		SharedPreferences pref = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		// A missing key returns the empty string.
		returnValue = pref.getString(key, returnValue);

		return returnValue;

	}
	
	
	public static void setArrayListPreferences(Context c, String key, ArrayList<Object> value) {

		SharedPreferences.Editor editor = c.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// If serializing fails, the error is logged and commit still runs, leaving any earlier
		// value for the key unchanged.
		try {
			editor.putString(key, ObjectSerializer.serialize(value));
		} catch (IOException e) {
			LogUtil.e(e);
		}
		editor.commit();
	}

	public static ArrayList<Object> getArrayListPreferences(Context c, String key) {
		ArrayList<Object> returnValue = null;

		SharedPreferences pref = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		try {
			// A missing key falls back to a serialized empty list, so the result is an empty list.
			// It is null only when deserializing throws.
			returnValue = (ArrayList<Object>) (ObjectSerializer
					.deserialize(pref.getString(key, ObjectSerializer
							.serialize(new ArrayList<Object>()))));
		} catch (IOException e) {
			LogUtil.e(e);
		} catch (ClassNotFoundException e) {
			LogUtil.e(e);
		}

		return returnValue;

	}
	
	         
	public static void setObjectPreferences(Context c, String key, Object value) {

		SharedPreferences.Editor editor = c.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		try {
			// A value that is not Serializable throws ClassCastException at this cast.
			editor.putString(key, ObjectSerializer
					.serialize((Serializable) value));
		} catch (IOException e) {
			LogUtil.e(e);
		}
		editor.commit();
	}
	
	
	public static Object getObjectPreferences(Context c, String key) {
		Object returnValue = null;

		SharedPreferences pref = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		try {
			// A missing key gives null.
			returnValue = ObjectSerializer.deserialize(pref.getString(
					key, null));
		} catch (IOException e) {
			LogUtil.e(e);
		} catch (ClassNotFoundException e) {
			LogUtil.e(e);
		}

		return returnValue;

	}
	
	public final static String SP_KEY_INTRO_LASTTIME = "SharedPreferences_key_Intro_LastTime";
	public final static String SP_KEY_POPUP_ISSHOW = "SharedPreferences_key_Popup_IsShow";
	public final static String SP_KEY_ENCRYPTER_CTN = "SharedPreferences_key_Encrtpter_ctn";
	public final static String SP_KEY_ENCRYPTER_DEVICEID = "SharedPreferences_key_Encrtpter_deviceid";
	public final static String SP_KEY_FAVICON_DATA = "SharedPreferences_key_Favicon_Data";
	public final static String SP_KEY_FINISH_ENDVIEW = "SharedPreferences_key_Finish_EndView";
	
	public static void hideSoftKeyboard(Context c, View v){

		// Hides the keyboard for the window that v belongs to.
		InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	//URL 표현형태 Check /처리
	public static String normalizeUrl( String data ){
		String rtn = data;
		
		if ( data == null ){
			rtn = "";
		}else{
			if(rtn.contains("http://")){
				String tmpVal = rtn.substring(6);
				if(!tmpVal.contains(":")){
					rtn += ":80";
				}
			}else{
				rtn = "http://" + rtn;
				if(rtn.contains("http://")){
					String tmpVal = rtn.substring(6);
					if(!tmpVal.contains(":")){
						rtn += ":80";
					}
				}				
			}
			Pattern pt = Pattern.compile("www\\.");
			Matcher mt = pt.matcher(rtn);
			
			if ( mt.find() ){
				rtn = mt.replaceAll("");
			}
		}
		return rtn;
	}//end normalizeUrl
	
	public static String md5(String in) {
	    MessageDigest digest;
	    try {
	        // Gives a lowercase hex digest, two digits per byte with the high nibble first, so 32
	        // characters. The input is encoded with the platform default charset.
	        digest = java.security.MessageDigest.getInstance("MD5");
	        digest.reset();
	        digest.update(in.getBytes());
	        byte[] a = digest.digest();
	        int len = a.length;
	        StringBuilder sb = new StringBuilder(len << 1);
	        for (int i = 0; i < len; i++) {
	            sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
	            sb.append(Character.forDigit(a[i] & 0x0f, 16));
	        }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        LogUtil.e(e);
	    }
	    return null;
	}
	
	public static String transString(String data){
		
		String tmp = data;
		// \p{Punct} covers ASCII punctuation only, so "a-b!" becomes "ab" while non-ASCII symbols
		// stay.
		Pattern pt = Pattern.compile("\\p{Punct}");
		Matcher mt = pt.matcher(tmp);
		
		if(mt.find()){
			tmp = mt.replaceAll("");
		}
		return tmp;
	}

	/** html Sting */
	public static String getHtmlSting(String url) {
		// escape characters that would break out of the quoted src attribute
		String safeUrl = url == null ? null : url.replace("&", "&amp;").replace("\"", "&quot;");
		// A null url ends up as the text null inside src.
		String htmlData = "<body  style='margin:0'><table width='100%' height='100%' cellpadding='0' cellspacing='0'><tr valign='middle'><td><img src=\"" + safeUrl + "\" width='100%'></td></tr></table></body>";

		return htmlData;
	}
	
	// color chage text 
	public static SpannableStringBuilder onChangeTextColor(String str, int color){

		// Indices are taken before the brackets are removed. In "a[bc]d", start is 1 and end is 4;
		// after stripping, "abcd" has "bc" at 1 to 3, with endWord - 1 as the exclusive end. Only
		// the first pair is coloured, and a missing bracket gives -1, which makes setSpan throw.
		int startWord = str.indexOf("[");
		int endWord = str.indexOf("]");

		LogUtil.d("str========" + str);
		LogUtil.d("endWord========" + endWord);    		
		str = str.replace("[", "").replace("]", "");    		
		SpannableStringBuilder sps = new SpannableStringBuilder(str);
	    sps.setSpan(new ForegroundColorSpan(color), startWord, endWord-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    		
	    return sps;
	}
	
	//@color  chage text html 
	public static String onChangeTextColor(String data){
		
		String cahnge = data;
		
		String html1 = "<font color=\"#4f2d01\">";
		String html2 = "<font color=\"#c32c1d\">";
		String htmlFont = "</font>";
		
		String instruciton  = "";	
		
		// Each "[" closes the base colour and opens the highlight, and each "]" switches back. The
		// whole text is wrapped in the base colour, so "a[b]c" gives a in base, b highlighted and
		// c in base.
		instruciton = cahnge.replace("[", "</font>"+html2);
		instruciton = instruciton.replace("]", "</font>"+html1);
		
		instruciton = html1+instruciton+htmlFont;
		
		instruciton = instruciton.replace("\n", "<br />");
		
		return instruciton;
	}

	public static String getJosaString (String data, String whenHasBachim, String whenNotHaveBachim) {
		
		boolean bt = false;
		// Follows the Unicode Hangul layout, where syllable = 0xAC00 + (initial * 21 + medial) *
		// 28 + final. 0xAC00 leaves remainder 16 modulo 28, so (ch - 16) % 28 is the
		// final-consonant index. 가 gives 0, no final; 각 gives 1, which has a final. Empty data
		// throws.
		char ch = data.charAt(data.length()-1);
		
		bt = (ch-16)%28!=0;	
		
		
		if ( bt ){
			data = whenHasBachim;
		}else{
			data = whenNotHaveBachim;
		}
		
		return data;
	}
	
	public static String getChosung (String data) {
		
		final String cho = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
		char res = data.charAt(0);
		// Each initial consonant spans 21 * 28 = 588 syllables: 나 is 1176 past 0xAC00, and 1176 /
		// 588 = 2 gives ㄴ. Characters below 0xAC00, and those whose index passes the 19-letter
		// list, are returned unchanged.
		if (res >= 0xAC00) {
			try {
				char uniVal = (char) (res - 0xAC00);
				char cho2 = cho.charAt(uniVal / (21 * 28));				
				res = cho2;			
			} catch (StringIndexOutOfBoundsException e) {
				
			}
		}
		return new Character(res).toString();
	}
}//end StringUtils
