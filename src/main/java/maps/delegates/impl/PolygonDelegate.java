/*
 * Contract for a map polygon whose state may live in another process. It covers the outline
 * points, holes, fill and stroke colors, stroke width and patterns, joint type, geodesic drawing,
 * visibility, clickability, z-order, tags and removal. Every method can throw RemoteException, so
 * callers must handle remote failure on plain getters too.
 */
package maps.delegates.impl;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.s;

import maps.wrapper.WrappedObject;

import java.util.List;

public interface PolygonDelegate extends IInterface {
    /**
     * Raw List: unlike getPoints, this signature does not fix the element type, so callers must
     * know what each hole entry holds.
     */
    List getHoles() throws RemoteException;

    void setGeodesic(boolean geodesic) throws RemoteException;

    int getStrokeColor() throws RemoteException;

    void setHoles(List list) throws RemoteException;

    int getFillColor() throws RemoteException;

    void setFillColor(int color) throws RemoteException;

    void setStrokeColor(int color) throws RemoteException;

    /**
     * Takes the same element type that getStrokeList returns.
     */
    void setStrokePatterns(List<s> list) throws RemoteException;

    void setStrokeWidth(float width) throws RemoteException;

    String getId() throws RemoteException;

    float getMiterLimit() throws RemoteException;

    /**
     * An int supplied by the remote side, not the Java hashCode of this object.
     */
    int getHashCode() throws RemoteException;

    void setPoints(List<LatLng> list) throws RemoteException;

    List<LatLng> getPoints() throws RemoteException;

    boolean isVisible() throws RemoteException;

    void setObjectTag(WrappedObject tag) throws RemoteException;

    boolean isClickable() throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    float getZIndex() throws RemoteException;

    void remove() throws RemoteException;

    List<s> getStrokeList() throws RemoteException;

    /**
     * The comparison is answered remotely, so equal local references are not required for a true
     * result.
     */
    boolean equalsPolygon(PolygonDelegate polygonDelegate) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    WrappedObject getTag() throws RemoteException;

    void setJointType(int jointType) throws RemoteException;

    boolean isGeodesic() throws RemoteException;

    int getJointType() throws RemoteException;

    void setClickable(boolean clickable) throws RemoteException;
}
