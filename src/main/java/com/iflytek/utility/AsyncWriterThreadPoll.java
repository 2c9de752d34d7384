/*
 * Persists an object's XML as a serializable Runnable task. saveTask asks the XmlWriter for its
 * XML and stores it under the key "config" in private SharedPreferences named after mFileName.
 * When the XML is not null, it also writes the bytes to a file: a private app file of that name,
 * or mFileName used as a path when mIsExternDisk is set. run catches and prints any Exception, so
 * a failed save does not propagate out of the task.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class AsyncWriterThreadPoll {

	public interface XmlWriter {
		public String toXML();
	}
	
	public static final class WriterTask implements Serializable, Runnable {

		private static final long serialVersionUID = 1L;
		public final int mID;
		public final boolean mIsExternDisk;
		public final String mFileName;
		public final XmlWriter mXmlWriter;
		
		public WriterTask(int id, boolean isExternDisk, String fileName,
				XmlWriter xmlWriter) {
			mID = id;
			mIsExternDisk = isExternDisk;
			mFileName = fileName;
			mXmlWriter = xmlWriter;
		}
		
		@Override
		public final void run() {
			try {
				saveTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public final void saveTask() throws IOException {
			String xml = mXmlWriter.toXML();
			MyApplication my = MyApplication.getInstance();
			// Without an application instance nothing is stored; only the task ID is logged.
			if(my == null) {
				Logger.log("IOAsyncThread", "保存失败, ID=" + mID);
			} else {
				SharedPreferences pref = my.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("config", xml);
				editor.commit();
				if (xml != null) {
					FileOutputStream os = null;
					if (!mIsExternDisk) {
						os = my.openFileOutput(mFileName, Context.MODE_PRIVATE);
					} else {
						os = new FileOutputStream(mFileName);
					}
					IOUtils.write(os, xml.getBytes());
					
					IOUtils.close(os);
				}
			}
		}
		
	}
	
}
