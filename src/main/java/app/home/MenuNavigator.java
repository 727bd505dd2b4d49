/*
 * Routes a menu code, passed as a string, to the matching screen or external link by building an
 * Intent and starting it from the held Activity. openMenuItem is the single entry point: one long
 * else-if chain compares the code against fixed strings, at most one branch runs per call, and an
 * unknown or empty code does nothing. The product branches load a shared block of extras,
 * including the schedule mode fixed at construction, and differ mainly in target screen, jenis,
 * title, destination label and flowmenu. Within openMenuItem, only the branch that opens
 * SettingsActivity can detour through showPasswordPrompt, whose dialogs lead to checkPassword,
 * retryPassword or a relaunch of MainActivity as a fresh task.
 */
package app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.CekSaldoActivity;
import com.quasarix.otoreport.CsoActivity;
import com.quasarix.otoreport.DaftarkanAgenActivity;
import com.quasarix.otoreport.HistoryInboxActivity;
import com.quasarix.otoreport.HistoryMutasiActivity;
import com.quasarix.otoreport.HistoryTrxActivity;
import com.quasarix.otoreport.IsiPulsaActivity;
import com.quasarix.otoreport.JadwalTrxActivity;
import com.quasarix.otoreport.ListDownlineActivity;
import com.quasarix.otoreport.ListPengirim;
import com.quasarix.otoreport.MainActivity;
import com.quasarix.otoreport.PilihKategoriActivity;
import com.quasarix.otoreport.PriceListActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.RekapPiutangActivity;
import com.quasarix.otoreport.Settings2Activity;
import com.quasarix.otoreport.SettingsActivity;
import com.quasarix.otoreport.StrukActivity;
import com.quasarix.otoreport.SubKategoriActivity;
import com.quasarix.otoreport.TiketDepositActivity;
import com.quasarix.otoreport.TransaksiDownlineActivity;
import com.quasarix.otoreport.TransferSaldoActivity;
import com.quasarix.otoreport.TukarPoinActivity;
import com.quasarix.otoreport.VerifikasiAkunActivity;
import com.quasarix.otoreport.WebViewActivity;

import java.util.HashMap;

/**
 * Holds only what the constructors set, so one instance can serve repeated openMenuItem calls from
 * the same screen; every Intent and dialog it creates is started or shown through that one
 * Activity.
 */
public class MenuNavigator {

    /**
     * Context for every Intent, dialog, string resource and preference read below; set once by the
     * constructor and never replaced.
     */
    Activity activity;
    HashMap extras;
    /**
     * Passed unchanged as the modejadwal extra on each product-flow Intent; the two-argument
     * constructor fills it with "0".
     */
    String scheduleMode;

    /**
     * Use this form when the product screens should receive a specific modejadwal value; the value
     * is stored exactly as given.
     */
    public MenuNavigator(Activity activity, HashMap extras,String scheduleMode){
        this.activity=activity;
        this.extras=extras;
        this.scheduleMode=scheduleMode;
    }

    /**
     * Defaults scheduleMode to "0", so callers that never deal with scheduling still send a
     * non-null modejadwal to every product screen.
     */
    public MenuNavigator(Activity activity, HashMap extras){
        this.activity=activity;
        this.extras=extras;
        this.scheduleMode="0";
    }

    /**
     * Tests fpkat against fixed strings with String.equals, builds the Intent for the first match
     * and starts it; nothing is returned, and an unmatched code falls through with no screen,
     * toast or log. fpkat must be non-null, since the first call on it would throw
     * NullPointerException. Example: "6460" passes the empty test, fails every product comparison,
     * matches the CekSaldoActivity branch and launches that screen with a title and an empty
     * jenis.
     */
    public void openMenuItem(String fpkat) {
        Intent i;
        // The empty string is screened out before any comparison, so "" ends the call silently,
        // the same outcome as an unknown code.
        if (!fpkat.equals("")) {
            if (fpkat.equals("6448")) {
                // Code 6448 is the first product branch; each of these builds the same block of
                // extras with only a few values changed, so a change to one block usually has to
                // be repeated in the others.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "PREPAID");
                i.putExtra("title", "Pulsa Reguler");

                // The destination label is the value that varies most between product branches,
                // for example "ID Pelanggan:" in the account-number branches instead of "Nomor
                // Tujuan:".
                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                // titlenoenduser and styleinputenduser are identical in every product branch;
                // textnoenduser differs only in its separator, "<br>" in most branches and a plain
                // space in 170455, 145591 and 146053.
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                // The three qty extras carry the same text and the same style "0" in every product
                // branch.
                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                // flowmenu follows the target screen: "1" in every IsiPulsaActivity branch, "7" in
                // every SubKategoriActivity branch, and "3" or "4" in the PilihKategoriActivity
                // branches; all the shown branches keep that pairing.
                i.putExtra("flowmenu","1");
                // subkategori "0" and an empty tujuan are the same in every product branch, so no
                // destination is pre-set from here.
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                // modejadwal is the only extra in the product block that comes from instance
                // state; every other value is a literal.
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6449")) {
                // Code 6449 reuses IsiPulsaActivity and the whole default block; only jenis
                // "INJECTKUOTA" and the title set it apart from 6448.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "INJECTKUOTA");
                i.putExtra("title", "Paket Data");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6925")) {
                // Code 6925 goes to SubKategoriActivity, which, unlike the IsiPulsaActivity and
                // PilihKategoriActivity branches, also receives grupkategori; here grupkategori
                // and jenis differ ("VOUCHERINTERNET" versus "INTERNET").
                i = new Intent(activity, SubKategoriActivity.class);
                i.putExtra("grupkategori", "VOUCHERINTERNET");
                i.putExtra("jenis", "INTERNET");
                i.putExtra("title", "Voucher Internet");

                i.putExtra("descnotujuan","Kirim Kode Voucher Ke :");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                // flowmenu "7" appears in all five SubKategoriActivity branches and nowhere else.
                i.putExtra("flowmenu","7");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6452")) {
                // Code 6452 keeps flowmenu "1" and IsiPulsaActivity but switches the destination
                // label to "ID Pelanggan:".
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "PLN");
                i.putExtra("title", "Token PLN");

                i.putExtra("descnotujuan","ID Pelanggan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6450")) {
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "SMSTEL");
                // The title holds the HTML entity &amp; as literal text; nothing here decodes it,
                // so how it appears is up to the receiving screen.
                i.putExtra("title", "Paket Telpon &amp; SMS");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("95159")) {
                // Code 95159 sends grupkategori and jenis with the same value, "ROAMING"; 170455
                // and 7149 also repeat one value in both, while 6925 and 95160 pass two different
                // values.
                i = new Intent(activity, SubKategoriActivity.class);
                i.putExtra("grupkategori", "ROAMING");
                i.putExtra("jenis", "ROAMING");
                i.putExtra("title", "Paket Roaming");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","7");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6983")) {
                // Code 6983 is the first PilihKategoriActivity branch; these get no grupkategori
                // and use flowmenu "3" or "4", here "3".
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "GAME");
                i.putExtra("title", "Voucher Game");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","3");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("58517")) {
                // Code 58517 follows the 6448 block exactly apart from jenis "HOTPROMO" and the
                // title.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "HOTPROMO");
                i.putExtra("title", "Hot Promo");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("170455")) {
                // Code 170455 is a SubKategoriActivity branch; compare 95161, with a similar
                // title, which goes to PilihKategoriActivity instead.
                i = new Intent(activity, SubKategoriActivity.class);
                i.putExtra("grupkategori", "ISILAINNYA");
                i.putExtra("jenis", "ISILAINNYA");
                i.putExtra("title", "TOP UP");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                // This text joins its two sentences with a space rather than the "<br>" used by
                // most branches.
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","7");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6451")) {
                // Code 6451 is an IsiPulsaActivity branch with the same label and flowmenu as
                // 6452, differing only in jenis and title.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "PLNPASCA");
                i.putExtra("title", "Tagihan PLN");

                i.putExtra("descnotujuan","ID Pelanggan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6453")) {
                i = new Intent(activity, IsiPulsaActivity.class);
                // From this branch on, several jenis values hold two comma-separated tokens, such
                // as a "POSTPAID" prefix followed by a second token; the string is passed whole
                // and nothing in this class splits it.
                i.putExtra("jenis", "POSTPAID,TELKOM");
                i.putExtra("title", "Telkom");

                i.putExtra("descnotujuan","ID Pelanggan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6454")) {
                // Code 6454 opens PilihKategoriActivity with a comma-joined jenis and flowmenu
                // "4"; compare 6453, which has the same "POSTPAID" prefix but goes straight to
                // IsiPulsaActivity with flowmenu "1".
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "POSTPAID,PDAM");
                i.putExtra("title", "PDAM");

                i.putExtra("descnotujuan","ID Pelanggan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","4");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6455")) {
                // Code 6455 is another "POSTPAID" branch routed to IsiPulsaActivity, so its
                // flowmenu is "1" like 6453 and 7087.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "POSTPAID,BPJS");
                i.putExtra("title", "BPJS");

                i.putExtra("descnotujuan","ID Pelanggan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("7050")) {
                // Code 7050 is a "POSTPAID" branch routed to PilihKategoriActivity; its
                // destination label stays "Nomor Tujuan:" rather than the "ID Pelanggan:" used by
                // most "POSTPAID" branches.
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "POSTPAID,SELL");
                i.putExtra("title", "Tagihan Selluler");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","4");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("7087")) {
                // Code 7087 matches 6455 in target, label and flowmenu, differing only in the
                // second jenis token and the title.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "POSTPAID,NONTAGPLN");
                i.putExtra("title", "Nontagihan PLN");

                i.putExtra("descnotujuan","ID Pelanggan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("7338")) {
                // Code 7338 matches 6454: PilihKategoriActivity, the "ID Pelanggan:" label and
                // flowmenu "4".
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "POSTPAID,TAGTV");
                i.putExtra("title", "TV Berbayar");

                i.putExtra("descnotujuan","ID Pelanggan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","4");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6975")) {
                // Code 6975 is the one "POSTPAID" branch with flowmenu "3"; the other
                // PilihKategoriActivity "POSTPAID" branches, 6454, 7050 and 7338, use "4".
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "POSTPAID,FINANCE");
                i.putExtra("title", "Multi Finance");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","3");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("95160")) {
                // Code 95160 is the SubKategoriActivity branch whose grupkategori ("BAYARLAINNYA")
                // and jenis ("PASCALAINNYA") differ, so both extras must be kept in step
                // separately when editing it.
                i = new Intent(activity, SubKategoriActivity.class);
                i.putExtra("grupkategori", "BAYARLAINNYA");
                i.putExtra("jenis", "PASCALAINNYA");
                i.putExtra("title", "Bayar Bayar");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","7");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("7676")) {
                // Code 7676 begins a run of IsiPulsaActivity branches whose jenis carries an
                // "E-MONEY" or "TRANSPORTASI" prefix; each goes to IsiPulsaActivity with flowmenu
                // "1".
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "E-MONEY,DANA");
                i.putExtra("title", "DANA");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6458")) {
                // Code 6458 uses the "TRANSPORTASI" prefix; 6459 below has the same prefix and
                // otherwise identical extras.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "TRANSPORTASI,GOJEK");
                i.putExtra("title", "GO-JEK");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("8100")) {
                // Code 8100 is another "E-MONEY" branch, differing from 7676 and 7677 only in the
                // second jenis token and the title.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "E-MONEY,LINKAJA");
                i.putExtra("title", "LinkAja");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("7677")) {
                // Code 7677 is the third "E-MONEY" branch that goes straight to IsiPulsaActivity;
                // code 7049 instead sends a bare "E-MONEY" to PilihKategoriActivity.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "E-MONEY,OVO");
                i.putExtra("title", "OVO");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("145591")) {
                // Code 145591 uses a "GAME" prefix but, unlike 6983, which sends a bare "GAME" to
                // PilihKategoriActivity with flowmenu "3", goes straight to IsiPulsaActivity with
                // flowmenu "1".
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "GAME,VGP");
                i.putExtra("title", "Voucher Google Play");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6459")) {
                // Code 6459 differs from 6458 only in the second jenis token and the title.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "TRANSPORTASI,GRAB");
                i.putExtra("title", "GRAB");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            }else if (fpkat.equals("146053")) {
                // Code 146053 sends a single-token jenis, "SHOP", to IsiPulsaActivity, and its
                // textnoenduser uses the space separator.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "SHOP");
                i.putExtra("title", "ShopeePay");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("7049")) {
                // Code 7049 passes the bare "E-MONEY" jenis to PilihKategoriActivity with flowmenu
                // "4".
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "E-MONEY");
                i.putExtra("title", "E-Money");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","4");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("95161")) {
                // Code 95161 sends "TOPUPLAINNYA" to PilihKategoriActivity with flowmenu "3"; it
                // never reaches SubKategoriActivity, unlike 170455.
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "TOPUPLAINNYA");
                i.putExtra("title", "Topup");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","3");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("7149")) {
                // Code 7149 is the last SubKategoriActivity branch, with grupkategori and jenis
                // both "AKTIVASI".
                i = new Intent(activity, SubKategoriActivity.class);
                i.putExtra("grupkategori", "AKTIVASI");
                i.putExtra("jenis", "AKTIVASI");
                i.putExtra("title", "Aktivasi");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","7");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6981")) {
                // Code 6981 sends a bare "TV" to PilihKategoriActivity with flowmenu "4"; code
                // 7338 is a separate "POSTPAID" branch with a TV title.
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "TV");
                i.putExtra("title", "Voucher TV");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","4");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("6978")) {
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "E-COMMERCE");
                i.putExtra("title", "E-commerce");

                // Here the destination label asks for a bank virtual-account number instead of a
                // phone or customer number; the rest is the PilihKategoriActivity default with
                // flowmenu "4".
                i.putExtra("descnotujuan","Virtual Account BCA:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","4");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("7089")) {
                // Code 7089 follows the same PilihKategoriActivity pattern with jenis "E-TOLL" and
                // flowmenu "4".
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "E-TOLL");
                i.putExtra("title", "E-TOLL");

                i.putExtra("descnotujuan","Nomor Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","4");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("34487")) {
                // Code 34487 uses jenis "BANK", asks for a destination account rather than a phone
                // number, and uses flowmenu "3".
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "BANK");
                i.putExtra("title", "Tarik Dana");

                i.putExtra("descnotujuan","Rekening Tujuan:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","3");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("58298")) {
                // Code 58298 labels the destination as a virtual-account number and uses flowmenu
                // "4".
                i = new Intent(activity, PilihKategoriActivity.class);
                i.putExtra("jenis", "V-ACCOUNT");
                i.putExtra("title", "VA Bank");

                i.putExtra("descnotujuan","Nomor Virtual Account:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","4");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("96197")) {
                // Codes 96197 and 96198 both label the destination as the user's own account phone
                // number and share IsiPulsaActivity and flowmenu "1"; only jenis and title differ.
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "ISIINDOMARET");
                i.putExtra("title", "Tiket Deposit Indomaret");

                i.putExtra("descnotujuan","Nomor HP Akun Anda:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("96198")) {
                i = new Intent(activity, IsiPulsaActivity.class);
                i.putExtra("jenis", "ISIALFAMART");
                i.putExtra("title", "Tiket Deposit Alfamart");

                i.putExtra("descnotujuan","Nomor HP Akun Anda:");
                i.putExtra("styleinput","0");
                i.putExtra("titlenoenduser","Nomor HP Pembeli");
                i.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
                i.putExtra("styleinputenduser","0");

                i.putExtra("titleqty","Tentukan Jumlah");
                i.putExtra("textqty","Silakan tentukan jumlah/nominal");
                i.putExtra("styleinputqty","0");

                i.putExtra("flowmenu","1");
                i.putExtra("subkategori","0");
                i.putExtra("tujuan", "");
                i.putExtra("modejadwal", scheduleMode);

                activity.startActivity(i);
            } else if (fpkat.equals("96200")) {
                // From code 96200 on, the branches open tool and account screens: most pass only a
                // title and a jenis, with none of the product extras and no modejadwal.
                i = new Intent(activity, TiketDepositActivity.class);
                i.putExtra("title", "Deposit Bank");
                // An empty jenis is passed rather than left out, so the extra is present but
                // blank.
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("32769")) {
                // Code 32769 opens VerifikasiAkunActivity with the same title-plus-empty-jenis
                // pair.
                i = new Intent(activity, VerifikasiAkunActivity.class);
                i.putExtra("title", "Verifikasi Akun");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6460")) {
                i = new Intent(activity, CekSaldoActivity.class);
                i.putExtra("title", "Info Akun");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6475")) {
                // Code 6475 opens PriceListActivity; it gets no modejadwal even when this
                // navigator was built with a schedule mode.
                i = new Intent(activity, PriceListActivity.class);
                i.putExtra("title", "Price List");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6464")) {
                // Code 6464 and sidemenu985 both open DaftarkanAgenActivity, each with its own
                // title string.
                i = new Intent(activity, DaftarkanAgenActivity.class);
                i.putExtra("title", "Pendaftaran Downline");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6463")) {
                // Code 6463 and sidemenu984 open TransferSaldoActivity with identical extras, so
                // either code reaches the same screen with the same input.
                i = new Intent(activity, TransferSaldoActivity.class);
                i.putExtra("title", "Transfer Saldo");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6467")) {
                i = new Intent(activity, ListDownlineActivity.class);
                i.putExtra("title", "List Downline");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6470")) {
                // Code 6470 and sidemenu1153 share ListPengirim but pass different titles.
                i = new Intent(activity, ListPengirim.class);
                i.putExtra("title", "List Paralel");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6469")) {
                // Code 6469 and sidemenu1152 both open CsoActivity, differing only in title.
                i = new Intent(activity, CsoActivity.class);
                i.putExtra("title", "Hubungi CS");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6465")) {
                i = new Intent(activity, HistoryInboxActivity.class);
                i.putExtra("title", "Messenger");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6468")) {
                // With the app lock on and a password set, settings open only after the password prompt
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                // The lock flag reads as false when the key is absent, so without a stored flag
                // the settings screen opens directly.
                boolean lock=sharedPref.getBoolean("gunakanapplock",false);
                // A null default lets an absent password be told apart from a stored empty one,
                // though the test below treats both the same way.
                String password = sharedPref.getString("setpassword", null);
                // All three conditions must hold to show the prompt; for example, lock true with
                // an empty stored password still opens SettingsActivity directly.
                if (lock&&password!=null&&!password.isEmpty()) {
                    // The prompt does not start SettingsActivity itself during this call; that
                    // happens later inside checkPassword, after openMenuItem has returned.
                    showPasswordPrompt();
                } else {
                    // This Intent carries no extras, unlike most of the tool screens around it.
                    i = new Intent(activity, SettingsActivity.class);
                    activity.startActivity(i);
                }
            } else if (fpkat.equals("6471")) {
                // Code 6471 opens TransaksiDownlineActivity with a title and an empty jenis.
                i = new Intent(activity, TransaksiDownlineActivity.class);
                i.putExtra("title", "Jml Transaksi Downline");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("32897")) {
                i = new Intent(activity, TukarPoinActivity.class);
                i.putExtra("title", "Tukar Poin");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("225276")) {
                // Code 225276 hands a web address to whatever app handles ACTION_VIEW; if no app
                // on the device can, startActivity throws ActivityNotFoundException, and nothing
                // here catches it.
                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse("https://klik.counterportal.example/pos-counter/"));
                activity.startActivity(linkIntent);
            } else if (fpkat.equals("287293")) {
                // Code 287293 opens RekapPiutangActivity with a title and an empty jenis.
                i = new Intent(activity, RekapPiutangActivity.class);
                i.putExtra("title", "Rekap Piutang");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("32771")) {
                // Settings2Activity is started with no extras and no preference check; sidemenu988
                // reaches it the same way.
                i = new Intent(activity, Settings2Activity.class);
                activity.startActivity(i);
            } else if (fpkat.equals("299230")) {
                // Code 299230 passes the page address as target plus modekhusus "1" to
                // WebViewActivity, keeping the page in that activity rather than handing it to
                // another app as the ACTION_VIEW branches do.
                i = new Intent(activity, WebViewActivity.class);
                i.putExtra("target", "https://docs.google.com/forms/d/e/FORM_ID/viewform");
                i.putExtra("modekhusus","1");
                activity.startActivity(i);
            } else if (fpkat.equals("6466")) {
                // Code 6466 opens StrukActivity with a title and an empty jenis.
                i = new Intent(activity, StrukActivity.class);
                i.putExtra("title", "Cetak Struk");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("36179")) {
                // Codes 36179, 36180 and 36184 are external links that behave like 225276,
                // including the ActivityNotFoundException when no app handles ACTION_VIEW.
                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse("http://vendor-site.example"));
                activity.startActivity(linkIntent);
            } else if (fpkat.equals("36180")) {
                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.topupapp"));
                activity.startActivity(linkIntent);
            } else if (fpkat.equals("36184")) {
                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse("https://printservice.example/"));
                activity.startActivity(linkIntent);
            } else if (fpkat.equals("55196")) {
                // Code 55196 and sidemenu28393 load the same target in WebViewActivity with the
                // same modekhusus value.
                i = new Intent(activity, WebViewActivity.class);
                i.putExtra("target", "https://vendor-site.example/app-privacy-policy/");
                i.putExtra("modekhusus","1");
                activity.startActivity(i);
            } else if (fpkat.equals("55197")) {
                // Codes 55197, 55198 and 55199 differ from 55196 only in the target address.
                i = new Intent(activity, WebViewActivity.class);
                i.putExtra("target", "http://vendor-site.example/faq/");
                i.putExtra("modekhusus","1");
                activity.startActivity(i);
            } else if (fpkat.equals("55198")) {
                i = new Intent(activity, WebViewActivity.class);
                i.putExtra("target", "http://vendor-site.example/penjelasan-menu-aplikasi/");
                i.putExtra("modekhusus","1");
                activity.startActivity(i);
            } else if (fpkat.equals("55199")) {
                i = new Intent(activity, WebViewActivity.class);
                i.putExtra("target", "http://vendor-site.example/about-us/");
                i.putExtra("modekhusus","1");
                activity.startActivity(i);
            } else if (fpkat.equals("6477")) {
                // Code 6477 opens HistoryTrxActivity with both title and jenis empty.
                i = new Intent(activity, HistoryTrxActivity.class);
                i.putExtra("title", "");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("6478")) {
                // Codes 6478, 6472 and 6473 all open HistoryMutasiActivity with an empty title;
                // jenis alone ("tambahsaldo", "transfersaldo", "tukarkomisi") tells the three
                // apart, so renaming one of those values changes what that screen receives.
                i = new Intent(activity, HistoryMutasiActivity.class);
                i.putExtra("title", "");
                i.putExtra("jenis", "tambahsaldo");
                activity.startActivity(i);
            } else if (fpkat.equals("6472")) {
                i = new Intent(activity, HistoryMutasiActivity.class);
                i.putExtra("title", "");
                i.putExtra("jenis", "transfersaldo");
                activity.startActivity(i);
            } else if (fpkat.equals("6473")) {
                i = new Intent(activity, HistoryMutasiActivity.class);
                i.putExtra("title", "");
                i.putExtra("jenis", "tukarkomisi");
                activity.startActivity(i);
            } else if (fpkat.equals("424959")) {
                // Code 424959 opens JadwalTrxActivity without modejadwal, even though the product
                // branches pass scheduleMode under that key.
                i = new Intent(activity, JadwalTrxActivity.class);
                i.putExtra("title", "");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("sidemenu1152")) {
                // Several codes prefixed "sidemenu" reuse screens already reached by numeric
                // codes; this one matches 6469 but passes a different title.
                i = new Intent(activity, CsoActivity.class);
                i.putExtra("title", "Customer Service");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("sidemenu985")) {
                i = new Intent(activity, DaftarkanAgenActivity.class);
                i.putExtra("title", "Daftarkan Agen");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("sidemenu984")) {
                i = new Intent(activity, TransferSaldoActivity.class);
                i.putExtra("title", "Transfer Saldo");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("sidemenu1153")) {
                i = new Intent(activity, ListPengirim.class);
                i.putExtra("title", "Pengirim Terdaftar");
                i.putExtra("jenis", "");
                activity.startActivity(i);
            } else if (fpkat.equals("sidemenu1154")) {
                // sidemenu1154 and sidemenu4080 are plain ACTION_VIEW links, with the same
                // no-handler exception as the numeric link codes.
                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse("http://www.vendor-site.example"));
                activity.startActivity(linkIntent);
            } else if (fpkat.equals("sidemenu4080")) {
                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse("https://www.youtube.com/examplechannel"));
                activity.startActivity(linkIntent);
            } else if (fpkat.equals("sidemenu988")) {
                i = new Intent(activity, Settings2Activity.class);
                activity.startActivity(i);
            } else if (fpkat.equals("sidemenu28393")) {
                i = new Intent(activity, WebViewActivity.class);
                i.putExtra("target", "https://vendor-site.example/app-privacy-policy/");
                i.putExtra("modekhusus","1");
                activity.startActivity(i);
            } else if (fpkat.equals("sidemenu989")) {
                // sidemenu989 starts MainActivity with logout set to true and, unlike sidemenu990,
                // without the restart-task flags.
                i = new Intent(activity, MainActivity.class);
                i.putExtra("logout", true);
                activity.startActivity(i);
            } else if (fpkat.equals("sidemenu990")) {
                // makeRestartActivityTask builds an Intent that relaunches MainActivity as the
                // root of its task, with NEW_TASK and CLEAR_TASK already set, so the existing back
                // stack is discarded.
                i = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class).getComponent());
                // CLEAR_TOP and NO_HISTORY are added on top; NO_HISTORY keeps the relaunched
                // MainActivity out of the back stack once the user leaves it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // keluar set to true is the only extra on this relaunch; restartMainOnCancel and
                // restartMain build the identical Intent.
                i.putExtra("keluar", true);
                activity.startActivity(i);
            }
        }
    }

    /**
     * Shows a modal dialog with the password_prompt layout and two buttons: the negative one,
     * labelled from R.string.login_button, sends the typed text to checkPassword, while the
     * positive one, labelled Cancel, relaunches MainActivity through restartMainOnCancel. Nothing
     * is returned; the outcome arrives later through those button callbacks.
     */
    public void showPasswordPrompt() {
        LayoutInflater factory = LayoutInflater.from(activity);
        // Inflating with a null parent suits dialog content, since setView attaches the view to
        // the dialog's own container.
        final View v = factory.inflate(R.layout.password_prompt, null);
        AlertDialog.Builder passDialog = new AlertDialog.Builder(activity);
        passDialog.setView(v);
        // kodeInput is looked up once and captured by the listener, so checkPassword reads
        // whatever is in the field at the moment the button is tapped.
        final EditText kodeInput = v.findViewById(R.id.enterpass);
        // setCancelable(false) blocks the back key and outside taps, so the prompt closes only
        // through one of its two buttons.
        passDialog.setCancelable(false)
                .setNegativeButton(activity.getString(R.string.login_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Hands on the field, the dialog and the button index; checkPassword reads
                        // only the first two.
                        checkPassword(kodeInput, arg0, arg1);
                    }
                })
                .setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Cancelling does not return to the previous screen; it restarts
                                // the task at MainActivity.
                                restartMainOnCancel(arg0, arg1);
                            }
                        });

        // create().show() returns at once; this method does not wait for input.
        passDialog.create().show();
    }

    /**
     * Dismisses the prompt first, then relaunches MainActivity as a new task with keluar set to
     * true, the same Intent sidemenu990 builds; arg1 is not read.
     */
    private void restartMainOnCancel(DialogInterface arg0, int arg1) {
        arg0.dismiss();
        Intent i;
        i = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class).getComponent());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("keluar", true);
        activity.startActivity(i);
    }

    /**
     * Compares the typed code with the stored password and either opens SettingsActivity or shows
     * an error dialog offering a restart or another try. The stored value is read fresh on each
     * call, so a password changed since the prompt opened is the one checked.
     */
    private void checkPassword(EditText kodeInput, DialogInterface arg0, int arg1) {
        // The text is taken as typed, so leading or trailing spaces count: "1234 " does not equal
        // a stored "1234".
        String kodeAkses = kodeInput.getText().toString();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        String password = sharedPref.getString("setpassword", null);
        // Requires a non-null, non-empty stored password before comparing; String.equals then
        // needs an exact, case-sensitive match.
        if (password!=null&&!password.isEmpty()&&kodeAkses.equals(password)) {
            // On a match the prompt is dismissed explicitly before SettingsActivity starts.
            arg0.dismiss();
            Intent i = new Intent(activity, SettingsActivity.class);
            activity.startActivity(i);
        } else {
            // On a mismatch a separate error dialog is built with the kodeaksesnotcorrect message
            // and two choices.
            String errormsg = activity.getString(R.string.kodeaksesnotcorrect);
            AlertDialog.Builder alerError = new AlertDialog.Builder(activity);
            alerError.setTitle("Error");
            alerError.setMessage(errormsg)
                    .setPositiveButton("Cancel",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The Cancel button here ends in the same task restart as
                                    // cancelling the prompt.
                                    restartMain(arg0, arg1);
                                }
                            })
                    .setNegativeButton(activity.getString(R.string.ulangi),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The retry button, labelled from R.string.ulangi, builds a
                                    // brand-new prompt, so the typed text is not carried over.
                                    retryPassword(arg0, arg1);
                                }
                            });
            // show() returns at once; the button the user picks decides the next step.
            alerError.create().show();
        }
    }

    /**
     * Reopens the password prompt by calling showPasswordPrompt again with neither parameter read,
     * so repeated failures can cycle between the prompt and the error dialog any number of times.
     */
    private void retryPassword(DialogInterface arg0, int arg1) {
        showPasswordPrompt();
    }

    /**
     * Same sequence as restartMainOnCancel, used from the error dialog: dismiss the dialog it was
     * given, then relaunch MainActivity as a new task with keluar set to true.
     */
    private void restartMain(DialogInterface arg0, int arg1) {
        arg0.dismiss();
        Intent i;
        i = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class).getComponent());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("keluar", true);
        activity.startActivity(i);
    }

}
