/*
 * Contract for a tile overlay that may live in another process. It covers visibility, fade-in,
 * transparency, z-order, cache clearing, identity and removal, and every call can throw
 * RemoteException. TileOverlayProxy implements it over Binder, and TileOverlayStub.asInterface
 * returns either a local object or that proxy.
 */
package maps.delegates.impl;

import android.os.IInterface;
import android.os.RemoteException;

public interface TileOverlayDelegate extends IInterface {
    void setFadeIn(boolean fadeIn) throws RemoteException;

    void setTransparency(float transparency) throws RemoteException;

    String getId() throws RemoteException;

    int getHashCode() throws RemoteException;

    boolean getFadeIn() throws RemoteException;

    boolean isVisible() throws RemoteException;

    void clearTileCache() throws RemoteException;

    boolean equalsOverlay(TileOverlayDelegate tileOverlayDelegate) throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    float getZIndex() throws RemoteException;

    float getTransparency() throws RemoteException;

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;
}
