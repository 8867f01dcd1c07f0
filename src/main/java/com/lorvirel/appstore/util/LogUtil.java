/*
 * Sends log messages to logcat and appends each one to a daily text file. The level methods d, i,
 * w and e ignore null messages, write to the matching Log call when their flag is on, and then
 * hand point their level's directory constant. point keeps only the last segment of that constant
 * as the level label and writes every level into one file per day directly under PATH_ROOT. Before
 * a day's file is first created, createDipPath calls delFile, which removes the file named for the
 * date LOG_FILE_SAVE_DAYS days back.
 */
package com.lorvirel.appstore.util;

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

public class LogUtil {
    protected final static boolean LOG_OPEN_DEBUG = true;
    protected final static boolean LOG_OPEN_POINT = true;
    protected final static boolean LOG_OPEN_POINT_ISCLASSIFY = false;
    /**
     * point appends year, month and day digits plus ".log" straight after this trailing slash.
     */
    protected final static String PATH_ROOT = "/data/data/com.lorvirel.appstore/huancache/logs/";
    protected final static String PATH_LOG_DEBUG = "/data/data/com.lorvirel.appstore/huancache/logs/debug/";
    protected final static String PATH_LOG_INFO = "/data/data/com.lorvirel.appstore/huancache/logs/info/";
    protected final static String PATH_LOG_WARNING = "/data/data/com.lorvirel.appstore/huancache/logs/warning/";
    protected final static String PATH_LOG_ERROR = "/data/data/com.lorvirel.appstore/huancache/logs/error/";

    /**
     * These flags start from LOG_OPEN_DEBUG and gate only logcat output; writing to the file
     * depends on LOG_OPEN_POINT alone.
     */
    protected static boolean logOpeni = LOG_OPEN_DEBUG;
    protected static boolean logOpend = LOG_OPEN_DEBUG;
    protected static boolean logOpenw = LOG_OPEN_DEBUG;
    protected static boolean logOpene = LOG_OPEN_DEBUG;

    /**
     * Its yyyyMMdd name format is the same one point builds, so delFile targets a file point could
     * have written.
     */
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyyMMdd");

    /**
     * The number of days getDateBefore subtracts; at 0 the computed date is today.
     */
    private static int LOG_FILE_SAVE_DAYS = 0;
    /**
     * 用于测试信息
     *
     * @param TAG
     * @param msg
     */
    public static void d(String TAG, String msg) {
        // A null message is dropped entirely, both from logcat and from the file.
        if (msg != null) {
            if (logOpend) {
                Log.d(TAG, msg);
            }

            if (LOG_OPEN_POINT) {
                point(LogUtil.PATH_LOG_DEBUG, TAG, msg);
            }
        }
    }

    /**
     * 作业的打印
     *
     * @param TAG
     * @param msg
     */
    public static void i(String TAG, String msg) {
        if (msg != null) {
            if (logOpeni) {
                Log.i(TAG, msg);
            }

            if (LOG_OPEN_POINT) {
                point(LogUtil.PATH_LOG_INFO, TAG, msg);
            }
        }
    }

    /**
     * 警告信息的打印
     *
     * @param TAG
     * @param msg
     */
    public static void w(String TAG, String msg) {
        if (msg != null) {
            if (logOpenw) {
                Log.w(TAG, msg);
            }

            if (LOG_OPEN_POINT) {
                point(LogUtil.PATH_LOG_WARNING, TAG, msg);
            }
        }
    }

    /**
     * 错误打印
     *
     * @param TAG
     * @param msg
     */
    public static void e(String TAG, String msg) {
    	if (msg != null) {
    		if (logOpene) {
    			Log.e(TAG, msg);
    		}
    		
    		if (LOG_OPEN_POINT) {
    			point(LogUtil.PATH_LOG_ERROR, TAG, msg);
    		}
    	}
    }

    /**
     * 把日志追加写入按日期命名的日志文件，行首为日志级别
     *
     * @param PATH_LOG_CLASS
     * @param TAG
     * @param msg
     */
    public static void point(String PATH_LOG_CLASS, String TAG, String msg) {
        String path = PATH_LOG_CLASS;
        BufferedWriter bw = null;
        // String.split drops trailing empty strings, so for "…/logs/error/" the last element is
        // already "error" and the fallback below is not needed for the four level constants.
        String logClass = path.split("/")[path.split("/").length - 1];
        if (logClass == null || "".equals(logClass)) {
            logClass = path.split("/")[path.split("/").length - 2];
        }
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        formatter.applyPattern("yyyy");
        // Year, month and day are joined with no separators, giving PATH_ROOT + yyyyMMdd + ".log".
        String strRoot = PATH_ROOT + formatter.format(currentTime);

        formatter.applyPattern("MM");
        String strRootClass = strRoot + formatter.format(currentTime);

        formatter.applyPattern("dd");
        path = strRootClass + formatter.format(currentTime) + ".log";

        // Each line is written as "<level>: [yyyy-MM-dd HH:mm:ss] <TAG> <msg>" followed by CRLF.
        formatter.applyPattern("[yyyy-MM-dd HH:mm:ss]");
        String timeString = formatter.format(currentTime);


        File pathIsFile = new File(path);
        // The directory set-up and delFile run only when the day's file does not exist yet, that
        // is, on the first write of each day.
        if (!pathIsFile.exists()) {
            LogUtil.createDipPath(path);
        }

        try {
            // The file is opened in append mode and closed again for every message; any failure is
            // only printed, so callers never see an exception.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pathIsFile, true)));
            bw.write(logClass + ": " + timeString + " " + TAG + " " + msg + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void createDipPath(String file) {
        // The text before the last '/', which for point's paths is PATH_ROOT without its trailing
        // slash.
        String strApkDir = file.substring(0,file.lastIndexOf("/"));
        // The deletion runs before the new file is created, so with LOG_FILE_SAVE_DAYS at 0 it
        // looks for the same name that is about to be created.
        delFile(strApkDir);
        File pathIsFile = new File(file);
        File pathIsDir = new File(strApkDir);
        if (!pathIsFile.exists()) {
            pathIsDir.mkdirs();
            try {
                // A failure here is only printed, and point still goes on to open the file.
                pathIsFile.createNewFile();
            } catch (IOException e) {
            		e.printStackTrace();
            }

        }
    }

    public static void delFile(String filePath){
        // Builds the yyyyMMdd.log name for the date LOG_FILE_SAVE_DAYS days back, inside the given
        // directory.
        String needDelFiel = logfile.format(getDateBefore());
        File file=new File(filePath,needDelFiel+".log");
        System.out.print(file.getPath()+"=="+file.getName()+"=="+file.exists());

        if(file.exists()){
            file.delete();
            System.out.print(file.getPath()+"=="+file.getName()+"=="+file.exists());
        }
    }
    private static Date getDateBefore() {
        Date d = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Calendar is lenient by default, so a day below 1 rolls into the previous month: day 3
        // minus 5 gives -2, which becomes the 28th when the previous month has 30 days.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }

}
