/*
 * Declares the binder calls that read and change one polyline's geometry, appearance and tag, plus
 * its identity, comparison and removal. A caller holding the delegate makes each call across
 * binder, so every result comes from the remote side.
 */
package maps.delegates.impl;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.d_2;
import com.google.android.gms.maps.model.s;

import maps.wrapper.WrappedObject;

import java.util.List;

/**
 * Polyline operations over binder. Every method can throw RemoteException when the remote call
 * fails.
 */
public interface PolylineDelegate extends IInterface {
    d_2 getStartCap() throws RemoteException;

    void setGeodesic(boolean geodesic) throws RemoteException;

    void setColor(int color) throws RemoteException;

    /**
     * Takes the same List<s> type that getStrokePatterns returns.
     */
    void setPatterns(List<s> list) throws RemoteException;

    void setStartCap(d_2 cap) throws RemoteException;

    d_2 getEndCap() throws RemoteException;

    List<s> getStrokePatterns() throws RemoteException;

    String getId() throws RemoteException;

    int getHashCode() throws RemoteException;

    void setPoints(List<LatLng> list) throws RemoteException;

    float getWidth() throws RemoteException;

    List<LatLng> getPoints() throws RemoteException;

    boolean isVisible() throws RemoteException;

    /**
     * Takes the same WrappedObject type that getTag returns.
     */
    void setObjectTag(WrappedObject tag) throws RemoteException;

    boolean isClickable() throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    void setWidth(float width) throws RemoteException;

    float getZIndex() throws RemoteException;

    void setEndCap(d_2 cap) throws RemoteException;

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    WrappedObject getTag() throws RemoteException;

    void setJointType(int jointType) throws RemoteException;

    int getColor() throws RemoteException;

    int getJointType() throws RemoteException;

    boolean isGeodesic() throws RemoteException;

    /**
     * Compares against another polyline delegate on the remote side.
     */
    boolean equalsPolyline(PolylineDelegate polylineDelegate) throws RemoteException;

    void setClickable(boolean clickable) throws RemoteException;
}
