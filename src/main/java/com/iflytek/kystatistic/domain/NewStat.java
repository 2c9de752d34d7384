/*
 * Describes one user-behaviour statistic: where it happened (loc and its id, name and type), what
 * was acted on (obj, objtype), which event occurred, and optional request-result details. The
 * LOC_, OBJ_, EVT_ and RET_STATUS_ constants are the string codes that callers pass into those
 * fields. Each parameterised constructor first stamps sid, time and net through initRegularParam.
 * It then sets tp to tell the two kinds apart, copies the arguments, and stores a clone of any
 * supplied Ext in the ext list. getType reports the type field, which starts as "80000".
 */
package com.iflytek.kystatistic.domain;

import com.iflytek.common.system.NetworkUtils;
import com.iflytek.common.util.DateUtil;
import com.iflytek.kystatistic.GlobalConfig;

import java.util.ArrayList;

/**
 * 新统计
 * 
 */
public class NewStat extends BaseStat {
	/**
	 * Key string tag_loc; unlike the LOC_ values, it is not a numeric location code.
	 */
	public static final String TAG_LOC = "tag_loc";

	/**
	 * Location codes for loc, grouped by leading digit; the 1xxx values cover splash, square, user
	 * centre, DIY, float window, notification, tip and service entries.
	 */
	public static final String LOC_SPLASH = "1001";
	public static final String LOC_RES_SQUARE = "1002";
	public static final String LOC_USER_CENTER = "1003";
	public static final String LOC_DIY = "1004";
	public static final String LOC_FLOAT_WINDOW = "1005";
	public static final String LOC_NOTIFICATION = "1006";
	public static final String LOC_TIP = "1007";
	public static final String LOC_UPLOAD_SERVICE = "1008";
	public static final String LOC_GUIDE_SPLAH = "1009";
	public static final String LOC_AUTO_UPDATE_SERVICE = "1010";
	
	
	/**
	 * 2xxx location codes: column, user-info, show, history, friend, settings, help, DIY
	 * selection, call float-window and user list screens.
	 */
	public static final String LOC_RES_COLUMN = "2001";
	public static final String LOC_MODIFY_USER_INFO = "2002";
	public static final String LOC_CHANGE_LOCAL_SHOW = "2003";
	public static final String LOC_CHANGE_NET_SHOW = "2004";
	public static final String LOC_THEME_HISTORY = "2005";
	public static final String LOC_FRIEND = "2006";
	public static final String LOC_SETTINGS = "2007";
	public static final String LOC_SHOW_DISPLAY_HELP = "2008";
	public static final String LOC_HELP_AND_FEEDBACK = "2009";
	public static final String LOC_DIY_SELECT_PIC_COLUMN = "2010";
	public static final String LOC_DIY_SELECT_MUSIC = "2011";
	public static final String LOC_CALL_IN_FLOTA_WINDOW = "2012";
	public static final String LOC_CALL_OUT_FLOTA_WINDOW = "2013";
	public static final String LOC_USER_DIY = "2014";
	public static final String LOC_USER_PAYED = "2015";
	public static final String LOC_USER_ICON = "2016";
	

	/**
	 * 3xxx location codes for detail pages and tabs, including the friend, invitation, blacklist
	 * and H5 permission pages.
	 */
	public static final String LOC_RES_DETAIL = "3001";
	public static final String LOC_REC_RES_TAB = "3002";
	public static final String LOC_PAYED_RES_TAB = "3003";
	public static final String LOC_DIY_RES_TAB = "3004";
	public static final String LOC_FRIEND_USER = "3005";
	public static final String LOC_FRIEND_INVITATION = "3006";// 邀请好友
	public static final String LOC_FRIEND_BLACK_LIST = "3007";// 黑名单 查看
	public static final String LOC_H5_HELP_PERMISSON = "3008";// H5跳转权限界面
	
	
	/**
	 * 4xxx location codes for dialogs and small pages, such as share, feedback, login, about, flow
	 * and storage warnings, and the permission and share guides.
	 */
	public static final String LOC_SHARE_DIALOG = "4001";
	public static final String LOC_FEEDBACK = "4002";
	public static final String LOC_FRIEND_NET_SHOW_DETAIL = "4003";
	public static final String LOC_LOGIN_DIALOG = "4004";
	public static final String LOC_ABOUT = "4005";
	public static final String LOC_MODIFY_USER_NAME = "4006";// 修改名称
	public static final String LOC_FLOW_WARINING_DLG = "4007";//流量提醒
	public static final String LOC_SDSPACE_WARINING_DLG = "4008";//弹出内存剩余空间不足警告
	public static final String LOC_SDSPACE_ERRR = "4009";//弹出内存剩余空间已满警告
	public static final String LOC_PERMISSION_GUIDE = "4010";//6.0权限申请页面
	public static final String LOC_SHARE_GUIDE = "4011";//权限测试分享页面
	
	
	
	

	
	
	
	/**
	 * Object type codes for objtype, numbered "1" to "10" with no gaps.
	 */
	public static final String OBJ_PAGE = "1";
	public static final String OBJ_RES_COLUMN = "2";// 铃声分类
	public static final String OBJ_RES_THEME = "3";// 秀秀
	public static final String OBJ_SHARE_DLG = "4";
	public static final String OBJ_LOCAL_WORK = "5";
	public static final String OBJ_DIY_WORK = "6";
	public static final String OBJ_FRIEND = "7";
	public static final String OBJ_DIY = "8";
	public static final String OBJ_FLOW_DLG = "9";
	public static final String OBJ_RES_RING = "10";//铃声
	
	/**
	 * Values for ret in request statistics: "1" means success and "0" means failure.
	 */
	public static final String RET_STATUS_FAILED = "0";
	public static final String RET_STATUS_SUCCESS = "1";

	/**
	 * Event codes for evt. The values 1 to 107 are declared without gaps; the list then resumes at
	 * 124, so no constant here uses 108 to 123.
	 */
	public static final String EVT_ENTER = "1";// 进入
	public static final String EVT_EXIT = "2";// 退出
	public static final String EVT_PULL_UP = "3";// 上滑
	public static final String EVT_PULL_DOWN = "4";// 下滑
	public static final String EVT_CLICK_RES_IN_LIST = "5";// 点击列表中资源
	public static final String EVT_THEME_SHOW_SUC = "6";// 秀秀展示成功


	public static final String EVT_CLICK_NET_SHOW="7";//点击网络展示
	public static final String EVT_CLICK_NET_SHOW_SUC="8";//点击网络展示成功
	public static final String EVT_CLICK_LOCAL_SHOW="9";//点击本地展示
	public static final String EVT_CLICK_LOCAL_BOTH_SHOW_AND_RING="10";//点击本地展示和铃声
	public static final String EVT_CLICK_LOCAL_ONLY_SHOW="11";//点击本地只展示
	public static final String EVT_CLICK_CANCEL_LOCAL_ONLY_SHOW="12";//点击取消本地展示
	public static final String EVT_CLICK_SHARE_WX_CIRCLE="13";//点击分享微信朋友圈
	public static final String EVT_CLICK_SHARE_WX_FRIEND="14";//点击分享微信朋友
	public static final String EVT_CLICK_SHARE_QQ_ZONE="15";//点击分享QQ空间
	public static final String EVT_CLICK_SHARE_QQ_FRIEND="16";//点击分享QQ好友
	public static final String EVT_CLICK_SHARE_SINA="17";//点击分享新浪
	public static final String EVT_CLICK_SHARE_SMS="18";//点击分享短信
	public static final String EVT_CLICK_SHARE_CANCEL="19";//点击分享取消
	public static final String EVT_GET_LOGIN_RANDOM_CODE="20";//获取登录随机码
	public static final String EVT_CLICK_LOGIN="21";//点击登录
	public static final String EVT_GET_LOGIN_RANDOM_CODE_SUC="22";//成功获得登录随机码
	public static final String EVT_CLICK_CHANGE_LOCAL_SHOW="23";//异步请求更改本地展示
	public static final String EVT_CLICK_CHANGE_NET_SHOW="24";//异步请求更改网络展示
	public static final String EVT_DEL_HISTORY="25";//删除本地历史
	public static final String EVT_UPLOAD_DIY="26";//上传diy
	public static final String EVT_CLICK_SAVE_USER_INFO="27";//点击保存用户信息
	public static final String EVT_CLICK_FEEDBACK="28";//点击提交反馈
	public static final String EVT_CLICL_QQQUN_NUM="29";//点击 QQ群关注
	public static final String EVT_UPLOAD_FEEDBACK="30";//异步提交反馈意见
	
	
	public static final String EVT_UPDATE_SINGLE_FRIEND="31";//异步更新好友信息
	public static final String EVT_PREF_FRIEND_NET_SHOW="32";//优先加载联系人网络展示
	public static final String EVT_CLICK_UPDATE_ALL_FRIEND="33";//点击启动全部更新
	public static final String EVT_CLICK_STOP_UPDATE_ALL_FRIEND="34";//点击停止全部更新
	public static final String EVT_CLICK_FLOW_WARNING_CONFIRM="35";//点击流量警告确定
	public static final String EVT_CLICK_FLOW_WARNING_CANCEL="36";//点击流量警告取消
	public static final String EVT_CLICK_INVITE_FRIEND="37";//点击邀请好友
	public static final String EVT_AUTO_UPDATE_START="38";//启动自动更新
	public static final String EVT_AUTO_UPDATE_RESULT="39";//自动更新结果
	public static final String EVT_CLICK_REFRESH_FRIEND_DETAIL="40";//点击好友详情界面刷新
	
	public static final String EVT_FRIEND_SHOW_NEW_VERSION="41";//好友网络展示检测到新版本
	public static final String EVT_FRIEND_SHOW_NO_CHANGE="42";//好友网络展示检测到版本未改变
	public static final String EVT_CLICK_REMIND_FRIEND_SET_NET_SHOW="43";//点击短信邀请好友更改网络展示
	public static final String EVT_CLICK_CALL_FRIEND="44";//点击电话呼叫好友
	public static final String EVT_CLICK_DIY_CAMERA="45";//diy点击自拍
	public static final String EVT_CLICK_SELECT_PIC="46";//diy 点击选择图片
	public static final String EVT_CLICK_ADD_MUSIC="47";//diy添加音乐
	public static final String EVT_PLAY_MUSIC="48";//播放音乐
	public static final String EVT_SELECT_PLAY_MUSIC="49";//选择并播放音乐
	
	public static final String EVT_CLICK_DIY_ONLY_SAVE="50";//diy只保存
	public static final String EVT_CLICK_DIY_ONLY_SAVE_SUC="51";//diy保存成功
	public static final String EVT_CLICK_DIY_SET_NET_SHOW="52";//diy设置网络展示
	public static final String EVT_CLICK_DIY_SET_NET_SHOW_SUC="53";//diy设置网络展示成功
	public static final String EVT_CLICK_DIY_SET_LOCAL_SHOW="54";//diy设置本地展示
	public static final String EVT_CLICK_DIY_SET_LOCAL_SHOW_AND_RING="55";//diy设置本地展示和铃声
	public static final String EVT_CLICK_DIY_SET_LOCAL_SHOW_AND_RING_SUC="56";//diy设置本地展示和铃声成功
	public static final String EVT_CLICK_DIY_SET_LOCAL_SHOW_ONLY="57";//diy只设置展示
	public static final String EVT_CLICK_DIY_SET_LOCAL_SHOW_SUC="58";//diy设置本地展示成功
	public static final String EVT_CLICK_DIY_UPLOAD="59";//diy上传图片音频
	public static final String EVT_CLICK_DIY_UPLOAD_SUC="60";//diy上传图片音频成功
	public static final String EVT_DOWNLOAD_FRIEND_SHOW_FAILED="61";// 好友展示下载失败
	public static final String EVT_NO_FRIEND_NET_SHOW_NOW="62";// 无好友网络展示
	public static final String EVT_FRIEND_SHOW_FILE_NOT_EXSITS="63";//更新互动展示时 文件不存在
	public static final String EVT_NO_LOCAL_SHOW="64";//没有本地展示文件
	
	
	public static final String EVT_FRIEND_CLOSE_NET_SHOW="65";//好友关闭了网络展示
	public static final String EVT_FRIEND_IN_BALCK_LIST="66";//好友在黑名单中
	public static final String EVT_CALL_IN_SHOW_FLOAT="67";//呼入时显示悬浮按钮
	public static final String EVT_CALL_OUT_SHOW_FLOAT="68";//外呼电话显示悬浮按钮
	public static final String EVT_FLOAT_DISMISS="69";//悬浮按钮自动消失
	public static final String EVT_FLOAT_USER_CLICK_DISMISS="70";//悬浮按钮 用户点击时消失
	public static final String EVT_CALL_IN="71";//呼入
	public static final String EVT_CALL_OUT="72";//呼出
	
	public static final String EVT_NOTIFY_UPDATE_RESULT="73";//通知更新结果
	public static final String EVT_CLICK_UPDATA_NOTIFICATION="74";//点击升级 通知提醒
	public static final String EVT_TIP_RESULT="75";//升级啊提醒结果
	public static final String EVT_CLICK_LOCAL_BOTH_SHOW_AND_RING_SUC="76";//点击本地展示并设置为来电铃声成功
	public static final String EVT_CLICK_LOCAL_ONLY_SHOW_SUC="77";//点击本地展示成功
	public static final String EVT_LOGIN_SUC="78";//登陆成功
	public static final String EVT_LOGIN_FAIL="79";//登陆失败
	public static final String EVT_CLICK_INTO_DIY="80";//点击进入diy制作
	public static final String EVT_NET_DIY_UPLOAD_SUC="81";//网络diy上传成功
	public static final String EVT_DEL_HISTORY_CONFIRM="82";//删除历史记录 点击确定
	public static final String EVT_DEL_HISTORY_CANCEL="83";//删除历史记录 点击取消
	public static final String EVT_DEL_HISTORY_USING_THEME_CONFIRM="84";//删除历史记录 删除展示记录 点击确定
	public static final String EVT_DEL_HISTORY_USING_THEME_CANCEL="85";//删除历史记录 删除展示记录 点击取消
	public static final String EVT_DEL_HISTORY_SUC="86";//删除历史记录 成功
	public static final String EVT_DEL_HISTORY_FAIL="87";//删除历史记录 失败
	public static final String EVT_DEL_HISTORY_SYNCING="88";//删除历史记录 正在同步
	
	public static final String EVT_H5_PLAY="89";
	public static final String EVT_H5_CLICK="90";
    
    public static final String EVT_PERMISSION_START="91";//申请通用权限启动
    public static final String EVT_PERMISSION_CANCEL="92";//点击取消 通用权限一级提示
    public static final String EVT_PERMISSION_SECOND_CONFIRM="93";//二级提示点击确定按钮
    public static final String EVT_PERMISSION_SECOND_CANCEL="94";//二级提示点击取消按钮
    public static final String EVT_PERMISSION_SHOW_PAGE="95";//展示权限界面
    /**
     * Cancel is 97 and confirm is 96, the reverse of the declaration order, so pick these
     * constants by name rather than by position.
     */
    public static final String EVT_PERMISSION_PAGE_CANCEL="97";//权限界面点击取消按钮
    public static final String EVT_PERMISSION_PAGE_CONFIRM="96";//权限界面点击确定按钮
    public static final String EVT_SHARE_GUIDE_START="98";//分享提示界面展示
    public static final String EVT_SHARE_GUIDE_CANCEL="99";//分享提示界面取消
    public static final String EVT_SHARE_GUIDE_GET="100";//分享提示界面GET
    public static final String EVT_SHARE_GUIDE_NOT_UNDERSTAND="101";//分享提示界面不懂权限管理
    public static final String EVT_SHARE_GUIDE_LAST_PAGE_SHOW="102";//分享提示界面，不懂权限指南界面 上一页按钮点击
    public static final String EVT_CLICK_CONCEPT_GUIDE="103";//点击本次从推荐进入，展示概念向导页面
	public static final String EVT_DOWNLOAD_FRIEND_SHOW_SUC="104";//好友展示下载成功
    public static final String EVT_PERMISSION_RESULT_SUC="105";//通用权限授权成功
    public static final String EVT_PERMISSION_RESULT_CANCEL="106";//通用权限取消授权
    public static final String EVT_PERMISSION_RESULT_ENSURE="107";//点击知道了
	
    
    /**
     * Payment-related events, numbered 124 to 127.
     */
    public static final String EVT_PAY_FOR_PHONESHOW_LOCAL="124";//努力开通本地展示次数
    public static final String EVT_PAY_FOR_PHONESHOW_NET="125";//努力开通本网络展示次数
    public static final String EVT_USRE_CLICK_PAY_LOCAL_SHOW="126";//用户点击为本地展示充值
    public static final String EVT_USRE_CLICK_PAY_NET_SHOW="127";//用户点击为网络展示充值


	/**
	 * Public and non-final; any value assigned after construction is what getType returns in place
	 * of the default "80000".
	 */
	public String type = "80000";
	public String loc;
	public String locid;
	public String locn;
	public String loctype;
	public String obj;
	public String objtype;
	public String evt;
	/**
	 * Stored as text: both constructors convert the int argument with String.valueOf.
	 */
	public String pos;// 位置，起始位置为1
	/**
	 * Created empty at declaration so the constructors can add to it directly. After either
	 * constructor it holds at most one entry. It stays empty when ext is null or cloning fails.
	 */
	public ArrayList<Ext> ext = new ArrayList<Ext>();
	/**
	 * Passed through unchanged by both constructors; nothing here generates it.
	 */
	public String seq;

	public String reqname;// 申请名字
	public String ret;// string 是 结果 1：成功；0：失败
	public String retdesc;// 结果描述
	public String resobj;// 返回内容(json)
	/**
	 * Kept as text; the request constructor stores the caller's string as given.
	 */
	public String dur;// 申请时长(ms)

	public String sid;// 用户标识OpenID
	public String time;// 时间
	/**
	 * "2" for a wifi network type name and "3" for any other; it is set only in initRegularParam.
	 */
	public String net; 
	/**
	 * "0" from the click constructor, "1" from the request constructor, and null from the
	 * no-argument one.
	 */
	public String tp; 

	/**
	 * Fills the fields shared by every parameterised record: the sid held by GlobalConfig, the
	 * current date-time from DateUtil, and the net code. The values are read at construction, so a
	 * record keeps whatever sid GlobalConfig held at that moment.
	 */
	private void initRegularParam() {
		sid = GlobalConfig.getInstance().sid;
		time = DateUtil.getCurrentDateTime();
		// The match ignores case, so "WIFI" and "WiFi" both yield "2".
		if (NetworkUtils.getNetworkTypeName(GlobalConfig.getInstance().appContext).equalsIgnoreCase("wifi")) {
			net = "2";
		} else {
			net = "3";
		}

	}

	/**
	 * Leaves sid, time, net, tp and all descriptive fields null; only type and the empty ext list
	 * are set, so callers would have to fill the rest themselves.
	 */
	public NewStat() {
	
	}
	
	/**
	 * 点击/列表/跳转统计 带说明
	 */
	public NewStat(String loc, String locid, String locn, String loctype,
			String obj, String objtype, String evt, int pos, Ext ext,
			String seq) {
		super();
		// Stamps sid, time and net before the arguments are copied; none of the later assignments
		// touch those three fields.
		initRegularParam();
		// Marks this as a click, list or jump record, which tells it apart from request records
		// built with tp "1".
		tp = "0";

		this.loc = loc;
		this.locid = locid;
		this.locn = locn;
		this.loctype = loctype;
		this.obj = obj;
		this.objtype = objtype;
		this.evt = evt;
		// For example, pos 3 becomes "3"; a 0 or a negative value is stored as is, because nothing
		// checks it against the 1-based start.
		this.pos = String.valueOf(pos);
		// A null ext leaves the list empty rather than adding a null entry.
		if (ext!=null) {
			Ext ext1;
			try {
				// Ext.clone uses Object.clone, so the copy has its own field slots; reassigning a
				// field on the caller's object afterwards does not change the recorded entry.
				ext1 = (Ext) ext.clone();
				this.ext.add(ext1);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		this.seq = seq;
	}

	/**
	 * 申请统计 带说明
	 */
	public NewStat(String loc, String locid, String locn, String loctype,
			String obj, String objtype, String evt, String reqname,
			String ret, String retdesc, String resobj, String dur, int pos,
			Ext ext, String seq) {
		super();
		// Same common stamping as the click constructor: sid, time and net are set before anything
		// else.
		initRegularParam();
		// Marks this as a request record; reqname, ret, retdesc, resobj and dur are filled only on
		// this path.
		tp = "1";

		this.loc = loc;
		this.locid = locid;
		this.locn = locn;
		this.loctype = loctype;
		this.obj = obj;
		this.objtype = objtype;
		this.evt = evt;
		this.reqname = reqname;
		// Copied as given; nothing checks it against RET_STATUS_SUCCESS or RET_STATUS_FAILED.
		this.ret = ret;
		this.retdesc = retdesc;
		this.resobj = resobj;
		this.dur = dur;
		this.pos = String.valueOf(pos);
		// Same null handling and cloning as the click constructor: null adds nothing, and a failed
		// clone leaves the list empty.
		if (ext!=null) {
			Ext ext1;
			try {
				ext1 = (Ext) ext.clone();
				this.ext.add(ext1);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		this.seq = seq;
	}

	/**
	 * Returns the current value of the type field rather than a constant, unlike the fixed codes
	 * in the other statistic classes.
	 */
	@Override
	protected String getType() {
		return type;
	}

}
