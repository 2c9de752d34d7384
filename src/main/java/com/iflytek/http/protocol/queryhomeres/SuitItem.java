/*
 * Holds a named ring suit and its rings in order. Each SuitRing carries a work's names, audio
 * links, colour ring kind and per-operator data. Fee and deadline come through the same
 * RingResItem lookups as the feed entries, with part index 1 for the fee and 2 for the deadline.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 铃声套装：一组可设为彩铃的铃声。
 */
public class SuitItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mId;
	public String mSuitName;
	/**
	 * Starts empty rather than null.
	 */
	public ArrayList<SuitRing> mRings = new ArrayList<SuitRing>();

	/**
	 * 套装中的一首铃声；mOperator为各运营商的彩铃信息。
	 */
	public static class SuitRing implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String mWorkId;
		public String mWorkType;
		public String mResName;
		public String mSingerName;
		public String mAudioUrl;
		public String mAacUrl;
		public String mCrType;
		public String mOperator;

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
		 * True only when mCrType is exactly "1"; null gives false.
		 */
		public boolean isNormalCR()
		{
			return "1".equals(mCrType);
		}
	}
}
