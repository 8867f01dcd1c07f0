package com.lorvirel.appstore.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cached files are named by the last URL path segment, so two URLs ending in the same segment
 * share one file.
 */
public class FileCache {
	
	private static final String TAG = "FileCache";
	
	private static FileCache mFileCache;

	private String imgPath;
	/**
	 * 200 * 1024^2 = 209,715,200 bytes (200 MB).
	 */
	private long maxFileSize = (long) (200 * Math.pow(1024, 2));
	
	private FileCache() {
		imgPath = "/data/data/com.lorvirel.appstore";
		imgPath += "/huancache/images/";
	}
	
	public static FileCache getInstance() {
		if (mFileCache == null) {
			mFileCache = new FileCache();
		}
		return mFileCache;
	}
	
	/** save image file to the local cache directory **/
	public boolean saveBitmapToCache(String url, Bitmap bm) {
		String imgName = getImgName(url);
		
		File dirs = new File(imgPath);
		
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		
		File imgFile = new File(imgPath + imgName);
		
		if (imgFile.exists()) {
			imgFile.delete();
		}
		
		// The size is checked before writing, and an oversized cache is emptied completely rather
		// than trimmed. The new image is written afterwards, so the cache can pass the limit by
		// one file.
		long imageFileCacheSize = AppUtil.getUsedSize(imgPath);
		if (imageFileCacheSize > maxFileSize) {
			clear(new File(imgPath));
		}
		
		// The result of writeToFile is ignored, so this method reports true even when writing
		// fails.
		writeToFile(bm, imgFile);
		return true;
	}

	/**
	 * write a bitmap as a image file to the cache directory
	 * @param bmp saved bitmap object
	 * @param file storing the bitmap as this file
	 * @return false if the bitmap is null or writing failed
	 */
	private boolean writeToFile(Bitmap bmp, File file) {
		
		
		boolean success = false;
		if (file.exists()) {
			file.delete();
		}
		
		String filename = file.getName();
		// The suffix runs from the last '.'; a name without a dot gets an empty suffix.
		int dot = filename.lastIndexOf('.');
		String suffix = dot < 0 ? "" : filename.substring(
				dot, filename.length());
		
		FileOutputStream fileout = null;
		
		try {
			fileout = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fileout);
			if (bmp != null) {
				if ((".JPEG".equalsIgnoreCase(suffix) || ".JPG".equalsIgnoreCase(suffix))) {
					// PNG is lossless, so quality 100 only affects the JPEG branch.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
				} else if (".PNG".equalsIgnoreCase(suffix)) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
				}
				// unknown formats are skipped but still reported as success
				success = true;
			} else {
				bos.close();
			}
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG, "file not found!");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.e(TAG, "IOException!Save bitmap error from bitmap to cache.");
			e.printStackTrace();
		} finally {
			try {
				if(fileout != null){
					fileout.close();
				}
			} catch (IOException e) {
				LogUtil.e(TAG, "Save bitmap fail from bitmap to cache.");
				e.printStackTrace();
			}
		}
		return success;
	}
	

	/**
	 * get a bitmap object from the cache directory by url specified
	 * @param url url of a image
	 * @return the cached bitmap, or null if not cached
	 */
	public Bitmap getBmp(String url) {
		Bitmap bmp = null;
		String imgName = getImgName(url);
		File file = new File(imgPath + imgName);
		
        FileInputStream fis = null;
		if (file.exists()) {
			try {
                fis = new FileInputStream(file);
				bmp = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				LogUtil.w(TAG, "File Not Found," +
						"img not exists in cache,will download...");
				e.printStackTrace();
			}
		} else {
			LogUtil.w(TAG, "img not exists in cache...");
		}
		return bmp;
	}
	
	/**
	 * get image name
	 * @param url url of image
	 * @return name of image
	 */
	private String getImgName(String url) {
		// For example, "a/b/icon.png" gives "icon.png", and a URL ending in '/' gives an empty
		// name.
		return url.substring(url.lastIndexOf('/') + 1, url.length());
	}

	/**
	 * Deletes depth-first so directories are empty before removal; the starting directory itself
	 * is kept.
	 */
	private void clear(File path) {
		File[] files = path.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				clear(file);
			}
			file.delete();
		}
	}

}
