/*
 * Holds one page of ring resources read from a server answer. The page fields come from the base
 * class, and the parser turns each ringres element into a RingResItem and appends it to
 * mRingResList. RingResItem.parse walks the child tags of one element and fills the matching
 * fields. The static operator helpers then pick per-operator details out of the semicolon and
 * colon separated mOperator text.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;

/**
 * 铃声资源列表（分页）。
 */
public class QueryRingResListResult extends BasePageResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * Filled in answer order by the parser and never replaced, so both getters hand out this same
	 * live list.
	 */
	public ArrayList<QueryRingResListResult.RingResItem> mRingResList = new ArrayList<QueryRingResListResult.RingResItem>();

	public int getRingResListSize()
	{
		return mRingResList.size();
	}

	public ArrayList<RingResItem> getRingResList()
	{
		return mRingResList;
	}

	/**
	 * 一条铃声资源；mOperator为各运营商的彩铃信息。
	 */
	public static class RingResItem implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mType;
		public String mTitle;
		public String mSinger;
		public String mAudioUrl;
		public String mAacUrl;
		public String mOperator;
		public String mCrType;
		/** The user who made the ring, if a user did. */
		public String mAuthorId;

		public String getId()
		{
			return mId;
		}

		public String getType()
		{
			return mType;
		}

		public String getTitle()
		{
			return mTitle;
		}

		/** The entry of op in mOperator ("op:fee:deadline" entries split by ';'), or null. */
		public String getOperatorInfo(String op)
		{
			return operatorEntry(mOperator, op);
		}

		public String getFee(String op)
		{
			return operatorPart(mOperator, op, 1);
		}

		public String getDeadLine(String op)
		{
			return operatorPart(mOperator, op, 2);
		}

		/** crtype "1" is an ordinary colour ring. */
		public boolean isNormalCR()
		{
			return "1".equals(mCrType);
		}

		public String getAudioUrl()
		{
			return mAudioUrl;
		}

		public String getAACUrl()
		{
			return mAacUrl;
		}

		public static boolean hasCRInfoAtOperator(String resOperatorInfo, String userOperator)
		{
			return operatorEntry(resOperatorInfo, userOperator) != null;
		}

		/**
		 * Scans the entries in order and returns the first one whose text before the first colon,
		 * trimmed, equals op exactly; case matters. The entry itself is returned untrimmed. A null
		 * on either side gives null.
		 */
		public static String operatorEntry(String operatorInfo, String op)
		{
			if(operatorInfo == null || op == null)
			{
				return null;
			}
			for(String entry : operatorInfo.split(";"))
			{
				String[] parts = entry.split(":");
				if(parts.length > 0 && parts[0].trim().equals(op))
				{
					return entry;
				}
			}
			return null;
		}

		/**
		 * Splits the matched entry on colons and returns the part at index, or null if there is no
		 * entry or it is too short. String.split drops trailing empty parts, so for "a:5:;b:3:7"
		 * op "a" with index 2 gives null, while op "b" with index 2 gives "7".
		 */
		public static String operatorPart(String operatorInfo, String op, int index)
		{
			String entry = operatorEntry(operatorInfo, op);
			if(entry == null)
			{
				return null;
			}
			String[] parts = entry.split(":");
			return parts.length > index ? parts[index] : null;
		}

		/**
		 * Must be called with the parser on this element's start tag. The name check passes that
		 * tag over, known children are read into fields, unknown tags are stepped through, and the
		 * loop stops on the matching end tag. If the document ends first, the fields read so far
		 * are returned.
		 */
		public static RingResItem parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
		{
			RingResItem item = new RingResItem();
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = xpp.getName();
				if(eventType == XmlPullParser.START_TAG && !endTag.equalsIgnoreCase(name))
				{
					if("id".equalsIgnoreCase(name))
					{
						item.mId = XmlTagReader.readTagText(xpp, name);
					} else if("type".equalsIgnoreCase(name))
					{
						item.mType = XmlTagReader.readTagText(xpp, name);
					} else if("title".equalsIgnoreCase(name))
					{
						item.mTitle = XmlTagReader.readTagText(xpp, name);
					} else if("singer".equalsIgnoreCase(name))
					{
						item.mSinger = XmlTagReader.readTagText(xpp, name);
					} else if("audiourl".equalsIgnoreCase(name))
					{
						item.mAudioUrl = XmlTagReader.readTagText(xpp, name);
					} else if("aacurl".equalsIgnoreCase(name))
					{
						item.mAacUrl = XmlTagReader.readTagText(xpp, name);
					} else if("operator".equalsIgnoreCase(name))
					{
						item.mOperator = XmlTagReader.readTagText(xpp, name);
					} else if("crtype".equalsIgnoreCase(name))
					{
						item.mCrType = XmlTagReader.readTagText(xpp, name);
					} else if("authorid".equalsIgnoreCase(name))
					{
						item.mAuthorId = XmlTagReader.readTagText(xpp, name);
					}
				} else if(eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name))
				{
					break;
				}
				eventType = xpp.next();
			}
			return item;
		}
	}
}
