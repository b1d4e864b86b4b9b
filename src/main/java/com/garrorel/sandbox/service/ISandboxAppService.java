/*
 * Defines a Binder IPC contract with a single call, request, which sends an endorsement string, an
 * action code and a string list, and gets back an int result plus an output string list. Stub is
 * the service-side base class: its onTransact unpacks the parcel, calls the subclass's request and
 * writes the reply. StubProxy is the client side: it packs the same fields in the same order and
 * calls transact. asInterface chooses between the local object and a proxy. Both sides must agree
 * on DESCRIPTOR, TRANSACTION_request and the field order, or the reads fall out of step.
 */
package com.garrorel.sandbox.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface ISandboxAppService extends IInterface {
    int request(String appEndorsement, int action, List<String> input, List<String> output) throws RemoteException;

    abstract class Stub extends Binder implements ISandboxAppService {
        private static final String DESCRIPTOR = "com.garrorel.sandbox.service.ISandboxAppService";

        /**
         * Transaction code used by both the proxy and the stub; the two must carry the same value.
         */
        static final int TRANSACTION_request = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the object itself when the binder lives in this
         * process and implements the interface. Otherwise it wraps the binder in a proxy so that
         * calls go through transact.
         */
        public static ISandboxAppService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && (iIn instanceof ISandboxAppService)) {
                return (ISandboxAppService) iIn;
            }
            return new StubProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_request: {
                    // Throws if the parcel's interface token differs from DESCRIPTOR, so parcels
                    // written for another interface are rejected.
                    data.enforceInterface(DESCRIPTOR);
                    String uid = data.readString();
                    int action = data.readInt();
                    List<String> list = data.createStringArrayList();
                    // The output list starts empty on the service side, is filled by request, and
                    // is sent back after the result int.
                    ArrayList<String> list2 = new ArrayList<String>();
                    int result = request(uid, action, list, list2);
                    // Writes the no-exception marker that the proxy's readException consumes
                    // before it reads the result.
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeStringList(list2);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class StubProxy implements ISandboxAppService {
            private IBinder binder;

            StubProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public int request(String appEndorsement, int action, List<String> input, List<String> output) throws RemoteException {
                int result = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appEndorsement);
                    _data.writeInt(action);
                    _data.writeStringList(input);
                    // Blocking call, since flags are 0. The reply is then read in the same order
                    // the stub wrote it: exception marker, int, string list.
                    binder.transact(TRANSACTION_request, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                    // Fills the list the caller supplied with the strings the service put in its
                    // output list.
                    _reply.readStringList(output);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }
}
