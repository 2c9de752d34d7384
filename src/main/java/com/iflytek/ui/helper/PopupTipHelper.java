/*
 * Shows a one-time image tip in a popup just above an anchor view, and records in private shared
 * preferences that the tip was seen once the popup is dismissed. showColorRingTipWhenVisible waits
 * for a layout pass in which the anchor is visible, then calls showTipDelayed, which calls showTip
 * 300 ms later. The static tipWindow is shared by all callers: showTip builds a popup only when
 * none is showing, and the dismiss listener sets it back to null. Each tip has its own preference
 * key, and false means the tip has not been shown yet.
 */
package com.iflytek.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iflytek.common.util.DensityUtil;
import com.iflytek.common.util.DeviceUtil;
import com.iflytek.voiceshow24.R;

public class PopupTipHelper
{

   /**
    * The popup on screen now, or null; because it is static, at most one tip shows at a time
    * across the whole app.
    */
   private static PopupWindow tipWindow = null;

   public static void showTipDelayed(final Context context, final View anchor, final View parent, final int tipResId, final boolean isHasBottomBar, final String showTipStatus,
         final boolean isCenter)
   {

      Handler handle = new Handler();
      Runnable showTip = new Runnable()
      {

         @Override
         public void run()
         {

            showTip(context, anchor, parent, tipResId, isHasBottomBar, showTipStatus, isCenter);
         }
      };
      // The Handler binds to the calling thread's Looper, so this must be called from a thread
      // that has one, normally the UI thread.
      handle.postDelayed(showTip, 300);
   }

   public static void showTip(final Context context, final View anchor, final View parent, int tipResId, final boolean isHasBottomBar, final String showTipStatus,
         boolean isCenter)
   {

      if (anchor != null && parent != null)
      {
         // A tip that is already showing makes this call do nothing, so repeated calls never stack
         // popups.
         if (tipWindow == null || !tipWindow.isShowing())
         {
            ImageView tip = new ImageView(context);
            tip.setImageResource(tipResId);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The tip's own height is subtracted from the anchor's top further down, so the tip's
            // bottom edge touches the anchor's top edge.
            int h = context.getResources().getDrawable(tipResId).getIntrinsicHeight();
            // For example, an anchor at x = 120 with width 60 gives left = 120 + 10 - 2 = 128.
            int left = location[0] + anchor.getWidth() / 6 - 2;
            // The send-song tip lines up with the anchor's left edge and moves right by one eighth
            // of its width unless centred; a width of 80 adds 10.
            if ("show_send_song_status".equals(showTipStatus))
            {
               left = location[0];
               if (!isCenter)
                  left += anchor.getWidth() / 8;
            }

            int top = location[1] - h;
            int height = DeviceUtil.getScreenHeight(context);
            // Keeps a 40 dp margin at the bottom of the screen, plus the bottom bar height when
            // there is one.
            int max = isHasBottomBar ? (int) (height - context.getResources().getDimension(R.dimen.bottom_height) - DensityUtil.dpToPx(40.0F, context)) : height
                  - DensityUtil.dpToPx(40.0F, context);
            // If the tip would go above the screen or the anchor is too low, nothing is shown and
            // no status is saved, so a later call can try again.
            if (top > 0 && location[1] < max)
            {
               tipWindow = new PopupWindow(tip, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
               tipWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
               // Focusable and outside-touchable let a tap outside the popup or the back key
               // dismiss it, and dismissal runs the listener that saves the status.
               tipWindow.setFocusable(true);
               tipWindow.setOutsideTouchable(true);
               tipWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, left, top);
               tip.setOnClickListener(new View.OnClickListener()
               {

                  @Override
                  public void onClick(View v)
                  {

                     if (tipWindow != null)
                     {
                        tipWindow.dismiss();
                     }
                  }
               });
               tipWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
               {

                  @Override
                  public void onDismiss()
                  {

                     // remember that this tip has been shown
                     saveTipStatus(context, showTipStatus, true);
                     // Clearing the shared reference lets the next showTip build a new popup.
                     tipWindow = null;
                  }
               });
            }
         }
      }
   }

   public static void showColorRingTipWhenVisible(final Context context, final View anchor, final View parent, final boolean isHasBottomBar)
   {

      // Once the tip is recorded as shown, no layout listener is added at all.
      boolean isShow = readTipStatus(context, "show_colorring_tip_status");
      if (!isShow)
      {

         anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
         {

            @Override
            public void onGlobalLayout()
            {

               if (anchor != null)
               {
                  // While the anchor stays hidden the listener stays registered and runs on every
                  // layout pass; it removes itself just before scheduling, so it fires at most
                  // once.
                  if (!isColorRingTipShown(context) && anchor.getVisibility() == View.VISIBLE)
                  {
                     anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                     showTipDelayed(context, anchor, parent, R.drawable.set_colorring_first_tip, isHasBottomBar, "show_colorring_tip_status", true);
                  }

               }
            }
         });
      }

   }

   private static void saveTipStatus(Context context, String key, boolean status)
   {

      // All tips share this one preferences file, and commit writes it synchronously on the
      // calling thread.
      SharedPreferences showTip = context.getSharedPreferences("show_tip_status.xml", Activity.MODE_PRIVATE);
      Editor edit = showTip.edit();
      edit.putBoolean(key, status);
      edit.commit();
   }

   private static boolean readTipStatus(Context context, String key)
   {

      SharedPreferences showTip = context.getSharedPreferences("show_tip_status.xml", Activity.MODE_PRIVATE);
      return showTip.getBoolean(key, false);
   }

   public static boolean isColorRingTipShown(Context context)
   {

      return readTipStatus(context, "show_colorring_tip_status");
   }
}
