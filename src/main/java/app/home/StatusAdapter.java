/*
 * A list adapter for account status rows, each a map with "iddata", "setkiri" and "setkanan"
 * strings. The left and right texts fill two columns. Rows alternate light and white backgrounds
 * by position. The right column's color depends on the row id: green text from a string resource
 * for "klaimreff", a custom "colortext" color for "statusakun", and the primary text color
 * otherwise.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StatusAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    /**
     * The inflater is static, so it is shared by all instances and replaced on each construction.
     */
    private static LayoutInflater inflater = null;
    /**
     * Holds only the background chosen for the most recently bound row.
     */
    int backgroundRes;

    public StatusAdapter(Activity a, ArrayList d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    boolean isAlternate(int pos) {
        return ((pos & 1) != 0);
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
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_status_akun, null);

        TextView uiid = (TextView)vi.findViewById(R.id.txid);
        TextView uiset1 = (TextView)vi.findViewById(R.id.txset1);
        TextView uiset2 = (TextView)vi.findViewById(R.id.txset2);
        View ind = (View)vi.findViewById(R.id.indicator);

        HashMap get_Data;

        get_Data = (HashMap) items.get(position);
         uiid.setText((CharSequence) get_Data.get("iddata"));
        uiset1.setText((CharSequence) get_Data.get("setkiri"));
        uiset2.setText((CharSequence) get_Data.get("setkanan"));
        // For "klaimreff" the right column's text from the map is overwritten by a string
        // resource.
        if(((String) get_Data.get("iddata")).equals("klaimreff")){
            uiset2.setTextColor(ContextCompat.getColor(activity, R.color.green));
            uiset2.setText(R.string.cpynwhite);
        }else{
            // A "statusakun" row needs a non-null "colortext". Any value other than "-" goes to
            // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
            if(((String) get_Data.get("iddata")).equals("statusakun") && !((String) get_Data.get("colortext")).equals("-")){
                uiset2.setTextColor(Color.parseColor((String) get_Data.get("colortext")));
            }else{
                uiset2.setTextColor(ContextCompat.getColor(activity, R.color.primarytext));
            }
        }
        // Odd positions get the light background and even ones white, the reverse of
        // MutasiAdapter's ordinary rows.
        backgroundRes = isAlternate(position) ? R.drawable.background_light : R.drawable.background_putih;
        ind.setBackgroundResource(backgroundRes);
        return vi;
    }

}
