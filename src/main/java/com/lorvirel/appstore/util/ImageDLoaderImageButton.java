/*
 * Shows a remote image in an ImageButton, stretched with FIT_XY, taking it from FileCache by URL
 * when present and otherwise fetching it over HTTP on an AsyncTask that then saves it to
 * FileCache. During a fetch the button holds a DownloadedDrawable placeholder that weakly points
 * at the running task, so a later call on the same button can skip a duplicate URL or cancel a
 * fetch for a different one. When it finishes, a task applies its bitmap only if the button still
 * holds that task's placeholder.
 */
package com.lorvirel.appstore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorvirel.appstore.cache.FileCache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ImageDLoaderImageButton {
	private final static String TAG = "appimagedownloader";
	
	/**
	 * 入口函数，外面通过该方法传入url 和 控件来进行下载图片并显示到控件。
	 * @param url
	 * @param imageButton
	 */
	public static void download(String url, ImageButton imageButton) {
		// The cache is checked first, and a hit starts no task.
		Bitmap bitmap = FileCache.getInstance().getBmp(url);
		
		if(bitmap ==null){
			forceDownload(url, imageButton);
		}else{
			imageButton.setImageBitmap(bitmap);
			imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
			// FIT_XY stretches the bitmap to the button's bounds, ignoring aspect ratio, and
			// clearing the background leaves only the image visible.
			imageButton.setBackgroundResource(0);
		}
	}
	
	/**
	 * 立即下载
	 * @param url
	 * @param imageButton
	 */
	private static void forceDownload(String url, ImageButton imageButton) {
		// A null URL clears the image without starting a fetch.
		if (url == null) {
			imageButton.setImageBitmap(null);
			return;
		}
		
		// A false result means a task for this same URL is already running on this button.
		if (cancelPotentialDownload(url, imageButton)) {
			BitmapDownloaderTask task = new BitmapDownloaderTask(imageButton);
			// Setting the placeholder before execute makes this task the one that onPostExecute
			// checks against.
			DownloadedDrawable downdrawable = new DownloadedDrawable(task);
			imageButton.setImageDrawable(downdrawable);
			task.execute(url);
		}
	}
	
	/*
	 * 同一个控件取消之前的下载；同一url正在下载时返回false
	 */
	private static boolean cancelPotentialDownload(String url, ImageButton imageButton) {
		BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageButton);
		
		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			// The url of a task that has not reached doInBackground is still null, so such a task
			// is cancelled even for a matching URL.
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}
	
	/*
	 * 取得控件上正在进行的下载任务
	 */
	private static BitmapDownloaderTask getBitmapDownloaderTask(ImageButton imageButton) {
		if (imageButton != null) {
			Drawable drawable = imageButton.getDrawable();
			// Only a DownloadedDrawable marks a pending fetch; a collected task also yields null
			// through the weak reference.
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downdraw = (DownloadedDrawable) drawable;
				return downdraw.getBitmapDownloaderTask();
			}
		}
		return null;
	}
	
	/**
	 * 下载图片
	 * @param url
	 * @return
	 */
	static Bitmap downloadBitmap(String url) {
		// Returns null for a non-200 status, a missing entity, a failed decode or any exception;
		// the client is closed in the outer finally on every path.
		Bitmap bit = null;

		final HttpClient client = AndroidHttpClient.newInstance("Android");
		final HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				LogUtil.w("ImageDownloader", "Error " + statusCode+ " while retrieving bitmap from " + url);
				return bit;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDensity = 0;
					// RGB_565 takes 2 bytes per pixel with no alpha, so a 200x100 image takes
					// 40,000 bytes; inSampleSize 1 decodes at full size.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 1;
					options.inJustDecodeBounds = false;

					return BitmapFactory.decodeStream(new FlushedInputStream(inputStream),null, options);
				} finally {
					// The stream and entity are released here, before the outer finally closes the
					// client.
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			// The failed request is aborted so its connection is dropped.
			getRequest.abort();
			LogUtil.w(TAG, "I/O error while retrieving bitmap from " + url + e);
		} catch (IllegalStateException e) {
			getRequest.abort();
			LogUtil.w(TAG, "Incorrect URL: " + url);
		} catch (Exception e) {
			getRequest.abort();
			LogUtil.w(TAG, "Error while retrieving bitmap from " + url + e);
		} finally {
			if ((client instanceof AndroidHttpClient)) {
				((AndroidHttpClient) client).close();
			}
		}
		return bit;
	}

	/**
	 * 从url中取出文件名
	 * @param url
	 * @return
	 */
	String getNameFromUrl(String url) {
		String name=null;

		// Takes what follows the last '/': "a/b.png" gives "b.png", "a/" gives "", and a null URL
		// or one with no slash gives null.
		if (url != null) {
			int index;
			index=url.lastIndexOf('/');

			if (index >= 0) {
				name= url.substring(index+1);	
			}
		}

		return name;
	}
	
	/**
	 * Keeps skip going until the requested count is reached or the stream ends, for the stream
	 * that BitmapFactory decodes.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			// When in.skip returns 0, a single byte is read and counted as skipped. For n = 6 with
			// in.skip giving 2 and then 0, one byte is read, the total becomes 3, and the next
			// pass asks for 3 more.
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break;
					}
					bytesSkipped = 1;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
	
	/**
	 * 另开一个线程下载图片，通过handler来更新UI
	 *
	 */
	static class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Written on the background thread in doInBackground and read on the UI thread by
		 * cancelPotentialDownload.
		 */
		private String url;
		/**
		 * A weak reference, so a pending task does not keep a discarded button alive.
		 */
		private final WeakReference<ImageButton> imageButtonRef;

		public BitmapDownloaderTask(ImageButton imageButton) {
			imageButtonRef = new WeakReference<ImageButton>(imageButton);
		}

		/**
		 * 下载bitmap
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			Bitmap bmp=downloadBitmap(url); 
			
			if (bmp != null) {
				// The bitmap is cached even when the result will not be shown, so a later download
				// call for this URL is a cache hit.
				FileCache.getInstance().saveBitmapToCache(url, bmp);
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task applies nothing.
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageButtonRef != null) {
				ImageButton imageButton = imageButtonRef.get();
				// The result is dropped when the button now holds another task's placeholder or an
				// already shown image.
				if (imageButton != null && bitmap !=null && getBitmapDownloaderTask(imageButton) == this) {
						imageButton.setImageBitmap(bitmap);
						imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
						imageButton.setBackgroundResource(0);
				    }

			}
		}
		
	}

	static class DownloadedDrawable extends ColorDrawable {
		/**
		 * A weak reference, so once the task is collected the button counts as having no pending
		 * fetch.
		 */
		private final WeakReference<BitmapDownloaderTask> taskRef;

		public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
			taskRef = new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return taskRef.get();
		}
	}
}
