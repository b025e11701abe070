/*
 * Declares the calls a binder client makes on one indoor level: reading its index, id and name,
 * activating it, and comparing it with another level. Because it extends IInterface, an
 * implementation also supplies asBinder.
 */
package maps.delegates.impl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Indoor level operations over binder. Every method can throw RemoteException when the remote
 * call fails.
 */
public interface IndoorLevelDelegate extends IInterface {
    int getLevelIndex() throws RemoteException;

    /**
     * Compares against another level delegate on the remote side.
     */
    boolean isSameLevel(IndoorLevelDelegate indoorLevelDelegate) throws RemoteException;

    String getLevelId() throws RemoteException;

    String getLevelName() throws RemoteException;

    void activate() throws RemoteException;
}
