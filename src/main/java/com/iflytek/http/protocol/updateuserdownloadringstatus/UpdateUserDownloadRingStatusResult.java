/*
 * The counts stay 0 and mIsSetColorRingRecent stays false when the answer leaves out their tags,
 * so missing data reads as none.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 用户下载/取消铃声次数，以及最近是否设置过彩铃。
 */
public class UpdateUserDownloadRingStatusResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public int mDownloadTimes;
	public int mCancelTimes;
	public boolean mIsSetColorRingRecent;
}
