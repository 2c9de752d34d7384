/*
 * Breaks references that can keep a finished Activity alive. clearActivity walks the decor view
 * tree, detaching listeners, drawables, adapters and RecyclerView touch listeners from each view.
 * It then nulls InputMethodManager view fields that point into the activity. Failures end only the
 * affected view's cleanup and are passed to reportError rather than thrown.
 */
package com.iflytek.libframework.memleak;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.reflect.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MemLeakCleaner {
    /**
     * Needs a non-null activity with a window, and every view it reaches loses its listeners and
     * images.
     */
    public static void clearActivity(Activity activity) {
        clearView(activity.getWindow().getDecorView());
        clearInputMethodRefs(activity);
    }

    /**
     * Reads three private InputMethodManager fields by name through ReflectUtils. Any lookup or
     * access error for one field is swallowed, and the loop moves on to the next name.
     */
    private static void clearInputMethodRefs(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] fields = new String[] {"mCurRootView", "mServedView", "mNextServedView"};
        for (int i = 0; i < 3; i++) {
            try {
                Field field = ReflectUtils.findField(imm.getClass(), fields[i], true);
                Object obj = ReflectUtils.getFieldValue(field, imm);
                // A View from this same context is nulled out. The first View from a different
                // context returns from the whole method and leaves later fields as they are. Null
                // or non-View values just move on to the next field.
                if (obj != null && obj instanceof View) {
                    if (((View) obj).getContext() == context) {
                        ReflectUtils.setFieldValue(field, imm, null);
                    } else {
                        return;
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Cleans one view and then its subtree. The children are visited only if every step for the
     * parent finishes, because any throwable reaching the outer catch ends this call before the
     * child loop.
     */
    private static void clearView(View v) {
        if (v == null) {
            return;
        }
        // a failing listener reset is reported wrapped and stops cleaning this view
        try {
            v.setOnClickListener(null);
            v.setOnCreateContextMenuListener(null);
            v.setOnFocusChangeListener(null);
            v.setOnKeyListener(null);
            v.setOnLongClickListener(null);
            v.setOnClickListener(null);
            v.setOnTouchListener(null);
        } catch (Throwable th) {
            reportError(new IncompatibleClassChangeError("May cause dvmFindCatchBlock crash!").initCause(th));
            return;
        }
        try {
            // The drawable callback is detached before the background is dropped, so the drawable
            // no longer refers back to this view.
            if (v.getBackground() != null) {
                v.getBackground().setCallback(null);
                v.setBackgroundDrawable(null);
            }
            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                Drawable d = iv.getDrawable();
                if (d != null) {
                    d.setCallback(null);
                }
                iv.setImageDrawable(null);
                iv.setImageBitmap(null);
            }
            if (v instanceof TextView) {
                ((TextView) v).setCompoundDrawables(null, null, null, null);
            }
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setCompoundDrawables(null, null, null, null);
                try {
                    // Relative compound drawables exist only from API 17, and errors here are
                    // ignored so the rest of this view is still cleaned.
                    if (Build.VERSION.SDK_INT >= 17) {
                        tv.setCompoundDrawablesRelative(null, null, null, null);
                    }
                } catch (Exception | Error e) {
                }
            }
            if (v instanceof ImageButton) {
                ImageButton ibi = (ImageButton) v;
                Drawable d = ibi.getDrawable();
                if (d != null) {
                    d.setCallback(null);
                }
                ibi.setImageDrawable(null);
                ibi.setImageBitmap(null);
            }
            // Each ListView reset failure is rethrown as IncompatibleClassChangeError with the
            // original as its cause. The outer catch hands it to reportError, and the remaining
            // resets and the children are skipped.
            if (v instanceof ListView) {
                ListView listView = (ListView) v;
                try {
                    listView.setAdapter(null);
                } catch (Throwable th) {
                    throw new IncompatibleClassChangeError("May cause dvmFindCatchBlock crash!").initCause(th);
                }
                try {
                    listView.setOnScrollListener(null);
                } catch (Throwable th2) {
                    throw new IncompatibleClassChangeError("May cause dvmFindCatchBlock crash!").initCause(th2);
                }
                try {
                    listView.setOnItemClickListener(null);
                } catch (Throwable th22) {
                    throw new IncompatibleClassChangeError("May cause dvmFindCatchBlock crash!").initCause(th22);
                }
                try {
                    listView.setOnItemLongClickListener(null);
                } catch (Throwable th222) {
                    throw new IncompatibleClassChangeError("May cause dvmFindCatchBlock crash!").initCause(th222);
                }
                try {
                    listView.setOnItemSelectedListener(null);
                } catch (Throwable th2222) {
                    throw new IncompatibleClassChangeError("May cause dvmFindCatchBlock crash!").initCause(th2222);
                }
            }
            // Private RecyclerView touch-listener fields are emptied by reflection. If either
            // field name is absent at runtime, getDeclaredField throws and the remaining
            // RecyclerView steps are skipped silently.
            if (v instanceof RecyclerView) {
                try {
                    RecyclerView rv = (RecyclerView) v;
                    rv.clearOnScrollListeners();
                    rv.setOnClickListener(null);
                    Field or = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
                    if (or != null) {
                        or.setAccessible(true);
                        ArrayList ot = (ArrayList) or.get(rv);
                        if (ot != null) {
                            ot.clear();
                        }
                    }
                    Field ou = RecyclerView.class.getDeclaredField("mActiveOnItemTouchListener");
                    if (ou != null) {
                        ou.setAccessible(true);
                        ou.set(rv, null);
                    }
                    rv.clearAnimation();
                } catch (Exception e2) {
                }
            }
            v.destroyDrawingCache();
            // Each child runs its own try blocks, so a failure in one child does not stop its
            // siblings.
            if (v instanceof ViewGroup) {
                int N = ((ViewGroup) v).getChildCount();
                for (int i = 0; i < N; i++) {
                    clearView(((ViewGroup) v).getChildAt(i));
                }
            }
        } catch (Throwable t) {
            reportError(t);
        }
    }

    private static void reportError(Throwable rt) {
    }
}
