/*
 * Extends the App entity with download state: the total size, the bytes received so far, an icon,
 * and an integer model that holds one of the DownloadManager MODEL_ codes. An instance can be
 * built three ways: from an installed package (reading version, label and last update time from
 * PackageManager), from a stored App record by a reflective field copy, or empty.
 * getInputStream(true) reads Content-Length into total, then opens a ranged GET that starts at the
 * current progress, so progress must be set before a resume. Equality and hash code are keyed on
 * package name and fall back to app id.
 */
package com.lorvirel.appstore.download;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.utils.ReflexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

/**
 * 对于下载实体对象的继承类
 */
public class DownloadInfo extends App {
	
	/**
	 * Formats lastUpdateTime as a day with no time part, and is shared by all instances.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * getInputStream(false) returns this field as it is, and nothing in this class assigns it.
	 */
	private InputStream input;
	private double total;//下载文件的总大小
	private double progress;//当前文件已下载的进度
	private Drawable drawable;//应用图标
	/**
	 * The App constructor overwrites this default with the stored state whenever that state is not
	 * null.
	 */
	public int model = DownloadManager.MODEL_NEW;//当前下载实体对象的状态（正在下载/暂停/完成等）
	
	/**
	 * This class never reads this field; it is a free slot for callers.
	 */
	public Object tag;
	
	public DownloadInfo(PackageManager pm, PackageInfo packageInfo){
		ApplicationInfo info = packageInfo.applicationInfo;
		this.drawable = info.loadIcon(pm);
		// versionCode is stored as a string, so 12 becomes "12".
		setApkvercode(packageInfo.versionCode+"");
		setApkvername(packageInfo.versionName);
		setApkpkgname(packageInfo.packageName);
		setInstalltime(sdf.format(packageInfo.lastUpdateTime));
		setTitle(""+info.loadLabel(pm));
	}
	
	public DownloadInfo(){
		
	}
	
	public DownloadInfo(App app){
		// Field values come across through getter/setter pairs, and then the persisted state is
		// restored into model.
		copyFrom(app);
		if(app.getState()!=null){
			model = app.getState();
		}
	}
	/**
	 * 获取输入流
	 * re=true，将获取一个新的输入流
	 */
	public final InputStream getInputStream(boolean re) throws Exception{
		if(!re){
			return input;
		}
		// This first connection is used only to read the Content-Length header, and the download
		// fails with an exception if the header is missing.
		URL url = new URL(getFileurl());
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setReadTimeout(20*1000);
		String sLength = con.getHeaderField("Content-Length");
		if(sLength == null){
			throw new Exception("content-length is null");
		}
		// The header is parsed as an int, so a value above Integer.MAX_VALUE throws
		// NumberFormatException.
		total = Integer.valueOf(sLength);
		InputStream inputStream;
		// Resumes from the current progress; for example, progress 2048 and total 10000 send the
		// header bytes=2048-10000.
		inputStream = getDownLoadFileIo(getFileurl(), (int)progress, (int)total);
		return inputStream;
	}
	
	private final InputStream getDownLoadFileIo(String urlStr, int start, int end)
			throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Referer", url.toString());
		String ranges = "bytes=" + start + "-" + end;
		conn.setRequestProperty("Range", ranges);
		// 保持长连接
		conn.setRequestProperty("Connection", "Keep-Alive");
		return conn.getInputStream();
	}
	public Drawable getDrawable(){
		return drawable;
	}
	public void setDrawable(Drawable d){
		drawable =  d;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double size) {
		this.total = size;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getTitle());
		sb.append("-下载总大小：").append(total);
		sb.append("-当前下载大小：").append(progress);
		sb.append("-下载状态：").append(model);
		return sb.toString();
	}
	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}
		if(o  == this){
			return true;
		}
		if(o instanceof DownloadInfo){
			// Two DownloadInfo objects match on package name alone, while a plain App can also
			// match on app id.
			if(getApkpkgname()!=null && getApkpkgname().equals(((DownloadInfo) o).getApkpkgname())){
				return true;
			}
		}else if(o instanceof App){
			if(getApkpkgname()!=null && getApkpkgname().equals(((App) o).getApkpkgname())){
				return true;
			}
			if(getAppid()!=null && getAppid().equals(((App) o).getAppid())){
				return true;
			}
		}
		return super.equals(o);
	}
	@Override
	public int hashCode() {
		// Hashes the same keys that equals checks first, package name and then app id.
		if(getApkpkgname()!=null){
			return getApkpkgname().hashCode();
		}
		if(getAppid()!=null){
			return getAppid().hashCode();
		}
		return super.hashCode();
	}

	public void copyFrom(App app) {
		// getDeclaredFields lists only the fields declared on the runtime class of app, not
		// inherited ones. For a field named title, it calls getTitle on app and setTitle on this,
		// using the field's type.
		Field[] fs = app.getClass().getDeclaredFields();
		for(Field f : fs){
			String fieldName = f.getName();
			String getName = "get"+fieldName.substring(0,1).toUpperCase()+fieldName.substring(1);
			String setName = "set"+fieldName.substring(0,1).toUpperCase()+fieldName.substring(1);
			Object value = ReflexUtil.execute(app, getName);
			ReflexUtil.execute(this, setName, f.getType(), value);
		}
		
	}
	
}
