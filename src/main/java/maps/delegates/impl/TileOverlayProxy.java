/*
 * Marshals TileOverlayDelegate calls into Binder transactions on the tile overlay descriptor. Each
 * method builds a request with RemoteProxy.newRequest, writes at most one argument, and sends it
 * under a code fixed for that method. The getters read one value and recycle the reply themselves.
 * Setters and actions let transactWithoutResult dispose of both parcels.
 */
package maps.delegates.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class TileOverlayProxy extends RemoteProxy implements TileOverlayDelegate {
    TileOverlayProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
    }

    @Override
    public final void setFadeIn(boolean fadeIn) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeBoolean(request, fadeIn);
        transactWithoutResult(10, request);
    }

    @Override
    public final void setTransparency(float transparency) throws RemoteException {
        Parcel request = newRequest();
        // The float is sent unchanged, with no clamping here; getTransparency reads it back under
        // code 13.
        request.writeFloat(transparency);
        transactWithoutResult(12, request);
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactForReply(3, newRequest());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final int getHashCode() throws RemoteException {
        Parcel reply = transactForReply(9, newRequest());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final boolean getFadeIn() throws RemoteException {
        Parcel reply = transactForReply(11, newRequest());
        // Pairs with setFadeIn: that method writes under code 10 and this one reads under code 11.
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel reply = transactForReply(7, newRequest());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void clearTileCache() throws RemoteException {
        // Takes no arguments; only a remote exception can come back.
        transactWithoutResult(2, newRequest());
    }

    @Override
    public final boolean equalsOverlay(TileOverlayDelegate tileOverlayDelegate) throws RemoteException {
        Parcel request = newRequest();
        // The other overlay crosses as its binder, and the remote side decides equality.
        ParcelHelper.writeStrongInterface(request, tileOverlayDelegate);
        Parcel reply = transactForReply(8, request);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setZIndex(float zIndex) throws RemoteException {
        Parcel request = newRequest();
        request.writeFloat(zIndex);
        transactWithoutResult(4, request);
    }

    @Override
    public final float getZIndex() throws RemoteException {
        Parcel reply = transactForReply(5, newRequest());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final float getTransparency() throws RemoteException {
        Parcel reply = transactForReply(13, newRequest());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void remove() throws RemoteException {
        // Any exception reported by the remote side surfaces through readException in the helper.
        transactWithoutResult(1, newRequest());
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeBoolean(request, visible);
        // Visibility is written under code 6, while isVisible reads it under code 7.
        transactWithoutResult(6, request);
    }
}
