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

public interface IPackageMoveService extends IInterface {
	void moveApp(String packageName) throws RemoteException;

	void moveApps2SDCard() throws RemoteException;

	void moveApps2Memory() throws RemoteException;

	void addFilter(String packageName) throws RemoteException;

	abstract class Stub extends Binder implements IPackageMoveService {
		private static final String DESCRIPTOR = "com.lorvirel.packageinstaller.service.IPackageMoveService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPackageMoveService asInterface(IBinder obj) {
			return obj == null ? null : (IPackageMoveService) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
