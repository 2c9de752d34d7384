/*
 * Binder contract for two calls: showFloatView with a phone number and dismissFloatView. Stub is
 * the receiving side; it registers itself under DESCRIPTOR and, in onTransact, unpacks each
 * incoming transaction code into a call to the abstract methods. Proxy is the calling side; it
 * writes the interface token and arguments into a Parcel, transacts with the matching code and
 * rethrows any exception recorded in the reply. asInterface chooses between the two: the local
 * object when the binder lives in the caller's process, otherwise a Proxy.
 */
package com.iflytek.phoneshow.ipc.floatview;

public interface IFloatAidlInterface extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.iflytek.phoneshow.ipc.floatview.IFloatAidlInterface
    {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface, so both sides
         * must carry the same string; it also answers INTERFACE_TRANSACTION.
         */
        private static final java.lang.String DESCRIPTOR = "com.iflytek.phoneshow.ipc.floatview.IFloatAidlInterface";
        
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering the object lets queryLocalInterface(DESCRIPTOR) on this binder return
            // it, which is how asInterface skips the proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an
         * com.iflytek.phoneshow.ipc.floatview.IFloatAidlInterface interface,
         * generating a proxy if needed.
         */
        public static com.iflytek.phoneshow.ipc.floatview.IFloatAidlInterface asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Non-null only for a binder in the caller's own process; a same-process caller then
            // calls the stub directly on its own thread, with no parcelling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.iflytek.phoneshow.ipc.floatview.IFloatAidlInterface))) {
                return ((com.iflytek.phoneshow.ipc.floatview.IFloatAidlInterface)iin);
            }
            return new com.iflytek.phoneshow.ipc.floatview.IFloatAidlInterface.Stub.Proxy(obj);
        }
        
        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            // Unknown codes fall through to Binder.onTransact.
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_showFloatView:
                {
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.showFloatView(_arg0);
                    // Marks the reply as successful, which Proxy reads back with readException.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismissFloatView:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.dismissFloatView();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.iflytek.phoneshow.ipc.floatview.IFloatAidlInterface
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            
            @Override
            public void showFloatView(java.lang.String phoneNumber) throws android.os.RemoteException
            {
                // Both parcels come from the shared pool and are recycled in finally, so they
                // return to it even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(phoneNumber);
                    // Flag 0 makes the call synchronous: the caller blocks until the remote
                    // onTransact returns.
                    mRemote.transact(Stub.TRANSACTION_showFloatView, _data, _reply, 0);
                    // Rethrows any exception that the remote side wrote into the reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void dismissFloatView() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_dismissFloatView, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; both sides must
         * agree, so inserting a method ahead of these renumbers the ones after it.
         */
        static final int TRANSACTION_showFloatView = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_dismissFloatView = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
    
    public void showFloatView(java.lang.String phoneNumber) throws android.os.RemoteException;
    public void dismissFloatView() throws android.os.RemoteException;
}
