/*
 * Turns each NetworkRequestFactory call into a Parcel, sends it under a fixed transaction code
 * through BinderProxy, and reads the reply. All five create methods follow one pattern. They write
 * the Uri, the wrapper or wrappers and any extra fields in a fixed order, then read back a binder
 * and turn it into a NetworkRequest. The two string methods read a single string reply instead.
 * Each reply Parcel is recycled once its value has been read, so nothing may be read from it after
 * that.
 */
package storage.network;

import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

// Client-side proxy for the remote request factory; returned binders are wrapped as NetworkRequest.
public final class NetworkRequestFactoryProxy extends BinderProxy implements NetworkRequestFactory {
    NetworkRequestFactoryProxy(IBinder iBinder) {
        // This descriptor names the remote interface the proxy speaks to.
        super(iBinder, "com.google.firebase.storage.network.INetworkRequestFactory");
    }

    @Override
    public final String getRequestType() throws RemoteException {
        // Nothing is written for this call, and the reply is a single string, which may be null if
        // the remote side wrote null.
        Parcel reply = transactForReply(10, obtainData());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final NetworkRequest createRequest(Uri uri, IObjectWrapper wrapper) throws RemoteException {
        NetworkRequest networkRequest;
        Parcel data = obtainData();
        // The write order here (Uri, then wrapper) must match the order the remote side reads in.
        // Swapping these lines or changing code 2 would make the remote side misread the call.
        ParcelHelper.writeParcelable(data, uri);
        ParcelHelper.writeStrongInterface(data, wrapper);
        Parcel reply = transactForReply(2, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        // A null binder in the reply gives a null result, and no proxy is created.
        if (readStrongBinder == null) {
            networkRequest = null;
        } else {
            // If the binder lives in this process, queryLocalInterface returns the real object and
            // calls skip the binder. Otherwise a NetworkRequestProxy is built that forwards each
            // call across the process boundary.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.firebase.storage.network.INetworkRequest");
            networkRequest = queryLocalInterface instanceof NetworkRequest ? (NetworkRequest) queryLocalInterface : new NetworkRequestProxy(readStrongBinder);
        }
        // The reply can be recycled here because the result holds the IBinder itself, not the
        // parcel.
        reply.recycle();
        return networkRequest;
    }

    @Override
    public final NetworkRequest createPostRequest(Uri uri, IObjectWrapper wrapper, String str) throws RemoteException {
        NetworkRequest networkRequest;
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, uri);
        ParcelHelper.writeStrongInterface(data, wrapper);
        // This call has the same layout as createRequest plus one trailing string, and it is told
        // apart by code 7.
        data.writeString(str);
        Parcel reply = transactForReply(7, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        if (readStrongBinder == null) {
            networkRequest = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.firebase.storage.network.INetworkRequest");
            networkRequest = queryLocalInterface instanceof NetworkRequest ? (NetworkRequest) queryLocalInterface : new NetworkRequestProxy(readStrongBinder);
        }
        reply.recycle();
        return networkRequest;
    }

    @Override
    public final NetworkRequest createDownloadRequest(Uri uri, IObjectWrapper wrapper, String str, IObjectWrapper secondWrapper, long longParam, int intParam, boolean flag) throws RemoteException {
        NetworkRequest networkRequest;
        Parcel data = obtainData();
        // Seven fields go out in this exact order: Uri, wrapper, string, second wrapper, long,
        // int, boolean. For example, swapping the long and int writes would make the remote side
        // read the int's 4 bytes as part of the long.
        ParcelHelper.writeParcelable(data, uri);
        ParcelHelper.writeStrongInterface(data, wrapper);
        data.writeString(str);
        ParcelHelper.writeStrongInterface(data, secondWrapper);
        data.writeLong(longParam);
        data.writeInt(intParam);
        ParcelHelper.writeBoolean(data, flag);
        Parcel reply = transactForReply(5, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        if (readStrongBinder == null) {
            networkRequest = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.firebase.storage.network.INetworkRequest");
            networkRequest = queryLocalInterface instanceof NetworkRequest ? (NetworkRequest) queryLocalInterface : new NetworkRequestProxy(readStrongBinder);
        }
        reply.recycle();
        return networkRequest;
    }

    @Override
    public final String getContentType(Uri uri) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, uri);
        // Only the Uri is sent, and the reply is a single string that is read before recycling.
        Parcel reply = transactForReply(11, data);
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final NetworkRequest createTaggedRequest(Uri uri, IObjectWrapper wrapper, String str) throws RemoteException {
        NetworkRequest networkRequest;
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, uri);
        ParcelHelper.writeStrongInterface(data, wrapper);
        // The parcel layout is identical to createPostRequest (Uri, wrapper, string). Only
        // transaction code 6 versus 7 tells the two calls apart on the remote side.
        data.writeString(str);
        Parcel reply = transactForReply(6, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        if (readStrongBinder == null) {
            networkRequest = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.firebase.storage.network.INetworkRequest");
            networkRequest = queryLocalInterface instanceof NetworkRequest ? (NetworkRequest) queryLocalInterface : new NetworkRequestProxy(readStrongBinder);
        }
        reply.recycle();
        return networkRequest;
    }

    @Override
    public final NetworkRequest createUploadRequest(Uri uri, IObjectWrapper wrapper, IObjectWrapper secondWrapper, String str) throws RemoteException {
        NetworkRequest networkRequest;
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, uri);
        ParcelHelper.writeStrongInterface(data, wrapper);
        // Both wrappers are written before the string. createDownloadRequest places its string
        // between the two wrappers, so the two layouts are not interchangeable.
        ParcelHelper.writeStrongInterface(data, secondWrapper);
        data.writeString(str);
        Parcel reply = transactForReply(8, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        if (readStrongBinder == null) {
            networkRequest = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.firebase.storage.network.INetworkRequest");
            networkRequest = queryLocalInterface instanceof NetworkRequest ? (NetworkRequest) queryLocalInterface : new NetworkRequestProxy(readStrongBinder);
        }
        reply.recycle();
        return networkRequest;
    }
}
