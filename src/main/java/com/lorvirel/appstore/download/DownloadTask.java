/*
 * Lifecycle of one queued download: it is created with a manager and its DownloadInfo, then
 * started, paused, resumed or destroyed.
 */
package com.lorvirel.appstore.download;

/**
 * <p>加入到下载队列</p>
 */
public interface DownloadTask {

	DownloadInfo getDownload();

	void pause();

	void resume(DownloadManager dl, DownloadInfo data);

	void create(DownloadManager dl, DownloadInfo data);

	void start();
	/**
	 * 取消下载
	 */
	void destroy();

}
