package com.lorvirel.appstore.utils;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;

/**
 * Runs a package manager command such as {"pm", "install", "-r", path} in the background and
 * hands its exit code to onPostExecute on the main thread (0 means success).
 */
public class PmInstaller {
	private static final String TAG = PmInstaller.class.getSimpleName();
	private final Handler handler;

	public PmInstaller(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void execute(final String[] command) {
		new Thread() {
			public void run() {
				int exitCode;
				try {
					Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
					InputStream out = process.getInputStream();
					byte[] buffer = new byte[1024];
					while (out.read(buffer) != -1) {
					}
					exitCode = process.waitFor();
				} catch (Exception e) {
					Logger.e(TAG, "execute: " + e);
					exitCode = -1;
				}
				final int result = exitCode;
				handler.post(new Runnable() {
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}.start();
	}

	protected void onPostExecute(int exitCode) {
		Logger.i(TAG, "exit code " + exitCode);
	}
}
