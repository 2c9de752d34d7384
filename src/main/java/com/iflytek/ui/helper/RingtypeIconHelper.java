/*
 * Builds Spanned text holding one inline image from a drawable resource, used for ring-type
 * badges. Each builder writes an img tag whose src is the resource id in decimal. Html.fromHtml
 * hands that src to an image getter, which parses it and loads the drawable. The singleton keeps
 * the context from the latest build call in a field that the getters read, so a build call must
 * set that field before fromHtml runs.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.iflytek.ui.MyApplication;
import com.iflytek.common.util.DensityUtil;
import com.iflytek.voiceshow24.R;

public class RingtypeIconHelper
{

   private static RingtypeIconHelper instance;
   /**
    * Set by every build call and read by both image getters; it keeps pointing at the last context
    * passed in.
    */
   private Context context;

   public static RingtypeIconHelper getInstance()
   {

      if (instance == null)
      {
         instance = new RingtypeIconHelper();
      }

      return instance;
   }

   /**
    * Gives the drawable its intrinsic width and height, unlike SizedImageGetter, which forces a
    * size in dp.
    */
   Html.ImageGetter imageGetter = new Html.ImageGetter()
   {

      @Override
      public Drawable getDrawable(String source)
      {

         int resId = 0;
         // A src that is not a number leaves resId at 0, so the getter returns null instead of
         // throwing.
         try
         {
            resId = Integer.parseInt(source);
         }
         catch (Exception e)
         {
         }
         Drawable drawable = null;;
         if (resId > 0)
         {
            drawable = context.getResources().getDrawable(resId);
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), height);
         }
         return drawable;
      }
   };

   public Spanned buildSpanned(Context context, int resId)
   {

      this.context = context;
      String html = "<img src=\'" + resId + "\' align = \'center\'" + "/>";
      // The default badge size is 26 by 16 dp.
      return Html.fromHtml(html, new SizedImageGetter(26, 16), null);
   }

   public Spanned buildSizedSpanned(Context context, int resId, int width, int height)
   {

      this.context = context;
      String html = "<img src=\'" + resId + "\' align = \'center\'" + "/>";
      return Html.fromHtml(html, new SizedImageGetter(width, height), null);
   }

   public Spanned kuyinSpanned(Context context)
   {

      // Ignores the context argument and uses the application context, which then also becomes the
      // stored context.
      return buildSizedSpanned(MyApplication.getInstance().getApplicationContext(), R.drawable.ringtype_kuyin, 42, 20);
   }

   public Spanned smallKuyinSpanned(Context context)
   {

      return buildSizedSpanned(MyApplication.getInstance().getApplicationContext(), R.drawable.ringtype_kuyin, 32, 17);
   }

   public Spanned colorRingSpanned(Context context)
   {

      return buildSizedSpanned(context, R.drawable.ring_colorring, 30, 20);
   }

   public Spanned newSpanned(Context context)
   {

      return buildSpanned(context, R.drawable.ringtype_new);
   }

   public Spanned hotSpanned(Context context)
   {

      return buildSpanned(context, R.drawable.ringtype_hot);
   }

   private class SizedImageGetter implements Html.ImageGetter
   {

      private int width, height;

      public SizedImageGetter(int width, int height)
      {

         this.width = width;
         this.height = height;
      }

      @Override
      public Drawable getDrawable(String source)
      {

         int resId = 0;
         try
         {
            resId = Integer.parseInt(source);
         }
         catch (Exception e)
         {
         }
         Drawable drawable = null;;
         if (resId > 0)
         {
            drawable = context.getResources().getDrawable(resId);
            // Converts the dp size to pixels; at density 2, the 42 by 20 dp badge gets 84 by 40 px
            // bounds whatever the image's own size is.
            int height = DensityUtil.dpToPx(this.height, context);
            drawable.setBounds(0, 0, DensityUtil.dpToPx(width,context), height);
         }
         return drawable;
      }
   }
}
