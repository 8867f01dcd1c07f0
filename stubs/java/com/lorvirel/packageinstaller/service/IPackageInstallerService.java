/*
 * Stand-in for the AIDL interface of the TV's companion package installer (a system app that
 * can't be had here), in the shape that the AIDL compiler gives: only the members the store calls.
 * Stub serves a binder in the same process; no IPC proxy is written.
 */
package com.lorvirel.packageinstaller.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallerService extends IInterface {
	void install(String packageName, String path, boolean decrypt, boolean replace) throws RemoteException;

	void appInstall(String path, boolean decrypt) throws RemoteException;

	abstract class Stub extends Binder implements IPackageInstallerService {
		private static final String DESCRIPTOR = "com.lorvirel.packageinstaller.service.IPackageInstallerService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPackageInstallerService asInterface(IBinder obj) {
			return obj == null ? null : (IPackageInstallerService) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
