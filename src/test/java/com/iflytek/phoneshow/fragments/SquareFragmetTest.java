package com.iflytek.phoneshow.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.activity.ContactsActivity;
import com.iflytek.phoneshow.activity.SquareActivity;
import com.iflytek.phoneshow.detail.PhoneShowDetailActivity;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phoneshow.module.update.UpdateConstats;
import com.iflytek.phoneshow.views.GridViewWithHeaderAndFooter;
import com.iflytek.phresanduser.R2;
import com.iflytek.ui.HomeTabFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** The phone-show home, from the app's start (its own Application and home screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has its widths, so the tabs and their bar have theirs
public class SquareFragmetTest {

    /**
     * The screen under test; each test replaces it with the activity it builds.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
    }

    /**
     * Null until the phone-show tab's layout exists.
     */
    private GridViewWithHeaderAndFooter grid() {
        return (GridViewWithHeaderAndFooter) activity.findViewById(R2.Id.gridView);
    }

    /**
     * Returns 0 while the grid or its adapter is missing; otherwise it unwraps the header and
     * footer adapter, so only show cells are counted.
     */
    private int shows() {
        GridViewWithHeaderAndFooter grid = grid();
        return grid == null || grid.getAdapter() == null ? 0
                : ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The user opens the home's phone-show tab; its two columns come, the first fills the grid. */
    private void openPhoneShowTab() throws Exception {
        activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        // The tab's id comes from the host app's R class and not from R2, since the tab belongs to
        // the home screen.
        activity.findViewById(com.iflytek.voiceshow24.R.id.tab_2_view).performClick();
        final ViewPager pager = (ViewPager) activity.findViewById(R2.Id.restab_viewPager);
        // Two pages, one for each column, must exist before the grid's count means anything.
        PsTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        PsTestSupport.waitFor(() -> shows() == 2);
    }

    @Test
    public void phoneShowTabShowsTheColumnsAndTheFirstColumnFillsTheGrid() throws Exception {
        openPhoneShowTab();

        // the stand-in's column 101 holds 2001 and 2002; 20 a page, so there is no second page
        PsTestSupport.waitFor(() -> grid().getChildCount() > 0);
        TextView name = (TextView) grid().getChildAt(0).findViewById(R2.Id.mThemeName);
        assertEquals("晨光", name.getText().toString());
        // the cell keeps its layout height, with the thumbnail's room
        assertEquals(Math.round(180 * activity.getResources().getDisplayMetrics().density),
                grid().getChildAt(0).getHeight());
        TextView footer = (TextView) activity.findViewById(R2.Id.footerText);
        assertEquals("没有更多了", footer.getText().toString());

        // Tapping the first cell opens the detail carrying that show's info, whose id is the first
        // show, 2001.
        grid().getChildAt(0).findViewById(R2.Id.itemView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneShowDetailActivity.class.getName(), next.getComponent().getClassName());
        SmartCallBaseInfo info = (SmartCallBaseInfo) next.getSerializableExtra(PhoneShowDetailActivity.KEY_SMARTCALL_INFO);
        assertEquals("2001", info.id);
    }

    @Test
    public void theSelectedColumnIsMarkedByABarUnderItsTitle() throws Exception {
        openPhoneShowTab();
        View strip = activity.findViewById(R2.Id.restab_indicator);
        // the strip draws its bar last, moved to the bar view's top; the bar is the rectangle painted there
        final float[] bar = new float[2];
        // The canvas records the y offset of the latest translate, and each drawRect adds it to
        // the rectangle's edges; the last rectangle drawn, the bar, is the one that remains.
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)) {
            float top;

            @Override
            public void translate(float dx, float dy) {
                top = dy;
                super.translate(dx, dy);
            }

            @Override
            public void drawRect(RectF rect, Paint paint) {
                bar[0] = top + rect.top;
                bar[1] = top + rect.bottom;
                super.drawRect(rect, paint);
            }
        });
        // it runs along the strip's bottom, under the selected title, whose text it leaves readable
        View title = strip.findViewById(R2.Id.psres_tittleName);
        // The title's bottom in the strip's coordinates is its parent's top plus its own bottom,
        // so the bar must start at or below the text.
        assertTrue(bar[0] >= ((View) title.getParent()).getTop() + title.getBottom());
        // The bar's bottom must meet the strip's bottom to within half a pixel.
        assertEquals(strip.getHeight(), bar[1], 0.5f);
    }

    @Test
    public void userButtonOpensTheUserCentre() throws Exception {
        // The square screen is used on its own here, not through the home tab.
        activity = Robolectric.buildActivity(SquareActivity.class).setup().get();
        activity.findViewById(R2.Id.user_center).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.iflytek.phoneshow.activity.UserCenterActivity", next.getComponent().getClassName());
    }

    @Test
    public void turningTheSquareKeepsASingleSquare() throws Exception {
        ActivityController<SquareActivity> controller = Robolectric.buildActivity(SquareActivity.class).setup();
        // the phone is turned: the screen is made again from its saved state
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int squares = 0;
        // Counts every SquareFragmet in the fragment manager; a restored fragment plus a newly
        // added one would give 2.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SquareFragmet) {
                squares++;
            }
        }
        assertEquals("squares on the turned screen", 1, squares);
    }

    @Test
    public void friendUpdateTipShowsAndLeadsToTheFriends() throws Exception {
        activity = Robolectric.buildActivity(SquareActivity.class).setup().get();
        View tip = activity.findViewById(R2.Id.tip_layout);
        // The tip stays hidden until the update broadcast arrives.
        assertEquals(View.GONE, tip.getVisibility());
        // the update task found two friends who newly have a show
        Intent found = new Intent(UpdateConstats.ACTION_SHOW_UPDATE_INFO).setPackage(activity.getPackageName());
        found.putExtra(UpdateConstats.EXTRA_NEW_USER_NUM, 2);
        activity.sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The number in the tip is the count sent in the broadcast's extra.
        assertEquals("2个新好友加入，去更新ta们的秀吧~", ((TextView) activity.findViewById(R2.Id.tip)).getText().toString());
        tip.performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
