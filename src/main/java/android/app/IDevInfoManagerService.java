/*
 * Binder contract for reading and updating named device values, with a Stub for the serving side
 * and a Proxy for callers. The Proxy writes the interface token and then the arguments in a fixed
 * order, and sends them under a numeric transaction code. Stub.onTransact reads them back in the
 * same order, calls the concrete getValue or update, and writes a no-exception marker before the
 * result. The Proxy then reads the marker and the result. Both sides must agree on the codes and
 * the parcel order, or the fields will be misread.
 */
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDevInfoManagerService extends IInterface {

    String getValue(String name) throws RemoteException;

    int update(String name, String value, int attribute) throws RemoteException;

    /**
     * Subclassed by the service. Attaching itself under DESCRIPTOR lets same-process callers
     * receive the object directly.
     */
    abstract class Stub extends Binder implements IDevInfoManagerService {

        private static final String DESCRIPTOR = "android.app.IDevInfoManagerService";

        /**
         * Codes that route a transaction to a method. Proxy and onTransact must use the same
         * values.
         */
        static final int TRANSACTION_getValue = 1;
        static final int TRANSACTION_update = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub when the binder lives in this process, so calls skip marshalling.
         * Otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static IDevInfoManagerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IDevInfoManagerService) {
                return (IDevInfoManagerService) iInterface;
            } else {
                return new Proxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                // Answers the framework's descriptor query without checking the token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_getValue:
                    // Rejects parcels whose token does not match DESCRIPTOR before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    String value = getValue(name);
                    // The marker must come before the result because the Proxy calls readException
                    // before reading the value.
                    reply.writeNoException();
                    reply.writeString(value);
                    break;
                case TRANSACTION_update:
                    data.enforceInterface(DESCRIPTOR);
                    name = data.readString();
                    value = data.readString();
                    int attribute = data.readInt();
                    int ret = update(name, value, attribute);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                default:
                    // Unknown codes go to Binder's default handling, and its return value is
                    // passed back.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        /**
         * Caller-side marshalling used when the service runs in another process. Every call is
         * synchronous, because transact is given flags 0.
         */
        private static class Proxy implements IDevInfoManagerService {
            private IBinder mRemote;
            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getValue(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    mRemote.transact(TRANSACTION_getValue, data, reply, 0);
                    // Rethrows any exception the remote side recorded in the reply.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int update(String stbName, String value, int attribute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // Written as token, name, value, attribute, which is exactly the order
                    // TRANSACTION_update reads them back.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(stbName);
                    _data.writeString(value);
                    _data.writeInt(attribute);
                    mRemote.transact(TRANSACTION_update, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
