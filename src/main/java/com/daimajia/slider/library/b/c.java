package com.daimajia.slider.library.b;

import android.view.View;

import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for the all transformers.
 */
public abstract class c implements ViewPagerEx.PageTransformer {
    boolean b,a;
    private HashMap<View,ArrayList<Float>> d=new HashMap<View,ArrayList<Float>>();
    private com.daimajia.slider.library.Animations.BaseAnimationInterface c;
    /**
     * Defaults come first so the subclass can override them, and the appear/disappear callbacks
     * run last.
     */
    @Override
    public void transformPage(View view, float position) {
        c(view, position);
        a(view,position);
        d(view,position);
    }
    /**
     * Called when the offset of a page is changed.
     */
    protected abstract void a(View view,float position);

    /**
     * If true, pages that are a full page or more off screen are made transparent.
     *
     * @return if pages outside the visible range should be hidden.
     */
    protected boolean a() {
        return true;
    }

    /**
     * If the translation should be locked when paging
     *
     * @return if the translation should be locked, true means translation is locked
     */
    protected boolean b(){
        return false;
    }

    /**
     * Apply the offset to the slide, in order to make the object move.
     *
     * @param view     view
     * @param position position
     */
    protected void c(View view, float position) {
        final float width = view.getWidth();
        ViewHelper.setRotationX(view, 0);
        ViewHelper.setRotationY(view, 0);
        ViewHelper.setRotation(view, 0);
        ViewHelper.setScaleX(view, 1);
        ViewHelper.setScaleY(view, 1);
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setPivotY(view, 0);
        ViewHelper.setTranslationY(view, 0);
        // The value is -width * position, e.g. width 1080 at position 0.5 gives -540, or 0 when
        // b() returns true.
        ViewHelper.setTranslationX(view, b() ? 0F : -width * position);
        if (a()) {
            // 0 once the page is a full page or more away, so only positions inside (-1, 1) get 1.
            ViewHelper.setAlpha(view, position <= -1f || position >= 1f ? 0F : 1f);
        } else {
            ViewHelper.setAlpha(view, 1);
        }
        // the first two positions of a page tell which way it is moving
        if (c!=null&&(!d.containsKey(view)||d.get(view).size()==1)&&position>-1&&position<1){
            if (d.get(view)==null)d.put(view,new ArrayList<Float>());
            d.get(view).add(position);
            if (d.get(view).size()==2){
                float before=d.get(view).get(0);
                float current=d.get(view).get(1);
                float movementToward=current-before;
                if (before>0){
                    if (movementToward>-1&&movementToward<0){
                        c.onPrepareNextItemShowInScreen(view);
                    }else {
                        c.onPrepareCurrentItemLeaveScreen(view);
                    }
                }else {
                    if (movementToward>-1&&movementToward<0){
                        c.onPrepareCurrentItemLeaveScreen(view);
                    }else {
                        c.onPrepareNextItemShowInScreen(view);
                    }
                }
            }
        }
    }
    /**
     * Only exact -1, 1 and 0 match. Once both a disappear and an appear have been seen, the
     * recorded positions are dropped so the next swipe is detected again.
     */
    protected void d(View view, float position){
        if (c!=null){
            if (position==-1||position==1){
                c.onCurrentItemDisappear(view);
                a=true;
            }else if (position==0){
                c.onNextItemAppear(view);
                b=true;
            }
            if (a&&b){
                d.clear();
                a=false;
                b=false;
            }
        }
    }
    public void a(com.daimajia.slider.library.Animations.BaseAnimationInterface listener){
        this.c=listener;
    }
}
