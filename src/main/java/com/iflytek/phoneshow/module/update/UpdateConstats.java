/*
 * Gathers shared string identifiers for download, upload, SD-card, phone and configuration events,
 * and the keys for their extra values. It also holds integer status, operation and priority codes
 * and storage size thresholds. Two static helpers turn friend and video counts into the prompt
 * texts for the red-point tip and for the update notification. Each helper returns null when no
 * count calls for a message.
 */
package com.iflytek.phoneshow.module.update;

public class UpdateConstats {
    // 退出程序的通知
    public static final String ACTION_CLIENT_EXIT = "client.exit";
    // 启动程序的通知
    public static final String ACTION_CLIENT_STARTUP = "client.start.up";
    // 下载线程结束
    public static final String ACTION_DOWNLOAD_FINISH = "download.finish";
    // 下载开始
    public static final String ACTION_DOWNLOAD_START = "download.start";
    // 下载进度
    public static final String ACTION_DOWNLOAD_PROGRESS = "download.progress";
    // 下载item状态改变
    public static final String ACTION_DOWNLOAD_STATUS_CHANGED = "download.status.changed";
    public static final String KEY_DOWNLOAD_ITEM = "item";
    public static final String ACTION_DOWNLOAD_ITEM_SUCCESS = "down.item.succ";
    public static final String ACTION_DOWNLOAD_ITEM_FAILED = "down.item.fail";
    public static final String KEY_DOWNLOAD_ERRCODE = "error.code";

    public static final String KEY_DOWNLOAD_PROGRESS_CURRENT = "prog.cur";
    public static final String KEY_DOWNLOAD_PROGRESS_TOTAL = "prog.total";

    // 列表状态
    public static final String KEY_LIST_STATUS = "list.status";

    /**
     * 列表为空状态
     */
    public static final int LIST_STATUS_EMPTY = 1;

    /**
     * 列表正在下载 的状态
     */
    public static final int LIST_STATUS_DOWNLOADING = 2;

    /**
     * 列表等待网络的状态
     */
    public static final int LIST_STATUS_WAITING = 3;

    /**
     * 无列表， 即无服务器数据的状态
     */
    public static final int LIST_STATUS_NONE = 0;

    /**
     * 询问用户是否下载
     */
    public static final String ACTION_DOWNLOAD_ASK_USER = "download.ask.user";
    public static final String EXTRA_NEW_USER_NUM = "extra_new_user_num";
    public static final String EXTRA_UPDATA_USER_NUM = "extra_updata_user_num";
    public static final String CREATOR_CONTACT_LIST = "creator_contact_list";
    public static final String CREATOR_CONTACT_DETAIL = "creator_contact_detail";

    /**
     * 用户自愿下载，取消下载
     */
    public static final String ACTION_USER_SELECT_CANCEL = "download.user.select.cancel";
    /**
     * 用户自愿下载，确定下载
     */
    public static final String ACTION_USER_SELECT_OK = "download.user.select.ok";
    /**
     * 更新红点的action
     */
    public static final String ACTION_SHOW_UPDATE_INFO = "download.show.red.point";

    /**
     * 更新前台显示通知 action
     */
    public static final String ACTION_UPDATE_SHOW_FOREGROUND = "action.update.show.foreground";

    /**
     * 更新后台好友信息
     */
    public static final String ACTION_UPDATA_INFO = "action_updata_info";

    /**
     * 退出好友 界面
     */
    public static final String ACTION_LEAVE_FRIEND = "leave.friend";


    public static final String KEY_SDCARD_SIZE = "sdcard.size";
    public static final String ACTION_SDCARD_WARNNING = "sdcard.warning";
    public static final String ACTION_SDCARD_TOO_SMALL = "sdcard.small";

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes (30 MiB); the product fits in an int before it is
     * widened to long.
     */
    public static final long SDCARD_WARNING_SIZE = 30 * 1024 * 1024;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, a third of the warning size.
     */
    public static final long SDCARD_STOP_SIZE = 10 * 1024 * 1024;

    /**
     * 取消询问用户
     */
    public static final String ACTION_DOWNLOAD_CANCEL_ASK_USER = "download.cancel.ask.user";

    /**
     * 未插入SDCARD
     */
    public static final String ACTION_SDCARD_CANNOT_MOUNT = "scard.cannot.mount";

    /**
     * 进入好友对话框
     */
    public static final String EXTRA_ENTER_FRIEND = "extra_enter_friend";

    /**
     * 点击状态栏的提示，然后进入到好友
     */
    public static final String ACTION_OPEN_FRIEND_ACTIVITY = "download.user.click.notify";

    public static final String ACTION_PHONE_RINGING = "action.phone.ring";
    public static final String ACTION_PHONE_CALLOFF = "action.phone.ring.off";
    public static final String ACTION_CFG_CANGED = "cfg.changed";
    public static final String ACTION_VERIFY_CONTACT_PERMISSION_SUCCESS = "action.verify.contact.permission.success";


    // ///////////////上传独有//////////////////////
    /**
     * 单个上传开始
     */
    public static final String ACTION_SINGLE_UPLOAD_START = "single.upload.start";
    public static final String ACTION_SINGLE_UPLOAD_FINISH = "single.upload.finish";
    public static final String ACTION_SINGLE_UPLOAD_URLS = "single.upload.finish.urls";
    public static final String ACTION_SINGLE_UPLOAD_PROGRESS = "single.upload.progress";
    public static final String ACTION_SINGLE_UPLOAD_ERROR = "single.upload.error";
    public static final String KEY_SINGLE_PROGRESS_PERCENT = "single.total.percent";

    /**
     * 上传任务开始
     */
    public static final String ACTION_UPLOAD_START = "upload.start";
    /**
     * 上传任务完成
     */
    public static final String ACTION_UPLOAD_FINISH = "upload.finish";
    /**
     * 上传任务进度通知
     */
    public static final String ACTION_UPLOAD_PROGRESS = "upload.progress";
    /**
     * 上传错误通知
     */
    public static final String ACTION_UPLOAD_ERROR = "upload.error";

    /**
     * 上传列表改变通知
     */
    public static final String ACTION_UPLOAD_LIST_CHANGED = "upload.list.changed";

    /**
     * Shares the value "item" with KEY_DOWNLOAD_ITEM.
     */
    public static final String KEY_CURUPLOAD_ITEM = "item";
    public static final String KEY_FAILED_COUNT_FOR_SPACE = "count";

    /**
     * 上传成功个数
     */
    public static final String KEY_SUCCESS_COUNT = "succ";

    /**
     * 失败数量
     * 一批任务完成后，失败个数
     */
    public static final String KEY_FAILED_COUNT = "fail";

    /**
     * 上传列表信息
     */
    public static final String KEY_UPLOAD_LIST_INFO = "key.upload.list.info";

    public static final String KEY_HAS_MANUL_LIST = "kyls.has.manul.list";


    /**
     * 用户 ： 进行人工调整的通知
     */
    public static final String ACTION_DOWNLOAD_SHOW_TIP = "download.showtip";
    public static final String KEY_DOWNLOAD_SHOW_BEAN = "item.showbean";

    /**
     * 格式化小红点提示文案
     *
     * @param newFriendNum    好友加入
     * @param friendUpdateNum 有老好友更新
     * @param updateVideoNum  更新视频数
     */
    public static String formatUpdateShowTip(int newFriendNum, int friendUpdateNum, int updateVideoNum) {
        // Stays null, and is returned as null, when all three counts are zero or when the nonzero
        // counts are not positive. For example, newFriendNum = -1 with the others zero gives null,
        // since every assignment sits behind a > 0 test.
        String content = null;
        // 有更新
        boolean hasupdate = updateVideoNum > 0;
        if (newFriendNum != 0 || friendUpdateNum != 0 || updateVideoNum != 0) {
            // When any videos were updated, the tip mentions only one count, with new friends
            // winning over videos; friendUpdateNum is ignored in this branch.
            if (hasupdate) {
                if (newFriendNum > 0) {
                    // Example: (2, 5, 3) gives "2个新好友加入，去看看ta们的秀吧", dropping the 3 updated videos
                    // and the 5 updated friends.
                    content = String.format("%s个新好友加入，去看看ta们的秀吧", newFriendNum);
                } else if (updateVideoNum > 0) {
                    // Reached with newFriendNum ≤ 0. The repeated updateVideoNum > 0 test always
                    // holds here because hasupdate already required it. Example: (0, 5, 3) gives
                    // "已为您更新3个电话秀，去看看吧".
                    content = String.format("已为您更新%s个电话秀，去看看吧", updateVideoNum);
                }
            } else {
                // With no video updates, new friends again take priority, and friend updates are
                // shown only when no friends are new. For example, (0, 4, 0) gives
                // "4个好友更新电话秀，去更新下吧~".
                if (newFriendNum > 0) {
                    content = String.format("%s个新好友加入，去更新ta们的秀吧~", newFriendNum);
                } else if (friendUpdateNum > 0) {
                    content = String.format("%s个好友更新电话秀，去更新下吧~", friendUpdateNum);
                }
            }
        }
        return content;
    }

    /**
     * 格式化更新提示
     *
     * @param newFriendNum    好友加入
     * @param friendUpdateNum 有老好友更新
     * @param updateVideoNum  更新视频数
     */
    public static String formatUpdateShowNotifyContent(int newFriendNum, int friendUpdateNum, int updateVideoNum) {
        // Follows the same null rules as formatUpdateShowTip: null for all-zero counts, or for
        // nonzero counts of which none is positive.
        String content = null;
        // 是否有更新
        boolean hasupdate = updateVideoNum > 0;
        if (newFriendNum != 0 || friendUpdateNum != 0 || updateVideoNum != 0) {
            if (hasupdate) {
                // Unlike the tip, the notification can combine two counts. The positional %1$s and
                // %2$s pick updateVideoNum and newFriendNum, so (2, 5, 3) gives "已为您更新3个好友电话秀,
                // 有2个新好友加入，点击查看", still ignoring friendUpdateNum.
                if (newFriendNum > 0) {
                    content = String.format("已为您更新%1$s个好友电话秀, 有%2$s个新好友加入，点击查看", updateVideoNum, newFriendNum);
                } else if (updateVideoNum > 0) {
                    // Reached with newFriendNum ≤ 0; the number shown is updateVideoNum, so (0, 4,
                    // 3) reports 3.
                    content = String.format(" 您有%s个好友更新电话秀 ，点击查看", updateVideoNum);
                }
            } else {
                if (newFriendNum > 0) {
                    // Without video updates, both friend counts can appear: (2, 4, 0) gives
                    // "您有4个好友更新电话秀，有2个新好友加入，点击去更新". (2, 0, 0) instead falls to the text for new
                    // friends only.
                    if (friendUpdateNum > 0) {
                        content = String.format("您有%1$s个好友更新电话秀，有%2$s个新好友加入，点击去更新", friendUpdateNum, newFriendNum);
                    } else {
                        content = String.format("您有%s个新加入好友，点击去更新", newFriendNum);
                    }
                } else if (friendUpdateNum > 0) {
                    // When only friends were updated, (0, 4, 0) gives " 您有4个好友更新电话秀，点击去更新",
                    // including the leading space.
                    content = String.format(" 您有%s个好友更新电话秀，点击去更新", friendUpdateNum);
                }
            }
        }
        return content;
    }

    // ////////////////////////通用的/////////////////
    public static final String KEY_NET_UC = "net.uc";

    public static final int WHO_USER = 1;
    public static final int WHO_SYSTEM = 2;

    public static final int OPT_TYPE_CLEAR_ALL = 1;
    public static final int OPT_TYPE_MERGE_ALL = 2;
    public static final int OPT_TYPE_MANUAL = 3;

    public static final int UPDATE_PRIORITY_LOW = 100;
    public static final int UPDATE_PRIORITY_HIGH = 0;
    /**
     * PhoneShowUpdateItem.downloadPriority starts at this value unless it is changed.
     */
    public static final int UPDATE_PRIORITY_NORMAL = 10;

}
