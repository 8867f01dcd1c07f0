/*
 * Manages a pool of download tasks, a queue of known downloads, a wait list and the set of running
 * tasks, and broadcasts progress to registered selectors. The class itself is a Vector of idle
 * DownloadTask objects created by setTaskCount. execute allocates a pool task or parks the
 * download in wait when TASKCOUNT tasks are running. push returns a task to the pool and starts
 * the head of wait, so slots are handed on in order. Subclasses supply database persistence
 * through saveDBState and updateDBState and may override remove and setup. Files are stored as
 * dir/appid plus suffix, and every queue change notifies the data listener.
 */
package com.lorvirel.appstore.download.impl;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.lorvirel.appstore.InstallDataCache;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.download.DownloadTask;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 下载列表
 */
public class DownloadManagerImpl extends Vector<DownloadTask> implements DownloadManager {
	
	/**
	 * Subclasses overwrite this after construction, so the base constructor always logs under the
	 * base name.
	 */
	protected String TAG = DownloadManagerImpl.class.getSimpleName();
	private Context mContext;
	/**
	 * compelType and downloadType are OR-ed into the key for the install cache and the install
	 * call; downloadType 100 also enables queue toasts and the extra state-4 commit on destroy.
	 */
	protected int compelType;
	protected int downloadType;
	/**
	 * Maximum number of running tasks. It stays 0 until setTaskCount runs, and then every start or
	 * resume goes to wait because running.size() == 0 equals it.
	 */
	protected int TASKCOUNT;
	/**
	 * Stays "/" when external storage is not mounted, because setDir ignores a null path.
	 */
	private String dir = "/";
	private String suffix = ".apk";
	private Handler mHandler = new Handler();
	protected AppStoreDBManager dbManager;
	
	/**
	 * Copied into each task only when setTaskCount creates it, so setDownload_rw_size must be
	 * called before setTaskCount to take effect.
	 */
	protected int download_rw_size = 2;
	
	private OnDataChangedListener onDataChangedListener;

	/**
	 * Every download the manager knows about; the overridden add and remove notify the listener
	 * and toast only when the list actually changed.
	 */
	public ArrayList<DownloadInfo> queue = new ArrayList<DownloadInfo>() {
		@Override
		public boolean add(DownloadInfo object) {
			boolean b = super.add(object);
			if (b) {
				if (onDataChangedListener != null) {
					onDataChangedListener.onDataChanged(this);
				}
				msg();
			}
			return b;
		}
		@Override
		public boolean remove(Object object) {
			boolean b = super.remove(object);
			if (b) {
				if (onDataChangedListener != null) {
					onDataChangedListener.onDataChanged(this);
				}
				msg();
			}
			return b;
		}
		// Toasts the queue size only for compelType 0 with downloadType 100, and never when the
		// queue has become empty.
		void msg(){
				// toast "加入下载队列"
				if (compelType == 0 && downloadType == 100) {
                    if (size() > 0) {
                        Logger.i(TAG, "queue:" + String.valueOf(this))  ;
                        String string = MessageFormat.format(getContext().getResources().getString(R.string.download_queue_size), this.size());
                        MsgUtil.getInstance().showToast(string, -200);
                    }
				}

		}
	};
	
	/**
	 * Downloads waiting for a free slot, in start order; each one's model holds the status it is
	 * restarted with.
	 */
	protected ArrayList<DownloadInfo> wait = new ArrayList<DownloadInfo>();
	// running等待可以为多线程  ex:多个线程同时下载
	protected ArrayList<DownloadTask> running = new ArrayList<DownloadTask>();
	protected ArrayList<Selector> selectors = new ArrayList<Selector>();
	protected DownloadProgressManager downloadProgressManager ;
	
	public DownloadManagerImpl(Context context){
		Logger.i(TAG, "create " + context);
        this.mContext = context;
		String sdcardpath = getSDPath();
        setDir(sdcardpath);
		dbManager = AppStoreDBManagerImpl.getInstance(context);
		// Progress records are kept per concrete class, so upgrade and plain downloads do not
		// share them.
		downloadProgressManager = new DownloadProgressManager().getSharedPreference(context, getClass());
	}
	
	/**
	 * Takes an idle task from the front of the pool; returns null when every task is in use.
	 */
	public DownloadTask pop(){
        if (size() > 0) {
            return remove(0);
        }
        return null;
	}
	
	/**
	 * Saves the task's state, returns it to the pool without duplicating it, then restarts the
	 * head of wait: model 3 becomes resume (2), model 4 becomes a fresh start (0), and other
	 * models are passed through unchanged.
	 */
	public synchronized void push(DownloadTask task){
		updateDBState(task.getDownload());				
		running.remove(task);
		if(!contains(task)){
			add(task);
		}
		if(wait.size() > 0){
			DownloadInfo download = wait.remove(0);
			if(download.model == 3){
				download.model = 2;
			}
			execute(download.model == 4 ? 0 : download.model, download, false);
		}

		Logger.i(TAG, "队列大小为："+size() + ", " + this);
	}

	/**
	 * status 0 and 1 start, 2 resumes, 3 pauses and 4 destroys; compel lets a start or resume
	 * displace the oldest running task.
	 */
	public synchronized void execute(int status , DownloadInfo download, boolean compel){
		Logger.i(TAG, "execute " + compel);
		if(status == 1 
				|| status == 2){
			// A second start or resume of a download that already has a running task is ignored.
			DownloadTask task = getRunningTask(download.getAppid());
			if (task != null) {
				Logger.e(TAG, "已经在运行队列中，重复调用");
				return;
			}
			
			if (!queue.contains(download)) {
				// The space check covers the getTotal sum of everything queued plus this
				// download's getSize() times 1024; on failure it toasts and adds nothing.
				if (!AppUtil.getAvailableInternalMemorySize(getAllDownloadingSize() + download.getSize()*1024, 2)) {
					MsgUtil.getInstance().showToast(MessageFormat.format((mContext.getString(R.string.insufficient_memory)) , download.getTitle()));
					return;
				}
				Logger.e(TAG, "queue not contains "+download);
				add(download);
				saveDBState(download);
			}
			InstallDataCache.getInstance().cache(download, downloadType | compelType);
		}
		
		DownloadTask task = getRunningTask(download.getAppid());
		// Only start and resume take a task from the pool; pause and destroy act on the running
		// task found above, if any.
		if (task == null && (status == 0 || status == 1 || status == 2)){
			task = pop();
			if(!compel){
				// For example, with TASKCOUNT 2 and two tasks running, execute(1, d, false) sets
				// d.model to 0 and moves d to the end of wait.
				if (running.size() == TASKCOUNT) {
					download.model = status == 1 ? 0 : status;
					wait.remove(download);
					wait.add(download);
					return;
				}
			} else{
				// When full, the compelled download goes to wait index 0, the first running task
				// is paused, and its download is placed at index 1 so it resumes next.
				if (running.size() == TASKCOUNT) {
					download.model = status == 1 ? 0 : status;
					wait.remove(download);
					wait.add(0, download);
					DownloadTask pretask = running.get(0);
					pretask.pause();
					wait.remove(pretask.getDownload());
					wait.add(1, pretask.getDownload());
					Logger.e(TAG, "被暂停后主动添加到下标1的位置。");
					return;
				}
			}
		}
		
		switch (status) {
		case 0:
		case 1:
			Logger.i(TAG, "execute: start");
			if(task != null){
				task.create(this, download);
				running.add(task);
				task.start();
			}
			break;
		case 2:
			Logger.i(TAG, "execute: resume");
			if(task != null){
				running.add(task);
				task.resume(this, download);
			}
			break;
		// Without a running task, pausing only drops the download from wait and reports state 3
		// with its current progress.
		case 3:
			Logger.i(TAG, "execute: pause");
			wait.remove(download);
			if(task != null){
				running.remove(task);
				task.pause();
			} else {
				double per = download.getProgress();
				download.model = status;
				commitState(download, per, status);
			}
			break;
		// Clears every record through remove, destroys any running task, reports state 4
		// (downloadType 100 only) and then 0, and deletes the APK last.
		case 4:
			Logger.i(TAG, "execute: destroy");
			remove(download.getApkpkgname());
			String path = null;
			if(task != null){
				path = getFilePath(task.getDownload().getAppid());
				task.destroy();
			} else {
				path = getFilePath(download.getAppid());
			}
			if (downloadType == 100) {
				commitState(download, download.getProgress(), 4);
			}
			double per = download.getProgress();
			download.model = 0;
			commitState(download, per, 0);
			deleteFile(path);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Matches either the appid or the package name, so callers may pass either; every running task
	 * must be a DownloadTaskImpl.
	 */
	public DownloadTask getRunningTask(String appid){
		if(appid == null){
			return null;
		}
		for(DownloadTask task : running){
			if(appid.equals(((DownloadTaskImpl)task).getData().getAppid()) || appid.equals(((DownloadTaskImpl)task).getData().getApkpkgname())){
				return task;
			}
		}
		return null;
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void post(Runnable r) {
		// Runs on a fresh thread, not on mHandler.
		new Thread(r).start();
	}

	@Override
	public void commitSuccess(DownloadInfo download) {
		Logger.i(TAG, "成功下载：" + download);
		for(Selector selector : selectors){
			if(selector != null){
				selector.success(download);
			}
		}
	}

	@Override
	public void commitError(DownloadInfo download, Exception e) {
		Logger.e(TAG, "下载失败：" + download + e.getMessage());
		for(Selector selector : selectors){
			if(selector != null){
				selector.error(download, e);
			}
		}
	}

	@Override
	public void commitState(DownloadInfo download, double persent, int state) {
		// Iterates a copy so a selector may unregister during its callback without a
		// ConcurrentModificationException.
		List<Selector> ts = new ArrayList<DownloadManager.Selector>(selectors);
		for(Selector selector : ts){
			if(selector != null){
				selector.state(download, persent, state);
			}
		}
	}

	/**
	 * 获取文件路径
	 */
	public String getFilePath(String id){
		// For example, dir "/sdcard" and id "123" give "/sdcard/123.apk", which is then given mode
		// 644.
		String path = new File(dir, id + suffix).getPath();
		Logger.d(TAG, "文件地址为："+path);
		AppUtil.chmodPath("644", path);
		return path;
	}
	
	public boolean deleteFile(String path){
		File file = new File(path);
		// Returns false when the path is missing or is a directory.
		if(file.exists() && file.isFile()){
			return file.delete();
		}
		return false;
	}
	
	public String getSDPath(){ 
	  String sdDir = null; 
	  // Yields null when storage is not mounted, and setDir then keeps the default "/".
	  boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
	  if(sdCardExist)   
	  {                               
	    sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();     //获取根目录 
	  }   
	  return sdDir;
	  } 
	
	@Override
	public Context getContext() {
		return mContext;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public void setDir(String path) {
		if(path != null){
			File file = new File(path);
			// Creates the directory tree when it is missing; a null path changes nothing.
			if(!file.exists() || file.isFile()){
				file.mkdirs();
			}
			this.dir = path;
			AppUtil.chmodPath("755", path);
		}
		
	}

	@Override
	public void registerSelector(Selector selector) {
		selectors.add(selector);
	}
	
	@Override
	public void unRegisterSelector(Selector selector) {
		selectors.remove(selector);
	}
	
	@Override
	public List<DownloadInfo> list(){
		// Returns a copy so callers cannot change queue or trigger its listener.
		return new ArrayList<DownloadInfo>(queue);
	}

	@Override
	public void setTaskCount(int count) {
		// Discards the current idle pool before creating count new tasks; running tasks are not
		// affected.
		clear();
		TASKCOUNT = count;
		for(int i = 0; i < count; i++){
			DownloadTaskImpl dt = new DownloadTaskImpl();
			dt.setDownload_rw_size(download_rw_size);
			add((DownloadTask)dt);
		}
	}

	public void setDownload_rw_size(int download_rw_size) {
		this.download_rw_size = download_rw_size;
	}

	@Override
	public int getCompelType() {
		return compelType;
	}
	
	@Override
	public int getDownloadType() {
		return downloadType;
	}
	
	@Override
	public void installApk2System(DownloadInfo downloadInfo){
		PackageUtil.appInstall(mContext, downloadInfo, getFilePath(downloadInfo.getAppid()), getDownloadType() | getCompelType());
	}

	public final void setCompelType(int compelType) {
		this.compelType = compelType;
	}

	public final void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
	
	@Override
	public boolean sync(DownloadInfo info){
		// Copies the queued instance's data into info and pushes its state to selectors; returns
		// false when info is not queued.
		if(queue.contains(info)){
			for(DownloadInfo in : queue){
				if(in.equals(info)){
					info.copyFrom(in);
					commitState(in, in.getProgress(), in.model);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void setup() {
		
	}

	@Override
	public void remove(String packageName) {
		// Removes the running task from running without pausing it, then clears queue, wait,
		// progress, install cache and the download row, and releases the "install" blocking wait.
		Logger.i(TAG,"remove "+packageName);
		DownloadInfo download = new DownloadInfo();
		download.setApkpkgname(packageName);
		DownloadTask task = getRunningTask(packageName);
		if (task != null) {
			running.remove(task);
		}
		queue.remove(download);
		wait.remove(download);
		getDownloadProgressManager().remove(download);
		InstallDataCache.getInstance().clear(packageName, downloadType | compelType);
		download.setProgress(0);
		dbManager.removeAppDownloadByPackageName(packageName);
		//表示取消等待，将在等待里面阻塞的安装装置取消
		DownloadPriorityManager.removeBlocking("install");
	}
	
	protected void executeInstall(DownloadInfo data) {
		
	}
	
	
	/**
	 * 销毁
	 */
	public void destroy() {
		Logger.i(TAG, "destroy");
	}

	@Override
	public boolean has(String packageName) {
		DownloadInfo info = new DownloadInfo();
		info.setApkpkgname(packageName);
		return has(info);
	}

	@Override
	public boolean has(DownloadInfo info) {
		return queue.contains(info);
	}
	

	@Override
	public boolean hasInDownloadingQueue(String packageName) {
		DownloadInfo data = new DownloadInfo();
		data.setApkpkgname(packageName);
		return hasInDownloadingQueue(data);
	}

	@Override
	public boolean hasInDownloadingQueue(DownloadInfo data) {
		return getRunningTask(data.getApkpkgname()) != null;
	}

	@Override
	public boolean isMmaxDownloadSizeFull() {
		// Uses >= so the pool still counts as full if running somehow exceeds TASKCOUNT.
		return this.running.size() >= TASKCOUNT;
	}
	
	@Override
	public boolean running() {
		return running.size() > 0;
	}

	@Override
	public AppStoreDBManager getDBManager() {
		return dbManager;
	}
	
	/**
	 * 保存数据库状态
	 * @param data
	 */
	protected void saveDBState(DownloadInfo data){
		
	}
	
	/**
	 * 更新数据库状态
	 * @param data
	 */
	protected void updateDBState(DownloadInfo data){
		
	}

	@Override
	public boolean isRunningTask(DownloadInfo data) {
		return getRunningTask(data.getApkpkgname()) != null;
	}
	
	@Override
	public boolean isWaitingTask(DownloadInfo data) {
		return this.wait.contains(data);
	}

	@Override
	public void setOnDataChangedListener(
			OnDataChangedListener onDataChangedListener) {
		this.onDataChangedListener = onDataChangedListener;
		// A newly set listener is called at once with the current queue.
		if(this.onDataChangedListener != null){
			this.onDataChangedListener.onDataChanged(queue);
		}
	}

	@Override
	public void add(DownloadInfo downloadInfo) {
		Logger.i(TAG, "add " + downloadInfo);
		queue.add(downloadInfo);
	}

	@Override
	public DownloadProgressManager getDownloadProgressManager() {
		return downloadProgressManager;
	}
	
	/**
	 * 获取正在下载的执行量
	 * @return
	 */
	synchronized long getAllDownloadingSize(){
		// Sums getTotal over a snapshot of queue, so concurrent queue changes do not break the
		// loop.
		List<DownloadInfo> list = new ArrayList<DownloadInfo>(queue);
		long size = 0;
		for (DownloadInfo info : list) {
			size += info.getTotal();
		}
		return size;
	}
	
}
