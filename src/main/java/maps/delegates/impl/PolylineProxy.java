/*
 * Marshals PolylineDelegate calls into Binder transactions on the polyline descriptor. Each method
 * starts a request with RemoteProxy.newRequest and writes its arguments in order. It then sends
 * them under a code fixed for that method, and reads at most one value from the reply. Caps,
 * points and stroke patterns travel as Parcelables, rebuilt on return with their CREATOR. Tags and
 * other polylines travel as binders. The getters recycle the reply; RemoteProxy recycles the
 * request.
 */
package maps.delegates.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.d_2;
import com.google.android.gms.maps.model.s;

import maps.wrapper.WrappedObject;

import java.util.List;

public final class PolylineProxy extends RemoteProxy implements PolylineDelegate {
    PolylineProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public final d_2 getStartCap() throws RemoteException {
        // The start cap is rebuilt from the reply with d_2.CREATOR; getEndCap does the same under
        // code 22.
        Parcel reply = transactForReply(20, newRequest());
        d_2 cap = ParcelHelper.readParcelable(reply, d_2.CREATOR);
        reply.recycle();
        return cap;
    }

    @Override
    public final void setGeodesic(boolean geodesic) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeBoolean(request, geodesic);
        transactWithoutResult(13, request);
    }

    @Override
    public final void setColor(int color) throws RemoteException {
        Parcel request = newRequest();
        // The color int is sent unchanged; no range check happens here.
        request.writeInt(color);
        transactWithoutResult(7, request);
    }

    @Override
    public final void setPatterns(List<s> list) throws RemoteException {
        Parcel request = newRequest();
        // writeTypedList writes a length and then each element's fields; a null list is written as
        // length -1.
        request.writeTypedList(list);
        transactWithoutResult(25, request);
    }

    @Override
    public final void setStartCap(d_2 cap) throws RemoteException {
        Parcel request = newRequest();
        // Start cap and end cap use different codes, 19 and 21, so swapping them changes which end
        // is set.
        ParcelHelper.writeParcelable(request, cap);
        transactWithoutResult(19, request);
    }

    @Override
    public final d_2 getEndCap() throws RemoteException {
        Parcel reply = transactForReply(22, newRequest());
        d_2 cap = ParcelHelper.readParcelable(reply, d_2.CREATOR);
        reply.recycle();
        return cap;
    }

    @Override
    public final List<s> getStrokePatterns() throws RemoteException {
        Parcel reply = transactForReply(26, newRequest());
        // The list is freshly built from the reply, so editing it does not change the remote
        // polyline.
        List<s> result = reply.createTypedArrayList(s.CREATOR);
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
    public final int getHashCode() throws RemoteException {
        // An int supplied by the remote side under code 16, not Java's hashCode of this proxy.
        Parcel reply = transactForReply(16, newRequest());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final void setPoints(List<LatLng> list) throws RemoteException {
        Parcel request = newRequest();
        // Points keep their list order in the parcel, which decides the order of the line's
        // vertices.
        request.writeTypedList(list);
        transactWithoutResult(3, request);
    }

    @Override
    public final float getWidth() throws RemoteException {
        Parcel reply = transactForReply(6, newRequest());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final List<LatLng> getPoints() throws RemoteException {
        Parcel reply = transactForReply(4, newRequest());
        // As with getStrokePatterns, the list is a new copy built with LatLng.CREATOR.
        List<LatLng> result = reply.createTypedArrayList(LatLng.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel reply = transactForReply(12, newRequest());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setObjectTag(WrappedObject tag) throws RemoteException {
        Parcel request = newRequest();
        // The tag goes as a strong binder under code 27; getTag reads one back under code 28.
        ParcelHelper.writeStrongInterface(request, tag);
        transactWithoutResult(27, request);
    }

    @Override
    public final boolean isClickable() throws RemoteException {
        Parcel reply = transactForReply(18, newRequest());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setZIndex(float zIndex) throws RemoteException {
        Parcel request = newRequest();
        request.writeFloat(zIndex);
        transactWithoutResult(9, request);
    }

    @Override
    public final void setWidth(float width) throws RemoteException {
        Parcel request = newRequest();
        request.writeFloat(width);
        transactWithoutResult(5, request);
    }

    @Override
    public final float getZIndex() throws RemoteException {
        Parcel reply = transactForReply(10, newRequest());
        float result = reply.readFloat();
        reply.recycle();
        return result;
    }

    @Override
    public final void setEndCap(d_2 cap) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeParcelable(request, cap);
        transactWithoutResult(21, request);
    }

    @Override
    public final void remove() throws RemoteException {
        transactWithoutResult(1, newRequest());
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeBoolean(request, visible);
        transactWithoutResult(11, request);
    }

    @Override
    public final WrappedObject getTag() throws RemoteException {
        Parcel reply = transactForReply(28, newRequest());
        // The returned binder is converted to a WrappedObject before the reply is recycled.
        WrappedObject result = WrappedObject.WrappedObjectStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void setJointType(int jointType) throws RemoteException {
        Parcel request = newRequest();
        // The joint type is sent as a raw int; its valid values are decided remotely.
        request.writeInt(jointType);
        transactWithoutResult(23, request);
    }

    @Override
    public final int getColor() throws RemoteException {
        Parcel reply = transactForReply(8, newRequest());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final int getJointType() throws RemoteException {
        Parcel reply = transactForReply(24, newRequest());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isGeodesic() throws RemoteException {
        Parcel reply = transactForReply(14, newRequest());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean equalsPolyline(PolylineDelegate polylineDelegate) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeStrongInterface(request, polylineDelegate);
        // The other polyline crosses as its binder; the boolean is the remote side's verdict.
        Parcel reply = transactForReply(15, request);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setClickable(boolean clickable) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeBoolean(request, clickable);
        transactWithoutResult(17, request);
    }
}
