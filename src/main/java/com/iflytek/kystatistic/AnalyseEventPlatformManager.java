/*
 * Concrete statistics service. Callers use the static addUserOptStat, which packs user-operation
 * fields into an Intent and starts this service; onStartCommand routes message id 3 to the
 * instance method, which builds a NewStat with a running sequence number and hands it to the base
 * class queue. startUpload sends the current batch as a StatRequest to a URL signed with product
 * id, channel id, a millisecond timestamp and an MD5 token. onCreate must run first, since it sets
 * the context, MAC address, product code, key and URL that uploading relies on.
 */
package com.iflytek.kystatistic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.common.system.DeviceUtils;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.log.Logger;
import com.iflytek.common.util.Md5Util;
import com.iflytek.framework.http.ServerSettings;
import com.iflytek.kystatistic.domain.Ext;
import com.iflytek.kystatistic.domain.NewStat;
import com.iflytek.phresanduser.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>类描述：新平台的统计</p>
 */
public class AnalyseEventPlatformManager extends AnalyseEventManager {
    
	/**
	 * Intent extra that selects the action in onStartCommand; only M_ADDUSEROPTSTAT is routed
	 * there.
	 */
	private static final String M_ID = "mid";
	/**添加操作的Id*/
    private static final int M_ADDMSGEVENT = 1;
	private static final int M_ADDMSGEVENT2=2;
    private static final int M_ADDUSEROPTSTAT=3;
    private static final int M_ADDSERVERCLIENTSTAT=4;
    private static final int M_ADDERRSTAT = 5;
    private static final int M_ADDREQSTAT = 6;
    
    private static final String KEY_RSPLH = "rsplh"; // 响应时间
    private static final String KEY_RQLH = "rqlh"; // 请求时间
    private static final String KEY_RESOBJ = "resobj"; //资源信息
    private static final String KEY_RI = "ri"; // 唯一标识
    private static final String KEY_CD = "cd"; // 渠道id
    private static final String KEY_NM = "nm"; // 登陆名
    private static final String KEY_SERVERINFO = "serverinfo"; // 服务器地址信息
    private static final String KEY_INFO = "info"; // 信息 
    private static final String KEY_LOC = "loc"; // 来源模块标识
    private static final String KEY_LOCID = "locid"; // 来源唯一标识
    private static final String KEY_LOCN = "locn"; // 来源名称
    private static final String KEY_LOCTYPE = "loctype"; // 来源管理类型
    private static final String KEY_OBJ = "obj"; // 目标模块标识
    private static final String KEY_OBJTYPE = "objtype"; // 目标类型标识
    private static final String KEY_EVT = "evt"; // 事件名称
    private static final String KEY_POS = "pos"; // 排序位置
    private static final String KEY_EXT = "ext"; // 扩展信息
    private static final String KEY_QT = "qt"; //请求耗时
    private static final String KEY_RET = "ret"; // 返回值
    private static final String KEY_EX = "ex"; // 附加信息
    private static final String KEY_CONTENT = "content"; // 信息内容
    private static final String KEY_MTYPE = "mtype"; // 消息类型
    private static final String KEY_MSGID = "msgid"; // 消息对应id
    private static final String KEY_MSTYPE = "mstype"; // 消息状态
    private static final String KEY_DUR = "dur"; // 曝光时长
    
    private static final String KEY_ET = "et";
    private static final String KEY_PZ = "pz"; // 分页大小 page size
    private static final String KEY_PTYPE = "ptype"; // 请求类型
    
    private static final String KEY_F = "f"; // 第几次请求这个内容 first
    private static final String KEY_RETDESC = "retdesc"; // 返回值描述
    
    /**
     * Product code and key come from string resources, the URL from ServerSettings, all in
     * onCreate.
     */
    private String mProductCode = null;
	private String mKey = null;
	private String mUrl = null;
	private String mMacAddr;
	
	/**请求的id*/
	private int mIndex;
	
	@Override
	public void onCreate() {
	    mContext=this;
	    mMacAddr = DeviceUtils.getMacAddress(this);
	    mProductCode=this.getResources().getString(R.string.stat_platform_proid);
		mKey =this.getResources().getString(R.string.stat_platform_key);
		mUrl = ServerSettings.get("stat.url");
		
		// Sequence numbers restart at 0 each time the service object is created.
		mIndex=0;
	}
	
    @Override
	public void startUpload() {

        // Repeats the base class check, so a call without a batch sends nothing.
        if (mUploadingList != null && !mUploadingList.isEmpty()) {
            // cnid and appcode come from GlobalConfig, so GlobalConfig.init must have run before
            // the first upload.
            StatRequest requestUrl = new StatRequest(packUrl(mUrl, mProductCode, GlobalConfig.getInstance().cnid),
                    mRequestListener, mMacAddr, GlobalConfig.getInstance().appcode);
            // The request takes the batch's elements; its outcome reaches mRequestListener, which
            // clears or requeues mUploadingList.
            requestUrl.addList(mUploadingList);
            requestUrl.startRequest(this);
        }
	}
	
    /**
     * 请求连接地址拼装
     * @param url
     * @param proid
     * @param cnid
     * @return
     */
    private String packUrl(String url, String proid, String cnid) {
        // Seventeen digits of local time from year down to millisecond; the formatter is built on
        // every call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String ts = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Uri uri = Uri.parse(url);

        // 构建新的
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("proid", proid); // 产品id
        builder.appendQueryParameter("cnid", cnid); // 渠道id
        builder.appendQueryParameter("gzip", "1"); //是否压缩1表示压缩
        builder.appendQueryParameter("ts", ts); // 发送时间，精确到毫秒
        // The token is the MD5 of product id, timestamp and key concatenated in that order;
        // changing the order or the timestamp format changes the token.
        builder.appendQueryParameter("tk", getCiphertext(ts, proid, mKey));
        
        url = builder.toString();
        Logger.getDefaultLogger().error("Stat", url);
        return url;
    }
    
    protected String getCiphertext(String ts, String proid, String key) {
        return Md5Util.md5(proid + ts + key);

    }
	
	public int getIndex(){
      return mIndex;
	}
	
	/**自增-1*/
	public void upDateIndex(){
	    // Shares the counter that addUserOptStat reads with mIndex++, so each call here skips one
	    // sequence number.
	    mIndex++;
	}

	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing and returns START_NOT_STICKY, so the system does not recreate
        // the service for it.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int ret = super.onStartCommand(intent, flags, startId);
        int mid = intent.getIntExtra(M_ID, -1);
        // Missing ids (default -1) and unknown ids are ignored after the base handling.
        switch (mid) {
        case M_ADDUSEROPTSTAT:
            addUserOptStatInternal(intent);
            break;
        }
        return ret;
    }
    
    /**
     * 增加用户操作统计
     * 
     * @param loc
     *            来源模块标识
     * @param locId
     *            来源唯一标识
     * @param locName
     *            来源唯一名称
     * @param locType
     *            来源管理类型
     * @param obj
     *            目标模块标识
     * @param objType
     *            目标类型标识
     * @param evt
     *            事件名称
     * @param pos
     *            排序位置
     * @param ext
     *            扩展信息
     */
    public static void addUserOptStat(Context context, String loc, String locId, String locName,
            String locType, String obj, String objType, String evt, int pos, Ext ext) {
        // A null context or blank loc drops the event without starting the service.
        if (context != null && !StringUtils.isBlank(loc)) {
            Intent intent = new Intent(context, AnalyseEventPlatformManager.class);
            intent.putExtra(M_ID, M_ADDUSEROPTSTAT);
            intent.putExtra(KEY_LOC, loc);
            intent.putExtra(KEY_LOCID, locId);
            intent.putExtra(KEY_LOCN, locName);
            intent.putExtra(KEY_LOCTYPE, locType);
            intent.putExtra(KEY_OBJ, obj);
            intent.putExtra(KEY_OBJTYPE, objType);
            intent.putExtra(KEY_EVT, evt);
            intent.putExtra(KEY_POS, pos);
            // ext travels as a Serializable extra and is read back with getSerializableExtra; when
            // absent it comes back null.
            if (ext != null) {
                intent.putExtra(KEY_EXT, ext);
            }

            context.startService(intent);
        }

    }
    
    private void addUserOptStatInternal(Intent intent) {
        String loc = intent.getStringExtra(KEY_LOC);
        String locId = intent.getStringExtra(KEY_LOCID);
        String locn = intent.getStringExtra(KEY_LOCN);
        String locType = intent.getStringExtra(KEY_LOCTYPE);
        String obj = intent.getStringExtra(KEY_OBJ);
        String objType = intent.getStringExtra(KEY_OBJTYPE);
        String evt = intent.getStringExtra(KEY_EVT);
        // A missing position reads as 0.
        int pos = intent.getIntExtra(KEY_POS, 0);
        Ext ext = (Ext) intent.getSerializableExtra(KEY_EXT);
        addUserOptStat(loc, locId, locn, locType, obj, objType, evt, pos, ext);
    }
    
    /**
     * 添加用户操作统计记录
     * 
     * @param loc
     *            来源模块标识
     * @param locId
     *            来源唯一标识
     * @param locn
     *            来源唯一名称
     * @param locType
     *            来源管理类型
     * @param obj
     *            目标模块标识
     * @param objType
     *            目标类型标识
     * @param evt
     *            事件名称
     * @param pos
     *            排序位置
     * @param ext
     *            扩展信息
     */
    private void addUserOptStat(String loc, String locId, String locn, String locType, String obj,
            String objType, String evt, int pos, Ext ext) {
        // Post-increment: the first event after onCreate gets id "0", the next "1".
        NewStat bean = new NewStat(loc, locId, locn, locType, obj, objType, evt, pos, ext, mIndex++ +"");
        addEvent(bean);
    }
}
