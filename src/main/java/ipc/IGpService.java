/*
 * Defines a remote service with eight calls and carries them over Binder in both directions. On
 * the calling side, asInterface returns the local object when the binder lives in this process,
 * and otherwise a GpServiceProxy. The proxy packs the interface token and the arguments into a
 * Parcel, sends them under a fixed transaction code, then reads an exception header and usually an
 * int. On the serving side, GpServiceStub.onTransact reads the same arguments in the same order,
 * calls the subclass's implementation and writes the reply. The codes 1 to 8 must match on both
 * sides.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGpService extends IInterface {
   int calculate(int value, int extra);

   int getState(int value);

   int getStatus(int value) throws RemoteException;

   int readValue(int value);

   void reset(int value) throws RemoteException;

   int submitOrder(int value, int extra, String text, int option) throws RemoteException;

   int verifyCode(int value, String text) throws RemoteException;

   int writeValue(int value, String text);

   public abstract static class GpServiceStub extends Binder implements IGpService {
      public GpServiceStub() {
         this.attachInterface(this, "com.menulux.pos.GpService");
      }

      /**
       * A null binder gives null. A binder that yields a local IGpService for this descriptor is
       * used directly, with no parceling. Any other binder is wrapped in a new proxy on each call.
       */
      public static IGpService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface local = binder.queryLocalInterface("com.menulux.pos.GpService");
            return local != null && local instanceof IGpService ? (IGpService)local : new GpServiceProxy(binder);
         }
      }

      /**
       * Returns the proxies' shared fallback, which a proxy uses only when a transaction reports
       * that it was not handled.
       */
      public static IGpService getDefaultImpl() {
         return GpServiceProxy.sDefaultImpl;
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case checks the interface token and reads the arguments in the order the proxy wrote
       * them. It then writes the no-exception header before any result, because the proxy's
       * readException consumes that header first.
       */
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // 1598968902 is the interface transaction: answer with the descriptor
         if (code != 1598968902) {
            // The codes are 1 submitOrder, 2 reset, 3 getStatus, 4 getState, 5 calculate, 6
            // readValue, 7 writeValue and 8 verifyCode, and the proxy sends the same numbers.
            switch(code) {
            case 1:
               data.enforceInterface("com.menulux.pos.GpService");
               // Java evaluates arguments left to right, so the two ints, the string and the last
               // int are read in exactly the order the proxy wrote them. The code parameter is
               // reused to hold the result.
               code = this.submitOrder(data.readInt(), data.readInt(), data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeInt(code);
               return true;
            case 2:
               data.enforceInterface("com.menulux.pos.GpService");
               // reset returns nothing, so the reply carries only the no-exception header.
               this.reset(data.readInt());
               reply.writeNoException();
               return true;
            case 3:
               data.enforceInterface("com.menulux.pos.GpService");
               code = this.getStatus(data.readInt());
               reply.writeNoException();
               reply.writeInt(code);
               return true;
            case 4:
               data.enforceInterface("com.menulux.pos.GpService");
               code = this.getState(data.readInt());
               reply.writeNoException();
               reply.writeInt(code);
               return true;
            case 5:
               data.enforceInterface("com.menulux.pos.GpService");
               code = this.calculate(data.readInt(), data.readInt());
               reply.writeNoException();
               reply.writeInt(code);
               return true;
            case 6:
               data.enforceInterface("com.menulux.pos.GpService");
               code = this.readValue(data.readInt());
               reply.writeNoException();
               reply.writeInt(code);
               return true;
            case 7:
               data.enforceInterface("com.menulux.pos.GpService");
               code = this.writeValue(data.readInt(), data.readString());
               reply.writeNoException();
               reply.writeInt(code);
               return true;
            case 8:
               data.enforceInterface("com.menulux.pos.GpService");
               code = this.verifyCode(data.readInt(), data.readString());
               reply.writeNoException();
               reply.writeInt(code);
               return true;
            default:
               // Unlisted codes fall through to Binder's own handling.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            reply.writeString("com.menulux.pos.GpService");
            return true;
         }
      }

      /**
       * Client side of the interface: it holds the remote binder and turns each call into one
       * synchronous transaction with flags 0. Both parcels are recycled in finally, whether the
       * call returns or throws.
       */
      private static class GpServiceProxy implements IGpService {
         /**
          * Shared by every proxy; while it is null, an unhandled transaction is not redirected.
          */
         public static IGpService sDefaultImpl;
         private IBinder remote;

         GpServiceProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public int calculate(int value, int extra) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.menulux.pos.GpService");
               data.writeInt(value);
               data.writeInt(extra);
               // transact returns false when the remote side did not handle the code. Only then,
               // and only if a default implementation is set, is the call served by that
               // implementation with the same arguments.
               if (!this.remote.transact(5, data, reply, 0) && GpServiceStub.getDefaultImpl() != null) {
                  return GpServiceStub.getDefaultImpl().calculate(value, extra);
               }
               // Rethrows any exception the remote side wrote in place of the no-exception header;
               // otherwise the int after the header is the result.
               reply.readException();
               return reply.readInt();
            } catch (RemoteException e) {
               // this call declares no RemoteException
               throw new RuntimeException(e);
            } finally {
               // The result has already been copied into the return value, so recycling both
               // parcels here cannot affect it.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int getState(int value) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.menulux.pos.GpService");
               data.writeInt(value);
               // Same steps as calculate, with code 4 and a single int argument.
               if (!this.remote.transact(4, data, reply, 0) && GpServiceStub.getDefaultImpl() != null) {
                  return GpServiceStub.getDefaultImpl().getState(value);
               }
               reply.readException();
               return reply.readInt();
            } catch (RemoteException e) {
               // this call declares no RemoteException
               throw new RuntimeException(e);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Unlike calculate, this call declares RemoteException, so a failed transaction reaches
          * the caller unchanged.
          */
         @Override
         public int getStatus(int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.menulux.pos.GpService");
               data.writeInt(value);
               if (!this.remote.transact(3, data, reply, 0) && GpServiceStub.getDefaultImpl() != null) {
                  return GpServiceStub.getDefaultImpl().getStatus(value);
               }
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int readValue(int value) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.menulux.pos.GpService");
               data.writeInt(value);
               if (!this.remote.transact(6, data, reply, 0) && GpServiceStub.getDefaultImpl() != null) {
                  return GpServiceStub.getDefaultImpl().readValue(value);
               }
               reply.readException();
               return reply.readInt();
            } catch (RemoteException e) {
               // this call declares no RemoteException
               throw new RuntimeException(e);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Waits for the reply even though nothing is returned, so an exception from the remote
          * reset still surfaces through readException.
          */
         @Override
         public void reset(int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.menulux.pos.GpService");
               data.writeInt(value);
               if (!this.remote.transact(2, data, reply, 0) && GpServiceStub.getDefaultImpl() != null) {
                  GpServiceStub.getDefaultImpl().reset(value);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int submitOrder(int value, int extra, String text, int option) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               // The token and arguments go in the order that onTransact case 1 reads them: value,
               // extra, text, option. Reordering either side breaks the call.
               data.writeInterfaceToken("com.menulux.pos.GpService");
               data.writeInt(value);
               data.writeInt(extra);
               data.writeString(text);
               data.writeInt(option);
               if (!this.remote.transact(1, data, reply, 0) && GpServiceStub.getDefaultImpl() != null) {
                  return GpServiceStub.getDefaultImpl().submitOrder(value, extra, text, option);
               }
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int verifyCode(int value, String text) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.menulux.pos.GpService");
               data.writeInt(value);
               // An int followed by a string, matching the read order of case 8.
               data.writeString(text);
               if (!this.remote.transact(8, data, reply, 0) && GpServiceStub.getDefaultImpl() != null) {
                  return GpServiceStub.getDefaultImpl().verifyCode(value, text);
               }
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int writeValue(int value, String text) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.menulux.pos.GpService");
               data.writeInt(value);
               // The int goes first and then the string, as case 7 reads them.
               data.writeString(text);
               if (!this.remote.transact(7, data, reply, 0) && GpServiceStub.getDefaultImpl() != null) {
                  return GpServiceStub.getDefaultImpl().writeValue(value, text);
               }
               reply.readException();
               return reply.readInt();
            } catch (RemoteException e) {
               // this call declares no RemoteException
               throw new RuntimeException(e);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
