/*
 * Exposes two read-only values, a display mode and a display text, to callers in other processes
 * over Binder. CustomerDisplayStub registers itself under its descriptor, and its onTransact maps
 * transaction code 1 to getDisplayMode and code 2 to getDisplayText, writing the result after a
 * no-exception header. Subclasses supply both getters.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomerDisplay extends IInterface {
   String getDisplayText();

   int getDisplayMode();

   public abstract static class CustomerDisplayStub extends Binder implements ICustomerDisplay {
      public CustomerDisplayStub() {
         this.attachInterface(this, "com.menulux.pos.ICustomerDisplay");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Codes other than 1, 2 and the interface transaction are passed to Binder's own
         // handling.
         if (code != 1) {
            if (code != 2) {
               // 1598968902 is the interface transaction: answer with the descriptor
               if (code != 1598968902) {
                  return super.onTransact(code, data, reply, flags);
               } else {
                  reply.writeString("com.menulux.pos.ICustomerDisplay");
                  return true;
               }
            } else {
               data.enforceInterface("com.menulux.pos.ICustomerDisplay");
               String text = this.getDisplayText();
               reply.writeNoException();
               reply.writeString(text);
               return true;
            }
         } else {
            // enforceInterface checks the caller's interface token before anything else is read,
            // so the caller must have written this descriptor first.
            data.enforceInterface("com.menulux.pos.ICustomerDisplay");
            code = this.getDisplayMode();
            reply.writeNoException();
            reply.writeInt(code);
            return true;
         }
      }
   }
}
