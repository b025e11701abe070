/*
 * Base for local marker implementations that registers the marker descriptor, plus a factory that
 * turns a binder into a MarkerDelegate.
 */
package maps.delegates.impl;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MarkerStub extends BinderBase implements MarkerDelegate {
    public static MarkerDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface local = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        // A binder from this process yields its own object with no transaction; otherwise the
        // binder is wrapped in a MarkerProxy.
        if (local instanceof MarkerDelegate) {
            return (MarkerDelegate) local;
        }
        return new MarkerProxy(iBinder);
    }

    protected MarkerStub() {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }
}
