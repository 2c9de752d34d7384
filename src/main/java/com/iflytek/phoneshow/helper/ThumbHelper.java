/*
 * Supplies fixed thumbnail dimensions; the context argument is ignored.
 */
package com.iflytek.phoneshow.helper;

import android.content.Context;

/**
 * 缩略图获取
 */
public class ThumbHelper
{

    public static final int getThumbWidth(Context context)
    {
        // Width and height both return 250 on every device.
        return 250;
    }

    public static final int getThumbHeight(Context context)
    {
        return 250;
    }
}
