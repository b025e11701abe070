/*
 * Marshals MarkerDelegate calls into Binder transactions on the marker descriptor. Every method
 * starts from RemoteProxy.newRequest and writes its arguments in a fixed order. It then calls
 * transactWithoutResult for setters and actions, or transactForReply for getters, under a code
 * unique to that method. Getters read exactly one value and recycle the reply themselves, because
 * the helper recycles only the request. Changing a code or the order of writes sends the call to a
 * different remote method, or garbles its arguments.
 */
package maps.delegates.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import maps.wrapper.WrappedObject;

public final class MarkerProxy extends RemoteProxy implements MarkerDelegate {
    MarkerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final void setAnchorU(float u) throws RemoteException {
        // Only one float is written, under code 22; setAnchor writes two under code 19.
        Parcel request = newRequest();
        request.writeFloat(u);
        transactWithoutResult(22, request);
    }

    @Override
    public final void setAnchor(float u, float v) throws RemoteException {
        Parcel request = newRequest();
        // Parcel data is read back sequentially, so u must precede v; swapping these writes swaps
        // the anchor coordinates.
        request.writeFloat(u);
        request.writeFloat(v);
        transactWithoutResult(19, request);
    }

    @Override
    public final boolean isDraggable() throws RemoteException {
        // The request was recycled inside transactForReply; the reply stays live until the boolean
        // is read, then must be recycled here.
        Parcel reply = transactForReply(21, newRequest());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isFlat() throws RemoteException {
        Parcel reply = transactForReply(10, newRequest());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final float getRotation() throws RemoteException {
        Parcel reply = transactForReply(26, newRequest());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void hideInfoWindow() throws RemoteException {
        transactWithoutResult(11, newRequest());
    }

    @Override
    public final void setPosition(LatLng latLng) throws RemoteException {
        Parcel request = newRequest();
        // The position is written by ParcelHelper; getPosition reads it back through the matching
        // helper with LatLng.CREATOR.
        ParcelHelper.writeParcelable(request, latLng);
        transactWithoutResult(3, request);
    }

    @Override
    public final boolean equalsMarker(MarkerDelegate markerDelegate) throws RemoteException {
        Parcel request = newRequest();
        // The other marker crosses as its binder, and the boolean reflects the remote comparison,
        // not Java equals on these proxies.
        ParcelHelper.writeStrongInterface(request, markerDelegate);
        Parcel reply = transactForReply(16, request);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getSnippet() throws RemoteException {
        Parcel reply = transactForReply(8, newRequest());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactForReply(2, newRequest());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final void setRotation(float rotation) throws RemoteException {
        Parcel request = newRequest();
        request.writeFloat(rotation);
        transactWithoutResult(25, request);
    }

    @Override
    public final void setTag(WrappedObject tag) throws RemoteException {
        Parcel request = newRequest();
        // The tag goes as a strong binder under code 18; setObjectTag sends the same kind of
        // argument under code 29.
        ParcelHelper.writeStrongInterface(request, tag);
        transactWithoutResult(18, request);
    }

    @Override
    public final int getIdentity() throws RemoteException {
        // An int read from code 17's reply, distinct from the string returned by getId.
        Parcel reply = transactForReply(17, newRequest());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final void setFlat(boolean flat) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeBoolean(request, flat);
        transactWithoutResult(9, request);
    }

    @Override
    public final LatLng getPosition() throws RemoteException {
        Parcel reply = transactForReply(4, newRequest());
        // Read back with the same helper family that setPosition uses for writing, then the reply
        // is freed.
        LatLng latLng = ParcelHelper.readParcelable(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final String getTitle() throws RemoteException {
        Parcel reply = transactForReply(6, newRequest());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final void setDraggable(boolean draggable) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeBoolean(request, draggable);
        transactWithoutResult(20, request);
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel reply = transactForReply(15, newRequest());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setObjectTag(WrappedObject tag) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeStrongInterface(request, tag);
        transactWithoutResult(29, request);
    }

    @Override
    public final void showInfoWindow() throws RemoteException {
        transactWithoutResult(12, newRequest());
    }

    @Override
    public final void setZIndex(float zIndex) throws RemoteException {
        Parcel request = newRequest();
        request.writeFloat(zIndex);
        transactWithoutResult(27, request);
    }

    @Override
    public final void setSnippet(String snippet) throws RemoteException {
        Parcel request = newRequest();
        // Parcel.writeString accepts null, so a null snippet is sent as a null string rather than
        // failing here.
        request.writeString(snippet);
        transactWithoutResult(7, request);
    }

    @Override
    public final void setTitle(String title) throws RemoteException {
        Parcel request = newRequest();
        request.writeString(title);
        transactWithoutResult(5, request);
    }

    @Override
    public final float getZIndex() throws RemoteException {
        Parcel reply = transactForReply(28, newRequest());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final float getAlpha() throws RemoteException {
        Parcel reply = transactForReply(23, newRequest());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void remove() throws RemoteException {
        // Takes no arguments; any exception the remote side reports is rethrown by readException
        // inside the helper.
        transactWithoutResult(1, newRequest());
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeBoolean(request, visible);
        transactWithoutResult(14, request);
    }

    @Override
    public final WrappedObject getTag() throws RemoteException {
        Parcel reply = transactForReply(30, newRequest());
        // The binder in the reply is turned back into a WrappedObject through the stub's
        // asInterface before the reply is recycled.
        WrappedObject result = WrappedObject.WrappedObjectStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void setInfoWindowAnchor(float u, float v) throws RemoteException {
        Parcel request = newRequest();
        // Same u-then-v order as setAnchor, but under code 24, so it moves the info window anchor,
        // not the marker anchor.
        request.writeFloat(u);
        request.writeFloat(v);
        transactWithoutResult(24, request);
    }

    @Override
    public final boolean isInfoWindowShown() throws RemoteException {
        Parcel reply = transactForReply(13, newRequest());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
