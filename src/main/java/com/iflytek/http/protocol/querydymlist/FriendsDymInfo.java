/*
 * Holds one friend-feed entry about a work, with its author, clips and system note, plus helpers
 * for display. The operator helpers pass mOperator to the lookups on
 * QueryRingResListResult.RingResItem. Part index 1 picks the fee and 2 the deadline in each
 * op:fee:deadline entry. getDisPlayCount shortens large counts for display.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;
import java.util.List;

/**
 * 好友动态：一条作品动态及其作者、片段、系统提示。
 */
public class FriendsDymInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mId;
	public long mTime;
	public String mName;
	public int mType;
	public String mDymDesc;
	public String mWorkId;
	public String mWorkType;
	public String mWorkAuthor;
	public int mFine;
	public String mAudioUrl;
	public String mAacUrl;
	public int mStoreCount;
	public int mCommentCount;
	public int mStore;
	/** Review state of the work: 0 not yet reviewed. */
	public int mCheckstatus;
	public String mCheckDesc;
	public int mFriendsType;
	/** Colour ring kind: "1" ordinary, "2" cool ring. */
	public String mCrType;
	/** Colour ring data per operator, "op:fee:deadline" entries split by ';'. */
	public String mOperator;
	public AccountInfo mAuthor;
	public List<ScriptItem> mClipList;
	public Sysnote mSysnote;

	public String getDymDesc()
	{
		return mDymDesc;
	}

	public String getTitle()
	{
		return mName;
	}

	public String getAudioUrl()
	{
		return mAudioUrl;
	}

	public String getAACUrl()
	{
		return mAacUrl;
	}

	public String getOperatorInfo(String op)
	{
		return QueryRingResListResult.RingResItem.operatorEntry(mOperator, op);
	}

	public String getFee(String op)
	{
		return QueryRingResListResult.RingResItem.operatorPart(mOperator, op, 1);
	}

	public String getDeadLine(String op)
	{
		return QueryRingResListResult.RingResItem.operatorPart(mOperator, op, 2);
	}

	/**
	 * Exact text compare, so a null mCrType is neither ordinary nor cool ring.
	 */
	public boolean isNormalCR()
	{
		return "1".equals(mCrType);
	}

	public boolean isCoolRingRes()
	{
		return "2".equals(mCrType);
	}

	public boolean isUnCheck()
	{
		// True for 0, which is also the value of a new instance whose check status was never set.
		return mCheckstatus == 0;
	}

	/** A count for display: from ten thousand on in units of 万 with one decimal, e.g. "12345" gives "1.2万". */
	public static String getDisPlayCount(String count)
	{
		if(count == null)
		{
			return "0";
		}
		try
		{
			// Surrounding spaces are trimmed first. Text that is not a whole number, such as
			// "1.5k", is returned unchanged by the catch. Values below 10000, negatives included,
			// print as the parsed number.
			long value = Long.parseLong(count.trim());
			if(value < 10000)
			{
				return String.valueOf(value);
			}
			// Integer division drops everything below a thousand before the split. 20000 gives
			// tenths 20 and prints "2万" with no decimal; 99999 gives tenths 99 and prints "9.9万",
			// truncated rather than rounded.
			long tenths = value / 1000;
			return (tenths / 10) + (tenths % 10 == 0 ? "" : "." + (tenths % 10)) + "万";
		} catch (NumberFormatException e)
		{
			return count;
		}
	}
}
