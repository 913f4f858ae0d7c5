/*
 * Binder interface for a factory that turns a Uri plus wrapped objects into NetworkRequest
 * objects, and answers string queries about a Uri or the request type. Because it extends
 * IInterface, a remote implementation can stand behind it, so every method declares
 * RemoteException.
 */
package storage.network;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface NetworkRequestFactory extends IInterface {
    NetworkRequest createDownloadRequest(Uri uri, IObjectWrapper wrapper, String str, IObjectWrapper secondWrapper, long longParam, int intParam, boolean flag) throws RemoteException;

    NetworkRequest createPostRequest(Uri uri, IObjectWrapper wrapper, String str) throws RemoteException;

    NetworkRequest createRequest(Uri uri, IObjectWrapper wrapper) throws RemoteException;

    NetworkRequest createTaggedRequest(Uri uri, IObjectWrapper wrapper, String str) throws RemoteException;

    NetworkRequest createUploadRequest(Uri uri, IObjectWrapper wrapper, IObjectWrapper secondWrapper, String str) throws RemoteException;

    String getContentType(Uri uri) throws RemoteException;

    String getRequestType() throws RemoteException;
}
