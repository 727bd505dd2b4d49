/*
 * A list adapter for account transaction rows, each a HashMap of strings keyed "idmutasi",
 * "jumlah", "keterangan", "tanggal", "saldo", "jenis" and "piutang". getView reuses convertView,
 * fills the text fields, then styles the row one of two ways. A row whose id is "showmore" is
 * drawn as a centered link. Any other row is colored by its "jenis" code. Because rows are
 * recycled, both branches set gravity, colors, typeface, centering rules and the debt label, so no
 * style carries over from the item the view showed before.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MutasiAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater = null;

    public MutasiAdapter(Activity a, ArrayList d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * True for odd positions, for example 3 & 1 gives 1. Ordinary rows use it to alternate between
     * white and light backgrounds.
     */
    boolean isAlternate(int pos) {
        return ((pos & 1) != 0);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_mutasi, null);

        TextView iddata = (TextView)vi.findViewById(R.id.tx_id);
        TextView uangm = (TextView)vi.findViewById(R.id.txcuy);
        TextView keterangan = (TextView)vi.findViewById(R.id.tx_keterangan);
        TextView tanggal = (TextView)vi.findViewById(R.id.tgl);
        TextView saldo = (TextView)vi.findViewById(R.id.txsaldo);
        TextView piutang = (TextView)vi.findViewById(R.id.txpiutang);
        View bM = (View)vi.findViewById(R.id.indicator);

        HashMap get_Data;
        get_Data = (HashMap) items.get(position);

        // "jenis" is compared without a null check on every row that is not "showmore", so those
        // rows need it set.
        String tipeMutasi = (String) get_Data.get("jenis");
        String ispiutang = (String) get_Data.get("piutang");

        iddata.setText((CharSequence) get_Data.get("idmutasi"));
        uangm.setText((CharSequence) get_Data.get("jumlah"));
        keterangan.setText((CharSequence) get_Data.get("keterangan"));
        tanggal.setText((CharSequence) get_Data.get("tanggal"));
        saldo.setText((CharSequence) get_Data.get("saldo"));

        bM.setPadding(bM.getPaddingLeft(), bM.getPaddingTop(), bM.getPaddingRight(), bM.getPaddingBottom());

        // Every row needs a non-null "idmutasi", since it is cast and compared directly.
        if (((String) get_Data.get("idmutasi")).equals("showmore")){
            uangm.setGravity(Gravity.CENTER);
            uangm.setTextColor(ContextCompat.getColor(activity, R.color.list_highlight));
            uangm.setTypeface(null, Typeface.NORMAL);
            bM.setBackgroundResource(R.drawable.showmore);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)uangm.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            uangm.setLayoutParams(params);
            piutang.setText("");
        }else{
            uangm.setGravity(Gravity.TOP | Gravity.START);
            uangm.setTextColor(ContextCompat.getColor(activity, R.color.primarytext));
            uangm.setTypeface(null, Typeface.BOLD);
            int warnakeyterangan;
            // "G" gets a red status background and red description. "T" gets a blue description,
            // and any other code gets green. Both of those use alternating backgrounds, so
            // position 3 gets white and position 2 gets light.
            if(tipeMutasi.equals("G")){
                bM.setBackgroundResource(R.drawable.status_merah);
                warnakeyterangan = R.color.red;
            }else if(tipeMutasi.equals("T")){
                bM.setBackgroundResource(isAlternate(position) ? R.drawable.background_putih : R.drawable.background_light);
                warnakeyterangan = R.color.blue;
            }else{
                bM.setBackgroundResource(isAlternate(position) ? R.drawable.background_putih : R.drawable.background_light);
                warnakeyterangan = R.color.green;
            }
            // The debt label appears only when both "jenis" and "piutang" are "1". Because &&
            // short-circuits, "piutang" is read only in that case.
            if (tipeMutasi.equals("1") && ispiutang.equals("1")){
                piutang.setText("(" + activity.getString(R.string.rpiutang) + ")");
            }else{
                piutang.setText("");
            }
            keterangan.setTextColor(ContextCompat.getColor(activity, warnakeyterangan));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)uangm.getLayoutParams();
            // A value of 0 removes the centering rules that a recycled "showmore" row may have
            // added.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            uangm.setLayoutParams(params);
        }
        return vi;
    }
}
