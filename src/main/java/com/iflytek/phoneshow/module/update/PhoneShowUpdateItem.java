/*
 * Holds one friend's phone-show update as a download task. It is built from a SmartCallFriend and
 * carries that friend's id, version, type and resource URLs, plus mutable download status,
 * progress counters and priority. Parcelable lets it travel through Android Parcels, and
 * writeToParcel and the Parcel constructor rely on the same field order. compareTo orders items by
 * priority.
 */
package com.iflytek.phoneshow.module.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.http.downloader.DownloadGroup;
import com.iflytek.http.downloader.DownloadItem;
import com.iflytek.phoneshow.module.display.model.SmartCallFriend;

import java.util.ArrayList;
import java.util.List;

public class PhoneShowUpdateItem implements Parcelable,DownloadGroup,Comparable<PhoneShowUpdateItem> {

	public String phone;
	public String scid;
	public String scversion;
	public List<String> rsurl;
	public String sctype;
	
	/**
	 * 下载的item的状态
	 */
	public int downloadStatus = DOWNLOAD_STATUS_WAITING;
	public long total, current;
	
	/**
	 * 等待用户确认下载
	 */
	public static final int DOWNLOAD_STATUS_WAITING = 0;
	/**
	 * 下载中
	 */
	public static final int DOWNLOAD_STATUS_DOWNLOADING = 1;
	/**
	 * 下载成功
	 */
	public static final int DOWNLOAD_STATUS_COMPLETE = 2;
	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_STATUS_ERROR = 3;
	

	/**
	 * 放弃下载
	 */
	public static final int DOWNLOAD_STATUS_ABORT = 4;

	/**
	 * 等待WiFi
	 */
	public static final int DOWNLOAD_STATUS_WAIT_WIFT = 5;
	/**
	 * 下载优先级
	 */
	public int downloadPriority = UpdateConstats.UPDATE_PRIORITY_NORMAL;
	
	public static final Parcelable.Creator<PhoneShowUpdateItem> CREATOR = new Creator<PhoneShowUpdateItem>() {
		@Override
		public PhoneShowUpdateItem createFromParcel(Parcel in) {
			PhoneShowUpdateItem user = new PhoneShowUpdateItem(in);
			return user;
		}
		
		@Override
		public PhoneShowUpdateItem[] newArray(int size) {
			return new PhoneShowUpdateItem[size];
		}
	};
	
	/**
	 * Copies the friend's fields. rsurl always gets its own new list, so later changes to the
	 * smartCall.scurls list itself do not reach this item. A friend with zero URLs yields an empty
	 * list rather than null.
	 */
	public PhoneShowUpdateItem(SmartCallFriend smartCall) {
		phone = smartCall.phone;
		scid = smartCall.scid;
		scversion = smartCall.scversion;
		int size = CollectionUtil.size(smartCall.scurls);
		if (size == 0) {
			rsurl = new ArrayList<String>(1);
		} else {
			rsurl = new ArrayList<String>(size);
			rsurl.addAll(smartCall.scurls);
		}
		sctype = smartCall.sctype;
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them, including the URL count that
	 * comes before the URLs. Any change to one side must be mirrored on the other, or every later
	 * field is read from the wrong position.
	 */
	protected PhoneShowUpdateItem(Parcel in) {
		phone = in.readString();
		scid = in.readString();
		scversion = in.readString();
		int size = in.readInt();
		rsurl = new ArrayList<String>(size);
		for (int i = 0; i < size; i++) {
			rsurl.add(in.readString());
		}
		sctype = in.readString();
		downloadStatus = in.readInt();
		total = in.readLong();
		current = in.readLong();
		downloadPriority = in.readInt();
		creator = in.readString();
	}
	
	/**
	 * The default "1111" is set by the field initializer, which runs before either constructor
	 * body. The Parcel constructor's read therefore replaces it, while the SmartCallFriend
	 * constructor keeps it.
	 */
	public String creator = "1111";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phone);
		dest.writeString(scid);
		dest.writeString(scversion);
		int size = CollectionUtil.size(rsurl);
		dest.writeInt(size);
		for (int i = 0; i < size; i++)
			dest.writeString(rsurl.get(i));
		
		dest.writeString(sctype);
		dest.writeInt(downloadStatus);
		dest.writeLong(total);
		dest.writeLong(current);
		dest.writeInt(downloadPriority);
		dest.writeString(creator);
		
	}

	@Override
	public List<DownloadItem> getDownloadItemList() {
		return null;
	}
	@Override
	public int compareTo(PhoneShowUpdateItem another) {
		// Smaller downloadPriority sorts first: HIGH (0) before NORMAL (10) before LOW (100). Equal
		// priorities compare as 0.
		return this.downloadPriority == another.downloadPriority ? 0 : (this.downloadPriority < another.downloadPriority ? -1 : 1);
	}

}
