/*
 * Binds a list of SmartCallBaseInfo items to two-column grid cards and opens the detail screen
 * when a card is tapped. The fragment builds the adapter with the same list object it later
 * appends to, so its notify calls show appended items without a new list. The clicked item is kept
 * in detailInfo, which the fragment reads back after the detail screen returns. Thumbnails load
 * through Fresco, and a postprocessor tints the caption background from the loaded bitmap.
 */
package com.iflytek.phoneshow.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.iflytek.common.util.NumberUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.phoneshow.detail.PhoneShowDetailActivity;
import com.iflytek.phoneshow.helper.ThumbHelper;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phoneshow.module.res.model.SmartCallColInfo;
import com.iflytek.phresanduser.R2;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;

public class UserPayedAdapter extends RecyclerView.Adapter {
    /**
     * A value above 0 makes a card tap start the detail screen for a result with this code; 0 or
     * less starts it without one.
     */
    private int requestCode = 111;
    private ArrayList<SmartCallBaseInfo> mDatas;
    private Context mContext;
    private String mLoc;
    private String mLocId;
    private String mLocNm;
    private OnThemeClickListener mOnThemeClickListener;
    /**
     * Set by every card tap and cleared by the fragment through setDetailInfo(null) once a
     * purchase result has been handled.
     */
    private SmartCallBaseInfo detailInfo = null;
    /**
     * 1 shows the price row and hides the creation time; any other value does the reverse.
     */
    private int mResType;

    /**
     * showIds is accepted but not stored. A null colInfo leaves mLocId and mLocNm null.
     */
    public UserPayedAdapter(ArrayList<SmartCallBaseInfo> datas, Context context, int requestCode, Set showIds, OnThemeClickListener l, String loc, SmartCallColInfo colInfo, int resType) {
        this.mDatas = datas;
        this.mContext = context;
        this.requestCode = requestCode;
        mOnThemeClickListener = l;
        mLoc = loc;
        if (colInfo != null) {
            mLocId = colInfo.id;
            mLocNm = colInfo.name;
        }
        mResType = resType;
    }

    /**
     * dateString is reassigned only after parse and format succeed, so text that does not match
     * the input pattern comes back unchanged. A null or blank value becomes an empty string.
     */
    private String formatDateToYMD(String dateString) {
        try {
            if (StringUtils.isBlank(dateString)) {
                dateString = "";
            } else {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateString = new SimpleDateFormat("yyyy-MM-dd").format(inputFormat.parse(dateString));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Every field is set again because holders are recycled.
     */
    public void refresh(ViewHolder holder, SmartCallBaseInfo data, int position) {
        if (mResType == 1) {
            holder.mPriceLayout.setVisibility(View.VISIBLE);
            holder.setPrice(data);
        } else {
            holder.mPriceLayout.setVisibility(View.GONE);
        }
        // The listener captures this binding's item and position, so a tap reports the item shown
        // at bind time.
        holder.itemView.setOnClickListener(new OnClickHistoryListener(data, position));
        holder.mThemeName.setText(data.name);
        // When setnum is null the count view keeps whatever text the recycled holder last showed.
        if (data.setnum != null)
            holder.themeCount.setText(NumberUtil.formatCount(data.setnum.trim()));
        if ((data != null) && (data.type != null) && (data.type.equals("1")))
            holder.mThemeType.setImageResource(R2.Drawable.phoneshow_theme_type_video);
        else {
            holder.mThemeType.setImageResource(R2.Drawable.phoneshow_theme_type_img);
        }
        // A null thumbnail leaves the previous image; a value without an http or https scheme gets
        // the default picture.
        if (data.thumbnail != null) {
            if (data.thumbnail.startsWith("http://") || data.thumbnail.startsWith("https://")) {
                int thumbWidth = ThumbHelper.getThumbWidth(mContext);
                int thumbHeight = ThumbHelper.getThumbHeight(mContext);
                // The postprocessor holds only the caption background view, which it recolours
                // once the bitmap has been decoded.
                com.daimajia.slider.library.c.FrescoImageLoader.displaySizedImage(holder.themePic, data.thumbnail, new MyPostprocessor(holder.themeDesBg), thumbWidth, thumbHeight);
            } else {
                holder.themePic.setImageDrawable(mContext.getResources().getDrawable(R2.Drawable.phoneshow_def_theme_pic));
            }
        }

        if (mResType == 1) {
            holder.createTime.setVisibility(View.GONE);
        } else {
            String str = formatDateToYMD(data.ctime);
            holder.createTime.setText(str);
        }
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void updateData(ArrayList<SmartCallBaseInfo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R2.Layout.phoneshow_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        refresh((ViewHolder) holder, this.mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return this.mDatas.size();
    }

    public SmartCallBaseInfo getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(SmartCallBaseInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public interface OnThemeClickListener {
        void onItemClick(SmartCallBaseInfo data, int position);
    }

    /**
     * Binds one item and its position to a card tap.
     */
    private class OnClickHistoryListener implements View.OnClickListener {
        private SmartCallBaseInfo info;
        private int mPos;

        public OnClickHistoryListener(SmartCallBaseInfo data, int pos) {
            info = data;
            mPos = pos;
        }

        @Override
        public void onClick(View view) {
            if (this.info != null) {
                detailInfo = this.info;
                // Example: the fragment passes 0 when no request code was supplied, so this plain
                // start is used and carries the column id and name.
                if (requestCode <= 0) {
                    PhoneShowDetailActivity.startActivity(view.getContext(), this.info, mLoc, mLocId, mLocNm);
                } else {
                    // Casts the view's context to Activity, so the card must be inflated from an
                    // Activity context.
                    PhoneShowDetailActivity.startActivityForResult((Activity) view.getContext(), this.info, requestCode, mLoc);
                }
                // The listener is told after the detail screen has been started.
                if (mOnThemeClickListener != null) {
                    mOnThemeClickListener.onItemClick(detailInfo, mPos);
                }

            }
        }
    }

    /**
     * Runs on the decoded bitmap and keeps only a weak reference to the target view, so an image
     * request still in flight does not keep a discarded card alive.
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

                // Samples the single pixel at (20, 20) as the tint colour.
                int color = bitmap.getPixel(20, 20);
                // Any failure here, such as a bitmap smaller than 21×21, a view already collected,
                // or a background that is not a GradientDrawable, is swallowed and leaves the
                // background unchanged.
                GradientDrawable d = (GradientDrawable) mRef.get().getBackground();
                d.setColor(color);
                // Alpha 150 of 255 makes the tint partly transparent.
                d.setAlpha(150);
            } catch (Exception e) {

            }
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public SmartCallBaseInfo info;
        /**
         * Shadows RecyclerView.ViewHolder.itemView and holds the child with id itemView, which is
         * the view that receives the click listener.
         */
        public View itemView;
        public TextView mThemeName;
        public ImageView mThemeType;
        public SimpleDraweeView themePic;
        public View themeDesBg;
        public TextView themeCount;
        public TextView createTime;

        private TextView mOldPrice;
        private TextView mPrice;
        public View mPriceLayout;

        public ViewHolder(View view) {
            super(view);
            this.itemView = view.findViewById(R2.Id.itemView);
            this.themePic = ((SimpleDraweeView) view.findViewById(R2.Id.themePic));
            this.mThemeType = ((ImageView) view.findViewById(R2.Id.mThemeType));
            this.mThemeName = ((TextView) view.findViewById(R2.Id.mThemeName));
            this.themeDesBg = view.findViewById(R2.Id.themeDesBg);
            this.themeCount = ((TextView) view.findViewById(R2.Id.themeCount));
            this.createTime = ((TextView) view.findViewById(R2.Id.create_time));

            mPriceLayout = view.findViewById(R2.Id.price_layout);
            mOldPrice = (TextView) view.findViewById(R2.Id.old_price);
            mPrice = (TextView) view.findViewById(R2.Id.cur_price);
        }

        /**
         * A ptype outside 1 to 4 leaves both price views as the recycled holder left them.
         */
        public void setPrice(SmartCallBaseInfo data) {
            switch (data.ptype) {
                case 1://限时免费
                    mOldPrice.setVisibility(View.GONE);
                    mPrice.setText("限时免费");
                    break;
                case 2://价格
                    mOldPrice.setVisibility(View.GONE);
                    mPrice.setText("￥" + data.price);
                    break;
                case 3://原价/现价
                    mOldPrice.setVisibility(View.VISIBLE);
                    // Sets the strike-through flag on the old price's paint so it reads as the
                    // superseded price.
                    mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    mOldPrice.setText("￥" + data.oprice);
                    mPrice.setText("￥" + data.price);
                    break;
                case 4://免费
                    mOldPrice.setVisibility(View.GONE);
                    mPrice.setText("免费");
                    break;
            }
        }
    }
}
