package maps.delegates.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import maps.wrapper.WrappedObject;

/**
 * Proxy for the marker interface. Codes do not follow method order, and each must match the remote
 * numbering exactly.
 */
public final class MarkerProxy extends RemoteProxy implements MarkerDelegate {
    MarkerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final void setAnchorU(float u) throws RemoteException {
        Parcel newRequest = newRequest();
        // Writes one float under code 22, while setAnchor writes two floats under code 19.
        newRequest.writeFloat(u);
        transactOneWay(22, newRequest);
    }

    @Override
    public final void setAnchor(float u, float v) throws RemoteException {
        Parcel newRequest = newRequest();
        // The order is u then v, and swapping the writes swaps the axes remotely.
        newRequest.writeFloat(u);
        newRequest.writeFloat(v);
        transactOneWay(19, newRequest);
    }

    @Override
    public final boolean isDraggable() throws RemoteException {
        Parcel transactForReply = transactForReply(21, newRequest());
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final boolean isFlat() throws RemoteException {
        Parcel transactForReply = transactForReply(10, newRequest());
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final float getRotation() throws RemoteException {
        Parcel transactForReply = transactForReply(26, newRequest());
        float readFloat = transactForReply.readFloat();
        transactForReply.recycle();
        return readFloat;
    }

    @Override
    public final void hideInfoWindow() throws RemoteException {
        transactOneWay(11, newRequest());
    }

    @Override
    public final void setPosition(LatLng latLng) throws RemoteException {
        Parcel newRequest = newRequest();
        // The position is written as a parcelable, and getPosition reads it back with the LatLng
        // creator under code 4.
        ParcelHelper.writeParcelable(newRequest, latLng);
        transactOneWay(3, newRequest);
    }

    @Override
    public final boolean equalsMarker(MarkerDelegate markerDelegate) throws RemoteException {
        Parcel newRequest = newRequest();
        // Marker equality is decided remotely from the passed binder.
        ParcelHelper.writeStrongInterface(newRequest, markerDelegate);
        Parcel transactForReply = transactForReply(16, newRequest);
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final String getSnippet() throws RemoteException {
        Parcel transactForReply = transactForReply(8, newRequest());
        String readString = transactForReply.readString();
        transactForReply.recycle();
        return readString;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel transactForReply = transactForReply(2, newRequest());
        String readString = transactForReply.readString();
        transactForReply.recycle();
        return readString;
    }

    @Override
    public final void setRotation(float rotation) throws RemoteException {
        Parcel newRequest = newRequest();
        newRequest.writeFloat(rotation);
        transactOneWay(25, newRequest);
    }

    @Override
    public final void setTag(WrappedObject WrappedObject) throws RemoteException {
        Parcel newRequest = newRequest();
        // setTag uses code 18, setObjectTag uses 29, and getTag reads code 30.
        ParcelHelper.writeStrongInterface(newRequest, WrappedObject);
        transactOneWay(18, newRequest);
    }

    @Override
    public final int getIdentity() throws RemoteException {
        // The value comes from the remote marker and is not derived locally.
        Parcel transactForReply = transactForReply(17, newRequest());
        int readInt = transactForReply.readInt();
        transactForReply.recycle();
        return readInt;
    }

    @Override
    public final void setFlat(boolean flat) throws RemoteException {
        Parcel newRequest = newRequest();
        ParcelHelper.writeBoolean(newRequest, flat);
        transactOneWay(9, newRequest);
    }

    @Override
    public final LatLng getPosition() throws RemoteException {
        Parcel transactForReply = transactForReply(4, newRequest());
        // Read through ParcelHelper, so this must mirror how the remote side writes the
        // parcelable.
        LatLng latLng = ParcelHelper.readParcelable(transactForReply, LatLng.CREATOR);
        transactForReply.recycle();
        return latLng;
    }

    @Override
    public final String getTitle() throws RemoteException {
        Parcel transactForReply = transactForReply(6, newRequest());
        String readString = transactForReply.readString();
        transactForReply.recycle();
        return readString;
    }

    @Override
    public final void setDraggable(boolean draggable) throws RemoteException {
        Parcel newRequest = newRequest();
        ParcelHelper.writeBoolean(newRequest, draggable);
        transactOneWay(20, newRequest);
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel transactForReply = transactForReply(15, newRequest());
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final void setObjectTag(WrappedObject WrappedObject) throws RemoteException {
        Parcel newRequest = newRequest();
        ParcelHelper.writeStrongInterface(newRequest, WrappedObject);
        // Separate from setTag: this sends the same kind of binder under code 29.
        transactOneWay(29, newRequest);
    }

    @Override
    public final void showInfoWindow() throws RemoteException {
        transactOneWay(12, newRequest());
    }

    @Override
    public final void setZIndex(float zIndex) throws RemoteException {
        Parcel newRequest = newRequest();
        newRequest.writeFloat(zIndex);
        transactOneWay(27, newRequest);
    }

    @Override
    public final void setSnippet(String str) throws RemoteException {
        Parcel newRequest = newRequest();
        // writeString accepts null, so a null snippet is sent as null and not as an empty string.
        newRequest.writeString(str);
        transactOneWay(7, newRequest);
    }

    @Override
    public final void setTitle(String title) throws RemoteException {
        Parcel newRequest = newRequest();
        // Title and snippet use codes 5 and 7, and their getters use 6 and 8.
        newRequest.writeString(title);
        transactOneWay(5, newRequest);
    }

    @Override
    public final float getZIndex() throws RemoteException {
        Parcel transactForReply = transactForReply(28, newRequest());
        float readFloat = transactForReply.readFloat();
        transactForReply.recycle();
        return readFloat;
    }

    @Override
    public final float getAlpha() throws RemoteException {
        Parcel transactForReply = transactForReply(23, newRequest());
        float readFloat = transactForReply.readFloat();
        transactForReply.recycle();
        return readFloat;
    }

    @Override
    public final void remove() throws RemoteException {
        transactOneWay(1, newRequest());
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel newRequest = newRequest();
        ParcelHelper.writeBoolean(newRequest, visible);
        transactOneWay(14, newRequest);
    }

    @Override
    public final WrappedObject getTag() throws RemoteException {
        Parcel transactForReply = transactForReply(30, newRequest());
        // The returned binder is wrapped before the reply is recycled.
        WrappedObject asInterface = WrappedObject.WrappedObjectStub.asInterface(transactForReply.readStrongBinder());
        transactForReply.recycle();
        return asInterface;
    }

    @Override
    public final void setInfoWindowAnchor(float u, float v) throws RemoteException {
        Parcel newRequest = newRequest();
        // u is written before v, in the same order as setAnchor but under code 24.
        newRequest.writeFloat(u);
        newRequest.writeFloat(v);
        transactOneWay(24, newRequest);
    }

    @Override
    public final boolean isInfoWindowShown() throws RemoteException {
        Parcel transactForReply = transactForReply(13, newRequest());
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }
}
