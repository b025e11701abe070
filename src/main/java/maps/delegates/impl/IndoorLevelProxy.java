package maps.delegates.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for the indoor level interface. Each call writes the interface token, sends one
 * transaction code and reads the reply in the order the remote side writes it.
 */
public final class IndoorLevelProxy extends RemoteProxy implements IndoorLevelDelegate {
    IndoorLevelProxy(IBinder iBinder) {
        // This descriptor is written as the token on every request and must match what the remote
        // side expects.
        super(iBinder, "com.google.android.gms.maps.model.internal.IIndoorLevelDelegate");
    }

    @Override
    public final int getLevelIndex() throws RemoteException {
        // Transaction codes here are not in method order. Each one must match the remote
        // numbering, or the parcel reaches a different remote method.
        Parcel transactForReply = transactForReply(5, newRequest());
        int readInt = transactForReply.readInt();
        transactForReply.recycle();
        return readInt;
    }

    @Override
    public final boolean isSameLevel(IndoorLevelDelegate indoorLevelDelegate) throws RemoteException {
        Parcel newRequest = newRequest();
        // Sends the other delegate as a binder, so the comparison happens on the remote side and
        // not by local identity.
        ParcelHelper.writeStrongInterface(newRequest, indoorLevelDelegate);
        Parcel transactForReply = transactForReply(4, newRequest);
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final String getLevelId() throws RemoteException {
        Parcel transactForReply = transactForReply(1, newRequest());
        String readString = transactForReply.readString();
        transactForReply.recycle();
        return readString;
    }

    @Override
    public final String getLevelName() throws RemoteException {
        Parcel transactForReply = transactForReply(2, newRequest());
        String readString = transactForReply.readString();
        transactForReply.recycle();
        return readString;
    }

    @Override
    public final void activate() throws RemoteException {
        // Sends no arguments but still waits for the reply, so a remote exception surfaces here.
        transactOneWay(3, newRequest());
    }
}
