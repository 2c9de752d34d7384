package com.iflytek.phoneshow.service;

/**
 * Binder interface of the background update service: its friend-show download queue. Written in
 * the form the AIDL tool gives; both sides use the same transaction order.
 */
public interface IPhoneShowUpdater extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements com.iflytek.phoneshow.service.IPhoneShowUpdater {
        private static final java.lang.String DESCRIPTOR = "com.iflytek.phoneshow.service.IPhoneShowUpdater";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.iflytek.phoneshow.service.IPhoneShowUpdater asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.iflytek.phoneshow.service.IPhoneShowUpdater) {
                return (com.iflytek.phoneshow.service.IPhoneShowUpdater) iin;
            }
            return new com.iflytek.phoneshow.service.IPhoneShowUpdater.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setIsInFriendActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    this.setIsInFriendActivity(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isInFriendActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isInFriendActivity();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_forceDownloadManal: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    com.iflytek.phoneshow.module.update.PhoneShowUpdateItem _arg1 = data.readInt() != 0 ? com.iflytek.phoneshow.module.update.PhoneShowUpdateItem.CREATOR.createFromParcel(data) : null;
                    this.forceDownloadManal(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addDownloadItem: {
                    data.enforceInterface(DESCRIPTOR);
                    com.iflytek.phoneshow.module.update.PhoneShowUpdateItem _arg0 = data.readInt() != 0 ? com.iflytek.phoneshow.module.update.PhoneShowUpdateItem.CREATOR.createFromParcel(data) : null;
                    boolean _arg1 = data.readInt() != 0;
                    boolean _result = this.addDownloadItem(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_download: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> _arg3 = data.createTypedArrayList(com.iflytek.phoneshow.module.update.PhoneShowUpdateItem.CREATOR);
                    this.download(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurDownloadItem: {
                    data.enforceInterface(DESCRIPTOR);
                    com.iflytek.phoneshow.module.update.PhoneShowUpdateItem _result = this.getCurDownloadItem();
                    reply.writeNoException();
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getDownloadItems: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> _result = this.getDownloadItems();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getManulDownloadItems: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> _result = this.getManulDownloadItems();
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
                case TRANSACTION_setCheckNetworkForManualDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    this.setCheckNetworkForManualDownload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isCheckNetworkForManualDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isCheckNetworkForManualDownload();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startAllDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> _arg1 = data.createTypedArrayList(com.iflytek.phoneshow.module.update.PhoneShowUpdateItem.CREATOR);
                    this.startAllDownload(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.iflytek.phoneshow.service.IPhoneShowUpdater {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setIsInFriendActivity(boolean isInFriendActivity) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isInFriendActivity ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setIsInFriendActivity, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isInFriendActivity() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isInFriendActivity, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void forceDownloadManal(java.lang.String sopt, com.iflytek.phoneshow.module.update.PhoneShowUpdateItem item) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sopt);
                    if (item != null) { _data.writeInt(1); item.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_forceDownloadManal, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean addDownloadItem(com.iflytek.phoneshow.module.update.PhoneShowUpdateItem item, boolean isAutoDownload) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (item != null) { _data.writeInt(1); item.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(isAutoDownload ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_addDownloadItem, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void download(java.lang.String sid, int optType, int who, java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> downloadItems) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sid);
                    _data.writeInt(optType);
                    _data.writeInt(who);
                    _data.writeTypedList(downloadItems);
                    mRemote.transact(Stub.TRANSACTION_download, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public com.iflytek.phoneshow.module.update.PhoneShowUpdateItem getCurDownloadItem() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.iflytek.phoneshow.module.update.PhoneShowUpdateItem _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurDownloadItem, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? com.iflytek.phoneshow.module.update.PhoneShowUpdateItem.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> getDownloadItems() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDownloadItems, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(com.iflytek.phoneshow.module.update.PhoneShowUpdateItem.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> getManulDownloadItems() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getManulDownloadItems, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(com.iflytek.phoneshow.module.update.PhoneShowUpdateItem.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getListStatus() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getListStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopDownloadAndClear() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopDownloadAndClear, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDownloading() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDownloading, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setCheckNetworkForManualDownload(boolean checkNetworkForManualDownload) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(checkNetworkForManualDownload ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setCheckNetworkForManualDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isCheckNetworkForManualDownload() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isCheckNetworkForManualDownload, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startAllDownload(boolean autoDownloadThemes, java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> updateItems) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(autoDownloadThemes ? 1 : 0);
                    _data.writeTypedList(updateItems);
                    mRemote.transact(Stub.TRANSACTION_startAllDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_setIsInFriendActivity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isInFriendActivity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_forceDownloadManal = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_addDownloadItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_download = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getCurDownloadItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getDownloadItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getManulDownloadItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getListStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_stopDownloadAndClear = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_isDownloading = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setCheckNetworkForManualDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_isCheckNetworkForManualDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_startAllDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    }

    public void setIsInFriendActivity(boolean isInFriendActivity) throws android.os.RemoteException;

    public boolean isInFriendActivity() throws android.os.RemoteException;

    public void forceDownloadManal(java.lang.String sopt, com.iflytek.phoneshow.module.update.PhoneShowUpdateItem item) throws android.os.RemoteException;

    public boolean addDownloadItem(com.iflytek.phoneshow.module.update.PhoneShowUpdateItem item, boolean isAutoDownload) throws android.os.RemoteException;

    public void download(java.lang.String sid, int optType, int who, java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> downloadItems) throws android.os.RemoteException;

    public com.iflytek.phoneshow.module.update.PhoneShowUpdateItem getCurDownloadItem() throws android.os.RemoteException;

    public java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> getDownloadItems() throws android.os.RemoteException;

    public java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> getManulDownloadItems() throws android.os.RemoteException;

    public int getListStatus() throws android.os.RemoteException;

    public void stopDownloadAndClear() throws android.os.RemoteException;

    public boolean isDownloading() throws android.os.RemoteException;

    public void setCheckNetworkForManualDownload(boolean checkNetworkForManualDownload) throws android.os.RemoteException;

    public boolean isCheckNetworkForManualDownload() throws android.os.RemoteException;

    public void startAllDownload(boolean autoDownloadThemes, java.util.List<com.iflytek.phoneshow.module.update.PhoneShowUpdateItem> updateItems) throws android.os.RemoteException;
}
