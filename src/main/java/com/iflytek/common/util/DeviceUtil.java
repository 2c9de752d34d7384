/*
 * Static device helpers: display size and rotation from the WindowManager, a cached status bar
 * height read through reflection, MD5 hex hashing, a contacts provider query, and PackageManager
 * checks on whether an intent resolves to an activity and whether that activity is exported.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtil {

    /**
     * Zero means the height is not yet known; the value is shared by all callers whatever their
     * context, and a failed lookup leaves it at zero so the next call retries.
     */
    private static int statusBarHeightCache = 0;

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The default display reports its size for the current rotation, so width and height swap
        // when the device turns.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenRotation(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeightCache == 0) {
            try {
                // The framework's internal dimen class is loaded by name to get the
                // status_bar_height resource id, which getDimensionPixelSize turns into pixels for
                // this context. Any failure is printed and swallowed.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeightCache = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return statusBarHeightCache;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform default
     * charset, or an empty string for null input.
     */
    public static String md5(String psw) {
        String result = "";
        StringBuffer buf = new StringBuffer("");
        if (psw != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(psw.getBytes());
                byte b[] = md.digest();
                int i;
                for (int offset = 0; offset < b.length; offset++) {
                    i = b[offset];
                    // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values below 16
                    // get a leading zero, so 10 becomes "0a" and every byte yields two digits.
                    if (i < 0) {
                        i += 256;
                    }
                    if (i < 16) {
                        buf.append("0");
                    }
                    buf.append(Integer.toHexString(i));
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        result = buf.toString();
        return result;
    }

    public static void queryContactByPhone(Context context) {
        Cursor phone = null;
        try {
            phone = context.getContentResolver()
                    .query(Uri.parse("content://com.android.contacts/"
                                    + "data/phones/filter/13000000000"),
                            new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                            null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether or not anything after the query
            // fails; query errors are only printed.
            if (phone != null) {
                phone.close();
            }
        }
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        boolean bRet = false;
        // A null intent short-circuits to false without consulting the PackageManager; otherwise
        // any matching activity makes the result true.
        boolean isResolvable = intent != null && context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES).size() > 0;
        if(isResolvable){
            bRet = true;
        }
        return bRet;
    }

    public static boolean isActivityExported(Context context, Intent intent) {
        if(intent != null){
            // Only the single best match from resolveActivity is inspected; no match, or no
            // activity info, gives false.
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if(info != null && info.activityInfo != null){
                return info.activityInfo.exported;
            }
        }
        return false;
    }

}
