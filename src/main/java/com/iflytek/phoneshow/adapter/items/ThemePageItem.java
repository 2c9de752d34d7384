/*
 * Binds a theme card inside BaseSimpleAdapter: picture, name, use count, static or video badge, an
 * optional tag label and a price line. The adapter creates it by reflection and passes it init
 * args, location values and itself. It then calls inflateUI once to look up views and wire the
 * click, and refreshItem on every bind. The click handler reads the last bound info and the
 * location values to log a stat and open the detail screen, accepting at most one click per
 * second. Remote thumbnails load through a postprocessor that tints the description background
 * from the decoded image.
 */
package com.iflytek.phoneshow.adapter.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.iflytek.common.util.NumberUtil;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.phoneshow.adapter.SimpleCacheAdapter;
import com.iflytek.phoneshow.adapter.SimpleRefreshItem;
import com.iflytek.phoneshow.detail.PhoneShowDetailActivity;
import com.iflytek.phoneshow.helper.ThumbHelper;
import com.iflytek.phoneshow.module.res.Icon;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phresanduser.R;

import java.lang.ref.WeakReference;

public class ThemePageItem extends BaseItem implements SimpleCacheAdapter, SimpleRefreshItem {

    /**
     * Taken from the first init arg when one is given.
     */
    private String themeType;
    private SimpleDraweeView themePic;
    private ImageView mThemeType;
    private TextView mThemeName;
    private TextView tagIcon;
    private TextView themeCount;
    private View themeDesBg;
    private View itemView;
    private String mLoc;
    private String mLocN;
    private String mLocId;
    private BaseAdapter adapter;
    /**
     * Last bound data, read later by the click listener.
     */
    private SmartCallBaseInfo info;
    private Context context;
    /**
     * Minimum gap in milliseconds between two accepted clicks.
     */
    private static final int NO_DOUBLE_CLICK_TIME = 1000;
    private static final int[] colors1 = {Color.parseColor("#e187ac"), Color.parseColor("#da8aab")};
    private static final int[] colors2 = {Color.parseColor("#188e2c"), Color.parseColor("#168125")};
    private static final int[] colors3 = {Color.parseColor("#64c8e4"), Color.parseColor("#69c9e5")};

    public View mPriceLayout;
    private TextView mOldPrice;
    private TextView mPrice;


    @Override
    public void initObj(Object... args) {
        // The first arg must be a String or the cast throws.
        if (args != null && args.length > 0) {
            this.themeType = (String) args[0];
        }
    }

    @Override
    public void setLocInfo(String loc, String locN, String locId) {
        this.mLocId = locId;
        this.mLoc = loc;
        this.mLocN = locN;
    }

    @Override
    public void inflateUI(View view) {
        super.inflateUI(view);
        // Context kept for the click handler and for loading resources during refreshItem.
        context = view.getContext();
        themePic = (SimpleDraweeView) view.findViewById(R.id.themePic);
        tagIcon = (TextView) view.findViewById(R.id.tagIcon);
        mThemeType = (ImageView) view.findViewById(R.id.mThemeType);
        mThemeName = (TextView) view.findViewById(R.id.mThemeName);
        themeDesBg = view.findViewById(R.id.themeDesBg);
        themeCount = (TextView) view.findViewById(R.id.themeCount);
        itemView = view.findViewById(R.id.itemView);

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick() {
                // info stays null until the first refreshItem, so an early click does nothing.
                if (null != info && context != null) {
                    AnalyseEventPlatformManager.addUserOptStat(context, mLoc, mLocId, mLocN, null, info.id, "3", "5", 0,null);
                    PhoneShowDetailActivity.startActivity(context, info, mLoc, mLocId, mLocN);
                }
            }

        });

        mPriceLayout = view.findViewById(R.id.price_layout);
        mOldPrice = (TextView) view.findViewById(R.id.old_price);
        mPrice = (TextView) view.findViewById(R.id.cur_price);

    }

    /**
     * Called by the adapter's notifyVidibleData; this item has nothing to update then.
     */
    @Override
    public void refreshVisibleItem(Object obj, int pos, int count) {


    }

    @Override
    public int layoutId() {
        return R.layout.phoneshow_theme_page_item;
    }

    /**
     * obj must be a SmartCallBaseInfo, and inflateUI must already have run so the views are set.
     */
    @Override
    public void refreshItem(Object obj, int pos, int count) {
        info = (SmartCallBaseInfo) obj;
        mThemeName.setText(info.name);

        if (info.setnum != null) {
            // setnum is trimmed before NumberUtil formats it for display.
            themeCount.setText(NumberUtil.formatCount(info.setnum.trim()));
        }

        //默认类型设置为静态的类型
        if (info != null && info.type != null && info.type.equals("1")) {
            //动态
            mThemeType.setImageResource(R.drawable.phoneshow_theme_type_video);
        } else {
            //静态
            mThemeType.setImageResource(R.drawable.phoneshow_theme_type_img);
        }

        // Only the first icon is shown. Its bg and fontc strings are parsed as colors, and a
        // failed parse is handed to ThrowableUtil, leaving the tag as the previous bind set it.
        if (info.icon != null && !info.icon.isEmpty() && info.icon.get(0) != null) {
            Icon icon = info.icon.get(0);

            if (icon == null) return;

            try {
                ((GradientDrawable) tagIcon.getBackground()).setColor(Color.parseColor(icon.bg));
                tagIcon.setText(icon.nm);
                tagIcon.setTextColor(Color.parseColor(icon.fontc));
                tagIcon.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ThrowableUtil.handleThrowable(e);
            }

        } else {
            tagIcon.setVisibility(View.GONE);
        }

        if (info.thumbnail != null) {
            // Only http or https URLs are loaded, at the thumb size from ThumbHelper. Any other
            // non-null value shows the default picture, and a null thumbnail leaves the picture
            // unchanged.
            if (info.thumbnail.startsWith("http://") || info.thumbnail.startsWith("https://")) {
                int width = ThumbHelper.getThumbWidth(context);
                int height = ThumbHelper.getThumbHeight(context);
                com.daimajia.slider.library.c.FrescoImageLoader.displaySizedImage(themePic, info.thumbnail, new MyPostprocessor(themeDesBg), width, height);
            } else {
                themePic.setImageDrawable(context.getResources().getDrawable(R.drawable.phoneshow_def_theme_pic));
            }
        }

        // Resets the description background to gray on each bind; the postprocessor recolors it
        // once a remote image has been decoded.
        try {
            ((GradientDrawable) themeDesBg.getBackground()).setColor(context.getResources().getColor(R.color.phonwshow_gray));
        } catch (Exception e) {
            ThrowableUtil.handleThrowable(e);
        }

        setPrice(info);

    }

    /**
     * ptype 1 shows limited-time free, 2 the price, 3 the struck-through old price plus the price,
     * and 4 free. The old price is hidden except for 3, and other values leave both fields as they
     * were.
     */
    private void setPrice(SmartCallBaseInfo info) {
        switch (info.ptype) {
            case 1:
                mOldPrice.setVisibility(View.GONE);
                mPrice.setText("限时免费");
                break;
            case 2:
                mOldPrice.setVisibility(View.GONE);
                mPrice.setText("￥" + info.price);
                break;
            case 3:
                mOldPrice.setVisibility(View.VISIBLE);
                mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                mOldPrice.setText("￥" + info.oprice);
                mPrice.setText("￥" + info.price);
                break;
            case 4:
                mOldPrice.setVisibility(View.GONE);
                mPrice.setText("免费");
                break;
        }
    }

    /**
     * Keeps the adapter that BaseSimpleAdapter hands to items implementing SimpleCacheAdapter.
     */
    @Override
    public void adapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Each listener keeps its own throttle; curTime starts at 0, so the first click passes. With
     * clicks at 5000, 5600 and 6100 ms, the first and third pass, because a dropped click does not
     * move curTime.
     */
    abstract class NoDoubleClickListener implements View.OnClickListener {
        private long curTime = 0L;

        @Override
        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - curTime > NO_DOUBLE_CLICK_TIME) {
                curTime = clickTime;
                onViewClick();
            }
        }

        public abstract void onViewClick();
    }

    /**
     * Holds the description background weakly so a pending image request does not keep the view
     * alive.
     */
    private static class MyPostprocessor extends BasePostprocessor {

        private WeakReference<View> mRef;

        public MyPostprocessor(View view) {
            mRef = new WeakReference<View>(view);
        }

        @Override
        public String getName() {
            return "imgPostprocessor";
        }

        @Override
        public void process(Bitmap bitmap) {
            super.process(bitmap);

            try {
                View view = mRef.get();
                if (view != null) {
                    // Samples the pixel at (20,20) and applies it at alpha 150 of 255. A bitmap
                    // too small for that point, or a background that is not a GradientDrawable,
                    // throws, and the catch below ignores it, leaving the background as it was.
                    int pixel = bitmap.getPixel(20, 20);
                    GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                    gradientDrawable.setColor(pixel);
                    gradientDrawable.setAlpha(150);
                }
            } catch (Exception e) {

            }
        }

    }

}
