/*
 * Sets the contract for a download manager. Integer state codes are shared by DownloadInfo.model
 * and the stored records. A queue of DownloadTask objects is fed through push and pop and capped
 * by setTaskCount, and queries are keyed by package name or by DownloadInfo. Progress, failures
 * and completion go through commitState, commitError and commitSuccess to the registered Selector
 * listeners, and list changes go to an OnDataChangedListener. Downloads and installs are driven by
 * execute with a MODEL_ code. setup starts the manager, and destroy stops it.
 */
package com.lorvirel.appstore.download;

import android.content.Context;

import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.download.impl.DownloadProgressManager;

import java.util.List;

/**
 * 下载管理器
 */
public interface DownloadManager {
	
	/** 已创建 */
	int MODEL_NEW = 0;
	/** 下载开始 */
	int MODEL_START = 1;
	/** 下载恢复 */
	int MODEL_RESUME = 2;
	/** 	下载暂停 */
	int MODEL_PAUSE = 3;
	/** 下载被销毁 */
	int MODEL_DESTROY = 4;
	/** 	下载成功 */
	int MODEL_SUCCESS = 5;
	/** 下载失败 */
	int MODEL_ERROR = 6;
	/** 一个任务执行完成 */
	int MODEL_TASK_OVER = 7;
	/** 接下来将执行 */
	int MODEL_RD_BEGIN = 8;
	/** 下载中 */
	int MODEL_DOWNLOADING = 9;
	/** 任务开始运行 */
	int MODEL_TASK_RUN = 10;
	/** 安装失败*/
	int MODEL_INSTALL_ERROR = 11;
	
	/** 安装空间不足*/
	int MODEL_INSTALL_OUT_SPACE_ERROR = 12;
	
	/** 下载完成安装完毕*/
	int MODEL_INSTALL_SUCCESS = 13;

	/** 等待安装*/
	int MODEL_WAIT = 14;
	
	/**
	 * 下载类型
	 */
	int getDownloadType();

	/**
	 * 下载强制类型
	 */
	int getCompelType();
	
	/**
	 * @return 获取数据库管理器
	 */
	AppStoreDBManager getDBManager();
	
	/**
	 * @return 获取下载过程进度管理器
	 */
	DownloadProgressManager getDownloadProgressManager();
	
	/**
	 * 设定文件目录
	 * @param path
	 */
	void setDir(String path);
	
	/**
	 * 设定最大下载任务数
	 * @param maxCount
	 */
	void setTaskCount(int maxCount);

	/**
	 * packageName 是否存在
	 * @param packageName
	 * @return
	 */
	boolean has(String packageName);
	
	/**
	 * 添加一个下载任务
	 * @param info
	 */
	void add(DownloadInfo info);

	/**
	 * 获取下载结果队列
	 * @return
	 */
	List<DownloadInfo> list();
	
	/**
	 * 是否运行中
	 * @return
	 */
	boolean running();
	
	/**
	 * 删除一个任务
	 * @param packageName
	 */
	void remove(String packageName);
	
	/**
	 * 一个下载任务
	 * @param info
	 * @return
	 */
	boolean add(DownloadTask info);
	
	/**
	 * 获取下载文件路径
	 * @param packageName
	 */
	String getFilePath(String packageName);
	
	/**
	 * 同步下载实体对象的数据
	 * @param info
	 * @return
	 */
	boolean sync(DownloadInfo info);
	
	/**
	 * 判断是否超出最大下载范围
	 */
	boolean isMmaxDownloadSizeFull();
	
	/**
	 * 取出一个下载任务
	 * @return
	 */
	DownloadTask pop();
	
	/**
	 * 推送一个下载任务
	 * @param curck
	 */
	void push(DownloadTask curck);
	
	/***
	 * 提交到下载线程执行
	 * @param run
	 */
	void post(Runnable run);

	/**
	 * 获得指定下载实体对象是否存在
	 * @param info
	 * @return
	 */
	boolean has(DownloadInfo info);

	/**
	 * <p>目前下载队列中是否已经存在下载任务</p>
	 * @param packageName
	 * @return
	 */
	boolean hasInDownloadingQueue(String packageName);
	
	/**
	 * <p>目前下载队列中是否已经存在下载任务</p>
	 * @param info
	 * @return
	 */
	boolean hasInDownloadingQueue(DownloadInfo info);
	
	/**
	 * 判断当前下载任务是否在等待
	 * @param info
	 */
	boolean isWaitingTask(DownloadInfo info);
	
	/**
	 * 判断当前包名的下载任务是否在运行
	 * @param info
	 */
	boolean isRunningTask(DownloadInfo info);

	/**
	 * The implementation shown uses this context to register and unregister its broadcast receiver
	 * and to pass to package installs.
	 */
	Context getContext();

	/**
	 * 执行命令:
	 * model 表示当前选择的下载模式<br/>
	 * info 下载实体对象<br/>
	 * bool 是否加入队列，若等待则加入
	 */
	void execute(int model, DownloadInfo info, boolean bool);
	
	/**
	 * 提交下载状态
	 */
	void commitState(DownloadInfo data,double progress, int preModel);
	/**
	 * Reports a failure together with its cause. The subclass shown also uses it for failed
	 * installs, after a commitState call.
	 */
	void commitError(DownloadInfo data,Exception error);
	/**
	 * Reports a download that has finished.
	 */
	void commitSuccess(DownloadInfo data);
	
	/**
	 * 启动本地下载任务管理器
	 */
	void setup();
	/**
	 * 停止下载任务管理器
	 */
	void destroy();
	
	/**
	 * 下载状态反馈接口
	 */
	public interface Selector{
		/**
		 * Called on every state change with the current progress and one of the MODEL_ codes.
		 */
		void state(DownloadInfo data, double progress, int model);
		/**
		 * Receives the exception that was passed to commitError.
		 */
		void error(DownloadInfo data, Exception e);
		void success(DownloadInfo data);
	}
	
	/**
	 * Receives the whole current download list, not only the item that changed.
	 */
	public static interface OnDataChangedListener {
		void onDataChanged(List<DownloadInfo> downloadingList);
	}
	
	/**
	 * 注册监听器
	 * @param selector
	 */
	void registerSelector(Selector selector);

	/**
	 * 取消注册监听器
	 * @param selector
	 */
	void unRegisterSelector(Selector selector);
	
	
	/**
	 * 安装到系统
	 * @param info
	 */
	void installApk2System(DownloadInfo info);
	
	/**
	 * The data listener is set through this method, while Selector listeners go through
	 * registerSelector and unRegisterSelector.
	 */
	public void setOnDataChangedListener(OnDataChangedListener l);
}
