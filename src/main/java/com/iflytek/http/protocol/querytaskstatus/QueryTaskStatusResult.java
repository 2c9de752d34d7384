/*
 * Holds a task status answer: the stopquery flag and one TaskItem per task element, appended in
 * answer order by QueryTaskStatusResultParser. TaskItem reads its fields with parse and offers
 * checks on the status and type codes given in its class comment. All checks compare text, so a
 * null or unknown code makes each of them false.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;

/**
 * 彩铃业务开通任务的状态；stopquery为1时不再轮询。
 */
public class QueryTaskStatusResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mStopQuery;
	public ArrayList<QueryTaskStatusResult.TaskItem> mTaskList = new ArrayList<QueryTaskStatusResult.TaskItem>();

	public ArrayList<TaskItem> getTaskList()
	{
		return mTaskList;
	}

	public boolean isStopQuery()
	{
		// Only the exact text "1" stops polling; null or any other value keeps it going.
		return "1".equals(mStopQuery);
	}

	/**
	 * 彩铃业务开通任务：tasktype 1开通彩铃、2开通DIY彩铃；taskstatus 0处理中、1成功、2失败。
	 */
	public static class TaskItem implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		public String mTaskId;
		public String mCaller;
		public String mTaskStatus;
		public String mTaskType;

		/** A task that succeeded or failed needs no more queries. */
		public boolean isStop()
		{
			// Status "0" (in progress), null or any other code means the task still needs queries.
			return "1".equals(mTaskStatus) || "2".equals(mTaskStatus);
		}

		public boolean openingRing()
		{
			// True only while a ring opening task is still in progress.
			return "1".equals(mTaskType) && "0".equals(mTaskStatus);
		}

		public boolean openingDiyRing()
		{
			return "2".equals(mTaskType) && "0".equals(mTaskStatus);
		}

		/**
		 * Starts on the task start tag and stops at its matching end tag; unknown children are
		 * passed over.
		 */
		public static TaskItem parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
		{
			TaskItem item = new TaskItem();
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = xpp.getName();
				if(eventType == XmlPullParser.START_TAG && !endTag.equalsIgnoreCase(name))
				{
					if("taskid".equalsIgnoreCase(name))
					{
						item.mTaskId = XmlTagReader.readTagText(xpp, name);
					} else if("caller".equalsIgnoreCase(name))
					{
						item.mCaller = XmlTagReader.readTagText(xpp, name);
					} else if("taskstatus".equalsIgnoreCase(name))
					{
						item.mTaskStatus = XmlTagReader.readTagText(xpp, name);
					} else if("tasktype".equalsIgnoreCase(name))
					{
						item.mTaskType = XmlTagReader.readTagText(xpp, name);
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
