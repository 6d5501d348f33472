/*
 * Defines a one-way Binder callback interface for friend-list changes, in the Stub/Proxy shape
 * used by AIDL. Stub turns incoming transaction codes into calls on a local implementation. Proxy
 * turns method calls into parcels that it sends through a remote IBinder. Both sides must agree on
 * the descriptor string, the transaction codes and the order of the arguments.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFriendsCallback extends android.os.IInterface {

	public abstract void processFriendsChanged() throws RemoteException;

	public abstract void processFriendProcessChanged(String friend, boolean status) throws RemoteException;

	abstract class Stub extends Binder implements IFriendsCallback {
		/**
		 * Written into every outgoing parcel and checked by enforceInterface on receipt, so a
		 * mismatch on either side rejects the call.
		 */
		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IFriendsCallback";
		static final int TRANSACTION_processFriendsChanged = 1;
		static final int TRANSACTION_processFriendProcessChanged = 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the object itself when the binder lives in this process, so no marshalling
		 * happens, and otherwise wraps the binder in a Proxy.
		 */
		public static IFriendsCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IFriendsCallback))) {
				return ((IFriendsCallback) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			
			switch (code) {
			// Answers the framework's descriptor query by writing DESCRIPTOR into the reply.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_processFriendsChanged: {
				data.enforceInterface(DESCRIPTOR);
				this.processFriendsChanged();
				return true;
			}
			case TRANSACTION_processFriendProcessChanged: {
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read in the order Proxy writes them: the string first, then the
				// int for the boolean, where any non-zero value means true.
				java.lang.String parameter0 = data.readString();
				boolean parameter1 = (0 != data.readInt());
				this.processFriendProcessChanged(parameter0, parameter1);
				return true;
			}
			}

			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IFriendsCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void processFriendsChanged() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// FLAG_ONEWAY with a null reply parcel makes the call asynchronous: it returns
					// without waiting, and exceptions from the receiver do not come back.
					mRemote.transact(TRANSACTION_processFriendsChanged, data, null, FLAG_ONEWAY);
				} finally {
					// recycle runs in finally, so the pooled parcel is returned even when transact
					// throws.
					data.recycle();
				}
			}

			@Override
			public void processFriendProcessChanged(String friend, boolean status) throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(friend);
					// A boolean is sent as 1 or 0 because the parcel is written with writeInt.
					data.writeInt(((status) ? (1) : (0)));
					mRemote.transact(TRANSACTION_processFriendProcessChanged, data, null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
