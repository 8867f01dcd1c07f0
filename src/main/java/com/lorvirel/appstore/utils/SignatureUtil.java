package com.lorvirel.appstore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * Tells whether an APK may replace the installed app of the same package: it may when the app is
 * not installed, or when both carry the same signatures.
 */
public class SignatureUtil {

	public static boolean equalsSignature(Context context, String packageName, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo installed;
		try {
			installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null) {
			return false;
		}
		return Arrays.equals(installed.signatures, archive.signatures);
	}
}
