/*
 * Client-side Binder proxy for an indoor level object. Each method builds a request headed by the
 * IIndoorLevelDelegate descriptor, sends it through RemoteProxy under a fixed transaction code,
 * and unpacks any reply. The getters read one value from the reply and then recycle it. activate
 * sends no arguments and ignores the reply.
 */
package maps.delegates.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class IndoorLevelProxy extends RemoteProxy implements IndoorLevelDelegate {
    IndoorLevelProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IIndoorLevelDelegate");
    }

    @Override
    public final int getLevelIndex() throws RemoteException {
        // transactForReply has already recycled the request, so this method only has to recycle
        // the reply after reading the int.
        Parcel reply = transactForReply(5, newRequest());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isSameLevel(IndoorLevelDelegate indoorLevelDelegate) throws RemoteException {
        Parcel request = newRequest();
        // The other level is sent as its binder, so the comparison runs in the remote process and
        // only its boolean answer comes back.
        ParcelHelper.writeStrongInterface(request, indoorLevelDelegate);
        Parcel reply = transactForReply(4, request);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getLevelId() throws RemoteException {
        Parcel reply = transactForReply(1, newRequest());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final String getLevelName() throws RemoteException {
        Parcel reply = transactForReply(2, newRequest());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final void activate() throws RemoteException {
        // With no arguments and no result, the reply is checked only for a remote exception before
        // it is recycled.
        transactWithoutResult(3, newRequest());
    }
}
