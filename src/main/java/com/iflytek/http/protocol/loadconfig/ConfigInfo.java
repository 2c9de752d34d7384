/*
 * Holds the client configuration and the login session, filled either from the server's config
 * answer or from a saved XML file in the app's files directory. parse reads either source into a
 * new instance. mergeConfig folds a freshly parsed answer into the live instance, keeping
 * local-only values such as the password and the auto-login choice, and remembers the previous
 * server address so resetToOldUrl can undo a switch. save writes the same tag names that parse
 * reads, so a save followed by a load round-trips the persisted fields. Most flags are kept as the
 * server's strings and read as true only when they are "1".
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;

import com.iflytek.framework.http.ServerSettings;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.voiceshow24.R;
import com.iflytek.xml.XmlTagReader;
import com.iflytek.xml.pack.XmlWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 客户端配置：服务器地址、登录用户、业务开关、升级信息。由服务器的config协议下发，并保存在本地文件中。
 */
public class ConfigInfo extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * Saved under the app's private files directory; save replaces the file each time.
	 */
	private static final String FILE_NAME = "config.xml";

	/**
	 * Never null once a constructor or load has run. Only parse clears it, so that it can tell an
	 * address the document carries from the default.
	 */
	private String mBaseUrl;
	/**
	 * Set only by mergeConfig when the address changes, and cleared by resetToOldUrl, so at most
	 * one step of undo exists.
	 */
	private String mOldUrl;
	/**
	 * Raised by mergeConfig. Only setUrlChanged lowers it again.
	 */
	private boolean mUrlChanged = false;
	private String mPublicUrl;
	private String mCaller;
	private String mUserId;
	private String mUid;
	private String mSid;
	private String mLoginPwd;
	/**
	 * Defaults to on, and parse turns it off only for an explicit "0".
	 */
	private boolean mAutoLogin = true;
	private String mOperator;
	private String mNeedUpdate;
	private String mUpdateVersion;
	private String mDownloadUrl;
	private String mUpdateInfo;
	/**
	 * This flag and the three after it are "1" when on. Any other value, null included, reads as
	 * off.
	 */
	private String mRingtoneSetable;
	private String mCanOpenDiyRing;
	private String mNeedOpenOnOfficeWebsite;
	private String mNeedRingConfirm;
	/** Comma separated number prefixes for which an SMS uplink login is offered. */
	private String mSmsUpLink;
	private String mOpenRingTypeDesc;
	private AccountInfo mAccountInfo;
	private UserBussnessInfo mUserBussnessInfo;
	private FreeTips mFreeTips;

	public ConfigInfo()
	{
		// Until a server or a saved file names one, requests go to the server of the app's setting.
		mBaseUrl = ServerSettings.get("ring.base_url");
	}

	public String getBaseUrl()
	{
		return mBaseUrl;
	}

	public String getPublicUrl()
	{
		return mPublicUrl;
	}

	public boolean isUrlChanged()
	{
		return mUrlChanged;
	}

	public void setUrlChanged(boolean changed)
	{
		mUrlChanged = changed;
	}

	/** Goes back to the address used before the last merge changed it. */
	public void resetToOldUrl()
	{
		// A second call does nothing, because the old address is cleared after the first.
		if(mOldUrl != null)
		{
			mBaseUrl = mOldUrl;
			mOldUrl = null;
		}
	}

	public String getCaller()
	{
		return mCaller;
	}

	public boolean hasCaller()
	{
		// An empty caller counts as absent, the same as null.
		return mCaller != null && mCaller.length() > 0;
	}

	public String getUserId()
	{
		return mUserId;
	}

	public String getUid()
	{
		return mUid;
	}

	public String getSid()
	{
		return mSid;
	}

	public boolean isLogin()
	{
		// Login is judged only by a non-empty user id, not by uid, sid or password.
		return mUserId != null && mUserId.length() > 0;
	}

	public boolean isNotLogin()
	{
		return !isLogin();
	}

	public String getLoginPwd()
	{
		return mLoginPwd;
	}

	public void setLoginPwd(String pwd)
	{
		mLoginPwd = pwd;
	}

	public void setAutoLogin(boolean autoLogin)
	{
		mAutoLogin = autoLogin;
	}

	public boolean isAutoLogin()
	{
		return mAutoLogin;
	}

	public String getOperator()
	{
		return mOperator;
	}

	public String getNeedupdate()
	{
		return mNeedUpdate;
	}

	public String getUpdateVersion()
	{
		return mUpdateVersion;
	}

	public String getDownloadUrl()
	{
		return mDownloadUrl;
	}

	public String getUpdateInfo()
	{
		return mUpdateInfo;
	}

	public boolean isRingtoneSetable()
	{
		return "1".equals(mRingtoneSetable);
	}

	public boolean isCanOpenDiyRing()
	{
		return "1".equals(mCanOpenDiyRing);
	}

	public boolean isNeedOpenOnOfficeWebsite()
	{
		return "1".equals(mNeedOpenOnOfficeWebsite);
	}

	public boolean isNeedRingConfirm()
	{
		return "1".equals(mNeedRingConfirm);
	}

	public boolean isSupportSMSUpLink(String phone)
	{
		// Either value being null means no match, not an exception.
		if(phone == null || mSmsUpLink == null)
		{
			return false;
		}
		// The +86 prefix is removed so that national prefixes can match; "+86135..." is compared
		// as "135...".
		if(phone.startsWith("+86"))
		{
			phone = phone.substring(3);
		}
		// Example: with mSmsUpLink "134, 135," and phone "135...", the second entry trims to "135"
		// and matches. The empty last entry is skipped, because an empty prefix would match every
		// number.
		for(String prefix : mSmsUpLink.split(","))
		{
			prefix = prefix.trim();
			if(prefix.length() > 0 && phone.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	public String getOpenRingTypeDesc()
	{
		return mOpenRingTypeDesc;
	}

	/** The operator's name for the colour ring: Unicom accounts (type 2) call it differently. */
	public String getColoringStr(Context context)
	{
		// A null account or any other opttype falls back to the ring string.
		if(mAccountInfo != null && mAccountInfo.mOptType == 2)
		{
			return context.getString(R.string.xuanling);
		}
		return context.getString(R.string.ring);
	}

	public AccountInfo getAccountInfo()
	{
		return mAccountInfo;
	}

	public void setAccountInfo(AccountInfo info)
	{
		mAccountInfo = info;
		// A null id leaves the current user id in place instead of logging the user out.
		if(info != null && info.mId != null)
		{
			mUserId = info.mId;
		}
		// an account that is a phone number is the session's number
		if(info != null && "1".equals(info.mAccType) && info.mAccount != null)
		{
			mCaller = info.mAccount;
		}
	}

	public UserBussnessInfo getUserBussnessInfo()
	{
		return mUserBussnessInfo;
	}

	public void setUserBussnessInfo(UserBussnessInfo info)
	{
		mUserBussnessInfo = info;
	}

	public FreeTips getFreeTips()
	{
		return mFreeTips;
	}

	public void setFreeTips(FreeTips tips)
	{
		mFreeTips = tips;
	}

	public boolean isRingtoneUser()
	{
		return mUserBussnessInfo != null && mUserBussnessInfo.isRingtoneUser();
	}

	public boolean isDiyRingUser()
	{
		return mUserBussnessInfo != null && mUserBussnessInfo.isDiyRingUser();
	}

	public String getUserRingStatus2()
	{
		return mAccountInfo != null ? mAccountInfo.getRingStatus() : null;
	}

	public String getUserDiyRingStatus2()
	{
		return mAccountInfo != null ? mAccountInfo.getDiyRingStatus() : null;
	}

	public void setUserRingStatus2(String status, boolean valid)
	{
		if(mAccountInfo != null)
		{
			mAccountInfo.setUserRingStatus2(status, valid);
		}
	}

	public void setUserDIYRingStatus2(String status, boolean valid, Context context)
	{
		if(mAccountInfo != null)
		{
			mAccountInfo.setUserDIYRingStatus2(status, valid, context);
		}
	}

	public boolean isRingUser2()
	{
		return mAccountInfo != null && mAccountInfo.isRingUser2();
	}

	public boolean isDiyRingUser2()
	{
		return mAccountInfo != null && mAccountInfo.isDiyRingUser2();
	}

	/**
	 * Takes the values a server answer carries. A new server address is taken too, marking the
	 * config as changed and keeping the old address for resetToOldUrl. The login password, being
	 * local, is kept.
	 */
	public void mergeConfig(ConfigInfo other)
	{
		// A null answer leaves everything unchanged, including status.
		if(other == null)
		{
			return;
		}
		// Status fields always come from the latest answer, so requestSuccess on this object
		// reflects the last merge.
		status = other.status;
		returnCode = other.returnCode;
		returnDesc = other.returnDesc;
		// Example: current "a", answer "b" gives mOldUrl "a", mBaseUrl "b", changed true. An empty
		// or equal address leaves all three alone, so a repeated answer does not overwrite
		// mOldUrl.
		if(other.mBaseUrl != null && other.mBaseUrl.length() > 0 && !other.mBaseUrl.equals(mBaseUrl))
		{
			mOldUrl = mBaseUrl;
			mBaseUrl = other.mBaseUrl;
			mUrlChanged = true;
		}
		// Session values are replaced only when present, so an answer that omits them keeps the
		// current login.
		if(other.mPublicUrl != null)
		{
			mPublicUrl = other.mPublicUrl;
		}
		if(other.mCaller != null)
		{
			mCaller = other.mCaller;
		}
		if(other.mUserId != null)
		{
			mUserId = other.mUserId;
		}
		if(other.mUid != null)
		{
			mUid = other.mUid;
		}
		if(other.mSid != null)
		{
			mSid = other.mSid;
		}
		// These values are always taken, even when null, so an answer without a switch turns it
		// off.
		mOperator = other.mOperator;
		mNeedUpdate = other.mNeedUpdate;
		mUpdateVersion = other.mUpdateVersion;
		mDownloadUrl = other.mDownloadUrl;
		mUpdateInfo = other.mUpdateInfo;
		mRingtoneSetable = other.mRingtoneSetable;
		mCanOpenDiyRing = other.mCanOpenDiyRing;
		mNeedOpenOnOfficeWebsite = other.mNeedOpenOnOfficeWebsite;
		mNeedRingConfirm = other.mNeedRingConfirm;
		mSmsUpLink = other.mSmsUpLink;
		mOpenRingTypeDesc = other.mOpenRingTypeDesc;
		// Nested blocks replace the whole object, and only when present. Password and auto-login
		// are never touched.
		if(other.mAccountInfo != null)
		{
			mAccountInfo = other.mAccountInfo;
		}
		if(other.mUserBussnessInfo != null)
		{
			mUserBussnessInfo = other.mUserBussnessInfo;
		}
		if(other.mFreeTips != null)
		{
			mFreeTips = other.mFreeTips;
		}
	}

	/** Reads the saved config; without a saved file, a fresh one. */
	public static ConfigInfo load(Context context) throws XmlPullParserException, IOException
	{
		// A missing file is not an error: a fresh config with the default address comes back.
		File file = new File(context.getFilesDir(), FILE_NAME);
		if(!file.exists())
		{
			return new ConfigInfo();
		}
		// The stream is closed in finally even if parsing throws; the parse exceptions reach the
		// caller.
		InputStream in = new FileInputStream(file);
		try
		{
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(in, "utf-8");
			ConfigInfo info = parse(xpp);
			// A saved file without a baseurl gets the same default the constructor uses.
			if(info.mBaseUrl == null)
			{
				info.mBaseUrl = ServerSettings.get("ring.base_url");
			}
			return info;
		} finally
		{
			in.close();
		}
	}

	public static void save(Context context, ConfigInfo info) throws IOException
	{
		// Writes with the same tag names parse reads. returncode and returndesc are left out, so a
		// loaded config has them null.
		XmlWriter writer = new XmlWriter();
		writer.startDocument("result");
		writer.writeTextElement(info.status, "status");
		writer.writeTextElement(info.mBaseUrl, "baseurl");
		writer.writeTextElement(info.mPublicUrl, "publicurl");
		writer.writeTextElement(info.mCaller, "caller");
		writer.writeTextElement(info.mUserId, "userid");
		writer.writeTextElement(info.mUid, "uid");
		writer.writeTextElement(info.mSid, "sid");
		// The password is stored here so that load restores it; mergeConfig never supplies one.
		writer.writeTextElement(info.mLoginPwd, "loginpwd");
		// Written as "1" or "0", matching parse, which treats only "0" as off.
		writer.writeTextElement(info.mAutoLogin ? "1" : "0", "autologin");
		writer.writeTextElement(info.mOperator, "operator");
		writer.writeTextElement(info.mNeedUpdate, "needupdate");
		writer.writeTextElement(info.mUpdateVersion, "updateversion");
		writer.writeTextElement(info.mDownloadUrl, "downloadurl");
		writer.writeTextElement(info.mUpdateInfo, "updateinfo");
		writer.writeTextElement(info.mRingtoneSetable, "ringtonesetable");
		writer.writeTextElement(info.mCanOpenDiyRing, "canopendiyring");
		writer.writeTextElement(info.mNeedOpenOnOfficeWebsite, "needopenonofficewebsite");
		writer.writeTextElement(info.mNeedRingConfirm, "needringconfirm");
		writer.writeTextElement(info.mSmsUpLink, "smsuplink");
		writer.writeTextElement(info.mOpenRingTypeDesc, "openringtypedesc");
		// Nested blocks are written only when present, so a null block stays null after reload.
		AccountInfo account = info.mAccountInfo;
		if(account != null)
		{
			writer.startTag("accountinfo");
			writer.writeTextElement(account.mId, "id");
			writer.writeTextElement(account.mAccount, "account");
			writer.writeTextElement(account.mNickName, "nickname");
			writer.writeTextElement(account.mHeadPicUrl, "picurl");
			writer.writeTextElement(account.mAccType, "acctype");
			writer.writeTextElement(account.mBgUrl, "bgurl");
			// opttype is an int, unlike the other fields, and goes through the int writer.
			writer.writeIntElement(account.mOptType, "opttype");
			writer.writeTextElement(account.getRingStatus(), "ringstatus");
			writer.writeTextElement(account.getDiyRingStatus(), "diyringstatus");
			writer.endTag("accountinfo");
		}
		UserBussnessInfo bussness = info.mUserBussnessInfo;
		if(bussness != null)
		{
			writer.startTag("bussness");
			writer.writeTextElement(bussness.mRingtoneStatus, "ringtone");
			writer.writeTextElement(bussness.mDiyRingStatus, "diyring");
			writer.endTag("bussness");
		}
		FreeTips tips = info.mFreeTips;
		if(tips != null)
		{
			writer.startTag("freetips");
			writer.writeTextElement(tips.mActId, "actid");
			writer.writeTextElement(tips.mTake, "take");
			writer.writeTextElement(tips.mType, "type");
			writer.writeTextElement(tips.mExpire, "expire");
			writer.writeTextElement(tips.mTips, "tips");
			writer.endTag("freetips");
		}
		// The whole document is built in memory before the file is opened, so a writer failure
		// leaves the old file intact.
		String xml = writer.finish();
		OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
		try
		{
			// Bytes are UTF-8, matching the encoding load declares.
			out.write(xml.getBytes("utf-8"));
		} finally
		{
			out.close();
		}
	}

	/** Reads a config document (the server's answer or the saved file) up to the end of its result tag. */
	public static ConfigInfo parse(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// The constructor's default address is cleared so that load can see whether the document
		// supplied one. A server answer without baseurl leaves it null, which mergeConfig ignores.
		ConfigInfo info = new ConfigInfo();
		info.mBaseUrl = null;
		// Reads from the parser's current position up to the closing result tag. Unknown tags are
		// passed over event by event.
		int eventType = xpp.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = xpp.getName();
			if(eventType == XmlPullParser.START_TAG)
			{
				if("status".equals(name))
				{
					info.status = XmlTagReader.readTagText(xpp, name);
				} else if("returncode".equalsIgnoreCase(name))
				{
					info.returnCode = XmlTagReader.readTagText(xpp, name);
				} else if("returndesc".equals(name))
				{
					info.returnDesc = XmlTagReader.readTagText(xpp, name);
				} else if("baseurl".equalsIgnoreCase(name))
				{
					info.mBaseUrl = XmlTagReader.readTagText(xpp, name);
				} else if("publicurl".equalsIgnoreCase(name))
				{
					info.mPublicUrl = XmlTagReader.readTagText(xpp, name);
				} else if("caller".equalsIgnoreCase(name))
				{
					info.mCaller = XmlTagReader.readTagText(xpp, name);
				} else if("userid".equalsIgnoreCase(name))
				{
					info.mUserId = XmlTagReader.readTagText(xpp, name);
				} else if("uid".equalsIgnoreCase(name))
				{
					info.mUid = XmlTagReader.readTagText(xpp, name);
				} else if("sid".equalsIgnoreCase(name))
				{
					info.mSid = XmlTagReader.readTagText(xpp, name);
				} else if("loginpwd".equalsIgnoreCase(name))
				{
					info.mLoginPwd = XmlTagReader.readTagText(xpp, name);
				} else if("autologin".equalsIgnoreCase(name))
				{
					// Anything but an explicit "0", including empty text, keeps auto-login on.
					info.mAutoLogin = !"0".equals(XmlTagReader.readTagText(xpp, name));
				} else if("operator".equalsIgnoreCase(name))
				{
					info.mOperator = XmlTagReader.readTagText(xpp, name);
				} else if("needupdate".equalsIgnoreCase(name))
				{
					info.mNeedUpdate = XmlTagReader.readTagText(xpp, name);
				} else if("updateversion".equalsIgnoreCase(name))
				{
					info.mUpdateVersion = XmlTagReader.readTagText(xpp, name);
				} else if("downloadurl".equalsIgnoreCase(name))
				{
					info.mDownloadUrl = XmlTagReader.readTagText(xpp, name);
				} else if("updateinfo".equalsIgnoreCase(name))
				{
					info.mUpdateInfo = XmlTagReader.readTagText(xpp, name);
				} else if("ringtonesetable".equalsIgnoreCase(name))
				{
					info.mRingtoneSetable = XmlTagReader.readTagText(xpp, name);
				} else if("canopendiyring".equalsIgnoreCase(name))
				{
					info.mCanOpenDiyRing = XmlTagReader.readTagText(xpp, name);
				} else if("needopenonofficewebsite".equalsIgnoreCase(name))
				{
					info.mNeedOpenOnOfficeWebsite = XmlTagReader.readTagText(xpp, name);
				} else if("needringconfirm".equalsIgnoreCase(name))
				{
					info.mNeedRingConfirm = XmlTagReader.readTagText(xpp, name);
				} else if("smsuplink".equalsIgnoreCase(name))
				{
					info.mSmsUpLink = XmlTagReader.readTagText(xpp, name);
				} else if("openringtypedesc".equalsIgnoreCase(name))
				{
					info.mOpenRingTypeDesc = XmlTagReader.readTagText(xpp, name);
				} else if("accountinfo".equalsIgnoreCase(name))
				{
					// Nested readers are given the tag name and are expected to return at its end
					// tag, so the outer loop resumes after the block.
					info.mAccountInfo = AccountInfo.parse(xpp, name);
				} else if("bussness".equalsIgnoreCase(name))
				{
					info.mUserBussnessInfo = UserBussnessInfo.parse(xpp, name);
				} else if("freetips".equalsIgnoreCase(name))
				{
					info.mFreeTips = FreeTips.parse(xpp, name);
				}
			} else if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
			{
				break;
			}
			eventType = xpp.next();
		}
		return info;
	}
}
