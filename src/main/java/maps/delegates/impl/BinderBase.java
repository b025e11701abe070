/*
 * Base class that makes a Binder its own IInterface, so a stub needs no separate binder object.
 */
package maps.delegates.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of the local stubs: a Binder that is its own IInterface. The descriptor is attached to this
 * object, so queryLocalInterface with the same descriptor returns it in process.
 */
public class BinderBase extends Binder implements IInterface {
    protected BinderBase(String descriptor) {
        // Without this, queryLocalInterface returns null and in-process callers would get a proxy
        // instead of this object.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
