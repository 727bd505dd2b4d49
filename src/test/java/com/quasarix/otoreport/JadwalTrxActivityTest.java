/*
 * Runs the schedule screen against the server from the StandIn base class. It checks listing,
 * paging, search, the add and edit form, row actions, broadcast alerts and the error paths. Tests
 * change the shared member fields, such as schedules, saldo or kunci, before or during a run, then
 * read them back to see what the screen sent. The helpers bind rows through the list adapter, open
 * a row's popup by clicking it, answer dialogs by title and drain the main looper after each
 * click, so that posted dialogs and menus exist before the next lookup. Server answers arrive
 * asynchronously, so each step that depends on one waits with waitFor.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quasarix.otoreport.library.MemberSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JadwalTrxActivityTest extends StandIn {
    private JadwalTrxActivity activity;
    private ListView list;

    /**
     * The first page is loaded asynchronously and getAdapter stays null until it arrives, hence
     * the wait.
     */
    private void start(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(JadwalTrxActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lv_jadwal);
        waitFor(() -> list.getAdapter() != null);
    }

    /**
     * Builds a fresh view for the position; used both to read texts and as the view passed to
     * performItemClick.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * A row click opens a popup of actions, and the latest popup is returned so tests can pick or
     * inspect its items.
     */
    private PopupMenu clickRow(int position) {
        list.performItemClick(row(position), position, position);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu popup, int item) {
        // Calls the popup's listener directly with the item's MenuItem, skipping any real menu
        // display.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog with this title and presses its positive button. */
    private static void answer(String title) throws Exception {
        // String.valueOf turns a null title into the text "null", so a dialog without a title
        // keeps the wait going instead of throwing.
        waitFor(() -> title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private void save(AlertDialog form) throws Exception {
        // Presses the form's save button, then confirms the dialog that the click raises with its
        // positive button.
        form.findViewById(R.id.btnFrmSimpan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Looks a schedule up by id in the server's list; returns null once it has been deleted.
     */
    private Map<String, String> schedule(String id) {
        for (Map<String, String> s : member.schedules) {
            if (s.get("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void listShowsRowsAndPagesWithShowMore() throws Exception {
        // Twenty-three schedules show as 21 entries, 20 rows plus a showmore marker; clicking the
        // marker loads the last three.
        member.saldo = "175.000";
        start(new Intent());
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("S10.081200000001", rowText(0, R.id.txt_pesan));
        assertEquals("showmore", rowText(20, R.id.txt_iddata));
        // The info line reports the total of 23, not the number of rows shown.
        assertEquals("Jadwal transaksi: 23", ((TextView) activity.findViewById(R.id.txt_info)).getText().toString());
        // The saldo set on the server side reaches the session during the list load.
        assertEquals("175.000", MemberSession.getInstance(activity).getUserData().get("saldo"));
        list.performItemClick(row(20), 20, 20);
        waitFor(() -> list.getAdapter().getCount() == 23);
        assertEquals("S10.081200000023", rowText(22, R.id.txt_pesan));
    }

    @Test
    public void firstPageAfterPagingStartsAfresh() throws Exception {
        start(new Intent());
        list.performItemClick(row(20), 20, 20);
        waitFor(() -> list.getAdapter().getCount() == 23);
        // After paging to 23 rows, refresh must fall back to the first page of 21, and paging
        // again must again end with the 23rd schedule, so the page position starts over on
        // refresh.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> list.getAdapter().getCount() == 21);
        list.performItemClick(row(20), 20, 20);
        waitFor(() -> list.getAdapter().getCount() == 23);
        assertEquals("S10.081200000023", rowText(22, R.id.txt_pesan));
        // Emptying the server's list and refreshing must leave an empty adapter, not keep the old
        // rows.
        member.schedules.clear();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void searchSendsTheQueryAsTujuan() throws Exception {
        // The search intent's query is sent as tujuan, and only the schedule whose target contains
        // 000005 comes back.
        start(new Intent(Intent.ACTION_SEARCH).putExtra("query", "000005"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("S10.081200000005", rowText(0, R.id.txt_pesan));
    }

    @Test
    public void newScheduleIsSavedAndListed() throws Exception {
        // Starting with id, tujuan, namaproduk and namaprovider extras opens the new-schedule form
        // at once, titled jadwal_baru.
        start(new Intent().putExtra("id", "X25").putExtra("tujuan", "089900001111")
                .putExtra("namaproduk", "XL 25.000").putExtra("namaprovider", "XL"));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("XL 25.000", ((TextView) form.findViewById(R.id.txtLblNamaProduk)).getText().toString());
        assertEquals(activity.getString(R.string.jadwal_baru), ((TextView) form.findViewById(R.id.txtFrmSubTitle)).getText().toString());
        save(form);
        answer("Berhasil");
        // The new schedule is listed first as product id and target joined by a dot, e.g.
        // X25.089900001111, and the server stores it with jenis 1.
        waitFor(() -> "X25.089900001111".equals(rowText(0, R.id.txt_pesan)));
        assertEquals("1", member.schedules.get(0).get("jenis"));
        assertTrue(!form.isShowing());
    }

    @Test
    public void editChangesTheFrequencyByTab() throws Exception {
        start(new Intent());
        choose(clickRow(0), R.id.action_ubah);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.edit_jadwal), ((TextView) form.findViewById(R.id.txtFrmSubTitle)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.panel_harian).getVisibility());
        RecyclerView tabs = form.findViewById(R.id.rvTabLayout);
        // Idling lets the RecyclerView lay out its tabs; before that getChildAt has no children to
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 0 swaps panel_harian for panel_mingguan, and saving stores jenistxt Mingguan with
        // frekuensi 1.
        tabs.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.panel_mingguan).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.panel_harian).getVisibility());
        save(form);
        answer("Berhasil");
        assertEquals("Mingguan", schedule("1").get("jenistxt"));
        assertEquals("1", schedule("1").get("frekuensi"));
    }

    @Test
    public void repeatFormKeepsTheTimeAndSavesDaily() throws Exception {
        // A time set on schedule 1 before start must show in the form as hours and minutes, here
        // 12:30.
        schedule("1").put("tanggal", "2026-12-01 12:30:00");
        start(new Intent());
        choose(clickRow(0), R.id.action_ubah);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("12:30", ((TextView) form.findViewById(R.id.txtFrmJamMenitSehari)).getText().toString());
        RecyclerView tabs = form.findViewById(R.id.rvTabLayout);
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 2 holds the once/repeat choice; checking Once and then Repeat leaves Repeat on, and
        // the save stores frekuensi 2 with the time 12:30 kept.
        tabs.getChildAt(2).performClick();
        ((RadioButton) form.findViewById(R.id.rbSchdlConfigOnce)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rbSchdlConfigRepeat)).setChecked(true);
        save(form);
        answer("Berhasil");
        assertEquals("2", schedule("1").get("frekuensi"));
        assertEquals("12:30", schedule("1").get("time"));
    }

    @Test
    public void rowActionsActivateDeactivateAndDelete() throws Exception {
        start(new Intent());
        // Row 2's popup is kept to check at the end that it has no activate item; row 1 offers
        // activate but no deactivate.
        PopupMenu finished = clickRow(2);
        assertNull(clickRow(1).getMenu().findItem(R.id.action_nonaktifkan));
        choose(clickRow(1), R.id.action_aktifkan);
        answer("Berhasil");
        assertEquals("1", schedule("2").get("status"));
        choose(clickRow(0), R.id.action_nonaktifkan);
        answer("Berhasil");
        assertEquals("0", schedule("1").get("status"));
        // Delete asks for confirmation first; the positive click sends it and the success dialog
        // is then answered.
        choose(clickRow(0), R.id.action_hapus);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        answer("Berhasil");
        assertNull(schedule("1"));
        assertNull(finished.getMenu().findItem(R.id.action_aktifkan));
    }

    @Test
    public void incompleteFormShowsAToast() throws Exception {
        // jenis 0 on schedule 1 leaves the form incomplete, so saving shows form_belum_lengkap as
        // a toast.
        schedule("1").put("jenis", "0");
        start(new Intent());
        choose(clickRow(0), R.id.action_ubah);
        save(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.form_belum_lengkap), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutSheetOpensScreensInScheduleMode() throws Exception {
        // Level XU is signed in before start, so the shortcut sheet hides ln_34487; a tile in the
        // sheet opens its screen with modejadwal 1.
        member.level = "XU";
        signIn(member);
        start(new Intent());
        BottomSheetBehavior sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        shadowOf(activity).clickMenuItem(R.id.menu_shortcut);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.ln_34487).getVisibility());
        activity.findViewById(R.id.ln_6448).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsiPulsaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("modejadwal"));
        // The collapse button must bring the sheet back to STATE_COLLAPSED.
        activity.findViewById(R.id.btn_collapse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }

    /**
     * Builds the status broadcast the screen listens for: the action is the package name plus
     * .updsts, and act is alert.
     */
    private Intent alert(String pesan) {
        return new Intent(activity.getPackageName() + ".updsts").putExtra("act", "alert")
                .putExtra("judul", "Info").putExtra("pesan", pesan);
    }

    private void broadcast(Intent intent) {
        // The receiver runs on the main looper, so idling delivers the broadcast before the
        // asserts.
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertsShowByKind() throws Exception {
        start(new Intent());
        broadcast(alert("Saldo masuk"));
        assertEquals("Saldo masuk", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An alert carrying idtrx gets a pesan_detil button, which opens StrukTransaksi with
        // kodedata set to that id.
        broadcast(alert("Transaksi sukses").putExtra("idtrx", "778"));
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.pesan_detil), success.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(success, DialogInterface.BUTTON_NEGATIVE);
        Intent receipt = shadowOf(activity).getNextStartedActivity();
        assertEquals(StrukTransaksi.class.getName(), receipt.getComponent().getClassName());
        assertEquals("778", receipt.getStringExtra("kodedata"));
        // An alert with gbc, lbc, tb1 and trgbc shows a custom banner dialog; its button is
        // labelled with tb1 and opens lbc in WebViewActivity.
        broadcast(alert("Promo baru").putExtra("gbc", setting() + "/images/slides/slide1.png")
                .putExtra("lbc", "https://www.example.com/promo").putExtra("tb1", "Lihat").putExtra("trgbc", "1"));
        Dialog banner = ShadowDialog.getLatestDialog();
        assertEquals("Promo baru", ((TextView) banner.findViewById(R.id.textdialog)).getText().toString());
        Button open = banner.findViewById(R.id.buttonact);
        assertEquals("Lihat", open.getText().toString());
        open.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/promo", page.getStringExtra("target"));
    }

    private static String setting() {
        // Reads the base address from the settings, so the banner image URL points at the same
        // server the screen uses.
        return com.quasarix.otoreport.library.setting.baseUrl;
    }

    @Test
    public void alertsAreOffWhenDisabled() throws Exception {
        // The flag is written before the activity starts; with it off, an alert broadcast must
        // leave the same dialog as the latest one.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pesanalertaktif", false).commit();
        start(new Intent());
        Dialog before = ShadowDialog.getLatestDialog();
        broadcast(alert("Saldo masuk"));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void endedSessionOffersLogout() throws Exception {
        // Changing kunci on the server side ends the session; the Sesi berakhir dialog's positive
        // button restarts MainActivity with logout.
        member.kunci = "changed-on-server";
        activity = Robolectric.buildActivity(JadwalTrxActivity.class).setup().get();
        waitFor(() -> "Sesi berakhir".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("logout", false));
    }

    @Test
    public void incompleteAnswersCloseTheLoadingDialog() throws Exception {
        start(new Intent());
        // Clearing flashnews makes later answers incomplete: activate and save each end in a gagal
        // dialog, and refresh ends in error_title, whose positive button returns to MainActivity.
        member.flashnews = null;
        choose(clickRow(1), R.id.action_aktifkan);
        answer(activity.getString(R.string.gagal));
        choose(clickRow(0), R.id.action_ubah);
        save(ShadowAlertDialog.getLatestAlertDialog());
        answer(activity.getString(R.string.gagal));
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        answer(activity.getString(R.string.error_title));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerLeadsBackToMain() throws Exception {
        // With the server stopped the first load fails; the error dialog leads to MainActivity and
        // sets reloadFlag, which getAndSet also clears for later tests.
        server.stop();
        activity = Robolectric.buildActivity(JadwalTrxActivity.class).setup().get();
        answer(activity.getString(R.string.error_title));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.reloadFlag.getAndSet(false));
        // Puts a running server back into the shared field in place of the stopped one.
        server = new standin.StandInServer();
        server.start();
    }
}
