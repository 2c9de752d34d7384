/*
 * A debugging receiver. When it gets its own action, it reads every saved NetShowBean from
 * NetShowDao and writes each entry's fields to the "showlog" tag. For each file path that
 * NetShowBean.splitFileName1 gets from the entry's fileName, it also logs whether that file
 * exists.
 */
package com.iflytek.phoneshow.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;

import java.io.File;
import java.util.List;

/**
 * 把已经下载并设置成功的彩铃秀打印到日志里
 */
public class PrintUpdatedPhoneShowReceiver extends BroadcastReceiver {
    public static final String ACTION = "print.updated.smartcall";

    @Override public void onReceive(Context context, Intent intent) {
        // Ignores null intents and any other action, so the dump only runs for this exact action
        // string.
        if (intent != null && ACTION.equals(intent.getAction())) {
            NetShowDao showDao = new NetShowDao(context);
            List<NetShowBean> list = showDao.queryAll();
            if (CollectionUtil.isEmpty(list)) {
                Log.d("showlog", "尚未有更新的数据");
            } else {
                int size = CollectionUtil.size(list);
                Log.d("showlog", "------------------ 开始打印 ------------------");
                Log.d("showlog", "共有[" + size + "]项更新数据,正在逐一检查和打印: ");
                for (int i = 0; i < size; i++) {
                    NetShowBean b = list.get(i);
                    StringBuilder sb = new StringBuilder();
                    // A null row is still reported by its 1-based position, so the numbering
                    // matches the list.
                    if (b == null) {
                        sb.append("第").append(i + 1).append("项为空");
                    } else {
                        appendLine(sb, "第", i + 1, "项数据:");
                        appendLine(sb, "手机号:", b.phoneNumber);
                        appendLine(sb, "资源类型: ", b.resType);
                        appendLine(sb, "名称: ", b.name);
                        appendLine(sb, "设置版本号:", b.version);
                        appendLine(sb, "资源ID:", b.scid);
                        appendLine(sb, "铃音编号:", b.ringNo);
                        appendLine(sb, "铃音URL:", b.ringurl);

                        // One fileName can hold several paths. Each non-null one is checked on
                        // disk separately.
                        List<String> dlDirs = NetShowBean.splitFileName1(b.fileName);
                        if (CollectionUtil.isEmpty(dlDirs)) {
                            appendLine(sb, "数据文件路径为空");
                        } else {
                            for (String dir : dlDirs) {
                                if (dir != null) {
                                    appendLine(sb, "文件是否存在: ", (new File(dir)).exists(), ", 文件路径:", dir);
                                }
                            }
                        }
                    }

                    final String out = sb.toString();
                    Log.d("showlog", out);
                }
                Log.d("showlog", "------------------ 打印结束 ------------------");

            }

        }
    }

    /**
     * Appends each argument through StringBuilder.append(Object), so null becomes "null", then
     * ends the line. For example, appendLine(sb, "第", 3, "项数据:") adds "第3项数据:" plus a newline.
     */
    public static final StringBuilder appendLine(StringBuilder sb, Object... args) {
        for (Object a : args) {
            sb.append(a);
        }
        sb.append("\n");
        return sb;
    }
}
