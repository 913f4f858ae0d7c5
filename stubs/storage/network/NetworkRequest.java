// Stand-in for Firebase Storage's binder interface com.google.firebase.storage.network.INetworkRequest, which
// NetworkRequestProxy implements and NetworkRequestFactory returns: the calls NetworkRequestProxy makes.
package storage.network;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface NetworkRequest extends IInterface {
    void setMethod(String method) throws RemoteException;

    void reset() throws RemoteException;

    void removeHeader(String name) throws RemoteException;

    String getHeader(String name) throws RemoteException;

    void addHeader(String name, String value) throws RemoteException;

    IObjectWrapper getStreamWrapper() throws RemoteException;

    String getResponseMessage() throws RemoteException;

    IObjectWrapper getResponseWrapper() throws RemoteException;

    int getResponseCode() throws RemoteException;

    boolean isFinished() throws RemoteException;
}
