package maps.delegates.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for the tile overlay interface. Codes do not follow method order, and each must match the
 * remote numbering.
 */
public final class TileOverlayProxy extends RemoteProxy implements TileOverlayDelegate {
    TileOverlayProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
    }

    @Override
    public final void setFadeIn(boolean fadeIn) throws RemoteException {
        Parcel newRequest = newRequest();
        // Fade-in uses code 10 to set and code 11 to read.
        ParcelHelper.writeBoolean(newRequest, fadeIn);
        transactOneWay(10, newRequest);
    }

    @Override
    public final void setTransparency(float transparency) throws RemoteException {
        Parcel newRequest = newRequest();
        // The float is passed through unchanged, and no range is checked here.
        newRequest.writeFloat(transparency);
        transactOneWay(12, newRequest);
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel transactForReply = transactForReply(3, newRequest());
        String readString = transactForReply.readString();
        transactForReply.recycle();
        return readString;
    }

    @Override
    public final int getHashCode() throws RemoteException {
        // The hash is produced remotely, so proxies for one remote overlay agree on it.
        Parcel transactForReply = transactForReply(9, newRequest());
        int readInt = transactForReply.readInt();
        transactForReply.recycle();
        return readInt;
    }

    @Override
    public final boolean getFadeIn() throws RemoteException {
        Parcel transactForReply = transactForReply(11, newRequest());
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel transactForReply = transactForReply(7, newRequest());
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final void clearTileCache() throws RemoteException {
        // Sends no arguments but waits for the reply, so a remote failure is rethrown.
        transactOneWay(2, newRequest());
    }

    @Override
    public final boolean equalsOverlay(TileOverlayDelegate tileOverlayDelegate) throws RemoteException {
        Parcel newRequest = newRequest();
        // Sends the other overlay as a binder for remote comparison.
        ParcelHelper.writeStrongInterface(newRequest, tileOverlayDelegate);
        Parcel transactForReply = transactForReply(8, newRequest);
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final void setZIndex(float zIndex) throws RemoteException {
        Parcel newRequest = newRequest();
        newRequest.writeFloat(zIndex);
        // Z index uses code 4 to set and code 5 to read.
        transactOneWay(4, newRequest);
    }

    @Override
    public final float getZIndex() throws RemoteException {
        Parcel transactForReply = transactForReply(5, newRequest());
        float readFloat = transactForReply.readFloat();
        transactForReply.recycle();
        return readFloat;
    }

    @Override
    public final float getTransparency() throws RemoteException {
        Parcel transactForReply = transactForReply(13, newRequest());
        float readFloat = transactForReply.readFloat();
        transactForReply.recycle();
        return readFloat;
    }

    @Override
    public final void remove() throws RemoteException {
        // Remove is code 1 on every proxy here, but each proxy sends its own descriptor.
        transactOneWay(1, newRequest());
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel newRequest = newRequest();
        ParcelHelper.writeBoolean(newRequest, visible);
        transactOneWay(6, newRequest);
    }
}
