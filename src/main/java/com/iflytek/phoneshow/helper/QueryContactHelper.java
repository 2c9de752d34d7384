/*
 * Reads the device's phone contacts through the contacts provider, normalizes their numbers and
 * fills caller-supplied lists, either with bare numbers or with Contacters entries carrying id,
 * name, thumbnail, ringtone and an optional pinyin sort key. The public query methods wrap the
 * cursor work in a Runnable and pass it, together with the caller's finish callback, to
 * TaskExecutor on the requested thread type. normalizeNo is the filter every number passes through
 * before it is kept. A set of already-seen numbers lets queryPhoneContact keep one entry per
 * normalized number and lets querySimContact skip numbers the caller already holds.
 * queryContactAndCompare chains a contact query into a diff against the cached contact list.
 */
package com.iflytek.phoneshow.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.common.system.PermissionChecker;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.FileUtil;
import com.iflytek.common.util.PinyinUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.phoneshow.module.display.model.Contacters;
import com.iflytek.phoneshow.utils.AudioInfo;
import com.iflytek.phoneshow.utils.AudioInfoHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static and no instance state is kept, so the lists passed in are the only state
 * shared between the background work and its callback.
 */
public class QueryContactHelper
{

    /**
     * 查询手机联系人的号码
     */
    public static void queryNumbers(Context context, final List<String> containter, Runnable finishRunnable,
            TaskExecutor.ThreadType threadType)
    {
        // 临时存储一个全局上下文，适应跨线程的使用。
        final Context appContext = context.getApplicationContext();

        // Only 11-digit numbers starting with 1 are collected, because queryPhonenumbers always
        // normalizes with onlyMobileNumber set to true; containter is appended to, never cleared.
        Runnable workRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                queryPhonenumbers(appContext, containter);

            }
        };

        // The work fills containter, so finishRunnable is the point at which its contents are
        // complete, not the return of this method.
        TaskExecutor.execute(threadType, workRunnable, finishRunnable);
    }

    /** 需要查询的手机字段名 */
    private static final String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE,
    };

    /**
     * 执行具体的号码查询操作
     */
    private static void queryPhonenumbers(Context context, List<String> containter)
    {
        // The query requests the same five projection columns as queryPhoneContact, though only
        // the number column is read here.
        Cursor cursor = null;
        try
        {
            // 查询联系人数据
            cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, null, null, null);

            // A null cursor ends the query with containter unchanged; the finally block still
            // runs.
            if (cursor == null)
            {
                return;
            }

            int phoneNoIndx = 0;
            // The column index is looked up once, on the first row, and reused for every later
            // row.
            boolean blnFindIndx = false; // 是否已查询指定字段的索引位置
            // 遍历返回Cursor
            String phoneNo;
            while (cursor.moveToNext())
            {
                // 首次需要查询相关字段的索引
                if (!blnFindIndx)
                {
                    // 查询手机
                    phoneNoIndx = cursor.getColumnIndex(Phone.NUMBER);

                    blnFindIndx = true;
                }

                // 读取号码并规范化
                phoneNo = cursor.getString(phoneNoIndx);
                // Landlines and malformed entries come back as null and are skipped.
                phoneNo = normalizeNo(phoneNo, true);

                if (null == phoneNo)
                {
                    continue;
                }

                // List.contains keeps each normalized number once, so a contact stored as "138
                // 0013 8000" and again as "+8613800138000" yields a single entry.
                if (!containter.contains(phoneNo))
                {
                    containter.add(phoneNo);
                }
            }

            if (containter.isEmpty())
            {
                return;
            }

        }
        catch (Exception e)
        {
            // Exceptions go to ThrowableUtil instead of propagating, so numbers gathered before a
            // failure remain in containter.
            ThrowableUtil.handleThrowable(e);
        }
        finally
        {
            FileUtil.closeQuietly(cursor);
        }
    }

    /**
     * 查询联系人信息<br>
     * 
     * @param context 上下文对象
     * @param containter 获取到的联系人列表
     * @param finishRunnable 查询完成后的回调
     * @param threadType 线程类型
     * @param parsePinYin 是否需要联系人姓名的拼音
     * @param blnUseMobileNumber 是否只需要手机号码（11位、以1开头）
     */
    public static void queryContact(Context context, final List<Contacters> containter, Runnable finishRunnable,
            TaskExecutor.ThreadType threadType, final boolean parsePinYin, final boolean blnUseMobileNumber)
    {
        // 临时存储一个全局上下文，适应跨线程的使用。
        final Context appContext = context.getApplicationContext();

        Runnable workRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // A fresh set per run dedupes numbers within this query only; results are appended
                // to containter after anything it already holds.
                Set<String> phoneNumberSet = new HashSet<String>();
                queryPhoneContact(appContext, containter, phoneNumberSet, parsePinYin, blnUseMobileNumber);

            }
        };

        TaskExecutor.execute(threadType, workRunnable, finishRunnable);
    }

    /**
     * 查询用户是否授权读取联系人，并且执行查询操作<br>
     * 
     * @param activity 执行查询操作的Activity
     * @param containter 获取到的联系人列表
     * @param finishRunnable 查询完成后的回调
     * @param threadType 线程类型
     * @param parsePinYin 是否需要联系人姓名的拼音
     * @param blnUseMobileNumber 是否只需要手机号码（11位、以1开头）
     * 
     * @return 成功开启开始查询，返回true<br>
     *         返回false的情况： 无读取联系人权限<br>
     */
    public static boolean queryContactAndCheckPermission(final Activity activity, final List<Contacters> containter,
            Runnable finishRunnable, TaskExecutor.ThreadType threadType, final boolean parsePinYin,
            final boolean blnUseMobileNumber)
    {
        // When the permission request reports false, nothing is queued and finishRunnable is never
        // handed to TaskExecutor.
        boolean blnStartSuccess = PermissionChecker.requestContactsPermission(activity);
        if (!blnStartSuccess)
        {
            return false;
        }

        // The Activity is passed as the context; queryContact swaps it for the application context
        // before queuing the work.
        queryContact(activity, containter, finishRunnable, threadType, parsePinYin, blnUseMobileNumber);

        return true;
    }

    /**
     * 校验读取联系人权限，通过后在线程池中尝试查询一次联系人
     * 
     * @param activity 激活查询操作的Activity
     * 
     * @return 开始查询返回true，否则返回false
     */
    public static boolean checkPermissionAndTryQuery(Activity activity)
    {
        // Without permission the method returns false and queues nothing.
        boolean blnStartSuccess = PermissionChecker.requestContactsPermission(activity);
        if (!blnStartSuccess)
        {
            return false;
        }

        // 临时存储一个全局上下文，适应跨线程的使用。
        final Context appContext = activity.getApplicationContext();

        // 在线程池中执行，无需回调
        Runnable mContactQueryRunable = new Runnable()
        {
            @Override
            public void run()
            {
                Cursor cursor = null;
                try
                {
                    // A null projection requests every column; the cursor is closed without
                    // reading any row, so no data comes out of this query.
                    cursor = appContext.getContentResolver().query(Phone.CONTENT_URI, null,
                            null, null, null);
                    if (cursor != null)
                    {
                        // 仅触发一次查询，不读取数据
                    }
                }
                catch (Exception e)
                {
                    ThrowableUtil.handleThrowable(e);
                }
                finally
                {
                    FileUtil.closeQuietly(cursor);
                }

            }
        };

        // submit takes no finish callback, and true is returned once the task is queued, not once
        // it has run.
        TaskExecutor.submit(mContactQueryRunable);

        return true;
    }

    /**
     * 查询手机联系人
     * 
     * @param context 上下文对象
     * @param containter 保存查询结果
     * @param phoneNumberSet 手机号码集合
     * @param parsePinYin 解析联系人姓名的拼音
     * @param blnUseMobileNumber 是否只需要手机号码（11位、以1开头）
     */
    private static void queryPhoneContact(Context context, List<Contacters> containter, Set<String> phoneNumberSet,
            boolean parsePinYin, boolean blnUseMobileNumber)
    {
        Cursor cursor = null;
        try
        {
            // 查询联系人数据
            cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, null,
                    null, null);
            if (cursor == null)
            {
                return;
            }

            // Indexes start at 0 and are filled on the first row; the photo and ringtone indexes
            // are later checked against -1, which getColumnIndex returns for an absent column.
            int photoIndx = 0, ringtoneIndex = 0, nameIndx = 0, phoneNoIndx = 0, phoneIdIndx = 0;

            String contactId;
            String name;
            String phoneNo;
            String photoThumbUri;
            String ringtoneUri;
            String ringtoneName;
            String ringtonePath;

            boolean blnFindIndx = false; // 是否已查询指定字段的索引位置
            // 遍历返回Cursor
            while (cursor.moveToNext())
            {
                // 首次需要查询相关字段的索引
                if (!blnFindIndx)
                {
                    // 查询ID等
                    phoneIdIndx = cursor.getColumnIndex(Phone.CONTACT_ID);

                    // 查询手机、姓名及头像等信息
                    phoneNoIndx = cursor.getColumnIndex(Phone.NUMBER);
                    nameIndx = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    photoIndx = cursor.getColumnIndex(Phone.PHOTO_THUMBNAIL_URI);
                    ringtoneIndex = cursor.getColumnIndex(Phone.CUSTOM_RINGTONE);

                    blnFindIndx = true;
                }

                // 读取号码并规范化
                phoneNo = cursor.getString(phoneNoIndx);
                // Unlike queryPhonenumbers, the caller decides here whether only mobile numbers
                // survive.
                phoneNo = normalizeNo(phoneNo, blnUseMobileNumber);
                if (null == phoneNo)
                {
                    continue;
                }
                // The first row for a normalized number wins; later rows with the same number,
                // even from another contact, are dropped before any other column is read.
                if (phoneNumberSet.contains(phoneNo))
                {
                    continue;
                }
                else
                {
                    phoneNumberSet.add(phoneNo);
                }

                contactId = cursor.getString(phoneIdIndx);
                name = cursor.getString(nameIndx);

                // 联系人头像封面
                photoThumbUri = null;
                if (photoIndx >= 0)
                {
                    photoThumbUri = cursor.getString(photoIndx);
                }
                // 联系人设置的铃声
                ringtoneName = null;
                ringtonePath = null;
                // A blank ringtone URI is not resolved, and when AudioInfoHelper returns null the
                // ringtone name and path stay null.
                if (ringtoneIndex >= 0)
                {
                    ringtoneUri = cursor.getString(ringtoneIndex);
                    if (StringUtils.isNotBlank(ringtoneUri))
                    {
                        AudioInfo audioinfo = AudioInfoHelper.getAudioInfo(context, ringtoneUri);
                        if (audioinfo != null)
                        {
                            ringtoneName = audioinfo.mName;
                            ringtonePath = audioinfo.mPath;
                        }
                    }
                }

                Contacters conctacters = new Contacters(contactId, phoneNo, name, photoThumbUri,
                        ringtoneName, ringtonePath);
                // 转换拼音
                if (parsePinYin)
                {
                    // The pinyin becomes the sort key: an empty result becomes "#", a first
                    // character outside 'a'-'z' other than '#' gets "#" prepended, and otherwise
                    // the whole string is upper-cased.
                    String pinyin = PinyinUtil.toPinyin(name, "UPPERCASE");

                    // 把非英文字母的联系人放在最尾的"#"
                    if (StringUtils.safeLength(pinyin) < 1)
                    {
                        pinyin = "#";
                    }
                    else
                    {
                        char chartHeader = pinyin.charAt(0);
                        if ((chartHeader < 'a' || chartHeader > 'z') && (chartHeader != '#'))
                        {
                            pinyin = "#" + pinyin;
                        }
                        else
                        {
                            pinyin = String.valueOf(pinyin).toUpperCase();
                        }
                    }
                    conctacters.pinyin = pinyin;
                }

                // Only rows that passed normalization and dedup reach the list, each as a new
                // Contacters object.
                containter.add(conctacters);
            }

            if (containter.isEmpty())
            {
                return;
            }
        }
        catch (Exception e)
        {
            // 对查询过程中的异常做保护
            ThrowableUtil.handleThrowable(e);
        }
        finally
        {
            FileUtil.closeQuietly(cursor);
        }
    }

    /**
     * 统一处理电话号码，去掉空格等特殊字符，应用在任何需要展示联系人号码的地方
     */
    public static final String normalizeNo(String phoneNo, boolean onlyMobileNumber)
    {
        // Blank input returns null, and every caller treats null as "skip this number".
        if (StringUtils.isBlank(phoneNo))
            return null;
        // 去掉号码中的"-"和空格
        phoneNo = phoneNo.replaceAll("-", "");
        phoneNo = phoneNo.replaceAll(" ", "");
        // Example: "+86 138-0013-8000" loses its dashes and spaces to become "+8613800138000".
        phoneNo = phoneNo.trim();

        // Continuing the example, stripping "+86" leaves "13800138000"; the "86" branch handles
        // the same prefix written without the plus sign.
        if (phoneNo.startsWith("+86"))
        {
            // 去掉号码前面的国家码
            phoneNo = phoneNo.substring(3);
        }
        else if (phoneNo.startsWith("86"))
        {
            phoneNo = phoneNo.substring(2);
        }

        // Any non-digit left behind rejects the number, e.g. "+1 555 0100" becomes "+15550100" and
        // returns null because of the '+'.
        boolean validNo = TextUtils.isDigitsOnly(phoneNo);
        if (!validNo)
        {
            phoneNo = null;
        }
        else
        {
            int strlen = phoneNo.length();
            // 是否手机号码
            if (onlyMobileNumber)
            {
                // In this mode the number must be exactly 11 digits and start with 1:
                // "13800138000" passes, while "02112345678" and "1380013800" return null; without
                // the flag any all-digit string is returned.
                if (strlen != 11 || !phoneNo.startsWith("1"))
                {
                    phoneNo = null;
                }
            }
        }
        return phoneNo;
    }

    /**
     * 查询SIM卡里的联系人
     * 
     * @param strUri SIM卡联系人的Uri
     * @param context 上下文对象
     * @param containter 保存查询结果列表
     * @param phoneNumberSet 手机号码集合
     * @param parsePinYin 解析联系人姓名的拼音
     * @param blnUseMobileNumber 是否只需要手机号码（11位、以1开头）
     */
    public static void querySimContact(String strUri, Context context, List<Contacters> containter,
            Set<String> phoneNumberSet, boolean parsePinYin, boolean blnUseMobileNumber)
    {

        Cursor cursor = null;
        try
        {
            Intent intent = new Intent();
            intent.setData(Uri.parse(strUri));
            Uri uri = intent.getData();
            // strUri comes from the caller, and all columns are requested.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null)
            {
                return;
            }

            int nameIndx, phoneNoIndx;

            // The SIM rows are read through plain "number" and "name" columns; if either column is
            // missing the method returns with nothing added.
            phoneNoIndx = cursor.getColumnIndex("number");
            if (phoneNoIndx < 0)
            {
                return;
            }
            nameIndx = cursor.getColumnIndex("name");
            if (nameIndx < 0)
            {
                return;
            }

            String contactId;
            String name;
            String phoneNo;
            String photoThumbUri;
            String ringtoneName;
            String ringtonePath;

            // 遍历返回Cursor
            while (cursor.moveToNext())
            {
                // 读取号码并规范化
                phoneNo = cursor.getString(phoneNoIndx);
                phoneNo = normalizeNo(phoneNo, blnUseMobileNumber);

                if (null == phoneNo)
                {
                    continue;
                }

                // phoneNumberSet is only read here and never added to, so numbers the caller has
                // already collected, for instance by passing the same set to an earlier phone
                // query, are skipped.
                if (phoneNumberSet.contains(phoneNo))
                {
                    continue;
                }

                name = cursor.getString(nameIndx);
                // SIM rows carry no contact id, photo or ringtone, so the id is empty and the
                // other three fields stay null.
                contactId = "";

                // 初始化成员
                photoThumbUri = null;
                ringtoneName = null;
                ringtonePath = null;

                Contacters conctacters = new Contacters(contactId, phoneNo, name, photoThumbUri,
                        ringtoneName, ringtonePath);
                // 转换拼音
                if (parsePinYin)
                {
                    String pinyin = PinyinUtil.toPinyin(name, "UPPERCASE");

                    // 把非英文字母的联系人放在最尾的"#"
                    if (StringUtils.safeLength(pinyin) < 1)
                    {
                        pinyin = "#";
                    }
                    else
                    {
                        // Here the check is against 'A'-'Z' and nothing is upper-cased: "ZHANG" is
                        // kept as is, "1ABC" becomes "#1ABC", and an empty pinyin becomes "#".
                        char chartHeader = pinyin.charAt(0);
                        if ((chartHeader < 'A' || chartHeader > 'Z') && (chartHeader != '#'))
                        {
                            pinyin = "#" + pinyin;
                        }
                    }
                    conctacters.pinyin = pinyin;
                }

                containter.add(conctacters);
            }
        }
        catch (Exception e)
        {
            // 查询失败时忽略
        }
        finally
        {
            FileUtil.closeQuietly(cursor);
        }
    }

    /**
     * 查询联系人之后，与缓存中的联系人做比对
     */
    public static void queryContactAndCompare(final Context context, final List<Contacters> contactInfos,
            final List<Contacters> insertList, final List<Contacters> updateList,
            final List<Contacters> removeList, TaskExecutor.ThreadType threadType, final boolean blnUseMobileNumber,
            final Runnable compareFinish)
    {
        // The comparison runs as queryContact's finish callback, so contactInfos already holds the
        // fresh query results, appended to whatever the list held before, when this runs.
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {

                // When no contacts were found, all three result lists stay untouched, but
                // compareFinish still runs.
                if (!CollectionUtil.isEmpty(contactInfos))
                {
                    Map<String, Contacters> cachMap = new HashMap<String, Contacters>();

                    List<Contacters> contactCache = CommonCache.queryContactCache(context);
                    if (CollectionUtil.isEmpty(contactCache))
                    {
                        // With no cached contacts, every fresh contact counts as an insert.
                        insertList.addAll(contactInfos);
                    }
                    else
                    {
                        for (Contacters contacter : contactCache)
                        {
                            // Cached entries are keyed by phone; if two share a phone, the later
                            // one replaces the earlier one in the map.
                            cachMap.put(contacter.phone, contacter);
                        }

                        for (Contacters newContacter : contactInfos)
                        {
                            String key = newContacter.phone;
                            Contacters oldContacter = cachMap.get(key);
                            if (oldContacter == null)
                            {
                                insertList.add(newContacter);
                            }
                            else
                            {
                                // A fresh contact found under the same phone goes to updateList
                                // when its name differs; the matched key is removed either way so
                                // it is not reported as removed.
                                if (!TextUtils.equals(oldContacter.name, newContacter.name)
                                        || !TextUtils.equals(oldContacter.phone,
                                                newContacter.phone))
                                {
                                    updateList.add(newContacter);
                                    cachMap.remove(key);
                                }
                                else
                                {
                                    cachMap.remove(key);
                                }
                            }
                        }
                        // Whatever remains in the map had no fresh counterpart; e.g. cache {A, B}
                        // and fresh {B, C} give insert C, remove A, and update B only if its name
                        // changed.
                        if (!cachMap.isEmpty())
                        {
                            for (String key : cachMap.keySet())
                            {
                                removeList.add(cachMap.get(key));
                            }
                        }
                    }
                }
                if (compareFinish != null)
                {
                    compareFinish.run();
                }
            }

        };
        // parsePinYin is false because only name and phone take part in the comparison.
        queryContact(context, contactInfos, r, threadType, false, blnUseMobileNumber);
    }
}
