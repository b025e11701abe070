/*
 * Contract for a map marker whose state may live in another process. It covers position, anchors,
 * rotation, flatness, visibility, z-order, title, snippet, tags and the info window, and every
 * method can throw RemoteException. MarkerProxy implements it through Binder transactions.
 * MarkerStub.asInterface hands back either a local implementation or that proxy.
 */
package maps.delegates.impl;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import maps.wrapper.WrappedObject;

public interface MarkerDelegate extends IInterface {
    /**
     * Takes a single float, whereas setAnchor takes a pair; the proxy sends the two under
     * different transaction codes.
     */
    void setAnchorU(float u) throws RemoteException;

    void setAnchor(float u, float v) throws RemoteException;

    boolean isDraggable() throws RemoteException;

    boolean isFlat() throws RemoteException;

    float getRotation() throws RemoteException;

    void hideInfoWindow() throws RemoteException;

    void setPosition(LatLng latLng) throws RemoteException;

    boolean equalsMarker(MarkerDelegate markerDelegate) throws RemoteException;

    String getSnippet() throws RemoteException;

    String getId() throws RemoteException;

    void setRotation(float rotation) throws RemoteException;

    /**
     * setTag and setObjectTag both take a WrappedObject, but the proxy sends them as separate
     * remote calls.
     */
    void setTag(WrappedObject tag) throws RemoteException;

    /**
     * Returns an int computed on the remote side, read straight from the reply.
     */
    int getIdentity() throws RemoteException;

    void setFlat(boolean flat) throws RemoteException;

    LatLng getPosition() throws RemoteException;

    String getTitle() throws RemoteException;

    void setDraggable(boolean draggable) throws RemoteException;

    boolean isVisible() throws RemoteException;

    void setObjectTag(WrappedObject tag) throws RemoteException;

    void showInfoWindow() throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    void setSnippet(String snippet) throws RemoteException;

    void setTitle(String title) throws RemoteException;

    float getZIndex() throws RemoteException;

    float getAlpha() throws RemoteException;

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    WrappedObject getTag() throws RemoteException;

    void setInfoWindowAnchor(float u, float v) throws RemoteException;

    boolean isInfoWindowShown() throws RemoteException;
}
