/*
 * Wraps Android logcat behind a global DEBUG switch. When FILE_LOG is also on, it appends each
 * entry to a text file under FILE_PATH, one file per level and per LOG_CYCLE_HOUR window. The w, d
 * and i methods and most e overloads reduce to a tag-and-message form, and file output goes
 * through the synchronized fileLog, which formats the line with stringLog. fileLog shares the
 * isLogging flag and the waitLogList queue with writeWaitLog. After each write it clears the flag
 * and calls writeWaitLog, which feeds one queued LogObject back into fileLog until the queue is
 * empty. The public static fields act as settings for every caller at once.
 */
package com.live.pannsmcast2016.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class LogUtil {

	/**
	 * Default tag, the fully qualified class name, used by the overloads that take no tag.
	 */
	private static final String TAG = LogUtil.class.getName();
	
	/**
	 * Master switch: while false, w, e, d and i produce no output. File logging happens only when
	 * both this and FILE_LOG are true.
	 */
	public static boolean DEBUG = false;
	public static boolean FILE_LOG = false; 
	
	/**
	 * Width in hours of each log file window. The file name uses hour / LOG_CYCLE_HOUR, so this
	 * must be positive or fileLog throws ArithmeticException.
	 */
	public static int LOG_CYCLE_HOUR = 1;
	
	/**
	 * Buffer size in chars for each BufferedWriter that fileLog opens.
	 */
	public static int BUFFER_SIZE = 1024;
    /**
     * Joined directly to the file name, so it must end with a separator. fileLog creates only its
     * last level, with mkdir.
     */
    public static String FILE_PATH = "/sdcard/FreeBellMaker/";	

	
	public static void w(String msg) {
		w(TAG, msg);
	}
	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
			if ( FILE_LOG ){
				fileLog("W", tag, msg, null);
			}			
		}
	}	
	
	/**
	 * When DEBUG is on, this prints the stack trace to standard error. Unlike the other e
	 * overloads, it never calls Log.e or writes the log file.
	 */
	public static void e(Exception except){
		if (DEBUG) {
			except.printStackTrace();
		}
	}	
	
	public static void e(String msg){
		e(TAG, msg, null);
	}
	
	public static void e(String msg, Throwable e){
		e(TAG, msg, e);
	}
	
	public static void e(String tag, String msg, Throwable e){
		if (DEBUG) {
			// Logcat gets the throwable and its cause in brackets after the message. The file copy
			// gets them on a separate line, through stringLog.
			if(e == null)
				Log.e(tag, msg);
			else
				Log.e(tag, String.format("%s[%s,cause=%s]", msg, e.toString(), e.getCause()));
			
			if ( FILE_LOG ){
				fileLog("E", tag, msg, e);
			}
		}		
	}
	 
	
	public static void d(String msg){
		d(TAG, msg);
	}	
	
	/**
	 * Logs each element as its own debug line through d(String). A null element throws
	 * NullPointerException from toString.
	 */
	public static void d(Collection<?> values) {
		for (Object value : values) {
			d(value.toString());
		}
	}	
	/**
	 * Same as the Collection overload for any Iterable. A Collection argument binds to the more
	 * specific overload above.
	 */
	public static void d(Iterable<?> values) {
		for (Object value : values) {
			d(value.toString());
		}
	}	
	
	public static void d(String tag, String msg){
		if (DEBUG) {
			Log.d(tag, msg);
			
			if ( FILE_LOG ){
				fileLog("D", tag, msg, null);
			}
		}		
	}
	
	public static void i(String msg){
		i(TAG, msg);
	}	
	
	public static void i(String tag, String msg){
		if (DEBUG) {
			Log.i(tag, msg);
			
			if ( FILE_LOG ){
				fileLog("I", tag, msg, null);
			}
		}		
	}	
	
	
    /**
     * Re-entrancy guard: while a write is in progress, further calls on its thread are queued in
     * waitLogList instead of opening the file again. Other threads wait for the class lock.
     */
    public static boolean isLogging = false;
    /**
     * Calls deferred by fileLog while isLogging is set. writeWaitLog drains them oldest first.
     */
    public static ArrayList<LogObject> waitLogList = new ArrayList<LogObject>();
    
    /**
     * Formats one entry, appends it to the file for its level and time window, then drains the
     * queue. Holding the class lock for the whole call keeps threads from interleaving writes to
     * the same file.
     */
    public static synchronized void fileLog(String level, String tag, String msg, Throwable e)
    {    
        if (isLogging) {
          if (waitLogList == null) {
            waitLogList = new ArrayList<LogObject>();
          }
          waitLogList.add(new LogObject(level, tag, msg, e));
          Log.e("LogUtil", "isLogging == true,  waitLogList.add");
          return;
        }
        
    	// The flag is cleared again both at the storage check's early return and after the write.
    	isLogging = true;
 		
        Calendar cal = Calendar.getInstance();
        
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int millisecond = cal.get(Calendar.MILLISECOND);
            
        // The timestamp is month-day hour:minute:second.millis, zero padded. The year appears only
        // in the file name.
        String strTime = String.format("%02d-%02d %02d:%02d:%02d.%03d", month, day, hour, minute, second, millisecond);

        String str = stringLog(level, strTime, tag, msg, e);
        
        BufferedWriter bfw = null;
        try
        {
        	// 경로에 파일이 있으면 기존, 없으면 신규로 생성한다
            final File file = new File(FILE_PATH + String.format("%s_%04d_%02d%02d_%02d.txt", level, year, month, day, (hour/LOG_CYCLE_HOUR)));
            // An existing readable file is opened in append mode. Otherwise the directory is made
            // and the file is opened without append.
            if (file.exists() && file.canRead())
            {
                bfw = new BufferedWriter(new FileWriter(file, true), BUFFER_SIZE);
            }
            else
            {
            	File sdcard = Environment.getExternalStorageDirectory();
            	File dir = new File(FILE_PATH);
               
            	// When external storage is not writable, the entry is dropped and nothing is
            	// written.
            	if(sdcard.canWrite()){// SD 카드에 Write가 가능한지 체크
            		try {
            			dir.mkdir();//폴더 생성
            		} catch (Exception e2) {}
            	} else {
                    isLogging = false;
            		return;
            	}            	
            	
                bfw = new BufferedWriter(new FileWriter(file), BUFFER_SIZE);
            }
            
            // Writes the entry, a space and "\n", then a platform line separator, so entries are
            // separated by a blank line.
            bfw.write(str + " " + "\n"); // LINE SEPERATOR
            bfw.newLine();
            bfw.flush();
            
        }
        catch (IOException e2){
        }
        finally
        {
            try
            {
                if (bfw != null)
                    bfw.close();
            } catch (IOException ie) { }
        }
        
        // Cleared before draining, so the nested fileLog call in writeWaitLog writes instead of
        // queuing again.
        isLogging = false;
        
        // Draining recurses once per queued entry (fileLog, then writeWaitLog, then fileLog), so a
        // long queue can exhaust the stack. The error is caught and logged, and the remaining
        // entries stay in waitLogList.
        try {
        	writeWaitLog();
        }catch (StackOverflowError se) {
        	 Log.e("LogUtil", "StackOverflowError");
        }
    }
    
    /**
     * Holds the arguments of one deferred fileLog call.
     */
    protected static class LogObject {
    	      	
        public String level="";        
        public String tag= "";
        public String msg= "";
        public Throwable e;
        
        public LogObject(String level, String tag, String msg, Throwable e) {
          this.level = level;
          this.tag = tag;
          this.msg = msg;
          this.e = e;
        }      
    }
    
    /**
     * Builds "[time] tag - msg". When a throwable is given, it adds "[error=...,cause=...]" on a
     * new line.
     */
    public static String stringLog(String level, String strTime, String tag, String msg, Throwable e){
        String str = String.format("[%s] %s - %s", strTime, tag, msg);
        if ( e != null){
            str += String.format("\n[error=%s,cause=%s]", e.toString(), e.getCause());
        }     
        return str;        
    }
    
    /**
     * Removes the oldest queued entry, then writes it; the nested fileLog call drains the rest.
     */
    public static synchronized void writeWaitLog()
    {
      if ((waitLogList != null) && (waitLogList.size() > 0))
      {
    	  
        int nPos = 0;
        LogObject obj = waitLogList.remove(nPos);
        fileLog(obj.level, obj.tag, obj.msg, obj.e);
      }
    }     
    
}//end class
