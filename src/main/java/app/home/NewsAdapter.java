package app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.setting;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Adapter for news rows; items are HashMaps with the keys idnews, judul, isicrop, tanggal and img.
 */
public class NewsAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items; // Daftar data untuk News
    private LayoutInflater inflater = null;
    setting settings;

    public NewsAdapter(Activity a, ArrayList d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settings = new setting(this.activity.getApplicationContext());
    }

    public int getCount() {
        return items.size(); // Mengembalikan jumlah total item
    }

    public Object getItem(int position) {
        return position; // Mengembalikan posisi item
    }

    public long getItemId(int position) {
        return position; // Mengembalikan ID item berdasarkan posisi
    }

    // Fungsi utama untuk menampilkan atau memperbarui tampilan item
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView; // Menggunakan convertView jika sudah ada view yang dapat didaur ulang

        // Jika view belum ada, inflate layout baru
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_news, null); // Mengisi layout untuk item

        // Komponen untuk News
        TextView idnews = (TextView) vi.findViewById(R.id.idnews); // ID News
        TextView judul = (TextView) vi.findViewById(R.id.judul); // Judul News
        TextView isinews = (TextView) vi.findViewById(R.id.isinews); // Isi Konten News
        TextView tgl = (TextView) vi.findViewById(R.id.tgl); // Tanggal News
        TextView isinewstop = (TextView) vi.findViewById(R.id.isinewstop); // Teks Ringkas Isi News
        TextView tgl2 = (TextView) vi.findViewById(R.id.tgl2); // Tanggal Alternatif News
        ImageView simg = (ImageView) vi.findViewById(R.id.simg);
        LinearLayout ly_img_news = (LinearLayout) vi.findViewById(R.id.ly_img_news);
        LinearLayout layoutnoimg = (LinearLayout) vi.findViewById(R.id.layoutnoimg);

        // Mengambil data item berdasarkan posisi
        HashMap get_Data = (HashMap) items.get(position); // Ambil item data berdasarkan posisi

        // Mengatur teks dan gambar untuk News
        idnews.setText((CharSequence) get_Data.get("idnews")); // Set ID News
        isinews.setText(toSpanned((String) get_Data.get("isicrop"))); // Set isi News
        tgl.setText((CharSequence) get_Data.get("tanggal")); // Set tanggal News
        isinewstop.setText(toSpanned((String) get_Data.get("isicrop"))); // Set ringkasan isi News
        tgl2.setText((CharSequence) get_Data.get("tanggal")); // Set tanggal alternatif
        judul.setText((CharSequence) get_Data.get("judul"));

        // Mengatur format untuk "showmore" jika idnews bernilai "showmore"
        if(((String) get_Data.get("idnews")).equals("showmore")){
            judul.setGravity(Gravity.CENTER);
            judul.setTextColor(Color.parseColor("#f8981c"));
            judul.setTypeface(null, Typeface.NORMAL);

            // Needs the RelativeLayout.LayoutParams cast, so judul must sit inside a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)judul.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            judul.setLayoutParams(params);
        }else{
            judul.setGravity(Gravity.TOP | Gravity.START);
            judul.setTextColor(ContextCompat.getColor(activity, R.color.primarytext));
            judul.setTypeface(null, Typeface.BOLD);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)judul.getLayoutParams();
            // A rule value of 0 clears centering that a recycled showmore row may have set.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            judul.setLayoutParams(params);
        }

        // Mengatur gambar untuk News
        if(!((String) get_Data.get("img")).equals("")){
            // Built URL example: img "a.jpg" gives baseUrl + "/images/news/a.jpg".
            String gSednewsgb = setting.baseUrl +"/images/news/"+ (String) get_Data.get("img");
            // The image arrives later; a recycled row shows no picture until then, and a late
            // download for the item the row showed before is dropped.
            simg.setImageDrawable(null);
            simg.setTag(gSednewsgb);
            loadImage(simg, gSednewsgb); // Memuat gambar dari URL
            ly_img_news.setVisibility(View.VISIBLE); // Tampilkan gambar
            layoutnoimg.setVisibility(View.GONE); // Sembunyikan layout tanpa gambar
        }else{
            // No image is cleared here, but a recycled row's old bitmap stays hidden inside the
            // GONE layout.
            ly_img_news.setVisibility(View.GONE); // Sembunyikan gambar
            layoutnoimg.setVisibility(View.VISIBLE); // Tampilkan layout tanpa gambar
        }


        return vi; // Kembalikan tampilan yang telah diperbarui
    }

    /**
     * Kelas ini memuat gambar dari URL dan mengembalikan hasilnya (Bitmap).
     */
    class ImageLoadTask implements Callable<Bitmap> {
        private final String url; // URL gambar
        private final ImageView view; // Komponen ImageView yang akan diisi gambar

        // Konstruktor untuk inisialisasi objek ImageLoadTask
        public ImageLoadTask(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        // Fungsi untuk memuat gambar dari URL
        @Override
        public Bitmap call() {
            // Returns null when the download or decode fails, and setBitmap then clears the image.
            Bitmap f = null; // Inisialisasi variabel gambar
            try {
                String urlString = this.url;
                // Mengunduh gambar berdasarkan URL
                URL url = new URL(urlString);
                try (InputStream in = url.openStream()) {
                    f = BitmapFactory.decodeStream(in); // Decode stream gambar ke Bitmap
                }
            } catch (Exception e) {
                // Jika terjadi error, tampilkan pesan error di Logcat
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return f; // Kembalikan gambar
        }
    }

    /**
     * Fungsi untuk memuat gambar dan mengatur gambar ke ImageView.
     */
    private void loadImage(ImageView view, String url) {
        TaskRunner future = new TaskRunner();
        future.executeAsync(new ImageLoadTask(view, url),
                result -> {
                    if (url.equals(view.getTag())) setBitmap(view, (Bitmap) result);
                }
        );
    }

    // Fungsi untuk mengonversi HTML menjadi Spanned
    public static Spanned toSpanned(String html) {
        // Cek versi SDK, gunakan fromHtml dengan flag berbeda untuk versi baru
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps the old parsing rules on API 24 and later.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY); // Untuk API >= 24
        } else {
            //noinspection deprecation
            return Html.fromHtml(html); // Untuk API < 24
        }
    }

    // Fungsi untuk mengatur gambar ke ImageView
    private static void setBitmap(ImageView view, Bitmap result) {
        view.setImageBitmap(result); // Mengatur gambar ke ImageView
    }
}
