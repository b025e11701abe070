/*
 * Base for local polyline implementations that registers the polyline descriptor, plus a factory
 * that turns a binder into a PolylineDelegate.
 */
package maps.delegates.impl;

import android.os.IBinder;
import android.os.IInterface;

public abstract class PolylineStubBase extends BinderBase implements PolylineDelegate {
    public static PolylineDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface local = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
        // A binder from this process yields its own object with no transaction; anything else is
        // wrapped in a PolylineProxy.
        if (local instanceof PolylineDelegate) {
            return (PolylineDelegate) local;
        }
        return new PolylineProxy(iBinder);
    }

    protected PolylineStubBase() {
        super("com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }
}
