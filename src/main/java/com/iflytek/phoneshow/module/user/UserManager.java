/*
 * Keeps the logged-in user's state in one preference file: the user as JSON, a config and a net
 * show per user id, one local show, and sets of seen ids. The config and net show are kept in
 * step: saving a config rewrites the net show from its resource, and setting a net show copies it
 * into the stored config. Saving a user or the current user's config, and clearing the user, send
 * broadcasts. Reads rebuild objects from stored JSON and give null or an empty object when nothing
 * is stored.
 */
package com.iflytek.phoneshow.module.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.FileUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.multiprocess.MultiprocessSharedPreferences;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.phoneshow.netshow.NetShowBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserManager {
	
	/**
	 * Broadcast actions and extra keys; the login and config-update broadcasts are restricted to
	 * this app's package.
	 */
	public static final String LOGINSUC_ACTION = "loginsuc";
	public static final String LOGINSUC_KEY_USER_INFO = "login_user_info";
	public static final String LOGOUT_ACTION = "logout";
	public static final String USER_CFG_UPDATE = "user_cg_update";
	public static final String BC_KEY_USER_CFG = "bc_user_cfg";
	
	/**
	 * Keys in the preference file; the config and net-show keys get the user id appended, so user
	 * 42 has user_cfg42 and netshow_42.
	 */
	private static final String FILENAME = "userinfo";
	private static final String KEY_LOCALSHOW = "local_show";
	private static final String KEY_NETSHOW = "netshow_";
	private static final String KEY_USER = "Userinfo";
	private static final String KEY_USRE_CFG = "user_cfg";
	private static final String KEY_SHOWIDS = "show_ids";
	private static final String KEY_USED_USERID = "key_used_userid";

	private static UserManager mInstance;
	private Context mContext;
	private SharedPreferences mUserSp;

	/**
	 * Double-checked lazy singleton; only the first caller's context is used.
	 */
	public static UserManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (UserManager.class) {
				if (mInstance == null) {
					mInstance = new UserManager(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Stores only the application context, never the caller's own context.
	 */
	public UserManager(Context context) {
		mContext = context.getApplicationContext();
		mUserSp = MultiprocessSharedPreferences.getSharedPreferences(context.getApplicationContext(),
				FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存sp数据
	 * 获取已经登录过用户的id
	 * 发送登录状态的广播
	 * @param userInfo
	 * @param notify
	 */
	public void saveUserInfoAndNotify(MatrixUser userInfo, boolean notify) {
		// A null user writes nothing and sends no broadcast.
		if (userInfo != null) {
			String str = JSONObject.toJSONString(userInfo);
			// The user JSON is written with commit() and before the broadcast, while the id set
			// below is written with apply().
			mUserSp.edit().putString(KEY_USER, str).commit();
			if (notify) {
				sendLoginBroadcast(userInfo);
			}
			Set<String> userIds = getLoginedUserIds();
			if (userIds == null) {
				userIds = new HashSet<String>();
			}				
			// Blank ids are not recorded, and an id already in the set leaves it unchanged.
			if (StringUtils.isNotBlank(userInfo.userid)){
				userIds.add(userInfo.userid);
				mUserSp.edit().putStringSet(KEY_USED_USERID, userIds).apply();
			}
		}
	}
	
	/**
	 * With no stored user the id is null, so setNetShow does nothing and the config is stored
	 * under the key user_cfgnull.
	 */
	public void saveCurUserSysCfg(SmartCallSysCfg sysCfg) {
		saveUserSysCfg(sysCfg, getUsid());
	}
	
	/**
	 * Turns the config's resource into a net show, a missing resource clearing the stored one,
	 * then stores the config.
	 */
	public void saveUserSysCfg(SmartCallSysCfg sysCfg, String usid) {
		if (sysCfg != null) {
			NetShowBean netShow = null;
			if (sysCfg.resource != null) {
				netShow = new NetShowBean();
				netShow.url = sysCfg.resource.rsurl;
				netShow.name = sysCfg.resource.name;
				netShow.scid = sysCfg.resource.id;
				netShow.poster = sysCfg.resource.thumbnail;
				netShow.createTime = sysCfg.resource.ctime;
				netShow.ringurl = sysCfg.resource.ringurl;
				netShow.resType = sysCfg.resource.type;
			}
			// setNetShow also rewrites the stored config; the write below comes after it, so the
			// stored config ends up equal to sysCfg.
			setNetShow(netShow, usid);
			String str = JSONObject.toJSONString(sysCfg);
			mUserSp.edit().putString(KEY_USRE_CFG + usid, str).apply();
			// Only the current user's config is broadcast, ids compared ignoring case: saving for
			// user 42 while 42 is logged in notifies, saving for 43 does not.
			if (StringUtils.isNotBlank(usid) && usid.equalsIgnoreCase(getUsid())) {
				sendUserCfgUpdateBroadcast(sysCfg);
			}
		}
	}
	
	public SmartCallSysCfg getCurUserSysCfg() {
		return getUserSysCfg(getUsid());
	}
	
	/**
	 * Never returns null: a missing or blank entry yields an empty config.
	 */
	public SmartCallSysCfg getUserSysCfg(String usid) {
		if (mUserSp == null) {
			mUserSp = MultiprocessSharedPreferences.getSharedPreferences(mContext, FILENAME,
					Context.MODE_PRIVATE);
		}
		String jsonStr = mUserSp.getString(KEY_USRE_CFG + usid, null);
		SmartCallSysCfg sysCfg;
		if (!StringUtils.isBlank(jsonStr)) {
			sysCfg = JSONObject.parseObject(jsonStr,
					SmartCallSysCfg.class);
		} else {
			sysCfg = new SmartCallSysCfg();
		}
		return sysCfg;
	}

	public void saveUserInfo(MatrixUser userInfo) {
		saveUserInfoAndNotify(userInfo, true);
	}

	/**
	 * 清空SP中保存的登录用户信息
	 * 发送Intent 退出登录
	 */
	public void clearUserInfo() {		
		// Only the user entry is cleared; per-user configs, net shows and both id sets stay
		// stored.
		mUserSp.edit().putString(KEY_USER, null).apply();
		sendLogoutBroadcast();		
	}

	/**
	 * 读取 SP 中登录用户的信息，没有登录用户信息时返回null
	 */
	public MatrixUser getUserInfo() {
		MatrixUser user = null;
		if (mUserSp == null) {
			mUserSp = MultiprocessSharedPreferences.getSharedPreferences(mContext, FILENAME,
					Context.MODE_PRIVATE);
		}
		String jsonStr = mUserSp.getString(KEY_USER, null);
		if (!StringUtils.isBlank(jsonStr)) {
			user = JSONObject.parseObject(jsonStr, MatrixUser.class);
		}
		return user;
	}

	/**
	 * 通过获取用户信息是否为null、或者无用户id和手机号，判断是否用户登录
	 */
	public boolean isLogin() {
		// A user with only a phone counts as logged in, though getUsid then returns null.
		MatrixUser user = getUserInfo();
		return user != null && (StringUtils.isNotBlank(user.userid) || StringUtils.isNotBlank(user.phone));
	}

	public String getUsid() {
		MatrixUser user = getUserInfo();
		return user == null ? null : user.userid;
	}

	/**
	 * Returns null, not an empty set, until an id has been recorded.
	 */
	public Set<String> getLoginedUserIds() {
		return mUserSp.getStringSet(KEY_USED_USERID, null);
	}

	public Set<String> getShowIds() {
		return mUserSp.getStringSet(KEY_SHOWIDS, null);
	}
	
	/**
	 * Returns false when any step throws; a null show ends in false once its scid is read, after
	 * its JSON has been written.
	 */
	public boolean setLocalShow(NetShowBean localShow) {
		boolean result = false;
		try {			
			mUserSp.edit().putString(KEY_LOCALSHOW, JSONObject.toJSONString(localShow)).apply();
			Set<String> showIds = getShowIds();
			if (showIds == null) {
				showIds = new HashSet<String>();
			}				
			if (StringUtils.isNotBlank(localShow.scid)){
				showIds.add(localShow.scid);
				mUserSp.edit().putStringSet(KEY_SHOWIDS, showIds).apply();
			}
			result = true;
		} catch (Exception e) {
			ThrowableUtil.handleThrowable(e);
		}		
		return result;
	}

	public NetShowBean getLocalShow() {
		NetShowBean result = null;
		String jsonStr = mUserSp.getString(KEY_LOCALSHOW, null);
		if (!StringUtils.isBlank(jsonStr)) {
			result = JSONObject.parseObject(jsonStr, NetShowBean.class);
		}
		return result;
	}

	/**
	 * 从sp中读取 本地资源 对象，如果 对象存在 且 文件存在并非空 则返回 资源对象
	 */
	public NetShowBean getLocalShowIfExists() {
		// Returns the stored show only when its fileName splits into a non-empty list and
		// FileUtil.allFilesExist accepts that list; otherwise null.
		NetShowBean result = null;
		NetShowBean localShow = getLocalShow();
		if (localShow != null) {
			List<String> fileNames = NetShowBean.splitFileName1(localShow
					.fileName);
			if (!CollectionUtil.isEmpty(fileNames)) {
				if (FileUtil.allFilesExist(fileNames)) {
					result = localShow;
				}
			}
		}
		return result;
	}

	public void setNetShow(NetShowBean netShow, String usidIn) {
		// Without a user id neither the net show nor the config is touched.
		if (usidIn == null) {
			return;
		}
		try {
			SmartCallSysCfg cfg = getUserSysCfg(usidIn);		
			// Clearing removes the entry and blanks every field of the config's resource but keeps
			// the resource object itself.
			if (netShow == null) {
				mUserSp.edit().remove(KEY_NETSHOW + usidIn).apply();	
				if (cfg != null && cfg.resource != null) {
					cfg.resource.name = null;
					cfg.resource.rsurl = null;
					cfg.resource.id = null;
					cfg.resource.thumbnail = null;
					cfg.resource.ctime = null;
					cfg.resource.ringurl = null;
					cfg.resource.type = null;
				}
			} else {
				// The show's fields go into the resource under the config's names, for example url
				// into rsurl and poster into thumbnail.
				mUserSp.edit().putString(KEY_NETSHOW + usidIn,
						JSONObject.toJSONString(netShow)).apply();
				if (cfg != null && cfg.resource == null) {
					// a first net show: a later save of this config keeps it
					cfg.resource = new SmartCallInfo();
				}
				if (cfg != null && cfg.resource != null) {
					cfg.resource.name = netShow.name;
					cfg.resource.rsurl = netShow.url;
					cfg.resource.id = netShow.scid;
					cfg.resource.thumbnail = netShow.poster;
					cfg.resource.ctime = netShow.createTime;
					cfg.resource.ringurl = netShow.ringurl;
					cfg.resource.type = netShow.resType;
				}				
			}
			// Always rewrites the config. If none was stored, an empty config is written, with the
			// net show mirrored in its resource.
			String jsonStr = JSONObject.toJSONString(cfg);
			mUserSp.edit().putString(KEY_USRE_CFG + usidIn, jsonStr).apply();
		} catch (Exception e) {
			// Failures are printed and swallowed, so the net-show entry may already be written
			// while the config is not.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same lookup as getNetShow, using the current user's id; null when no user or no entry is
	 * stored.
	 */
	public NetShowBean getCurUserNetShow() {
		String usid = getUsid();
		NetShowBean netShow = null;
		if (usid != null) {
			String jsonStr = mUserSp.getString(KEY_NETSHOW + usid, null);
			if (!StringUtils.isBlank(jsonStr)) {
				netShow = JSONObject.parseObject(jsonStr, NetShowBean.class);
			}
		}
		return netShow;
	}
	
	public NetShowBean getNetShow(String usid) {
		NetShowBean netShow = null;
		if (usid != null) {
			String jsonStr = mUserSp.getString(KEY_NETSHOW + usid, null);
			if (!StringUtils.isBlank(jsonStr)) {
				netShow = JSONObject.parseObject(jsonStr, NetShowBean.class);
			}
		}
		return netShow;
	}

	/**
	 * 发送Intent 用户登录成功
	 */
	private void sendLoginBroadcast(MatrixUser user) {
		Intent intent = new Intent();
		intent.setAction(LOGINSUC_ACTION);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(LOGINSUC_KEY_USER_INFO, user);
		mContext.sendBroadcast(intent);
	}

	private void sendLogoutBroadcast() {
		Intent intent = new Intent();
		intent.setAction(LOGOUT_ACTION);
		mContext.sendBroadcast(intent);
	}
	
	private void sendUserCfgUpdateBroadcast(SmartCallSysCfg cfg) {
		Intent intent = new Intent();
		intent.setAction(USER_CFG_UPDATE);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(BC_KEY_USER_CFG, cfg);
		mContext.sendBroadcast(intent);
	}
}
