/*
 * Feeds menu codes to MenuNavigator.openMenuItem on a live MainActivity and checks which intent,
 * if any, comes out. open() runs the code, drains the main looper so that posted work completes,
 * then takes the next started activity from the shadow. Each call therefore consumes at most one
 * intent and returns null when nothing was started. The settings code is also exercised behind an
 * app-lock prompt whose preferences the tests write directly: right code, wrong code with a retry,
 * and cancel.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MenuNavigatorTest {
    private MainActivity activity;
    /**
     * Rebuilt for every test with an empty map; productScreensGetTheScheduleMode replaces it with
     * a three-argument instance.
     */
    private MenuNavigator navigator;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigator = new MenuNavigator(activity, new HashMap());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only starts made
     * after the previous one.
     */
    private Intent open(String code) {
        navigator.openMenuItem(code);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Button listeners may post further dialogs; idling the looper lets them appear before the
     * next getLatestAlertDialog.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTargetScreenOpensWithItsExtras() {
        // Each case is a code, the expected activity class, and an optional extra name with its
        // value; a null name means only the target class is checked.
        Object[][] cases = {
                {"6448", IsiPulsaActivity.class, "jenis", "PREPAID"},
                {"6925", SubKategoriActivity.class, "grupkategori", "VOUCHERINTERNET"},
                {"6983", PilihKategoriActivity.class, "flowmenu", "3"},
                {"96200", TiketDepositActivity.class, null, null},
                {"32769", VerifikasiAkunActivity.class, null, null},
                {"6460", CekSaldoActivity.class, null, null},
                {"6475", PriceListActivity.class, null, null},
                {"6464", DaftarkanAgenActivity.class, null, null},
                {"6463", TransferSaldoActivity.class, null, null},
                {"6467", ListDownlineActivity.class, null, null},
                {"6470", ListPengirim.class, null, null},
                {"6469", CsoActivity.class, "title", "Hubungi CS"},
                {"6465", HistoryInboxActivity.class, "title", "Messenger"},
                {"6471", TransaksiDownlineActivity.class, null, null},
                {"32897", TukarPoinActivity.class, null, null},
                {"287293", RekapPiutangActivity.class, null, null},
                {"32771", Settings2Activity.class, null, null},
                {"6466", StrukActivity.class, null, null},
                {"6477", HistoryTrxActivity.class, null, null},
                {"6472", HistoryMutasiActivity.class, "jenis", "transfersaldo"},
                {"424959", JadwalTrxActivity.class, null, null},
                {"55197", WebViewActivity.class, "target", "http://vendor-site.example/faq/"},
        };
        for (Object[] c : cases) {
            Intent next = open((String) c[0]);
            // The code is the assertion message, so a failure names the case that broke.
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals((String) c[0], c[3], next.getStringExtra((String) c[2]));
            }
        }
    }

    @Test
    public void productScreensGetTheScheduleMode() {
        // Without the third constructor argument modejadwal is "0"; passing "1" carries through to
        // the started screen.
        assertEquals("0", open("6449").getStringExtra("modejadwal"));
        navigator = new MenuNavigator(activity, new HashMap(), "1");
        assertEquals("1", open("6449").getStringExtra("modejadwal"));
    }

    @Test
    public void outsideLinksOpenInTheBrowserAndUnknownCodesDoNothing() {
        Intent link = open("36184");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://printservice.example/", link.getDataString());
        // An empty code and an unlisted code both start nothing, so open returns null.
        assertNull(open(""));
        assertNull(open("99999"));
    }

    @Test
    public void logoutAndExitRestartMain() {
        Intent logout = open("sidemenu989");
        assertEquals(MainActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getBooleanExtra("logout", false));
        Intent exit = open("sidemenu990");
        assertTrue(exit.getBooleanExtra("keluar", false));
        // Exit also sets FLAG_ACTIVITY_CLEAR_TASK, which drops every activity beneath the
        // restarted MainActivity.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Turns the lock on with code 1234; commit() writes synchronously, so the navigator sees the
     * lock at once. Opening settings must then start nothing and leave the prompt as the latest
     * dialog.
     */
    private AlertDialog lockedSettings() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("gunakanapplock", true).putString("setpassword", "1234").commit();
        assertNull(open("6468"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void settingsOpenAtOnceWithoutTheLock() {
        assertEquals(SettingsActivity.class.getName(), open("6468").getComponent().getClassName());
    }

    @Test
    public void lockOpensSettingsWithTheRightCode() {
        AlertDialog prompt = lockedSettings();
        ((EditText) prompt.findViewById(R.id.enterpass)).setText("1234");
        // On this prompt the negative button submits the code; the positive button cancels, as
        // cancelOnThePromptExits shows.
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeOffersARetryWithAnEmptyPrompt() {
        AlertDialog prompt = lockedSettings();
        ((EditText) prompt.findViewById(R.id.enterpass)).setText("9999");
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong code shows kodeaksesnotcorrect and starts nothing.
        assertEquals(activity.getString(R.string.kodeaksesnotcorrect), shadowOf(error).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The error's negative button reopens the prompt with its field cleared, not holding 9999.
        click(error, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", ((EditText) retry.findViewById(R.id.enterpass)).getText().toString());
        click(retry, DialogInterface.BUTTON_NEGATIVE);
        // Submitting the empty retry and then pressing positive on the dialog that follows ends in
        // a MainActivity restart with keluar.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("keluar", false));
    }

    @Test
    public void cancelOnThePromptExits() {
        // Positive on the prompt cancels it, which restarts MainActivity with keluar instead of
        // opening settings.
        click(lockedSettings(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("keluar", false));
    }
}
