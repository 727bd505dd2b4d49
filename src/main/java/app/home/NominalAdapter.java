/*
 * A list adapter for nominal amount rows, each a map with "nominal" and "itemId" strings. The row
 * at selectedPosition gets a highlight color and background. Every other row gets the plain ones,
 * so a recycled view drops an earlier highlight.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NominalAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    /**
     * The inflater is static, so it is shared by every instance and replaced by each constructor
     * call.
     */
    private static LayoutInflater inflater = null;
    /**
     * Starts at 100, so no row is highlighted while the list has at most 100 entries.
     */
    private int selectedPosition = 100; // Track the selected position


    public NominalAdapter(Activity a, ArrayList d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the index. Rows change only when the list view calls getView again, such as
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int id) {
        return id;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_nominal, null);

        TextView itemNominal = (TextView)vi.findViewById(R.id.txjumlah);
        TextView itemId = (TextView)vi.findViewById(R.id.txid);
        View pressd = (View)vi.findViewById(R.id.indicator);

        HashMap get_Data;
        get_Data = (HashMap) items.get(position);

        itemNominal.setText((CharSequence) get_Data.get("nominal"));
        itemId.setText((CharSequence) get_Data.get("itemId"));

        int pressdt;
        if(selectedPosition == position) {
            itemNominal.setTextColor(ContextCompat.getColor(activity, R.color.codectam3));
            pressdt = R.drawable.background_primary;
        } else {
            itemNominal.setTextColor(ContextCompat.getColor(activity, R.color.codectam1));
            pressdt = R.drawable.background_white;
        }
        pressd.setBackgroundResource(pressdt);

        return vi;
    }
}
