/*
 * A home screen fragment with five promo banners, each paired with a tappable card that opens a
 * fixed menu id through MenuNavigator. onCreate sizes the content from the screen width and device
 * memory. onViewCreated loads the banners with Glide, records each card in cards with its level
 * string, and observes the activity-scoped SessionViewModel. onResume then shows or hides every
 * card by the session user's level, so it depends on onViewCreated having filled cards first. A
 * non-empty message opens that menu id and clears itself, and a false ready value starts a
 * 3-second timer that sets ready back to true.
 */
package app.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.MemberSession;
import com.quasarix.otoreport.library.MemberViewModel;
import com.quasarix.otoreport.library.MenuItem2;
import com.quasarix.otoreport.library.setting;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment3 extends Fragment implements View.OnClickListener {
    Handler mainHandler;
    private SessionViewModel viewModel;
    MemberSession session;
    HashMap userData;
    private ArrayList cards;
    int cardWidth;
    int contentWidth;
    private int homeId;
    private String level;
    private Handler hideHandler;

    setting settings;
    int scrollOffset = 0;
    HashMap<String, Object> extras = new HashMap<>();
    boolean isResumed = false;

    /**
     * Below API 30 this reads the default display's pixel width. From API 30 it takes the window
     * bounds minus the left and right system bar insets, so bounds 2400 wide with a 0 left and 126
     * right inset give 2274.
     */
    public static int getScreenWidth(Activity context) {
        // Method lama
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }

        // Method baru untuk Android 11+ (API 30+)
        else {
            WindowMetrics windowMetrics = context.getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();

            // Ignoring visibility counts the system bars even while hidden, so the width stays the
            // same when the bars are toggled.
            Insets insets = windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
            );

            return windowMetrics.getBounds().width() - insets.left - insets.right;
        }
    }

    /**
     * Each card handler ignores the clicked view and opens one fixed menu id, the same id the card
     * is registered under in onViewCreated.
     */
    private static void onFirstCardClick(MenuNavigator menuNavigator, View view) {
        menuNavigator.openMenuItem("6477");
    }
    private static void onSecondCardClick(MenuNavigator menuNavigator, View view) {
        menuNavigator.openMenuItem("6478");
    }
    private static void onThirdCardClick(MenuNavigator menuNavigator, View view) {
        menuNavigator.openMenuItem("6472");
    }
    private static void onFourthCardClick(MenuNavigator menuNavigator, View view) {
        menuNavigator.openMenuItem("6473");
    }
    private static void onFifthCardClick(MenuNavigator menuNavigator, View view) {
        menuNavigator.openMenuItem("424959");
    }

    /**
     * Clearing the message before navigating matters because LiveData hands its current value to
     * every new observer. A token left in place would reopen the item when the view is recreated.
     * The "" written here reaches this observer again and the guard ignores it.
     */
    private void handleMessage(MenuNavigator menuNavigator, String urlToken) {
        if (urlToken != null && !urlToken.equals("")) {
            viewModel.setMessage("");
            menuNavigator.openMenuItem(urlToken);
        }
    }

    /**
     * Runs 3000 ms after ready turned false. Setting it true calls onVisibilityChanged(true)
     * through the observer, which drops hideHandler.
     */
    private void onHideTimeout() {
        viewModel.setReady(true);
    }

    /**
     * True cancels any pending timeout and nulls hideHandler. False schedules one only if none is
     * pending, so repeated false values neither restart nor stack the timer. The value is unboxed,
     * so it must not be null.
     */
    private void onVisibilityChanged(Boolean visible) {
        if (visible) {
            isResumed = true;
            if (hideHandler != null) {
                hideHandler.removeCallbacksAndMessages(null);
                hideHandler = null;
            }
        } else {
            isResumed = false;
            if (hideHandler == null) {
                hideHandler = new Handler(Looper.getMainLooper());
                hideHandler.postDelayed(() -> onHideTimeout(), 3000);
            }
        }
    }

    /**
     * The index is stored under "home" and read back into homeId in onCreate.
     */
    public static HomeFragment3 newInstance(int index) {
        HomeFragment3 f = new HomeFragment3();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("home", index);
        f.setArguments(args);
        return f;
    }

    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        userData = new HashMap<>();
        session = MemberSession.getInstance(getActivity());
        userData = session.getUserData();

        // With no user data or no level, card visibility is left as it was, initially as inflated.
        if(userData != null && userData.get("level") != null) {
            level = userData.get("level").toString();
            // Relies on cards being built in onViewCreated before resume.
            for (int i = 0; i < cards.size(); i++) {
                MenuItem2 card = (MenuItem2) cards.get(i);
                // The level is wrapped in pipes, so level XU becomes "|XU|", which is the exact
                // string the fifth card is registered with. Cards whose levels
                // MemberViewModel.contains matches against the marker are set GONE, and all others
                // are set VISIBLE.
                boolean iscontain = MemberViewModel.contains(card.getLevels(), "|" + this.level + "|");
                View ac = card.getView();
                if (iscontain)
                    ac.setVisibility(View.GONE);
                else
                    ac.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        settings = new setting(getActivity());
        isResumed = true;
        MenuNavigator menuNavigator;
        // Scoping the view model to the activity shares one message and ready state with anything
        // else using this activity's provider.
        viewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
        mainHandler = new Handler(Looper.getMainLooper());
        // The navigator gets the map userData refers to now, as set in onCreateView. The
        // reassignment below rebinds only the field.
        menuNavigator = new MenuNavigator(getActivity(), userData);
        // cards is rebuilt on each view creation, so onResume touches only the current view's
        // layouts.
        cards = new ArrayList();
        userData = new HashMap<>();
        session = MemberSession.getInstance(getActivity());
        userData = session.getUserData();

        ImageView img_promo = view.findViewById(R.id.promo_banner);
        // Glide sizes the decoded banner to 500 by 200 pixels rather than its natural size.
        Glide.with(getActivity())
            .load(R.mipmap.banner1) // 1st Promo banner
             .override(500, 200)
            .into(img_promo);

        LinearLayout linearDepo = view.findViewById(R.id.drawerdepo);
        linearDepo.setOnClickListener(v -> onFirstCardClick(menuNavigator, v));
            // Each card is recorded with its menu id, its level string and its layout, so onResume
            // can toggle that layout's visibility.
            cards.add(new MenuItem2("6477", "", linearDepo));

        ImageView img_promo2 = view.findViewById(R.id.promo_banner2);
        Glide.with(getActivity())
            .load(R.mipmap.banner2) // 2nd Promo banner
             .override(500, 200)
            .into(img_promo2);
        LinearLayout linearWd = view.findViewById(R.id.drawerwd);
        linearWd.setOnClickListener(v -> onSecondCardClick(menuNavigator, v));
            cards.add(new MenuItem2("6478", "", linearWd));

        ImageView img_promo3 = view.findViewById(R.id.promo_banner3);
        Glide.with(getActivity())
            .load(R.mipmap.banner3) // 3rd Promo banner
             .override(500, 200)
            .into(img_promo3);
        LinearLayout linearDns = view.findViewById(R.id.drawerdns);
        linearDns.setOnClickListener(v -> onThirdCardClick(menuNavigator, v));
            cards.add(new MenuItem2("6472", "", linearDns));

        ImageView img_promo4 = view.findViewById(R.id.promo_banner4);
        Glide.with(getActivity())
            .load(R.mipmap.banner4) // 4th Promo banner
             .override(500, 200)
            .into(img_promo4);
        LinearLayout linearinvestasi = view.findViewById(R.id.drawerinvestasi);
        linearinvestasi.setOnClickListener(v -> onFourthCardClick(menuNavigator, v));
            cards.add(new MenuItem2("6473", "", linearinvestasi));

        ImageView img_promo5 = view.findViewById(R.id.promo_banner5);
        Glide.with(getActivity())
            .load(R.mipmap.banner5) // 5th Promo banner
             .override(500, 200)
            .into(img_promo5);
        LinearLayout linearprize = view.findViewById(R.id.drawerpoin);
        linearprize.setOnClickListener(v -> onFifthCardClick(menuNavigator, v));
            // This is the only card given a non-empty level string, so onResume can match it
            // against the user's level marker.
            cards.add(new MenuItem2("424959", "|XU|", linearprize));

        // Both observers follow the view lifecycle and receive the current value at once, so the
        // initial "" message is ignored and the initial true ready only finds no timer to cancel.
        viewModel.getMessage().observe(getViewLifecycleOwner(), message -> handleMessage(menuNavigator, message));
        viewModel.getReady().observe(getViewLifecycleOwner(), visible -> onVisibilityChanged(visible));
    }

    /**
     * Returns false on a low-RAM device or when the per-app memory class is under 128 MB.
     */
    boolean hasEnoughMemory() {
        ActivityManager mgr = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        return !mgr.isLowRamDevice() && (mgr.getMemoryClass() >= 128);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without the arguments newInstance
        // supplies.
        homeId = requireArguments().getInt("home");

        // On a low-memory device a width of 1080 is halved to 540, giving cardWidth 270. Otherwise
        // cardWidth is 540.
        contentWidth = getScreenWidth(getActivity());
        if(!hasEnoughMemory()){
            contentWidth = contentWidth/2;
        }
        cardWidth = contentWidth/2;

        userData = new HashMap<>();
        session = MemberSession.getInstance(getActivity());
        userData = session.getUserData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home3, container, false);

        userData = new HashMap<>();
        session = MemberSession.getInstance(getActivity());
        userData = session.getUserData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isResumed = false;
        // Clears mainHandler and a timeout still pending on hideHandler.
        mainHandler.removeCallbacksAndMessages(null);
        if (hideHandler != null) hideHandler.removeCallbacksAndMessages(null);
    }
}
