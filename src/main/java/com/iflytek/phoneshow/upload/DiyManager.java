/*
 * Keeps a per-user list of uploaded DIY show entries as one fastjson string of DiyDatas in a
 * multiprocess SharedPreferences file, under upload_list followed by the current user's usid.
 * Saves and deletes are read-modify-write: they parse the stored JSON, change the bean list and
 * write the whole list back, with the newest entry at index 0. Deletes write only when a match was
 * found, and the Async variants run the same steps on TaskExecutor. getDiyInfoList also drops
 * entries whose local show is gone and deletes their poster folders from disk.
 */
package com.iflytek.phoneshow.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.multiprocess.MultiprocessSharedPreferences;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上传diy列表信息管理类
 */
public class DiyManager {

    private static final String DIY_LIST = "upload_list";
    private static final String FILE_NAME = "upload_file";

    /**
     * The application context, so the singleton does not keep a caller's Activity alive.
     */
    private Context mContext;
    private SharedPreferences mDiydSp;
    /**
     * Scratch copy of the most recently parsed list, overwritten by every save and delete,
     * including the async delete running on an executor thread; read it only within a single call.
     */
    private DiyDatas diyDatas;
    public static DiyManager mInstance;

    public static DiyManager getInstance(Context context) {
        if(mInstance == null) {
            synchronized (DiyManager.class) {
                mInstance = new DiyManager(context);
            }

        }
        return mInstance;
    }

    /**
     * Both the upload_file preference file and the later UserManager lookups use the application
     * context.
     */
    public DiyManager(Context context) {
        mContext = context.getApplicationContext();
        mDiydSp = MultiprocessSharedPreferences.getSharedPreferences(mContext, FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存diy信息
     * @param bean
     */
    public void savaDiyItem(NetShowBean bean) {
        if (mDiydSp == null || bean == null || mContext == null) {
            return;
        }
        // The key follows the logged-in user, so switching accounts switches lists; a usid of 7
        // reads upload_list7.
        String key = DIY_LIST + UserManager.getInstance(mContext).getUsid();
        String json = mDiydSp.getString(key, null);
        // A missing key yields null JSON, which parses to null and falls into the branch that
        // starts a new list.
        diyDatas = JSONObject.parseObject(json, DiyDatas.class);
        if (diyDatas == null || diyDatas.beans == null) {
            diyDatas = new DiyDatas();
            diyDatas.beans = new ArrayList<>();
            // Adding at index 0 keeps the list newest first; no duplicate check is made here,
            // unlike savaDiyIfNotExist.
            diyDatas.beans.add(0, bean);
        } else {
            diyDatas.beans.add(0, bean);
        }
        json = JSON.toJSONString(diyDatas);
        mDiydSp.edit().putString(key, json).apply();
    }

    /**
     * 本地保存上传信息
     * 如果uuid存在 只更新名称
     * @param bean
     */
    public void savaDiyIfNotExist(NetShowBean bean) {
        if (mDiydSp == null || bean == null || mContext == null) {
            return;
        }
        String key = DIY_LIST + UserManager.getInstance(mContext).getUsid();
        String json = mDiydSp.getString(key, null);
        diyDatas = JSONObject.parseObject(json, DiyDatas.class);

        if (diyDatas == null || diyDatas.beans == null) {
            diyDatas = new DiyDatas();
            diyDatas.beans = new ArrayList<>();
            diyDatas.beans.add(0, bean);
        } else {
            List<NetShowBean> beans = diyDatas.beans;
            // Membership uses NetShowBean.equals, while the loop matches on uuid ignoring case;
            // only the first match gets the new name, and it keeps its place in the list.
            if (beans.contains(bean)){
                for (NetShowBean netShowBean : beans) {
                    if (bean.uuid.equalsIgnoreCase(netShowBean.uuid)){
                        netShowBean.name = bean.name;
                        break;
                    }
                }
            } else {
                diyDatas.beans.add(0, bean);
            }
        }
        json = JSON.toJSONString(diyDatas);
        mDiydSp.edit().putString(key, json).apply();
    }

    /**
     * 删除diy信息
     * @param bean
     */
    public void delDiyItem(NetShowBean bean) {
        if (mDiydSp == null || bean == null || bean.uuid == null || mContext == null) {
            return;
        }
        boolean isFind = false;
        String key = DIY_LIST + UserManager.getInstance(mContext).getUsid();
        String json = mDiydSp.getString(key, null);
        diyDatas = JSONObject.parseObject(json, DiyDatas.class);
        if (diyDatas != null && CollectionUtil.isNotEmpty(diyDatas.beans)) {
            // Only the first bean with an equal uuid is removed; the break right after remove
            // leaves the loop before the iterator can detect the change.
            for (NetShowBean diyBean : diyDatas.beans) {
                if (diyBean != null && bean.uuid.equals(diyBean.uuid)) {
                    diyDatas.beans.remove(diyBean);
                    isFind = true;
                    break;
                }
            }
        }
        // With no match nothing is written, so an unknown uuid leaves the stored JSON as it was.
        if (isFind) {
            json = JSON.toJSONString(diyDatas);
            mDiydSp.edit().putString(key, json).apply();
        }
    }

    /**
     * 删除diy信息(uuid)
     * @param uuid
     */
    public void delDiyItemByUUID(String uuid) {
        // Same steps as delDiyItem, matched on a raw uuid string instead of a bean.
        if (mDiydSp == null || uuid == null || mContext == null) {
            return;
        }
        boolean isFind = false;
        String key = DIY_LIST + UserManager.getInstance(mContext).getUsid();
        String json = mDiydSp.getString(key, null);
        diyDatas = JSONObject.parseObject(json, DiyDatas.class);
        if (diyDatas != null && CollectionUtil.isNotEmpty(diyDatas.beans)) {
            for (NetShowBean diyBean : diyDatas.beans) {
                if (diyBean != null && uuid.equals(diyBean.uuid)) {
                    diyDatas.beans.remove(diyBean);
                    isFind = true;
                    break;
                }
            }
        }
        if (isFind) {
            json = JSON.toJSONString(diyDatas);
            mDiydSp.edit().putString(key, json).apply();
        }
    }

    /**
     * 异步删除diy信息(uuid)
     * @param uuid
     */
    public void delDiyItemByUUIDAsync(final String uuid) {
        // Arguments are checked on the caller's thread, but the user key is resolved inside the
        // task, so it uses whoever is logged in when the task runs.
        if (mDiydSp == null || uuid == null || mContext == null) {
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isFind = false;
                String key = DIY_LIST + UserManager.getInstance(mContext).getUsid();
                String json = mDiydSp.getString(key, null);
                diyDatas = JSONObject.parseObject(json, DiyDatas.class);
                if (diyDatas != null && CollectionUtil.isNotEmpty(diyDatas.beans)) {
                    for (NetShowBean diyBean : diyDatas.beans) {
                        if (diyBean != null && uuid.equals(diyBean.uuid)) {
                            diyDatas.beans.remove(diyBean);
                            isFind = true;
                            break;
                        }
                    }
                }
                if (isFind) {
                    json = JSON.toJSONString(diyDatas);
                    mDiydSp.edit().putString(key, json).apply();
                }
            }
        });
    }

    /**
     * 异步删除diy信息
     * @param bean
     */
    public void delDiyItemAsync(final NetShowBean bean) {
        // No checks here; delDiyItem performs them on the executor thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                delDiyItem(bean);
            }
        });
    }

    public List<NetShowBean> getDiyInfoList() {
        if (mDiydSp == null || mContext == null) {
            return null;
        }
        // Stays null when nothing is stored, so a user without entries gets null rather than an
        // empty list; missing context or preferences also give null.
        List<NetShowBean> usidBeans = null;
        String key = DIY_LIST + UserManager.getInstance(mContext).getUsid();
        String json = mDiydSp.getString(key, null);
        DiyDatas usidDatas = JSONObject.parseObject(json, DiyDatas.class);
        if (usidDatas != null && usidDatas.beans != null) {
            Iterator<NetShowBean> ite = usidDatas.beans.iterator();
            while (ite.hasNext()) {
                NetShowBean it = ite.next();
                // An entry whose local show files are gone is removed from the returned list, and
                // the folder holding its poster is emptied and deleted, so a poster at
                // diy/abc/poster.jpg takes diy/abc with it.
                if (!it.isLocalShowExists()) {
                    ite.remove();
                    String pard = new File(it.poster).getParent();
                    FileUtils.delAllFile(pard);
                    FileUtils.delFile(pard);
                }
            }
            usidBeans = usidDatas.beans;
        }
        return usidBeans;
    }
}
