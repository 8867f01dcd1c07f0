/*
 * Shows a remote image in an ImageView, taking it from FileCache by URL when present and otherwise
 * fetching it over HTTP on an AsyncTask that also saves it to FileCache. While a fetch runs, the
 * view holds a DownloadedDrawable placeholder that weakly points at its task, so a later call on
 * the same view can find that task and then either skip a repeat of the same URL or cancel a fetch
 * for another URL. A finished task shows its bitmap only if it is still the task attached to the
 * view, so the newest request for a view wins.
 */
package com.lorvirel.appstore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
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

public class ImageDLoader {
	private final static String TAG = "appimagedownloader";
	
	/**
	 * 入口函数，外面通过该方法传入url 和 控件来进行下载图片并显示到控件。
	 * @param url
	 * @param imageView
	 */
	public static void download(String url, ImageView imageView) {
		// A cache hit is shown at once and starts no task.
		Bitmap bitmap = FileCache.getInstance().getBmp(url);
		if(bitmap ==null){
			forceDownload(url, imageView);
		}else{
			imageView.setImageBitmap(bitmap);
			// Clearing the background leaves only the bitmap visible.
			imageView.setBackgroundResource(0);
		}
	}
	
	/**
	 * 立即下载
	 * @param url
	 * @param imageView
	 */
	private static void forceDownload(String url, ImageView imageView) {
		// A null URL clears the image and starts no task.
		if (url == null) {
			imageView.setImageBitmap(null);
			return;
		}
		
		// A false result means the view already has a running task for this same URL, so no second
		// fetch is started.
		if (cancelPotentialDownload(url, imageView)) {
			BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
			// The placeholder goes on the view before execute, so any task finishing later can
			// compare itself with the one the view now holds.
			DownloadedDrawable downdrawable = new DownloadedDrawable(task);
			imageView.setImageDrawable(downdrawable);
			task.execute(url);
		}
	}
	
	/*
	 * 同一个控件取消之前的下载；同一url正在下载时返回false
	 */
	private static boolean cancelPotentialDownload(String url, ImageView imageView) {
		BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
		
		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			// A task's url stays null until doInBackground runs, so a queued task that has not
			// started is cancelled even when it was for the same URL.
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
	private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// Any other drawable, such as an already shown bitmap, means no pending task; a task
			// already collected through the weak reference also gives null.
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
		// the outer finally closes the client on every path, including both early returns.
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
					// RGB_565 stores 2 bytes per pixel with no alpha, so a 100x100 image takes
					// 20,000 bytes; inSampleSize 1 keeps full resolution.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 1;
					options.inJustDecodeBounds = false;

					return BitmapFactory.decodeStream(new FlushedInputStream(inputStream),null, options);
				} finally {
					// The stream is closed and the entity released here, before the outer finally
					// closes the client.
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			// Aborting drops the connection of the failed request before the client is closed.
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

		// Returns the text after the last '/': "a/b.png" gives "b.png", "a/" gives "", and a null
		// URL or one with no slash gives null.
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
	 * Wraps the network stream passed to BitmapFactory so that skip covers the full count asked
	 * for unless the stream ends.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			// When the wrapped stream skips 0 bytes, one byte is read instead; only end of stream
			// stops the loop early. For n = 10 with in.skip giving 4 and then 0, one byte is read,
			// the total becomes 5, and the next pass asks for the remaining 5.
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
		 * Set on the background thread in doInBackground and read on the UI thread by
		 * cancelPotentialDownload.
		 */
		private String url;
		/**
		 * Held weakly, so a pending task does not keep a discarded view in memory.
		 */
		private final WeakReference<ImageView> imageViewRef;

		public BitmapDownloaderTask(ImageView imageView) {
			imageViewRef = new WeakReference<ImageView>(imageView);
		}

		/**
		 * 下载bitmap
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			Bitmap bmp=downloadBitmap(url); 
			
			if (bmp != null) {
				// The bitmap is cached even when the task was cancelled or the view has moved on,
				// so a later download call for this URL is a cache hit.
				FileCache.getInstance().saveBitmapToCache(url, bmp);        //把第一次下载的图片保存到硬盘方便下次点击时从硬盘加载。
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task shows nothing.
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewRef != null) {
				ImageView imageView = imageViewRef.get();
				// The identity check drops the result when the view has since been given another
				// task or a cached bitmap.
				if (imageView != null && bitmap !=null && this == getBitmapDownloaderTask(imageView)) {
						imageView.setImageBitmap(bitmap);
						imageView.setBackgroundResource(0);
				    }

			}
		}
		
	}

	static class DownloadedDrawable extends ColorDrawable {
		/**
		 * The weak reference lets the task be collected; getBitmapDownloaderTask then returns null
		 * and the view counts as having no pending fetch.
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
