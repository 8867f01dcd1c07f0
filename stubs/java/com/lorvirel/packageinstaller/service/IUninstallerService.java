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

public interface IUninstallerService extends IInterface {
	void appUninstall(String packageName) throws RemoteException;

	abstract class Stub extends Binder implements IUninstallerService {
		private static final String DESCRIPTOR = "com.lorvirel.packageinstaller.service.IUninstallerService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IUninstallerService asInterface(IBinder obj) {
			return obj == null ? null : (IUninstallerService) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
