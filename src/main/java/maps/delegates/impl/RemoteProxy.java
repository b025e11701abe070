/*
 * Shared Binder client plumbing for the proxies. newRequest obtains a Parcel headed by the
 * interface descriptor. The two transact helpers send it under a code and rethrow any exception
 * the remote side wrote into the reply. They always recycle the request. transactForReply returns
 * the reply for reading, while transactWithoutResult frees it as well.
 */
package maps.delegates.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder iBinder, String descriptor) {
        this.binder = iBinder;
        this.descriptor = descriptor;
    }

    protected final Parcel newRequest() {
        Parcel request = Parcel.obtain();
        // The descriptor token must come first, so the remote side can confirm that the request
        // targets this interface before it reads any arguments.
        request.writeInterfaceToken(descriptor);
        return request;
    }

    // The caller recycles the returned reply.
    protected final Parcel transactForReply(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a synchronous call that waits for the remote reply.
            this.binder.transact(code, parcel, reply, 0);
            // Throws here if the remote side reported an exception, before the caller reads any
            // result.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // The caller never receives the reply on this path, so it is freed before rethrowing.
            reply.recycle();
            throw e;
        } finally {
            // Runs on every path, so callers must not touch the request after this call.
            parcel.recycle();
        }
    }

    protected final void transactWithoutResult(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }
}
