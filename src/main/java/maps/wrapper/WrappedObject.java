/*
 * Declares an opaque binder handle type with no methods beyond asBinder, plus the stub and proxy
 * that turn an IBinder into one. DESCRIPTOR ties them together: the stub attaches it through
 * BinderBase, asInterface looks it up, and the proxy is built with it. As a result, a local stub
 * is found by queryLocalInterface and any other binder gets wrapped.
 */
package maps.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import maps.delegates.impl.BinderBase;
import maps.delegates.impl.RemoteProxy;

/**
 * An object passed over binder only as a handle, such as a marker or polyline tag.
 */
public interface WrappedObject extends IInterface {
    String DESCRIPTOR = "maps.wrapper.WrappedObject";

    abstract class WrappedObjectStub extends BinderBase implements WrappedObject {
        protected WrappedObjectStub() {
            super(DESCRIPTOR);
        }

        /**
         * A null binder gives null. An in-process binder returns its local object, and any other
         * binder is wrapped in a proxy that only carries the binder.
         */
        public static WrappedObject asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface instanceof WrappedObject) {
                return (WrappedObject) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Declares no methods because the interface adds none. It only hands the binder and
         * descriptor to RemoteProxy.
         */
        private static final class Proxy extends RemoteProxy implements WrappedObject {
            Proxy(IBinder iBinder) {
                super(iBinder, DESCRIPTOR);
            }
        }
    }
}
