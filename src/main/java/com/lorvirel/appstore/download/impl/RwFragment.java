/*
 * Downloads one byte range of a remote file over HTTP and writes it into the same region of a
 * local file, reporting each chunk and the final outcome through an OnRWListener. A caller sets
 * the listener, calls init with the URL, target path, range bounds and buffer size, then runs the
 * object on a thread. run resumes from startPos plus cursor, so setCursor lets a caller skip bytes
 * already written. mTransactionClock is set while run is active and cleared after a final report,
 * and init spins until it clears. Connection and read failures are retried on a new thread running
 * this same object, while local file failures are reported at once.
 */
package com.lorvirel.appstore.download.impl;

import android.util.Log;

import com.lorvirel.appstore.utils.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件读写线程类
 */
public class RwFragment implements Runnable {
	public static final String TAG = RwFragment.class.getSimpleName();
	
	/**
	 * Read only for log messages in this class.
	 */
	public int id;
	
	private InputStream inputStream;
	private RandomAccessFile itemSaveFile;
	/**
	 * Sized by init's stepLength, so each read, and each progress report, covers at most this many
	 * bytes.
	 */
	private byte[] reader;
	private long endPos;
	private long startPos;
	private long length;
	/**
	 * Bytes of this range already written; it keeps growing across retries because reStartSelf
	 * reruns the same object, and init does not reset it.
	 */
	private long cursor;
	/**
	 * Cleared by stop or setRunning(false) to end the read loop after the current chunk; the loop
	 * then ends like a normal finish and sends a success report.
	 */
	private boolean running;// 运行标志
	/**
	 * True from the start of run until a final report from run or reStartSelf, or until
	 * releaseInput runs; init waits on it.
	 */
	private boolean mTransactionClock=false;		// 下载时钟
	/**
	 * Holds a read-loop IOException so it can be handled after both streams are closed.
	 */
	private Exception exception;// 异常
	private String fileName;
	private String httpUrl;
	private int httpReConnectServerCount = 0;// 线程在异常情况下重新连接服务器次数
	private final int MaxHttpReConnectServerCount=3;
	private OnRWListener onRWListener;
	
	/**
	 * run itself reports failures by passing the Exception object to onRw, not one of these codes.
	 */
	public static final int HTTP_IO_EXCEPTION = 110;// 自定义异常用以上报
	public static final int LOCAL_FILE_NOT_FOUND_EXCEPTION = 404;// 本地文件操作异常，文件目录找不到
	public static final int LOCAL_FILE_SEEK_EXCEPTION = 405;// 本地文件操作异常，文件操作位置不存在
	public static final int DOWNLOADING_IO_EXCEPTION = 800;// 下载过程中异常（断网、关机）
	public static final int RW_OVER = 200;// 上报文件下载完成标志值
	
	public RwFragment() {

	}
	
	/**
	 * Example: start 1000, end 4999 gives length 3999, and with cursor 0 the request asks for
	 * bytes=1000-4999.
	 */
	public RwFragment init(String httpUrl, String fileName, long start, long end, int stepLength){
		this.httpUrl=httpUrl;
		this.fileName=fileName;
		this.reader=new byte[stepLength];
		this.endPos=end;
		this.startPos=start;
		this.length=end-start;
		this.exception=null;
		
		// Busy-waits, logging on each pass, until a previous run on this object clears
		// mTransactionClock.
		while(mTransactionClock){
			//等待同步锁释放
			synchronized (this) {}
			Log.d(TAG, id+" mTransactionClocking");
			}
		return this;
	}

	@Override
	public void run() {
		
		Logger.i(TAG, "第("+id+")个任务开始下载...");
		// 下载线程开始持有时钟
		mTransactionClock=true;
		Log.i("RwFragment", "start="+startPos+", end="+endPos+", len="+length+", realLen="+(endPos-(startPos+cursor)));
		// When the range is already covered, e.g. start 0, end 100, cursor 100, no request is made
		// and control falls through to the success report.
		if (endPos>startPos+cursor) {
		// 下载并保存文件
		try {
			inputStream=getDownLoadFileIo(httpUrl, startPos+cursor, endPos);
		} catch (IOException e) {
			reStartSelf(e);
			return;
		}
		try {
			// Mode rw creates the file if absent and keeps bytes other ranges already wrote; seek
			// puts this range's data at its absolute offset.
			itemSaveFile = new RandomAccessFile(fileName, "rw");
			itemSaveFile.seek(startPos+cursor);
		} catch (FileNotFoundException e) {
			// File errors are final with no retry; releaseInput closes the HTTP stream and clears
			// the clock flag.
			releaseInput();
			onRWListener.onRw(e, 0, true, this);
			return;
		} catch (IOException e) {
			releaseInput();
			onRWListener.onRw(e, 0, true, this);
			return;
		}
		int size = 0;
		// Reset only after both opens succeed, so the retry limit counts consecutive failures
		// since the last good connection.
		httpReConnectServerCount = 0;// 标志线程连接及下载正常
			running = true;
			while (running) {
				try {
					if (inputStream != null) {
						// read returns -1 at end of stream, which ends the loop normally; each
						// chunk is added to cursor, written, then reported with isOver false.
						if ((size = inputStream.read(reader, 0, reader.length)) != -1) {
							cursor += size;
							itemSaveFile.write(reader, 0, size);
							if (onRWListener != null)
							onRWListener.onRw(null, size, false, this);
						}else{
							break;
						}
					}
				} catch (IOException e) {
					exception = e;
					break;
				}
			}
			// Streams are closed and nulled on every exit from the loop, so a retry opens fresh
			// ones.
			running = false;
			if (itemSaveFile != null) {
				try {
					itemSaveFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Logger.i(TAG, "关闭输出流");
			}
			itemSaveFile=null;
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Logger.i(TAG, "关闭输入流");
			}
			inputStream=null;
		}
		Logger.i(TAG, "上报完成进度");
		// The error is cleared before retrying so the next run does not see it; a clean end or a
		// stop reports success and releases the clock.
		if (exception != null) {
			Exception e = exception;
			exception = null;
			reStartSelf(e);
		} else {
			onRWListener.onRw(exception, 0, true, this);
			// 下载线程释放时钟
			mTransactionClock=false;
		}
		Logger.i(TAG, "第("+id+")个任务完成下载。");
	}

	/**
	 * The count is compared before it is incremented: counts 0, 1 and 2 start a new thread, and
	 * the fourth consecutive failure reports the exception as final and clears the clock.
	 */
	void reStartSelf(Exception ee) {
		if (httpReConnectServerCount++ < MaxHttpReConnectServerCount) {
			Logger.e(TAG, "["+id+"]重新连接，第("+httpReConnectServerCount+")次");
			new Thread(this).start();
		} else {
			onRWListener.onRw(ee, 0, true, this);
			mTransactionClock=false;
		}
	}
	
	/**
	 * Takes effect between chunks; a blocked read must first return or hit its 30-second timeout.
	 */
	public void stop(){
		this.running=false;
	}

	private void releaseInput() {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		inputStream = null;
		mTransactionClock = false;
	}
	
	public boolean isRunning(){
		return this.running;
	}
	
	public RwFragment setOnRWListener(OnRWListener onRWListener){
		this.onRWListener=onRWListener;
		return this;
	}
	
	/**
	 * Progress calls pass null, the bytes just written and isOver false; a final call passes
	 * isOver true with the exception on failure or null on success.
	 */
	public static interface OnRWListener {
		/**
		 * @param e
		 *            :download IO exception
		 * @param progress
		 *            : readSize every read
		 * @param isOver: judge is or not download has finished
		 * @param fragment
		 *            the reporting fragment
		 */
		public void onRw(Exception e, int progress, boolean isOver,
				RwFragment fragment);
	}
	
	/**
	 * 获取文件输入流
	 * 
	 * @param path
	 *            下载链接地址
	 * @param progress
	 *            已下载进度值
	 * @param size
	 *            任务下载范围值
	 */
	InputStream getDownLoadFileIo(String path, long progress, long size)
			throws IOException {
		// The Range header is inclusive, e.g. progress 2048 and size 4095 give bytes=2048-4095, so
		// size is an end offset; getInputStream throws IOException on connection failure or an
		// error status.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Referer", url.toString());
		conn.setRequestProperty("Range", "bytes=" + progress + "-" + size);
		conn.setRequestProperty("Connection", "Keep-Alive");
		return conn.getInputStream();
	}

	public long getCursor() {
		return cursor;
	}

	/**
	 * Lets the owner set the resume offset before run.
	 */
	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

}
