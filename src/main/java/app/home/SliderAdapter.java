/*
 * Pages the home slides, one ImageView per slide, built on demand and removed again in
 * destroyItem. Because the image itself is returned as the page key, isViewFromObject only has to
 * compare the two. Each image loads its gambar address through Glide with a cross-fade of
 * animationMs. Touches and clicks reach the rest of the screen through the shared
 * SessionViewModel: a touch sets ready to false, and a click on a slide whose jenis is "1" sets
 * the view model's message to the slide's link for its observers.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.quasarix.otoreport.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home slides, each a HashMap of gambar (image address), jenis and link. A click opens the
 * link by jenis: "1" a menu code, "2" a page in WebViewActivity, anything else an outside address.
 */
public class SliderAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList slides;
    private final int animationMs;
    private final SessionViewModel viewModel;

    public SliderAdapter(Context context, ArrayList slides, int animationMs, SessionViewModel viewModel) {
        this.context = context;
        this.slides = slides;
        this.animationMs = animationMs;
        this.viewModel = viewModel;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        HashMap slide = (HashMap) slides.get(position);
        ImageView image = new ImageView(context);
        // FIT_XY stretches the picture to fill the page on both axes, ignoring its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load((String) slide.get("gambar"))
                .transition(DrawableTransitionOptions.withCrossFade(animationMs)).into(image);
        // A touch pauses the sliding; HomeFragment resumes it 3 s later.
        image.setOnTouchListener((v, event) -> {
            viewModel.setReady(false);
            // Returning false leaves the touch unconsumed, so the click listener below still
            // fires.
            return false;
        });
        image.setOnClickListener(v -> openLink((String) slide.get("jenis"), (String) slide.get("link")));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void openLink(String jenis, String link) {
        if (jenis.equals("1")) {
            // The link is handed on as a menu code rather than opened here.
            viewModel.setMessage(link);
        } else if (jenis.equals("2")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("target", link);
            intent.putExtra("modekhusus", "1");
            context.startActivity(intent);
        } else {
            // The system picks an app for the parsed address, for example a browser for an http
            // link; startActivity throws ActivityNotFoundException when no app handles it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
