/*
 * Fills each list row from one HashMap of the items list, reusing the recycled row view when the
 * list passes one in. The "showmore" row hides its options view and gets its own background. Every
 * other row is shaded by its status value.
 */
package app.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of scheduled transactions; items are HashMaps as JadwalTrxActivity builds them. The row
 * whose iddata is "showmore" loads the next page.
 */
public class ScheduleAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Each element is a HashMap whose iddata, jenisjadwal, namaproduk, keterangan, waktujadwal and
     * status values getView casts to text.
     */
    private final ArrayList items;

    public ScheduleAdapter(Activity a, ArrayList d) {
        activity = a;
        items = d;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it, since the list adds the row itself.
        if (convertView == null)
            vi = LayoutInflater.from(activity).inflate(R.layout.list_jadwal, parent, false);

        HashMap data = (HashMap) items.get(position);
        // Comparing on the literal makes a row with no iddata count as an ordinary row instead of
        // throwing.
        boolean showMore = "showmore".equals(data.get("iddata"));
        ((TextView) vi.findViewById(R.id.txt_iddata)).setText((CharSequence) data.get("iddata"));
        ((TextView) vi.findViewById(R.id.txt_jenis)).setText((CharSequence) data.get("jenisjadwal"));
        ((TextView) vi.findViewById(R.id.txt_produk)).setText((CharSequence) data.get("namaproduk"));
        ((TextView) vi.findViewById(R.id.txt_pesan)).setText((CharSequence) data.get("keterangan"));
        ((TextView) vi.findViewById(R.id.txt_waktu)).setText((CharSequence) data.get("waktujadwal"));
        // GONE rather than INVISIBLE, so the hidden options view takes no space in the showmore
        // row.
        vi.findViewById(R.id.txt_opsi).setVisibility(showMore ? View.GONE : View.VISIBLE);
        // Active schedules (status "1") stand out from inactive and finished ones.
        vi.setBackgroundResource(showMore ? R.drawable.showmore
                : "1".equals(data.get("status")) ? R.drawable.background_putih : R.drawable.background_light);
        return vi;
    }
}
