package com.lorvirel.appstore.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilTest {

	@Test
	public void anApkMayReplaceOnlyAnAppWithItsSignatures() {
		Context context = RuntimeEnvironment.getApplication();
		String apk = System.getProperty("user.dir") + "/target/resources.ap_";
		// Not installed: nothing to conflict with.
		assertTrue(SignatureUtil.equalsSignature(context, "com.example.absent", apk));

		PackageInfo signed = new PackageInfo();
		signed.packageName = "com.example.signed";
		signed.signatures = new Signature[] { new Signature("30820122") };
		shadowOf(context.getPackageManager()).installPackage(signed);
		// The APK of the build is not signed, so it does not match.
		assertFalse(SignatureUtil.equalsSignature(context, "com.example.signed", apk));
		PackageInfo unsigned = new PackageInfo();
		unsigned.packageName = "com.example.unsigned";
		shadowOf(context.getPackageManager()).installPackage(unsigned);
		assertTrue(SignatureUtil.equalsSignature(context, "com.example.unsigned", apk));
		// An APK that can't be read is refused.
		assertFalse(SignatureUtil.equalsSignature(context, "com.example.signed", apk + ".missing"));
	}
}
