/*
 * Mirrors log calls to logcat and appends each one to a per-day text file under PATH_ROOT. Each
 * level method drops null messages and logs to logcat when its flag is set. It then calls point(),
 * which builds the day's file name, creates the file if missing and appends one line. Creating a
 * new day's file also deletes the other entries in PATH_ROOT, so only the current day's log is
 * kept.
 */
package com.lorvirel.appstore.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出类
 */
public class Logger {
	protected static final String PATH_ROOT = "/data/data/com.lorvirel.appstore/cache/logs/";
	protected static final boolean LOG_OPEN_DEBUG = true;
	protected static final String PATH_LOG_DEBUG = PATH_ROOT + "debug/";
	/**
	 * The four per-level flags start from LOG_OPEN_DEBUG and gate only the logcat output, not the
	 * file write.
	 */
	protected static boolean logOpend = LOG_OPEN_DEBUG;
	protected static final boolean LOG_OPEN_POINT = true;
	protected static final boolean LOG_OPEN_POINT_ISCLASSIFY = false;
	
	protected static final String PATH_LOG_INFO = PATH_ROOT + "info/";
	protected static boolean logOpeni = LOG_OPEN_DEBUG;
	protected static final String PATH_LOG_WARNING = PATH_ROOT + "warning/";
	protected static boolean logOpenw = LOG_OPEN_DEBUG;
	protected static final String PATH_LOG_ERROR = PATH_ROOT + "error/";
	protected static boolean logOpene = LOG_OPEN_DEBUG;
	
	private static SimpleDateFormat logfile = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Number of days getDateBefore subtracts from the current date.
	 */
	private static int LOG_FILE_SAVE_DAYS = 1;
	
	public static void d(String tag,String msg) {
		// Both operands test msg and tag is not checked, so a null message is neither logged nor
		// written.
		if(msg == null || msg == null) return;
		if(logOpend) Log.d(tag,msg);
		point(PATH_LOG_DEBUG,tag,msg);
	}
	public static void i(String tag,String msg) {
		if(msg == null || msg == null) return;
		if(logOpeni) Log.i(tag,msg);
		point(PATH_LOG_INFO,tag,msg);
	}
	public static void w(String tag,String msg) {
		if(msg == null || msg == null) return;
		if(logOpenw) Log.w(tag,msg);
		point(PATH_LOG_WARNING,tag,msg);
	}
	public static void e(String tag,String msg) {
		if(msg == null || msg == null) return;
		if(logOpene) Log.e(tag,msg);
		point(PATH_LOG_ERROR,tag,msg);
	}
	//按日期追加写入日志文件 PATH_ROOT + yyyyMMdd.log,级别取自path的最后一级目录名
	public static void point(String path,String tag,String msg) {
		if(LOG_OPEN_POINT) {
			// String.split drops trailing empty strings, so for PATH_LOG_INFO the last element is
			// already "info"; the next line falls back to the element before it when the last one
			// is empty.
			String level = path.split("/")[path.split("/").length-1];
			if(level == null || "".equals(level)) level = path.split("/")[path.split("/").length-2];
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE); 
			formatter.applyPattern("yyyy");
			// The level path is replaced here, so every level writes to the one file PATH_ROOT +
			// yyyyMMdd.log, and the level directory supplies only the level name.
			path = PATH_ROOT+formatter.format(date);
			formatter.applyPattern("MM");
			path += formatter.format(date);
			formatter.applyPattern("dd");
			path += formatter.format(date)+".log";
			formatter.applyPattern("[yyyy-MM-dd HH:mm:ss]"); 
			String datestr = formatter.format(date); 
			File file = new File(path);
			if(!file.exists()) createDipPath(path);
			
			BufferedWriter out = null;
			try {
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,true)));
				// Each line is the level, the bracketed timestamp, the tag and the message, ended
				// by CRLF, e.g. "warning: [yyyy-MM-dd HH:mm:ss] Net timeout".
				out.write(level+": "+datestr+" "+tag+" "+msg+"\r\n");
			} catch(Exception e) {
				// Write failures are reported with the tag only and do not reach the caller.
				Log.e(tag, tag+" point exception...");
			} finally {
				try {
					if(out != null) out.close();
				} catch (IOException e) {
					Log.e(tag, tag+" point IOException...");
				}
			}

		}
	}
	/**
	 * point calls this when the day's file is missing; dirFile is the file itself and diFile its
	 * parent directory.
	 */
	public static void createDipPath(String file)
	{
		String dirPath = file.substring(0,file.lastIndexOf("/"));
	    File dirFile =  new File(file);
	    File diFile = new File(dirPath);
	    if(!dirFile.exists()) {
	    	diFile.mkdirs();
	    	try {
	    		dirFile.createNewFile();
				// Deletes every entry of the directory whose name does not contain the new file's
				// name, so the previous day's .log goes when today's is first created; empty
				// subdirectories go too, but File.delete fails on non-empty ones.
				delFile(dirPath, file.substring(file.lastIndexOf("/")+1));
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	
	}
	public static void delFile(String desfile,String filterFile) {
		File file_dir = new File(desfile); //指定要删除的文件夹的所在目录
		if (file_dir.exists()) {
			File[] childFile = file_dir.listFiles(); //指定文件的下一级子文件
			if(childFile != null)
			for(int i = 0; i < childFile.length; i++) {
				if(childFile[i].exists() && !childFile[i].getName().contains(filterFile))  {//文件存在且不是要保留的文件
					System.out.print(childFile[i].getPath()+"=="+childFile[i].getName()+"=="+childFile[i].exists()+",filterFile="+filterFile+" ");
					childFile[i].delete();
				}
			}
		}
	}
	private static Date getDateBefore() {
		Date nowtime = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(nowtime);
		// Calendar is lenient by default, so day 1 minus 1 rolls back to the last day of the
		// previous month.
		now.set(Calendar.DATE, now.get(Calendar.DATE) - LOG_FILE_SAVE_DAYS);
		return now.getTime();
	}
}
