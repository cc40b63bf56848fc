package o;

import android.os.Binder;
import android.os.IInterface;

/**
 * Binder interface of the callback that receives unused app restriction results.
 */
public interface UnusedAppRestrictionsBackportCallback extends IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder
            implements UnusedAppRestrictionsBackportCallback {
        public Stub() {
        }
        /**
         * Cast an IBinder object into an UnusedAppRestrictionsBackportCallback interface,
         * generating a proxy if needed.
         */
        public static UnusedAppRestrictionsBackportCallback
        asInterface(android.os.IBinder obj) {
            // A null binder gives a null callback, which setCallback then receives as-is.
            if ((obj == null)) {
                return null;
            }
            // This descriptor string must match the one the remote side attached, or every binder
            // is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(
                    "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback");
            // A binder in the same process returns its own local object, so no proxy is made.
            if (((iin != null) && (iin
                    instanceof UnusedAppRestrictionsBackportCallback))) {
                return ((UnusedAppRestrictionsBackportCallback) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Proxy holds only the remote binder; it defines no transaction methods.
         */
        private static class Proxy implements UnusedAppRestrictionsBackportCallback {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
