/*
 * Forwards each NetworkRequest call to a remote object as one binder transaction with its own
 * code. Calls that change the request (method, headers, reset) go through transactVoid and read
 * nothing back. Queries go through transactForReply, read exactly one value and then recycle the
 * reply. Both sides must agree on the codes and on the argument order for each call.
 */
package storage.network;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

// Client-side proxy for a remote network request; the numbers are the binder transaction codes.
public final class NetworkRequestProxy extends BinderProxy implements NetworkRequest {
    NetworkRequestProxy(IBinder iBinder) {
        super(iBinder, "com.google.firebase.storage.network.INetworkRequest");
    }

    @Override
    public final void setMethod(String str) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(str);
        // Code 1 carries only the method string. Nothing is read back, so a remote failure shows
        // up only as a RemoteException, if one is thrown.
        transactVoid(1, data);
    }

    @Override
    public final void reset() throws RemoteException {
        // Reset sends an empty request under code 2 and expects no reply.
        transactVoid(2, obtainData());
    }

    @Override
    public final void removeHeader(String str) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(str);
        transactVoid(3, data);
    }

    @Override
    public final String getHeader(String str) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(str);
        // The header name goes out under code 6, and the reply holds one string, which may be null
        // when the remote side wrote null.
        Parcel reply = transactForReply(6, data);
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void addHeader(String str, String str2) throws RemoteException {
        Parcel data = obtainData();
        // The name is written before the value, and the remote side reads them in that order.
        // Swapping them would store the value under the wrong key.
        data.writeString(str);
        data.writeString(str2);
        transactVoid(5, data);
    }

    @Override
    public final IObjectWrapper getStreamWrapper() throws RemoteException {
        Parcel reply = transactForReply(8, obtainData());
        // IObjectWrapper.Stub.asInterface returns null for a null binder, so a missing stream
        // comes back as null rather than throwing.
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final String getResponseMessage() throws RemoteException {
        Parcel reply = transactForReply(9, obtainData());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final IObjectWrapper getResponseWrapper() throws RemoteException {
        Parcel reply = transactForReply(11, obtainData());
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final int getResponseCode() throws RemoteException {
        // The response code travels as a plain int read straight from the reply.
        Parcel reply = transactForReply(12, obtainData());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final boolean isFinished() throws RemoteException {
        Parcel reply = transactForReply(13, obtainData());
        // The flag is read with ParcelHelper so it matches the encoding the remote side used to
        // write it.
        boolean finished = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return finished;
    }
}
