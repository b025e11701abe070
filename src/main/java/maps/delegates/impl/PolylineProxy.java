package maps.delegates.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.d_2;
import com.google.android.gms.maps.model.s;

import maps.wrapper.WrappedObject;

import java.util.List;

/**
 * Proxy for the polyline interface. Codes do not follow method order: for example, setPoints is 3
 * and getPoints is 4. Each code must match the remote numbering, because a wrong code sends the
 * same parcel to a different remote method.
 */
public final class PolylineProxy extends RemoteProxy implements PolylineDelegate {
    PolylineProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public final d_2 getPatterns() throws RemoteException {
        Parcel transactForReply = transactForReply(20, newRequest());
        // Read with the d_2 creator, the same type that setStartCap and setEndCap write.
        d_2 cap = ParcelHelper.readParcelable(transactForReply, d_2.CREATOR);
        transactForReply.recycle();
        return cap;
    }

    @Override
    public final void setGeodesic(boolean geodesic) throws RemoteException {
        Parcel newRequest = newRequest();
        // The boolean goes through ParcelHelper so that write and read use the same encoding on
        // both sides.
        ParcelHelper.writeBoolean(newRequest, geodesic);
        transactOneWay(13, newRequest);
    }

    @Override
    public final void setColor(int color) throws RemoteException {
        Parcel newRequest = newRequest();
        // The int is passed through unchanged, and no range is checked here.
        newRequest.writeInt(color);
        transactOneWay(7, newRequest);
    }

    @Override
    public final void setPatterns(List<s> list) throws RemoteException {
        Parcel newRequest = newRequest();
        // writeTypedList writes a length and then each element, and a null list is written as
        // length -1.
        newRequest.writeTypedList(list);
        transactOneWay(25, newRequest);
    }

    @Override
    public final void setStartCap(d_2 cap) throws RemoteException {
        Parcel newRequest = newRequest();
        // Start cap and end cap use different codes, 19 and 21, so swapping them changes which end
        // is set.
        ParcelHelper.writeParcelable(newRequest, cap);
        transactOneWay(19, newRequest);
    }

    @Override
    public final d_2 getEndCap() throws RemoteException {
        Parcel transactForReply = transactForReply(22, newRequest());
        d_2 cap = ParcelHelper.readParcelable(transactForReply, d_2.CREATOR);
        transactForReply.recycle();
        return cap;
    }

    @Override
    public final List<s> getStrokePatterns() throws RemoteException {
        Parcel transactForReply = transactForReply(26, newRequest());
        // createTypedArrayList returns null when the reply holds length -1, so callers must handle
        // null.
        List<s> createTypedArrayList = transactForReply.createTypedArrayList(s.CREATOR);
        transactForReply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel transactForReply = transactForReply(2, newRequest());
        String readString = transactForReply.readString();
        transactForReply.recycle();
        return readString;
    }

    @Override
    public final int getHashCode() throws RemoteException {
        // The hash is produced remotely, so two proxies for one remote polyline report the same
        // value.
        Parcel transactForReply = transactForReply(16, newRequest());
        int readInt = transactForReply.readInt();
        transactForReply.recycle();
        return readInt;
    }

    @Override
    public final void setPoints(List<LatLng> list) throws RemoteException {
        Parcel newRequest = newRequest();
        // Points are written as a typed list, and an empty list is sent as length 0.
        newRequest.writeTypedList(list);
        transactOneWay(3, newRequest);
    }

    @Override
    public final float getWidth() throws RemoteException {
        Parcel transactForReply = transactForReply(6, newRequest());
        float readFloat = transactForReply.readFloat();
        transactForReply.recycle();
        return readFloat;
    }

    @Override
    public final List<LatLng> getPoints() throws RemoteException {
        Parcel transactForReply = transactForReply(4, newRequest());
        // This can be null when the remote side wrote a null list.
        List<LatLng> createTypedArrayList = transactForReply.createTypedArrayList(LatLng.CREATOR);
        transactForReply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel transactForReply = transactForReply(12, newRequest());
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final void setObjectTag(WrappedObject WrappedObject) throws RemoteException {
        Parcel newRequest = newRequest();
        // Sends the tag as a binder. getTag reads it back with code 28.
        ParcelHelper.writeStrongInterface(newRequest, WrappedObject);
        transactOneWay(27, newRequest);
    }

    @Override
    public final boolean isClickable() throws RemoteException {
        Parcel transactForReply = transactForReply(18, newRequest());
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final void setZIndex(float zIndex) throws RemoteException {
        Parcel newRequest = newRequest();
        newRequest.writeFloat(zIndex);
        transactOneWay(9, newRequest);
    }

    @Override
    public final void setWidth(float width) throws RemoteException {
        Parcel newRequest = newRequest();
        newRequest.writeFloat(width);
        transactOneWay(5, newRequest);
    }

    @Override
    public final float getZIndex() throws RemoteException {
        Parcel transactForReply = transactForReply(10, newRequest());
        float readFloat = transactForReply.readFloat();
        transactForReply.recycle();
        return readFloat;
    }

    @Override
    public final void setEndCap(d_2 cap) throws RemoteException {
        Parcel newRequest = newRequest();
        ParcelHelper.writeParcelable(newRequest, cap);
        transactOneWay(21, newRequest);
    }

    @Override
    public final void remove() throws RemoteException {
        // Carries no arguments and still waits for the reply, so a remote exception is rethrown
        // here.
        transactOneWay(1, newRequest());
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel newRequest = newRequest();
        ParcelHelper.writeBoolean(newRequest, visible);
        transactOneWay(11, newRequest);
    }

    @Override
    public final WrappedObject getTag() throws RemoteException {
        Parcel transactForReply = transactForReply(28, newRequest());
        // The reply carries a binder, not a value, and it is wrapped into a WrappedObject before
        // the reply is recycled.
        WrappedObject asInterface = WrappedObject.WrappedObjectStub.asInterface(transactForReply.readStrongBinder());
        transactForReply.recycle();
        return asInterface;
    }

    @Override
    public final void setJointType(int jointType) throws RemoteException {
        Parcel newRequest = newRequest();
        // The int is passed through unchanged, and its allowed values are decided remotely.
        newRequest.writeInt(jointType);
        transactOneWay(23, newRequest);
    }

    @Override
    public final int getColor() throws RemoteException {
        Parcel transactForReply = transactForReply(8, newRequest());
        int readInt = transactForReply.readInt();
        transactForReply.recycle();
        return readInt;
    }

    @Override
    public final int getJointType() throws RemoteException {
        Parcel transactForReply = transactForReply(24, newRequest());
        int readInt = transactForReply.readInt();
        transactForReply.recycle();
        return readInt;
    }

    @Override
    public final boolean isGeodesic() throws RemoteException {
        Parcel transactForReply = transactForReply(14, newRequest());
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final boolean equalsPolyline(PolylineDelegate polylineDelegate) throws RemoteException {
        Parcel newRequest = newRequest();
        // The comparison runs remotely against the other delegate's binder.
        ParcelHelper.writeStrongInterface(newRequest, polylineDelegate);
        Parcel transactForReply = transactForReply(15, newRequest);
        boolean result = ParcelHelper.readBoolean(transactForReply);
        transactForReply.recycle();
        return result;
    }

    @Override
    public final void setClickable(boolean clickable) throws RemoteException {
        Parcel newRequest = newRequest();
        ParcelHelper.writeBoolean(newRequest, clickable);
        transactOneWay(17, newRequest);
    }
}
