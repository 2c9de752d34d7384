package com.iflytek.phoneshow.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iflytek.phoneshow.module.update.PhoneShowUpdateItem;

import java.util.List;

/**
 * Binder interface of the background update service (its own process): its friend-show download
 * queue. Written in the form the AIDL tool gives; both sides use the same transaction order.
 */
public interface IPhoneShowUpdater extends IInterface {

    public static abstract class Stub extends Binder implements IPhoneShowUpdater {
        private static final String DESCRIPTOR = "com.iflytek.phoneshow.service.IPhoneShowUpdater";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPhoneShowUpdater asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPhoneShowUpdater) {
                return (IPhoneShowUpdater) iin;
            }
            return new Proxy(obj);
        }

        /* The service also implements these; no client calls them, so they are not transacted. */
        public abstract boolean isInFriendActivity() throws RemoteException;

        public abstract void forceDownloadManal(String sopt, PhoneShowUpdateItem item) throws RemoteException;

        public abstract PhoneShowUpdateItem getCurDownloadItem() throws RemoteException;

        public abstract void setCheckNetworkForManualDownload(boolean checkNetworkForManualDownload) throws RemoteException;

        public abstract boolean isCheckNetworkForManualDownload() throws RemoteException;

        public abstract void startAllDownload(boolean autoDownloadThemes, List<PhoneShowUpdateItem> updateItems) throws RemoteException;

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setIsInFriendActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setIsInFriendActivity(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addDownloadItem: {
                    data.enforceInterface(DESCRIPTOR);
                    PhoneShowUpdateItem _arg0 = data.readInt() != 0 ? PhoneShowUpdateItem.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.addDownloadItem(_arg0, data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_download: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.download(_arg0, _arg1, _arg2, data.createTypedArrayList(PhoneShowUpdateItem.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDownloadItems: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PhoneShowUpdateItem> _result = this.getDownloadItems();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getManulDownloadItems: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PhoneShowUpdateItem> _result = this.getManulDownloadItems();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getListStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getListStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopDownloadAndClear: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopDownloadAndClear();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isDownloading: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isDownloading();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPhoneShowUpdater {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** A call's arguments start with the interface token. */
            private static Parcel request() {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            /** Sends the call and returns its reply, which the caller reads and recycles. */
            private Parcel send(int code, Parcel _data) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                try {
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setIsInFriendActivity(boolean isInFriendActivity) throws RemoteException {
                Parcel _data = request();
                _data.writeInt(isInFriendActivity ? 1 : 0);
                send(TRANSACTION_setIsInFriendActivity, _data).recycle();
            }

            @Override
            public boolean addDownloadItem(PhoneShowUpdateItem item, boolean isAutoDownload) throws RemoteException {
                Parcel _data = request();
                if (item != null) { _data.writeInt(1); item.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                _data.writeInt(isAutoDownload ? 1 : 0);
                Parcel _reply = send(TRANSACTION_addDownloadItem, _data);
                boolean _result = _reply.readInt() != 0;
                _reply.recycle();
                return _result;
            }

            @Override
            public void download(String sid, int optType, int who, List<PhoneShowUpdateItem> downloadItems) throws RemoteException {
                Parcel _data = request();
                _data.writeString(sid);
                _data.writeInt(optType);
                _data.writeInt(who);
                _data.writeTypedList(downloadItems);
                send(TRANSACTION_download, _data).recycle();
            }

            @Override
            public List<PhoneShowUpdateItem> getDownloadItems() throws RemoteException {
                return items(TRANSACTION_getDownloadItems);
            }

            @Override
            public List<PhoneShowUpdateItem> getManulDownloadItems() throws RemoteException {
                return items(TRANSACTION_getManulDownloadItems);
            }

            private List<PhoneShowUpdateItem> items(int code) throws RemoteException {
                Parcel _reply = send(code, request());
                List<PhoneShowUpdateItem> _result = _reply.createTypedArrayList(PhoneShowUpdateItem.CREATOR);
                _reply.recycle();
                return _result;
            }

            @Override
            public int getListStatus() throws RemoteException {
                Parcel _reply = send(TRANSACTION_getListStatus, request());
                int _result = _reply.readInt();
                _reply.recycle();
                return _result;
            }

            @Override
            public void stopDownloadAndClear() throws RemoteException {
                send(TRANSACTION_stopDownloadAndClear, request()).recycle();
            }

            @Override
            public boolean isDownloading() throws RemoteException {
                Parcel _reply = send(TRANSACTION_isDownloading, request());
                boolean _result = _reply.readInt() != 0;
                _reply.recycle();
                return _result;
            }
        }

        static final int TRANSACTION_setIsInFriendActivity = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_addDownloadItem = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_download = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getDownloadItems = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getManulDownloadItems = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getListStatus = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_stopDownloadAndClear = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_isDownloading = (IBinder.FIRST_CALL_TRANSACTION + 7);
    }

    public void setIsInFriendActivity(boolean isInFriendActivity) throws RemoteException;

    public boolean addDownloadItem(PhoneShowUpdateItem item, boolean isAutoDownload) throws RemoteException;

    public void download(String sid, int optType, int who, List<PhoneShowUpdateItem> downloadItems) throws RemoteException;

    public List<PhoneShowUpdateItem> getDownloadItems() throws RemoteException;

    public List<PhoneShowUpdateItem> getManulDownloadItems() throws RemoteException;

    public int getListStatus() throws RemoteException;

    public void stopDownloadAndClear() throws RemoteException;

    public boolean isDownloading() throws RemoteException;
}
