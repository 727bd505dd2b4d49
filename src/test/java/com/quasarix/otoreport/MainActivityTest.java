/*
 * Starts the home screen against the server and signed-in member from the StandIn base class. It
 * checks the tiles, the header, the flash-news line and the slide pager, plus the logout and exit
 * extras, the ended-session prompt and the version check. Tests that change member fields call
 * signIn again before starting, so the session carries the new values. The slider helper waits for
 * the pager adapter, which is set only once the slides arrive. The slide tests then move the main
 * looper's clock forward with idleFor, so the timed auto-advance runs in fixed steps.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quasarix.otoreport.library.MemberSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandIn {

    /**
     * setup runs create through resume, which starts the header fill and the slide request.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns only after the slides have loaded; until then the pager has no adapter.
     */
    private ViewPager slider(MainActivity activity) throws InterruptedException {
        ViewPager slider = activity.findViewById(R.id.slider);
        waitFor(() -> slider.getAdapter() != null);
        return slider;
    }

    @Test
    public void tileOpensItsScreenWithItsExtras() {
        MainActivity activity = start();
        // Tile ln_6448 opens IsiPulsaActivity with jenis PREPAID and modejadwal 0; drawerpoin and
        // layoutComm each open their own screen.
        activity.findViewById(R.id.ln_6448).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsiPulsaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PREPAID", next.getStringExtra("jenis"));
        assertEquals("0", next.getStringExtra("modejadwal"));
        activity.findViewById(R.id.drawerpoin).performClick();
        assertEquals(JadwalTrxActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layoutComm).performClick();
        assertEquals(TukarKomisiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void levelXuHidesItsTiles() {
        // signIn is repeated after changing the level; level XU hides three entries while the
        // others stay visible.
        member.level = "XU";
        signIn(member);
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.ln_34487).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ln_58298).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.drawerpoin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_6448).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawerdepo).getVisibility());
    }

    @Test
    public void flashNewsIsFilledFromTheSession() {
        MainActivity activity = start();
        // Flash news joins the session's name, id, saldo, komisi and poin into one line.
        assertEquals("Halo Budi (M0001), saldo Rp 150.000, komisi Rp 12.500, poin 40", text(activity, R.id.flash_news_text));
    }

    @Test
    public void slidesComeFromTheServerWithDotsAndAdvance() throws Exception {
        MainActivity activity = start();
        ViewPager slider = slider(activity);
        LinearLayout dots = activity.findViewById(R.id.SliderDots);
        // Three slides give three dots.
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // 5000 ms of looper time moves the pager one step, from 0 to 1; clicking dot 0 jumps back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, slider.getCurrentItem());
        dots.getChildAt(0).performClick();
        assertEquals(0, slider.getCurrentItem());
        // A touch 1 s before the next tick pauses the sliding for 3 s: that tick is skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // The touch is stamped with the looper clock, so its time lines up with the ticks that
        // idleFor runs.
        long now = SystemClock.uptimeMillis();
        slider.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 4000 + 1500 = 5500 ms after the dot click, past the tick due at 5000, the item is still
        // 0; by 10500 ms a later tick has moved it to 1.
        assertEquals(0, slider.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void slideClickOpensItsTarget() throws Exception {
        MainActivity activity = start();
        ViewPager slider = slider(activity);
        // instantiateItem builds each slide's view directly, so all three can be clicked without
        // paging.
        View first = (View) slider.getAdapter().instantiateItem(slider, 0);
        View second = (View) slider.getAdapter().instantiateItem(slider, 1);
        View third = (View) slider.getAdapter().instantiateItem(slider, 2);
        // Slide 0 opens JadwalTrxActivity, slide 1 a WebViewActivity, and slide 2 an outside link
        // through ACTION_VIEW.
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JadwalTrxActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        second.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A real HTTP request checks that the target is a URL the server answers with 200, not
        // just any string.
        assertEquals(200, ((HttpURLConnection) new URL(page.getStringExtra("target")).openConnection()).getResponseCode());
        third.performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/promo", outside.getDataString());
    }

    @Test
    public void headerShowsTheMemberAndRefreshesAfterTheReloadSignal() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("Budi", text(activity, R.id.txtHomeName));
        assertEquals("150.000", text(activity, R.id.txtHomeBalance));
        assertEquals("12.500", text(activity, R.id.txtHomeKomisi));
        assertEquals("40", text(activity, R.id.txtHomeTotalPoins));
        // Writes a new saldo straight into the session; setting reloadFlag and then pause and
        // resume make the header refill and the flag clear.
        MemberSession.getInstance(activity).update("user", "saldo='99.000'", "1");
        MainActivity.reloadFlag.set(Boolean.TRUE);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99.000", text(activity, R.id.txtHomeBalance));
        assertFalse(MainActivity.reloadFlag.get());
    }

    @Test
    public void headerWithoutLevelOrAmountsShowsTheRest() {
        // A null level must not stop the header or the reload, and with saldo and komisi also null
        // the name still shows.
        member.level = null;
        signIn(member);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("150.000", text(activity, R.id.txtHomeBalance));
        assertEquals("12.500", text(activity, R.id.txtHomeKomisi));
        MainActivity.reloadFlag.set(Boolean.TRUE);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.reloadFlag.get());
        member.saldo = null;
        member.komisi = null;
        signIn(member);
        assertEquals("Budi", text(start(), R.id.txtHomeName));
    }

    @Test
    public void slidesArrivingAfterTheHomeScreenClosedAreDropped() throws Exception {
        // The activity goes from setup to destroy inside a block synchronized on the server
        // object. The loop then idles the looper about 100 × 20 ms = 2 s, and the test passes if
        // nothing throws while a late slide answer is handled.
        synchronized (server) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        for (int wait = 0; wait < 100; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void logoutEndsTheSessionAndKeluarCloses() {
        // logout true clears the session's user data, and keluar true makes the activity finish
        // during setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("logout", true)).setup().get();
        assertTrue(MemberSession.getInstance(activity).getUserData().isEmpty());
        MainActivity closed = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("keluar", true)).setup().get();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void endedSessionOffersLogout() throws Exception {
        // Changing kunci makes the startup check fail; the dialog asks the member to sign in
        // again, and its positive button restarts MainActivity with logout.
        member.kunci = "changed-on-server";
        MainActivity activity = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Silakan masuk kembali.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
    }

    @Test
    public void olderAppIsSentToTheStore() throws Exception {
        // With minVersion 38 the startup check shows a dialog; its positive button opens a store
        // page through ACTION_VIEW whose address ends with id= and the package name.
        server.minVersion = 38;
        MainActivity activity = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.quasarix.otoreport"));
    }
}
