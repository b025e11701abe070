/*
 * Base for local tile overlay implementations that registers the overlay descriptor, plus a
 * factory that turns a binder into a TileOverlayDelegate.
 */
package maps.delegates.impl;

import android.os.IBinder;
import android.os.IInterface;

public abstract class TileOverlayStub extends BinderBase implements TileOverlayDelegate {
    public static TileOverlayDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface local = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
        // A binder from this process yields its own object with no transaction; anything else is
        // wrapped in a TileOverlayProxy.
        if (local instanceof TileOverlayDelegate) {
            return (TileOverlayDelegate) local;
        }
        return new TileOverlayProxy(iBinder);
    }

    protected TileOverlayStub() {
        super("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
    }
}
