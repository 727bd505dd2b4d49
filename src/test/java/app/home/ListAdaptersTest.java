/*
 * Renders single rows of four list adapters inside a real activity and checks the colours, texts
 * and visibilities each kind of row gets. Every test builds its rows as string maps with row() and
 * gets views through show(). show() first attaches the adapter to the shared ListView, so getView
 * runs with a real parent. Expected colours are resolved with ContextCompat from the same colour
 * resources, so each assertion compares two ints of the same form. The news test also covers
 * asynchronous image loading on a recycled row view and waits with waitFor until the picture
 * lands.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.CekSaldoActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest extends StandIn {
    /**
     * Built fresh before each test; its content view is replaced by the list below, so the
     * activity's own layout plays no part in the rows.
     */
    private CekSaldoActivity activity;
    private ListView list;

    @Before
    public void screen() {
        // setup() drives the activity through create, start and resume, so it has a window and
        // theme before the adapters inflate rows against it.
        activity = Robolectric.buildActivity(CekSaldoActivity.class).setup().get();
        list = new ListView(activity);
        // Putting the list into the window gives inflated rows a parent with layout params to
        // measure against.
        activity.setContentView(list);
    }

    /**
     * Builds one row from alternating key and value arguments, e.g. row("a", "1", "b", "2") gives
     * {a=1, b=2}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static HashMap<String, String> row(String... pairs) {
        HashMap<String, String> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /**
     * Each call passes a null convertView, so every position gets a newly inflated view with no
     * state from an earlier row.
     */
    private View show(BaseAdapter adapter, int position) {
        list.setAdapter(adapter);
        return adapter.getView(position, null, list);
    }

    /**
     * Resolves a colour resource to the ARGB int that getCurrentTextColor also returns.
     */
    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    /** The picture an image view shows: a failed download leaves an empty drawable. */
    private static Bitmap shown(ImageView image) {
        // A non-null drawable is cast to BitmapDrawable, so any other drawable type fails with
        // ClassCastException instead of an assertion message.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static int background(View view) {
        // Reads the default fill colour of a shape background; a background that is not a
        // GradientDrawable throws ClassCastException.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void mutasiRowsByKind() {
        ArrayList rows = new ArrayList();
        // The first row is the paging marker, idmutasi showmore with empty fields, which is drawn
        // with the highlight colour on txcuy.
        rows.add(row("idmutasi", "showmore", "jenis", "", "piutang", "", "jumlah", "Tampilkan lagi", "keterangan", "", "tanggal", "", "saldo", ""));
        // Rows 1 to 3 differ only in jenis and piutang: G gives red, T gives blue, and jenis 1
        // with piutang 1 gives green plus a "(piutang)" label.
        rows.add(row("idmutasi", "1", "jenis", "G", "piutang", "0", "jumlah", "5.000", "keterangan", "Beli", "tanggal", "1 Des", "saldo", "10"));
        rows.add(row("idmutasi", "2", "jenis", "T", "piutang", "0", "jumlah", "5.000", "keterangan", "Topup", "tanggal", "1 Des", "saldo", "15"));
        rows.add(row("idmutasi", "3", "jenis", "1", "piutang", "1", "jumlah", "5.000", "keterangan", "Bon", "tanggal", "1 Des", "saldo", "20"));
        MutasiAdapter adapter = new MutasiAdapter(activity, rows);
        View more = show(adapter, 0);
        assertEquals(color(R.color.list_highlight), text(more, R.id.txcuy).getCurrentTextColor());
        assertEquals(color(R.color.red), text(show(adapter, 1), R.id.tx_keterangan).getCurrentTextColor());
        assertEquals(color(R.color.blue), text(show(adapter, 2), R.id.tx_keterangan).getCurrentTextColor());
        View piutang = show(adapter, 3);
        assertEquals(color(R.color.green), text(piutang, R.id.tx_keterangan).getCurrentTextColor());
        assertEquals("(piutang)", text(piutang, R.id.txpiutang).getText().toString());
        // A row with piutang 0 leaves the label empty.
        assertEquals("", text(show(adapter, 1), R.id.txpiutang).getText().toString());
    }

    @Test
    public void newsImageComesFromTheServer() throws Exception {
        ArrayList rows = new ArrayList();
        // Row 0 names an image the server has, row 1 has no image, and row 2 names one the server
        // does not have.
        rows.add(row("idnews", "1", "judul", "Promo", "isicrop", "<b>Isi</b>", "tanggal", "1 Des", "img", "berita1.png"));
        rows.add(row("idnews", "2", "judul", "Info", "isicrop", "Isi", "tanggal", "1 Des", "img", ""));
        rows.add(row("idnews", "3", "judul", "Baru", "isicrop", "Isi", "tanggal", "1 Des", "img", "berita2.png"));
        NewsAdapter adapter = new NewsAdapter(activity, rows);
        View withImage = show(adapter, 0);
        ImageView image = withImage.findViewById(R.id.simg);
        // The download is asynchronous, so the test waits for a bitmap; 64 is the width of the
        // picture the server returns.
        waitFor(() -> shown(image) != null);
        assertEquals(64, shown(image).getWidth());
        assertEquals(View.VISIBLE, withImage.findViewById(R.id.ly_img_news).getVisibility());
        // Rebinding the same view to row 2 must clear row 0's bitmap at once, so the recycled row
        // never shows the previous row's picture.
        adapter.getView(2, withImage, list);
        assertNull(shown(image));
        // row 2's image is not on the server: its download ends with an empty drawable
        waitFor(() -> image.getDrawable() != null);
        // Rebinding to row 0 starts its download again; the sleep lets that answer come back while
        // the view is then rebound to row 2.
        adapter.getView(0, withImage, list);
        // row 0's picture arrives, but is not shown yet when the row moves on to row 2
        Thread.sleep(300);
        adapter.getView(2, withImage, list);
        // Running the queued main-thread work delivers the late row 0 bitmap, which must not land
        // on a view that now shows row 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(image));
        // Row 1 has an empty img, so the image block is GONE and the no-image block with its body
        // text is VISIBLE.
        View plain = show(adapter, 1);
        assertEquals(View.GONE, plain.findViewById(R.id.ly_img_news).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.layoutnoimg).getVisibility());
        assertEquals("Isi", text(plain, R.id.isinewstop).getText().toString());
    }

    @Test
    public void nominalMarksTheSelectedRow() {
        ArrayList rows = new ArrayList();
        rows.add(row("nominal", "10.000", "itemId", "S10"));
        rows.add(row("nominal", "20.000", "itemId", "S20"));
        NominalAdapter adapter = new NominalAdapter(activity, rows);
        // The selection is set before the view is built, so getView reads it; position 0 is not
        // selected and keeps codectam1 with no indicator check.
        adapter.setSelectedPosition(1);
        View selected = show(adapter, 1);
        assertEquals(color(R.color.codectam3), text(selected, R.id.txjumlah).getCurrentTextColor());
        assertEquals(color(R.color.primary), background(selected.findViewById(R.id.indicator)));
        assertEquals(color(R.color.codectam1), text(show(adapter, 0), R.id.txjumlah).getCurrentTextColor());
    }

    @Test
    public void statusRowsTakeTheirColours() {
        ArrayList rows = new ArrayList();
        // Rows are told apart by iddata: klaimreff shows the cpynwhite string in green whatever
        // its colortext, statusakun shows blue, and an ordinary row such as nama stays primarytext
        // with the same colortext.
        rows.add(row("iddata", "klaimreff", "setkiri", "Referal", "setkanan", "ABC", "colortext", "-"));
        rows.add(row("iddata", "statusakun", "setkiri", "Status", "setkanan", "Aktif", "colortext", "#1565C0"));
        rows.add(row("iddata", "nama", "setkiri", "Nama", "setkanan", "Budi", "colortext", "#1565C0"));
        StatusAdapter adapter = new StatusAdapter(activity, rows);
        TextView claim = text(show(adapter, 0), R.id.txset2);
        assertEquals(activity.getString(R.string.cpynwhite), claim.getText().toString());
        assertEquals(color(R.color.green), claim.getCurrentTextColor());
        assertEquals(color(R.color.blue), text(show(adapter, 1), R.id.txset2).getCurrentTextColor());
        assertEquals(color(R.color.primarytext), text(show(adapter, 2), R.id.txset2).getCurrentTextColor());
    }
}
