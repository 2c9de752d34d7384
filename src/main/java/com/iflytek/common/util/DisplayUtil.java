/*
 * Reports screen density and forwards dp and sp conversions to DensityUtil. Without a context,
 * density comes from the system-wide display metrics; with one, it comes from the default display
 * of the context's window manager.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** 
 *  classname:DisplayUtil 
 *  describe:屏幕相关辅助类 
 */  
public class DisplayUtil{  
  
   /** 
    * @param context 
    * @return  屏幕密度
    */  
   public static float getDensity(final Context context) {  
	   float density = 0;  
       if(context==null){  
           // Without a context, density is read from a copy of the system resources' metrics, so
           // this path never needs a window manager.
           DisplayMetrics dm = new DisplayMetrics();  
           dm.setTo(Resources.getSystem().getDisplayMetrics());  
           density = dm.density;  
       }else {  
           DisplayMetrics dm = new DisplayMetrics();  
           WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
           wm.getDefaultDisplay().getMetrics(dm);  
           density = dm.density;  
       }  
       return density;  
   }  

   /**
    * dipToPx and dip2px are aliases that both pass straight to DensityUtil.dip2px.
    */
   public static int dipToPx(int dpValue, Context context) {
       return DensityUtil.dip2px(dpValue, context);
   }

   public static int dip2px(int dpValue, Context context) {
       return DensityUtil.dip2px(dpValue, context);
   }

   public static int spToPx(int spValue, Context context) {
       return DensityUtil.sp2px(spValue, context);
   }
     
  
}
