/*
 * Plays a phone-show theme inside a square frame, either as a preview or as a call screen that
 * adds the caller's number, its location and a close button. initAndPlay must run first: it
 * resolves the show bean (for a call with no bean, a network lookup by number, then the local show
 * if enabled), chooses video or picture playback from the bean's resType, builds the child views
 * and starts playback. Video runs through a muted MediaPlayer drawn on a TextureView, pictures
 * through an auto-cycling SliderLayout, and preview audio through a second MediaPlayer that a
 * broadcast receiver pauses while the phone rings. unInit, onDetachedFromWindow and onDestroy each
 * tear down part of this shared player and view state.
 */
package com.iflytek.phoneshow.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderLayout.Transformer;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.system.FileCacheManager;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.DeviceUtil;
import com.iflytek.common.util.BroadcastUtil;
import com.iflytek.common.util.DensityUtil;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.common.util.log.Logger;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.Md5Util;
import com.iflytek.common.util.NumberUtil;
import com.iflytek.common.util.MediaPlayerUtil;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.module.display.DisplayNetShowFetcher;
import com.iflytek.phoneshow.module.display.NetPhoneShowStatus;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.iflytek.phresanduser.R2;
import com.iflytek.views.SquareFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Child views and players are created by initAndPlay and cleared by unInit, so an instance reused
 * for another show needs unInit first; otherwise initAndPlay adds its views over the old ones and
 * appends the transformer pool a second time.
 */
public class ThemeShowView extends SquareFrameLayout {
    private static final String TAG = "ThemeShowView";

    private boolean inited = false;

    /**
     * Set by the first ring broadcast and cleared on ring-off, so repeated ring broadcasts cannot
     * overwrite needResume while the audio is already paused.
     */
    private boolean isPhoneOn = false;

    /**
     * setMode accepts only these two values; call-show mode is the only one that creates the
     * number labels and close button.
     */
    public static final int MODE_PREVIEW = 0;
    public static final int MODE_CALL_SHOW = 1;
    /**
     * Retry counter for the video error listener: at most 5 replays from the original source,
     * reset to 0 when a loop completes and in unInit.
     */
    private int time = 0;
    /**
     * -1 never equals a real width, so the first call-show layout always rescales the labels.
     */
    private int lastWidth = -1;
    private int mMode = MODE_PREVIEW;

    private TextView mPhoneNumberTxv;

    private TextView mPhoneNumberLocationTxv;

    private ImageButton mCloseBtn;
    private SliderLayout mSliderlayout;
    /**
     * Filled only for picture shows; the slider animation draws a random entry from it on every
     * page change, so it must be non-empty before cycling starts.
     */
    private final List<Transformer> mSliderTransformerList = new ArrayList<>();

    private SimpleDraweeView mGifImageView;


    private MediaPlayer mMediaPlayer;
    private MediaPlayer mAudioPlayer;

    /**
     * Set when a playing video is torn down at detach or release, so that
     * onSurfaceTextureAvailable calls start again on an existing player.
     */
    private boolean mVideoPaused;

    private TextureView mVideoView;

    private View shadeView;

    /**
     * Set once video playback is requested; if the player does not exist yet, the
     * surface-available callback reads this flag and starts the first file itself.
     */
    private boolean mInitedAutoPlay;

    public static final int PLAY_TYPE_NONE = 0;
    public static final int PLAY_TYPE_VIDEO = 1;
    public static final int PLAY_TYPE_PICS = 2;
    public static final int PLAY_TYPE_GIF = 3;

    /**
     * Selects the teardown branch in onDetachedFromWindow and the checks in isVideoPlaying and
     * releaseVideoPlayer, which compare against the literals 1, 2 and 3 that equal these
     * constants.
     */
    private int playType = PLAY_TYPE_NONE;

    /**
     * Media sources taken from the bean; the video path always plays the first entry, while
     * pictures use the whole list.
     */
    private List<String> files = null;

    /**
     * True between onDetailBack and onDetailShow; while set, initAndPlay does not start the
     * preview audio for a video show.
     */
    private boolean isViewBack = false;

    /**
     * Stored only in preview mode, so in call-show mode it stays null and the audio paths do
     * nothing.
     */
    private String audioFile;

    private boolean isNetShow;

    public ThemeShowView(Context context) {
        super(context);

    }

    public ThemeShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ThemeShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Rescales on every layout pass; updateWidgetUI skips the work unless the width changed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateWidgetUI();
    }

    /**
     * Scales the call-show labels by view width over screen width, for example a 540 px view on a
     * 1080 px screen gives a ratio of 0.5, so the number becomes 14 sp with a 24 dp bottom margin
     * and the location 8 sp with a 12 dp margin. In preview mode the labels are null and nothing
     * is done.
     */
    private void updateWidgetUI() {
        if (mMode == MODE_CALL_SHOW) {
            int width = getWidth();
            // scale the number labels with the view width relative to the screen width
            float ratio = width * 1.f / DeviceUtil.getScreenWidth(getContext());
            // ratio is 0 before the first measure, and comparing with lastWidth matters because
            // setLayoutParams requests another layout, which without the check would rerun this on
            // every pass.
            if (ratio > 0 && lastWidth != width) {
                lastWidth = width;
                mPhoneNumberTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28 * ratio);
                FrameLayout.LayoutParams locationlp = (FrameLayout.LayoutParams) mPhoneNumberTxv
                        .getLayoutParams();
                locationlp.bottomMargin = DensityUtil.dip2px(48 * ratio, getContext());
                mPhoneNumberTxv.setLayoutParams(locationlp);

                mPhoneNumberLocationTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * ratio);
                FrameLayout.LayoutParams locationlp2 = (FrameLayout.LayoutParams) mPhoneNumberLocationTxv
                        .getLayoutParams();
                locationlp2.bottomMargin = DensityUtil.dip2px(24 * ratio, getContext());
                mPhoneNumberLocationTxv.setLayoutParams(locationlp2);
            }
        }
    }

    /**
     * Returns false when no bean can be found or the bean yields no files, and otherwise the
     * result of starting playback. mPhoneShowId is the phone number in call-show mode and is also
     * sent with the statistics events.
     */
    public boolean initAndPlay(int mode, String audioFile, NetShowBean bean, String mPhoneShowId,
            String numberLocation, OnClickListener closeClickListener) {
        Context context = getContext();
        // Only a call screen with no bean given looks the show up by number; a preview with a null
        // bean falls straight through to the failure return.
        if (bean == null && mode == MODE_CALL_SHOW) {
            NetPhoneShowStatus mNetPhoneShowBean = DisplayNetShowFetcher.queryNetShow(context,
                    mPhoneShowId);
            // A zero errorCode takes the fetched bean and marks it as a network show; any other
            // code leaves bean null for the fallback below.
            if (mNetPhoneShowBean.errorCode == 0) {
                Logger.getDefaultLogger().error("展示", "找到了对应的秀了");
                isNetShow = true;
                bean = mNetPhoneShowBean.netShowBean;
            } else if (mNetPhoneShowBean.errorCode == 5) {
            }
            // No network show: records a statistics event and, if the local show setting is on,
            // uses the local show, which may itself be null.
            if (bean == null) {
                AnalyseEventPlatformManager.addUserOptStat(
                        PhoneShowAPIImpl.getApplicationContext(), "1005", null, null,
                        null, mPhoneShowId, "7", "62", 0, null);
                PhoneShowSettings settings = PhoneShowSettings.getInstance(context);
                if (settings.isLocalShowOn()) {
                    bean = UserManager.getInstance(context).getLocalShowIfExists();
                }
            }
        }

        // Still no show: records a second event and returns before the mode is set or any view or
        // player is created.
        if (bean == null) {
            AnalyseEventPlatformManager.addUserOptStat(PhoneShowAPIImpl.getApplicationContext(),
                    "1005", null, null, null, mPhoneShowId, "7", "64", 0, null);

            return false;
        }

        setMode(mode);

        registerReceiver(context, mode, audioFile);

        // Only previews own an audio player; in call-show mode mAudioPlayer stays null, and
        // playAudio returns on the mode check before touching it.
        if (mode == MODE_PREVIEW) {
            this.audioFile = audioFile;
            mAudioPlayer = new MediaPlayer();
        }
        files = new ArrayList<String>();

        // A resType of "1" means video and any other value, including null, means pictures.
        if ("1".equals(bean.resType)) {
            playType = PLAY_TYPE_VIDEO;
        } else {
            playType = PLAY_TYPE_PICS;
        }

        // File names split from the bean take precedence; the bean's url list is used only when
        // that split yields nothing.
        String[] fileNames = NetShowBean.splitFileName2(bean.fileName);
        if (CollectionUtil.isNotEmpty(fileNames)) {
            for (String s : fileNames) {
                files.add(s);
            }
        } else {
            if (bean.url != null) {
                files.addAll(bean.url);
            }
        }

        // One full-size params object is shared by every media view added below.
        FrameLayout.LayoutParams wrapFLlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        if (playType == PLAY_TYPE_GIF) {
            mGifImageView = new SimpleDraweeView(context);
            mGifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mGifImageView, wrapFLlp);

        } else if (playType == PLAY_TYPE_PICS) {


            // Pool of page transitions that the slider animation picks from at random on every
            // page change.
            mSliderTransformerList.add(Transformer.Accordion);
            mSliderTransformerList.add(Transformer.Default);
            mSliderTransformerList.add(Transformer.DepthPage);
            mSliderTransformerList.add(Transformer.Fade);
            mSliderTransformerList.add(Transformer.RotateDown);
            mSliderTransformerList.add(Transformer.RotateUp);
            mSliderTransformerList.add(Transformer.Stack);
            mSliderTransformerList.add(Transformer.Tablet);
            mSliderTransformerList.add(Transformer.ZoomIn);
            mSliderTransformerList.add(Transformer.ZoomOut);
        } else if (playType == PLAY_TYPE_VIDEO) {
            initVideo(context, wrapFLlp);
        }

        // Padding applied to the close button on all four sides.
        int padding = DensityUtil.dip2px(12, context);
        DensityUtil.dip2px(75, context);
        // Call-show overlays: the number and location texts sit at the bottom centre and the close
        // button at the top right.
        if (mode == MODE_CALL_SHOW) {
            mPhoneNumberTxv = new TextView(context);
            mPhoneNumberTxv.setTextColor(Color.WHITE);
            mPhoneNumberTxv.setShadowLayer(2, 2, 5, Color.BLACK);
            mPhoneNumberTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            FrameLayout.LayoutParams phonelp = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            phonelp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            phonelp.bottomMargin = DensityUtil.dip2px(48, context);
            addView(mPhoneNumberTxv, phonelp);

            mPhoneNumberLocationTxv = new TextView(context) ;
            mPhoneNumberLocationTxv.setTextColor(Color.WHITE);
            mPhoneNumberLocationTxv.setShadowLayer(2, 2, 3, Color.BLACK);
            mPhoneNumberLocationTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            FrameLayout.LayoutParams locationlp = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            locationlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            locationlp.bottomMargin = DensityUtil.dip2px(24, context);
            addView(mPhoneNumberLocationTxv, locationlp);

            mCloseBtn = new ImageButton(context);
            // INVISIBLE keeps the button's space in the layout; updateUIWithMode shows it once
            // playback starts.
            mCloseBtn.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams closeP = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mCloseBtn.setBackgroundDrawable(null);
            mCloseBtn.setImageResource(R2.Drawable.phoneshow_ic_fork_nomal);
            closeP.gravity = Gravity.TOP | Gravity.RIGHT;
            mCloseBtn.setPadding(padding, padding, padding, padding);
            mCloseBtn.setOnClickListener(closeClickListener);
            addView(mCloseBtn, closeP);
            // Must follow setMode and the creation of the text views, since both setters check
            // mMode and write into these views.
            setPhoneNumber(mPhoneShowId);
            setPhoneNumberLocation(numberLocation);

        }

        // Runs after the overlays exist; initSlider inserts the slider at index 0, so the labels
        // still draw on top.
        if (this.playType == PLAY_TYPE_PICS) {
            initSlider();
        }

        // The child views stay in place even when the method returns false below for an empty file
        // list.
        inited = true;
        if (CollectionUtil.isEmpty(files)) {
            return false;
        }
        if (playType == PLAY_TYPE_VIDEO) {
            if (!isViewBack) {
                Logger.getDefaultLogger().error("jianzhang", "playAudio");
                playAudio(this.audioFile);
            }
            return playVideo(files.get(0));
        } else if (playType == PLAY_TYPE_PICS) {
            // Overrides initSlider's 1000 ms transition and 5000 ms page duration with 2000 ms
            // each.
            return playMultiImage(files, 2_000, 2_000, this.audioFile, true);
        } else if (playType == PLAY_TYPE_GIF) {
            return playSingleImage(files.get(0), this.audioFile, true);
        }

        return false;
    }

    /**
     * Returns the view to its default, pre-init state: removes all children, clears every media
     * field and stops then releases both players. Each stop and release has its own try block, so
     * a failing stop still lets release run. The receiver, isViewBack, needResume and hasToast are
     * left as they are; onDestroy unregisters the receiver.
     */
    public void unInit() {
        this.removeAllViews();
        mMode = MODE_PREVIEW;
        time = 0;
        lastWidth = -1;
        mPhoneNumberTxv = null;
        mPhoneNumberLocationTxv = null;
        mCloseBtn = null;
        mSliderlayout = null;
        mSliderTransformerList.clear();
        mGifImageView = null;
        mVideoView = null;
        mVideoPaused = false;
        shadeView = null;
        mInitedAutoPlay = false;
        playType = PLAY_TYPE_NONE;
        files = null;
        audioFile = null;

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                ThrowableUtil.handleThrowable(e);
            }
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                ThrowableUtil.handleThrowable(e);
            }
            mMediaPlayer = null;
        }

        if (mAudioPlayer != null) {
            try {
                mAudioPlayer.stop();
            } catch (Exception e) {
                ThrowableUtil.handleThrowable(e);
            }
            try {
                mAudioPlayer.release();
            } catch (Exception e) {
                ThrowableUtil.handleThrowable(e);
            }
            mAudioPlayer = null;
        }

        if (mSliderTransformerList != null) {
            mSliderTransformerList.clear();
        }
    }

    /**
     * The TextureView is added first and the shade view second, so the shade draws over the video
     * until the player reports it is prepared.
     */
    private void initVideo(Context context, ViewGroup.LayoutParams wrapFLlp) {
        mVideoView = new TextureView(context);
        mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player goes away with its surface; the next onSurfaceTextureAvailable builds
                // a new one.
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        Logger.getDefaultLogger().error("surfaceDestroyed", "release");
                    } catch (Exception e) {
                        Logger.getDefaultLogger().error("Exception", e.toString());
                    }
                }
                return false;
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                try {
                    // An existing player only needs the new surface, and resumes if it was paused
                    // when it was torn down; otherwise a fresh player is made for this surface.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(new Surface(surface));
                        if (mVideoPaused) {
                            mMediaPlayer.start();
                        }
                    } else {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setSurface(new Surface(surface));
                    }
                    // Playback starts here only if playVideo already ran before the surface
                    // existed; any exception in this callback is swallowed.
                    String path = files.get(0);
                    if (mInitedAutoPlay) {
                        playVideo(path);
                    }
                } catch (Throwable e) {
                }
            }
        });

        addView(mVideoView, wrapFLlp);

        shadeView = LayoutInflater.from(context).inflate(R2.Layout.phoneshow_video_shadow, null);
        addView(shadeView, wrapFLlp);
    }

    /**
     * Replaces any earlier slider, so calling it again leaves a single slider in the frame.
     */
    private void initSlider() {

        if (mSliderlayout != null && mSliderlayout.getParent() != null) {
            removeView(mSliderlayout);
        }
        mSliderlayout = new SliderLayout(getContext()) {
            // The slides are never swiped by hand: touches stop here instead of reaching the pager.
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return true;
            }
        };
        mSliderlayout.setBackgroundResource(R2.Drawable.preview_bg);
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Initial timing; playMultiImage sets its own transition and duration afterwards.
        mSliderlayout.setSliderTransformDuration(1_000, null);
        mSliderlayout.setDuration(5_000L);
        mSliderlayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        mSliderlayout.setPresetTransformer(Transformer.Default);
        mSliderlayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderlayout.setCustomAnimation(new com.daimajia.slider.library.Animations.BaseAnimationInterface() {

            @Override
            public void onPrepareNextItemShowInScreen(View view) {
            }

            @Override
            public void onPrepareCurrentItemLeaveScreen(View view) {
            }

            @Override
            public void onNextItemAppear(View view) {
                // pick a random transformer for the next page
                int randomInt = NumberUtil.randomInt(0, mSliderTransformerList.size() - 1);
                Transformer tormer = mSliderTransformerList.get(randomInt);
                mSliderlayout.setPresetTransformer(tormer);
            }

            @Override
            public void onCurrentItemDisappear(View view) {
            }
        });

        // Index 0 puts the slider behind every other child, including the call-show labels.
        addView(mSliderlayout, 0, fllp);
    }

    /**
     * Shows the overlays and the shade, then plays at once if the player exists. Without a player
     * (the surface is not ready yet) it only sets mInitedAutoPlay so the surface callback starts
     * playback, hides the shade and returns true.
     */
    private boolean playVideo(String videoFile) {
        updateUIWithMode();
        shadeView.setVisibility(View.VISIBLE);

        boolean playResult = true;
        if (mMediaPlayer != null) {
            playResult = playVideo(videoFile, true);
        } else {
            mInitedAutoPlay = true;
            shadeView.setVisibility(View.GONE);
        }
        return playResult;
    }

    /**
     * Resets the player and prepares videoFile asynchronously; onPrepared starts it and hides the
     * shade, and onCompletion replays it to make a loop. With userLoop true an http URL is swapped
     * for a cached copy named md5(url) + ".mp4" in the download directory, if that copy is a
     * readable file over 100 bytes. Returns false if setting the source throws.
     */
    private boolean playVideo(final String videoFile, boolean userLoop) {
        try {
            boolean playResult = true;
            mMediaPlayer.reset();

            String playUrl = videoFile;

            // prefer a locally downloaded copy of a remote video
            if (userLoop && StringUtils.isHttpUrl(videoFile, true)) {
                final String fileName = Md5Util.md5(videoFile) + ".mp4";
                File cacheFile = new File(
                        FileCacheManager.getInstance().getDownloadDirPath(), fileName);

                if (cacheFile.exists() && cacheFile.isFile()
                        && (cacheFile.length() > 100)
                        && cacheFile.canRead()) {
                    playUrl = cacheFile.getAbsolutePath();
                }
            }

            mMediaPlayer.setDataSource(playUrl);
            // Video always plays muted; any sound comes from the separate audio player.
            mMediaPlayer.setVolume(0, 0);

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                    shadeView.setVisibility(View.GONE);
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // retry up to 5 times from the original source, otherwise toast once
                    if (what == 1 && extra == Integer.MIN_VALUE && time < 5) {
                        try {
                            time++;
                            playVideo(videoFile, false);
                        } catch (Exception ex) {
                        }

                    } else {
                        // Errors outside the retry case show one toast per view, because hasToast
                        // is never cleared; the two listed what/extra pairs are silenced entirely.
                        if (!((what == -38 && extra == 0) || (what == 1 && extra == -19))
                                && !hasToast) {
                            ToastMaker.showShortToast("视频播放失败!");
                            hasToast = true;
                        }
                    }

                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    shadeView.setVisibility(View.GONE);
                    return true;
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Looping is done by restarting rather than setLooping, and each round first
                    // resets the retry count and checks the cache again.
                    time = 0;
                    playVideo(videoFile, true);
                }
            });
            mMediaPlayer.prepareAsync();

            mVideoPaused = false;
            mInitedAutoPlay = true;

            return playResult;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return false;
    }

    /**
     * Overlays exist only in call-show mode; in preview they are null and left alone.
     */
    private void updateUIWithMode() {
        if (mMode == MODE_CALL_SHOW) {
            mCloseBtn.setVisibility(View.VISIBLE);
            mPhoneNumberTxv.setVisibility(View.VISIBLE);
            mPhoneNumberLocationTxv.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows the animated image view, loads imgFile through the Fresco loader as a file or a URL,
     * and starts the audio if one is given. Always returns true.
     */
    private boolean playSingleImage(String imgFile, String audioFile, boolean userLoop) {
        updateUIWithMode();
        mGifImageView.setVisibility(View.VISIBLE);

        if (!imgFile.endsWith("http://")) {
            com.daimajia.slider.library.c.FrescoImageLoader.displayAnimatedFile(mGifImageView, new File(imgFile));
        } else {
            com.daimajia.slider.library.c.FrescoImageLoader.displayAnimatedUrl(mGifImageView, imgFile);
        }
        if (!TextUtils.isEmpty(audioFile)) {
            playAudio(audioFile);
        }
        return true;
    }

    private boolean playMultiImage(List<String> imgFiles, int moveTime, int duration,
            String audioFile, boolean userLoop) {
        updateUIWithMode();

        mSliderlayout.removeAllSliders();

        for (String name : imgFiles) {
            com.daimajia.slider.library.SliderTypes.DefaultSliderView sliderView =
                    new com.daimajia.slider.library.SliderTypes.DefaultSliderView(getContext());
            if (!name.toLowerCase().startsWith("http://")
                    && !name.toLowerCase().startsWith("https://")) {
                sliderView.image(new File(name)).setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            } else {
                sliderView.image(name).setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            }
            mSliderlayout.addSlider(sliderView);
        }

        if (moveTime >= 0) {
            mSliderlayout.setSliderTransformDuration(moveTime, null);
        }
        if (duration >= 500) {
            mSliderlayout.setDuration(duration);
        }
        mSliderlayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        if (imgFiles.size() > 1) {
            mSliderlayout.startAutoCycle();
        }
        if (!TextUtils.isEmpty(audioFile)) {
            playAudio(audioFile);
        }
        return true;
    }

    /**
     * Plays audioPath once and, on completion, resets and calls itself again, so the audio loops
     * and each round looks for the cache again. Only preview mode plays; a call screen returns at
     * once.
     */
    private void playAudio(final String audioPath) {
        if (TextUtils.isEmpty(audioPath))
            return;
        if (mMode == MODE_PREVIEW) {
            stopAudio();
        } else {
            return;
        }

        String playUrl = audioPath;
        boolean isUrl = StringUtils.isHttpUrl(audioPath, false);
        File cacheFile = FileCacheManager.getInstance().getAudioCacheFile(audioPath);
        File audioFile = FileCacheManager.getInstance().getAudioFile(audioPath);

        // for a remote audio, prefer the cached file, then the downloaded file
        if (isUrl) {

            if (cacheFile.exists() && cacheFile.isFile() && (cacheFile.length() > 100) && cacheFile.canRead()) {

                playUrl = cacheFile.getAbsolutePath();
            }

            else if ((audioFile.exists() && audioFile.isFile())
                    && (audioFile.length() > 100) && audioFile.canRead()) {
                playUrl = audioFile.getAbsolutePath();
            }

        }
        try {
            mAudioPlayer.reset();
            mAudioPlayer.setDataSource(playUrl);
            mAudioPlayer.setLooping(false);

            mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mAudioPlayer.start();
                }
            });

            mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mAudioPlayer.stop();
                    mAudioPlayer.reset();
                    playAudio(audioPath);
                }
            });
            mAudioPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Stops only while playing; a prepared or paused player is left in its state, and playAudio
     * resets it next.
     */
    private void stopAudio() {
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.stop();
        }
    }

    /**
     * Removes spaces, then inserts a space after index 2 and after every fourth digit from there,
     * for example 13812345678 becomes "138 1234 5678", with the trailing space after index 10
     * trimmed. Null or empty input is returned unchanged.
     */
    private String formatPhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            StringBuffer sb = new StringBuffer();

            String phone2 = phone.replaceAll(" ", "");
            int length = phone2.length();

            // groups the digits as 3-4-4
            for (int i = 0; i < length; i++) {
                sb.append(phone2.charAt(i));
                if ((i == 2) || ((i - 2) % 4 == 0)) {
                    sb.append(" ");
                }
            }
            return sb.toString().trim();
        } else {
            return phone;
        }
    }

    /**
     * Ignored outside call-show mode, where the label does not exist; digit-only values per
     * StringUtils.isNumeric are grouped and anything else is shown as it is.
     */
    public void setPhoneNumber(String phoneShowId) {
        boolean needFormat = false;
        if (mMode == MODE_CALL_SHOW) {
            if (StringUtils.isNumeric(phoneShowId)) {
                needFormat = true;
            }
            if (!needFormat) {
                mPhoneNumberTxv.setText(phoneShowId);
            } else {
                mPhoneNumberTxv.setText(formatPhoneNumber(phoneShowId));
            }
        }
    }

    /**
     * Despite its name, the parameter is the location text, shown as it is in call-show mode only.
     */
    public void setPhoneNumberLocation(String needFormat) {
        if (mMode == MODE_CALL_SHOW) {
            mPhoneNumberLocationTxv.setText(needFormat);
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Throws for any value other than the two modes; initAndPlay calls it before building views,
     * so a bad mode leaves the view untouched.
     */
    private void setMode(int mode) {
        if (mode != MODE_CALL_SHOW && mode != MODE_PREVIEW) {
            throw new IllegalArgumentException("setMode中,mode必须是MODE_CALL_SHOW或者MODE_PREVIEW");
        }
        mMode = mode;
    }

    /**
     * Tears down by play type: video marks mVideoPaused, stops and releases the player and
     * detaches the surface listener so no callback recreates it; a GIF clears its drawable;
     * pictures drop their slides and stop cycling. The audio player is released for every type.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (playType == 1) {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mVideoPaused = true;
                }
            } catch (Exception e) {
            }

            if (mMediaPlayer != null) {
                try {
                    MediaPlayerUtil.stop(mMediaPlayer);
                    MediaPlayerUtil.release(mMediaPlayer);

                    mVideoView.setSurfaceTextureListener(null);
                    mMediaPlayer = null;
                } catch (Exception e) {
                }
            }
        } else if (playType == 3) {
            try {
                if (mGifImageView != null) {
                    mGifImageView.setImageDrawable(null);
                }
            } catch (Exception ex) {
                ThrowableUtil.handleThrowable(ex);
            }
        } else if (playType == 2) {
            try {
                if (mSliderlayout != null) {
                    mSliderlayout.removeAllSliders();
                    mSliderlayout.stopAutoCycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mAudioPlayer != null) {
            try {
                mAudioPlayer.stop();
                mAudioPlayer.release();
                mAudioPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDetachedFromWindow();
    }

    public boolean isVideoPlaying() {
        if (playType == 1) {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    return true;
                }
            } catch (Exception e) {
                ThrowableUtil.handleThrowable(e);
            }
        }

        return false;
    }

    /**
     * Acts only while the video is actually playing. As mInitedAutoPlay stays set, a later
     * onSurfaceTextureAvailable builds a new player and replays the first file.
     */
    public void releaseVideoPlayer() {
        if (playType == 1) {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mVideoPaused = true;
                    try {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    } catch (Exception e) {
                        ThrowableUtil.handleThrowable(e);
                    }

                }
            } catch (Exception e) {
                ThrowableUtil.handleThrowable(e);
            }
        }
    }

    /**
     * Both cycle controls do nothing before initAndPlay has built a slider.
     */
    public void stopMultImage() {
        if (mSliderlayout != null) {
            mSliderlayout.stopAutoCycle();
        }
    }

    public void startMultImage() {
        if (mSliderlayout != null) {
            mSliderlayout.startAutoCycle();
        }
    }

    /**
     * Releases both players and unregisters the ring receiver; unInit does not do the latter.
     */
    public void onDestroy() {
        MediaPlayerUtil.stop(mAudioPlayer);
        MediaPlayerUtil.release(mAudioPlayer);
        mAudioPlayer = null;

        MediaPlayerUtil.stop(mMediaPlayer);
        MediaPlayerUtil.release(mMediaPlayer);
        mMediaPlayer = null;
        unRegisterReceiver(getContext());

    }

    /**
     * The receiver exists only for previews with a non-blank audio file, since only preview audio
     * is paused for a ring.
     */
    private void registerReceiver(Context context, int mode, String audioFile) {
        if (mode == MODE_PREVIEW && StringUtils.isNotBlank(audioFile)) {
            myBR = new MyBR(this);
            BroadcastUtil.registerReceiver(context, myBR, "action.phone.ring",
                    "action.phone.ring.off");
        }
    }

    /**
     * myBR is cleared after unregistering, so repeated calls unregister only once.
     */
    private void unRegisterReceiver(Context context) {
        if (myBR != null) {
            context.unregisterReceiver(myBR);
            myBR = null;
        }
    }

    /**
     * On the first ring, pauses the audio if it is playing and records that it must resume at
     * ring-off.
     */
    public void onPhoneRing() {
        if (!isPhoneOn) {
            needResume = false;
            isPhoneOn = true;
            try {
                if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                    needResume = true;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resumes a paused audio; if start throws, or nothing was paused, the stored audioFile is
     * prepared and played from the start.
     */
    public void onPhoneOff() {
        isPhoneOn = false;
        if (needResume) {
            needResume = false;
            try {
                mAudioPlayer.start();
            } catch (Exception e) {
                playAudio(audioFile);
            }
        } else {
            playAudio(audioFile);
        }
    }

    private MyBR myBR;

    /**
     * Forwards the two ring actions to the view it holds; it keeps that view referenced until
     * unRegisterReceiver removes it.
     */
    private static class MyBR extends BroadcastReceiver {
        private ThemeShowView view;

        public MyBR(ThemeShowView view) {
            this.view = view;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastUtil.hasAction(intent)) {
                String acton = intent.getAction();

                if ("action.phone.ring".equals(acton)) {

                    view.onPhoneRing();
                } else if ("action.phone.ring.off".equals(acton)) {
                    view.onPhoneOff();

                }
            }
        }
    }

    /**
     * Stops rather than pauses the preview audio and sets isViewBack so that initAndPlay will not
     * start audio for a video show.
     */
    public void onDetailBack() {
        isViewBack = true;
        try {
            if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                mAudioPlayer.stop();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Clears isViewBack and tries to restart the audio player; if start throws, for example
     * because the player is null, playAudio prepares the stored file again.
     */
    public void onDetailShow() {
        isViewBack = false;
        try {
            mAudioPlayer.start();
        } catch (Exception e) {
            playAudio(audioFile);
        }
    }

    /**
     * Set by onPhoneRing only when it paused playing audio, and cleared when onPhoneOff consumes
     * it.
     */
    private boolean needResume = false;
    private boolean hasToast = false;

}
