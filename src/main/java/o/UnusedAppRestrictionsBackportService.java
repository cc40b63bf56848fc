/*
 * Receiving side of a Binder interface whose single call registers a callback binder.
 */
package o;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the service that receives the registered callback.
 */
public interface UnusedAppRestrictionsBackportService extends IInterface  {

    /**
     * Unmarshals incoming transactions and dispatches them to setCallback, which subclasses
     * implement.
     */
    public abstract class Stub extends Binder implements UnusedAppRestrictionsBackportService {
        private static final String DESCRIPTOR = "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService";

        private static final int TRANSACTION_setCallback = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Attaching this object under DESCRIPTOR lets queryLocalInterface return it directly to
         * callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION answers with the descriptor. For setCallback, the code first
         * checks the caller's interface token, then wraps the read binder through asInterface, and
         * writes no reply. Other codes go to Binder.onTransact.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setCallback:
                    data.enforceInterface(DESCRIPTOR);
                    UnusedAppRestrictionsBackportCallback _arg0;
                    _arg0 = UnusedAppRestrictionsBackportCallback.Stub.asInterface(data.readStrongBinder());
                    this.setCallback(_arg0);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Called to register the callback.
     *
     * @param callback the callback that will be registered
     */
    void setCallback(UnusedAppRestrictionsBackportCallback callback);
}
