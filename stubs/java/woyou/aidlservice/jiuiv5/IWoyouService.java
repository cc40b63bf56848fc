package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Sunmi built-in printer service's AIDL interface (the vendor's contract is not
 * served here). A service in this process (e.g. a test's Stub subclass) is used directly; a binder
 * from another process gets a proxy that fails every call with RemoteException, since the vendor's
 * transaction codes are not known to this stand-in.
 */
public interface IWoyouService extends IInterface {

    String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

    /** Result callback of a print call; callers here pass null. */
    interface ICallback extends IInterface {
    }

    String getServiceVersion() throws RemoteException;

    int getFirmwareStatus() throws RemoteException;

    void sendRawData(byte[] data, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void openDrawer(ICallback callback) throws RemoteException;

    void showLcdText(String line1, String line2, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWoyouService) {
                return (IWoyouService) local;
            }
            return new RemoteProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    final class RemoteProxy implements IWoyouService {

        private final IBinder remote;

        RemoteProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private RemoteException unsupported() {
            return new RemoteException("Printer service of another process is not reachable through the stand-in");
        }

        @Override
        public String getServiceVersion() throws RemoteException {
            throw unsupported();
        }

        @Override
        public int getFirmwareStatus() throws RemoteException {
            throw unsupported();
        }

        @Override
        public void sendRawData(byte[] data, ICallback callback) throws RemoteException {
            throw unsupported();
        }

        @Override
        public void printText(String text, ICallback callback) throws RemoteException {
            throw unsupported();
        }

        @Override
        public void openDrawer(ICallback callback) throws RemoteException {
            throw unsupported();
        }

        @Override
        public void showLcdText(String line1, String line2, ICallback callback) throws RemoteException {
            throw unsupported();
        }
    }
}
