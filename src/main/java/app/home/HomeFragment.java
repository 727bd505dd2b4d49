/*
 * Shows a member's home screen: a grid of menu tiles, a scrolling flash-news line and an image
 * slider that advances on its own. onViewCreated loads each tile's icon with Glide and wires its
 * click to MenuNavigator.openMenuItem with a fixed menu id. It also stores each tile with a
 * pipe-delimited level list, and onResume hides the tiles whose list holds the member's level.
 * When the session has an "idmem", requestHomeData runs a RequestTask through TaskRunner, and
 * showResponseDialog either builds the slider and its dots or shows one of two dialogs. The
 * autoSlide flag, set by the lifecycle callbacks and by the view model's ready value, decides
 * whether each scheduled tick moves the page.
 */
package app.home;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.MainActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.MemberSession;
import com.quasarix.otoreport.library.MemberViewModel;
import com.quasarix.otoreport.library.MenuItem2;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.CryptoHelper;
import com.quasarix.otoreport.library.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here spans the lifecycle callbacks. userData is fetched again from MemberSession at each
 * stage, MenuItems is filled in onViewCreated and read in onResume, and the two handlers drive the
 * slider's timing.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private int homeIndex;

    /**
     * Flash-news view, looked up in onViewCreated. onResume writes to it without a null check, so
     * it relies on onViewCreated having run first, as the fragment lifecycle orders it.
     */
    private TextView tv;

    /**
     * Main-looper handler that carries the recurring slide ticks. It is created in onViewCreated,
     * and onDestroy removes every callback it holds.
     */
    private Handler sliderHandler;
    /**
     * Non-null only while a timer to resume auto sliding is pending. onAutoSlideChanged uses its
     * null state to avoid posting a second timer, and drops it once sliding is enabled again.
     */
    private  Handler idleHandler;


    /**
     * Member fields keyed by strings such as "idmem", "level", "flashnews" and "saldo", taken from
     * MemberSession.getUserData. It can be null, and the readers in this class check for that
     * before reading keys.
     */
    HashMap userData;
    com.quasarix.otoreport.library.MemberSession userSession;
    setting setting;
    /**
     * Usable window width in pixels, halved when isHighEndDevice returns false; halfScreenWidth is
     * half of that. For example, 1080 becomes 540 and 270 on such a device.
     */
    int screenWidth, halfScreenWidth;
    /**
     * Gate checked on each slider tick: when false, the tick still reschedules but leaves the page
     * alone. It is set true in onViewCreated and onResume, false in onPause, onStop and onDestroy,
     * and switched by the view model's ready value.
     */
    boolean autoSlide =false;

    /**
     * Opens a menu by its id string. Every tile click and each non-empty view-model message go
     * through it.
     */
    MenuNavigator tracker;
    /**
     * Member level as text. onResume wraps it in pipes to test it against each tile's level list.
     */
    private String userLevel;
    /**
     * Untyped list of MenuItem2 entries, one per tile, filled in onViewCreated. onResume casts
     * each element back to MenuItem2, so only MenuItem2 objects may be added.
     */
    private ArrayList MenuItems;

    /**
     * Activity-scoped view model whose message value opens a menu and whose ready value switches
     * auto sliding.
     */
    private SessionViewModel viewModel;

    /**
     * Creates the fragment with its index stored under "home", which onCreate reads back.
     */
    public static HomeFragment newInstance(int index) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("home", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the index and measures the window, then halves screenWidth on lower-end devices before
     * halfScreenWidth is derived, so both widths reflect the device class. It calls getActivity(),
     * so the fragment must already be attached.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment has no arguments Bundle,
        // so build it through newInstance.
        homeIndex = requireArguments().getInt("home");
        screenWidth= getScreenWidth(getActivity());

        boolean highEnd = isHighEndDevice();
        // A device that is flagged low-RAM or has a memory class under 128 MB takes this branch. A
        // 1080-pixel width then gives screenWidth 540 and halfScreenWidth 270.
        if(!highEnd){
            screenWidth = screenWidth/2;
        }
        halfScreenWidth=screenWidth/2;

        userData =new HashMap();
        // The session is read again in onCreateView, onViewCreated and onResume, so each sees
        // the current user data.
        userSession = com.quasarix.otoreport.library.MemberSession.getInstance(getActivity());
        userData = userSession.getUserData();

    }

    /**
     * Inflates the home layout with attachToRoot false, as a fragment's view must be returned
     * unattached, and fetches the session data again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        userData =new HashMap();
        userSession = com.quasarix.otoreport.library.MemberSession.getInstance(getActivity());
        userData = userSession.getUserData();
        return v;
    }

    /**
     * Builds every tile, requests the slider and fills in the flash news. tracker is created from
     * the userData fetched in onCreateView, before the fetch a few lines below.
     */
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        setting = new setting(getActivity());
        // Auto sliding starts enabled, so the first tick after the slider is built already
        // advances.
        this.autoSlide =true;
        // The view model is obtained through requireActivity(), so its message and ready values are shared with
        // whatever else uses that provider.
        viewModel =new  ViewModelProvider(requireActivity()).get(SessionViewModel.class);
        // Bound to the main looper, so every slider tick runs on the UI thread, where the
        // ViewPager can be changed.
        sliderHandler = new Handler(Looper.getMainLooper());

        tracker = new MenuNavigator( getActivity(), userData);
        MenuItems = new ArrayList();
        userData =new HashMap();
        userSession = com.quasarix.otoreport.library.MemberSession.getInstance(getActivity());
        userData = userSession.getUserData();

        // Each tile repeats the same steps. It loads its icon into the short_icon view at 144 by
        // 144 pixels, routes clicks on the ln container to the handler for the same menu id, and
        // records the container with its level list.
        ImageView imag_SLDR = v.findViewById(R.id.short_icon_6448);
        // override(72 * 2, 72 * 2) asks Glide to load the bitmap at 144 by 144 pixels, whatever
        // the image view's size.
        Glide.with(this.getActivity()).load(R.mipmap.menuisold).override(72 * 2, 72 * 2).into(imag_SLDR);
        LinearLayout menuSldr = v.findViewById(R.id.ln_6448);
        // The lambda ignores the clicked view's identity; the handler it calls carries the fixed
        // menu id.
        menuSldr.setOnClickListener(view -> onMenu6448Click(view));
        // An empty level string keeps the menu visible for every level when onResume applies the
        // filter.
        MenuItems.add(new MenuItem2("6448", "", menuSldr));

        ImageView imag_SKW = v.findViewById(R.id.short_icon_6449);
        Glide.with(this.getActivity()).load(R.mipmap.tunggakan).override(72 * 2, 72 * 2).into(imag_SKW);
        LinearLayout menuSkw = v.findViewById(R.id.ln_6449);
        menuSkw.setOnClickListener(view -> onMenu6449Click(view));
        MenuItems.add(new MenuItem2("6449", "", menuSkw));

        ImageView imag_Mpgn = v.findViewById(R.id.short_icon_6925);
        Glide.with(this.getActivity()).load(R.mipmap.info).override(72 * 2, 72 * 2).into(imag_Mpgn);
        LinearLayout menuMpgn = v.findViewById(R.id.ln_6925);
        menuMpgn.setOnClickListener(view -> onMenu6925Click(view));
        MenuItems.add(new MenuItem2("6925", "", menuMpgn));

        ImageView imag_Deposit = v.findViewById(R.id.short_icon_6452);
        Glide.with(this.getActivity()).load(R.mipmap.deposit).override(72 * 2, 72 * 2).into(imag_Deposit);
        LinearLayout menuDeposit = v.findViewById(R.id.ln_6452);
        menuDeposit.setOnClickListener(view -> onMenu6452Click(view));
        MenuItems.add(new MenuItem2("6452", "", menuDeposit));

        ImageView imag_Penjualan = v.findViewById(R.id.short_icon_6450);
        Glide.with(this.getActivity()).load(R.mipmap.woman).override(72 * 2, 72 * 2).into(imag_Penjualan);
        LinearLayout menuPenjualan = v.findViewById(R.id.ln_6450);
        menuPenjualan.setOnClickListener(view -> onMenu6450Click(view));
        MenuItems.add(new MenuItem2("6450", "", menuPenjualan));

        ImageView imag_KwkPenjualan = v.findViewById(R.id.short_icon_95159);
        Glide.with(this.getActivity()).load(R.mipmap.stat_penjualan).override(72 * 2, 72 * 2).into(imag_KwkPenjualan);
        LinearLayout menuKwkpenjualan = v.findViewById(R.id.ln_95159);
        menuKwkpenjualan.setOnClickListener(view -> onMenu95159Click(view));
        MenuItems.add(new MenuItem2("95159", "", menuKwkpenjualan));

        ImageView imag_BroShare = v.findViewById(R.id.short_icon_6983);
        Glide.with(this.getActivity()).load(R.mipmap.broshare).override(72 * 2, 72 * 2).into(imag_BroShare);
        LinearLayout menu_BroShare = v.findViewById(R.id.ln_6983);
        menu_BroShare.setOnClickListener(view -> onMenu6983Click(view));
        MenuItems.add(new MenuItem2("6983", "", menu_BroShare));

        ImageView imag_shopShare = v.findViewById(R.id.short_icon_58517);
        Glide.with(this.getActivity()).load(R.mipmap.store).override(72 * 2, 72 * 2).into(imag_shopShare);
        LinearLayout menu_ShopShare = v.findViewById(R.id.ln_58517);
        menu_ShopShare.setOnClickListener(view -> onMenu58517Click(view));
        MenuItems.add(new MenuItem2("58517", "", menu_ShopShare));

        ImageView imag_TrfSld = v.findViewById(R.id.short_icon_170455);
        Glide.with(this.getActivity()).load(R.mipmap.trfselindo).override(72 * 2, 72 * 2).into(imag_TrfSld);
        LinearLayout menuTrfSld = v.findViewById(R.id.ln_170455);
        menuTrfSld.setOnClickListener(view -> onMenu170455Click(view));
        MenuItems.add(new MenuItem2("170455", "", menuTrfSld));

        ImageView imag_RekapSaldo = v.findViewById(R.id.short_icon_6451);
        Glide.with(this.getActivity()).load(R.mipmap.mutasi).override(72 * 2, 72 * 2).into(imag_RekapSaldo);
        LinearLayout menuRekapSaldo = v.findViewById(R.id.ln_6451);
        menuRekapSaldo.setOnClickListener(view -> onMenu6451Click(view));
        MenuItems.add(new MenuItem2("6451", "", menuRekapSaldo));

        ImageView imag_TopUpSld = v.findViewById(R.id.short_icon_6453);
        Glide.with(this.getActivity()).load(R.mipmap.pulsa).override(72 * 2, 72 * 2).into(imag_TopUpSld);
        LinearLayout menuTopUpSld = v.findViewById(R.id.ln_6453);
        menuTopUpSld.setOnClickListener(view -> onMenu6453Click(view));
        MenuItems.add(new MenuItem2("6453", "", menuTopUpSld));

        ImageView imag_jppkSkw = v.findViewById(R.id.short_icon_6454);
        Glide.with(this.getActivity()).load(R.mipmap.service).override(72 * 2, 72 * 2).into(imag_jppkSkw);
        LinearLayout menuJpkSkw = v.findViewById(R.id.ln_6454);
        menuJpkSkw.setOnClickListener(view -> onMenu6454Click(view));
        MenuItems.add(new MenuItem2("6454", "", menuJpkSkw));

        ImageView imag_Upgrading = v.findViewById(R.id.short_icon_6455);
        Glide.with(this.getActivity()).load(R.mipmap.repair).override(72 * 2, 72 * 2).into(imag_Upgrading);
        LinearLayout menuUpgrading = v.findViewById(R.id.ln_6455);
        menuUpgrading.setOnClickListener(view -> onMenu6455Click(view));
        MenuItems.add(new MenuItem2("6455", "", menuUpgrading));

        ImageView imag_RecordLog = v.findViewById(R.id.short_icon_7050);
        Glide.with(this.getActivity()).load(R.mipmap.rekap).override(72 * 2, 72 * 2).into(imag_RecordLog);
        LinearLayout  menuRecordLog = v.findViewById(R.id.ln_7050);
        menuRecordLog.setOnClickListener(view -> onMenu7050Click(view));
        MenuItems.add(new MenuItem2("7050", "", menuRecordLog));

        ImageView imag_rekapUpgrading = v.findViewById(R.id.short_icon_7087);
        Glide.with(this.getActivity()).load(R.mipmap.rekap_upgrade).override(72 * 2, 72 * 2).into(imag_rekapUpgrading);
        LinearLayout  menuRecRekapUpgrade = v.findViewById(R.id.ln_7087);
        menuRecRekapUpgrade.setOnClickListener(view -> onMenu7087Click(view));
        MenuItems.add(new MenuItem2("7087", "", menuRecRekapUpgrade));

        ImageView imag_Komisi = v.findViewById(R.id.short_icon_7338);
        Glide.with(this.getActivity()).load(R.mipmap.komisi).override(72 * 2, 72 * 2).into(imag_Komisi);
        LinearLayout  menuRecKomisi = v.findViewById(R.id.ln_7338);
        menuRecKomisi.setOnClickListener(view -> onMenu7338Click(view));
        MenuItems.add(new MenuItem2("7338", "", menuRecKomisi));

        ImageView imag_Referal = v.findViewById(R.id.short_icon_6975);
        Glide.with(this.getActivity()).load(R.mipmap.reverse).override(72 * 2, 72 * 2).into(imag_Referal);
        LinearLayout  menuRecReferal = v.findViewById(R.id.ln_6975);
        menuRecReferal.setOnClickListener(view -> onMenu6975Click(view));
        MenuItems.add(new MenuItem2("6975", "", menuRecReferal));

        ImageView imag_kwkReferal = v.findViewById(R.id.short_icon_95160);
        Glide.with(this.getActivity()).load(R.mipmap.stat_downline).override(72 * 2, 72 * 2).into(imag_kwkReferal);
        LinearLayout  menuRecKwkRef = v.findViewById(R.id.ln_95160);
        menuRecKwkRef.setOnClickListener(view -> onMenu95160Click(view));
        MenuItems.add(new MenuItem2("95160", "", menuRecKwkRef));

        ImageView imag_RecordRef = v.findViewById(R.id.short_icon_7676);
        Glide.with(this.getActivity()).load(R.mipmap.laporanref).override(72 * 2, 72 * 2).into(imag_RecordRef);
        LinearLayout  menuRecRecordRef = v.findViewById(R.id.ln_7676);
        menuRecRecordRef.setOnClickListener(view -> onMenu7676Click(view));
        MenuItems.add(new MenuItem2("7676", "", menuRecRecordRef));

        ImageView imag_KomisiKeluar = v.findViewById(R.id.short_icon_6458);
        Glide.with(this.getActivity()).load(R.mipmap.komisikeluar).override(72 * 2, 72 * 2).into(imag_KomisiKeluar);
        LinearLayout  menuRecKomisiKeluar = v.findViewById(R.id.ln_6458);
        menuRecKomisiKeluar.setOnClickListener(view -> onMenu6458Click(view));
        MenuItems.add(new MenuItem2("6458", "", menuRecKomisiKeluar));

        ImageView imag_WD = v.findViewById(R.id.short_icon_8100);
        Glide.with(this.getActivity()).load(R.mipmap.withdraw).override(72 * 2, 72 * 2).into(imag_WD );
        LinearLayout  menuWD  = v.findViewById(R.id.ln_8100);
        menuWD.setOnClickListener(view -> onMenu8100Click(view));
        MenuItems.add(new MenuItem2("8100", "", menuWD));

        ImageView imag_RiwayatGol = v.findViewById(R.id.short_icon_7677);
        Glide.with(this.getActivity()).load(R.mipmap.golongan).override(72 * 2, 72 * 2).into(imag_RiwayatGol);
        LinearLayout  menuRecRiwayatGol = v.findViewById(R.id.ln_7677);
        menuRecRiwayatGol.setOnClickListener(view -> onMenu7677Click(view));
        MenuItems.add(new MenuItem2("7677", "", menuRecRiwayatGol));

        // The tiles from here on use icon resources named after their menu id but are built the
        // same way.
        ImageView imag_145591 = v.findViewById(R.id.short_icon_145591);
        Glide.with(this.getActivity()).load(R.mipmap.icon_145591).override(72 * 2, 72 * 2).into(imag_145591);
        LinearLayout  menu145591 = v.findViewById(R.id.ln_145591);
        menu145591.setOnClickListener(view -> onMenu145591Click(view));
        MenuItems.add(new MenuItem2("145591", "", menu145591));

        ImageView imag_B1Grow = v.findViewById(R.id.short_icon_6459);
        Glide.with(this.getActivity()).load(R.mipmap.btngrowsld).override(72 * 2, 72 * 2).into(imag_B1Grow );
        LinearLayout  menuB1Grow = v.findViewById(R.id.ln_6459);
        menuB1Grow.setOnClickListener(view -> onMenu6459Click(view));
        MenuItems.add(new MenuItem2("6459", "", menuB1Grow));

        ImageView imag_146053 = v.findViewById(R.id.short_icon_146053);
        Glide.with(this.getActivity()).load(R.mipmap.icon_146053).override(72 * 2, 72 * 2).into(imag_146053);
        LinearLayout  menu146053 = v.findViewById(R.id.ln_146053);
        menu146053.setOnClickListener(view -> onMenu146053Click(view));
        MenuItems.add(new MenuItem2("146053", "", menu146053));

        ImageView imag_7049 = v.findViewById(R.id.short_icon_7049);
        Glide.with(this.getActivity()).load(R.mipmap.icon_7049).override(72 * 2, 72 * 2).into(imag_7049);
        LinearLayout  menu7049 = v.findViewById(R.id.ln_7049);
        menu7049.setOnClickListener(view -> onMenu7049Click(view));
        MenuItems.add(new MenuItem2("7049", "", menu7049));

        ImageView imag_95161 = v.findViewById(R.id.short_icon_95161);
        Glide.with(this.getActivity()).load(R.mipmap.icon_95161).override(72 * 2, 72 * 2).into(imag_95161);
        LinearLayout  menu95161 = v.findViewById(R.id.ln_95161);
        menu95161.setOnClickListener(view -> onMenu95161Click(view));
        MenuItems.add(new MenuItem2("95161", "", menu95161));

        ImageView imag_7149 = v.findViewById(R.id.short_icon_7149);
        Glide.with(this.getActivity()).load(R.mipmap.icon_7149).override(72 * 2, 72 * 2).into(imag_7149);
        LinearLayout  menu7149 = v.findViewById(R.id.ln_7149);
        menu7149.setOnClickListener(view -> onMenu7149Click(view));
        MenuItems.add(new MenuItem2("7149", "", menu7149));

        ImageView imag_Rekkhm = v.findViewById(R.id.short_icon_6981);
        Glide.with(this.getActivity()).load(R.mipmap.rekapkhm).override(72 * 2, 72 * 2).into(imag_Rekkhm );
        LinearLayout  menuRekkhm = v.findViewById(R.id.ln_6981);
        menuRekkhm.setOnClickListener(view -> onMenu6981Click(view));
        MenuItems.add(new MenuItem2("6981", "", menuRekkhm));

        ImageView imag_RekKhmKab = v.findViewById(R.id.short_icon_6978);
        Glide.with(this.getActivity()).load(R.mipmap.rhmkab).override(72 * 2, 72 * 2).into(imag_RekKhmKab );
        LinearLayout  menuRekKhmKab = v.findViewById(R.id.ln_6978);
        menuRekKhmKab.setOnClickListener(view -> onMenu6978Click(view));
        MenuItems.add(new MenuItem2("6978", "", menuRekKhmKab));

        ImageView imag_SubJRespon = v.findViewById(R.id.short_icon_7089);
        Glide.with(this.getActivity()).load(R.mipmap.rekjadual).override(72 * 2, 72 * 2).into(imag_SubJRespon );
        LinearLayout  menuSubJreskap = v.findViewById(R.id.ln_7089);
        menuSubJreskap.setOnClickListener(view -> onMenu7089Click(view));
        MenuItems.add(new MenuItem2("7089", "", menuSubJreskap));

        ImageView imag_FlashNews = v.findViewById(R.id.short_icon_34487);
        Glide.with(this.getActivity()).load(R.mipmap.flashnews).override(72 * 2, 72 * 2).into(imag_FlashNews );
        LinearLayout  menuFlashNews = v.findViewById(R.id.ln_34487);
        menuFlashNews.setOnClickListener(view -> onMenu34487Click(view));
        // This menu and the next are hidden for levels XU and XUS. onResume checks for the
        // level wrapped in pipes, such as "|XU|".
        MenuItems.add(new MenuItem2("34487", "|XU|XUS|", menuFlashNews));

        ImageView imag_BlastSMS = v.findViewById(R.id.short_icon_58298);
        Glide.with(this.getActivity()).load(R.mipmap.broadcast).override(72 * 2, 72 * 2).into(imag_BlastSMS );
        LinearLayout  menuBlastSMS = v.findViewById(R.id.ln_58298);
        menuBlastSMS.setOnClickListener(view -> onMenu58298Click(view));
        MenuItems.add(new MenuItem2("58298", "|XU|XUS|", menuBlastSMS));

        // The slider and its dot row are passed to the async request and are used only when the
        // response arrives.
        ViewPager slider = v.findViewById(R.id.slider);
        LinearLayout sliderDots = v.findViewById(R.id.SliderDots);

        // Slides are requested only when the member has an id. The arguments are menu id "1", 5000
        // ms between auto-advances and 200 ms, which SliderAdapter receives as its animation time.
        if(this.userData!=null) {
            if (this.userData.get("idmem") != null) {
                this.requestHomeData("1", slider, sliderDots, 5000, 200);
            }
        }
        tv =  v.findViewById(R.id.flash_news_text);
        userData =new HashMap();
        userSession = com.quasarix.otoreport.library.MemberSession.getInstance(getActivity());
        userData = userSession.getUserData();
        if(userData !=null) {
            if (userData.get("flashnews") != null) {
                // The placeholders [idmember], [saldo], [komisi], [poin] and [nama] are replaced
                // by the matching session values, every occurrence of each. A placeholder whose
                // value is missing stays in the text. For example, "[saldo] left" with saldo 5000
                // shows "5000 left".
                String txtFlashNews = userData.get("flashnews").toString();

                if (userData.get("idmem") != null) {
                    String idmem = userData.get("idmem").toString();
                    txtFlashNews = txtFlashNews.replace("[idmember]", idmem);
                }
                if (userData.get("saldo") != null) {
                    String saldo = userData.get("saldo").toString();
                    txtFlashNews = txtFlashNews.replace("[saldo]", saldo);
                }
                if (userData.get("komisi") != null) {
                    String komisi = userData.get("komisi").toString();
                    txtFlashNews = txtFlashNews.replace("[komisi]", komisi);
                }
                if (userData.get("poin") != null) {
                    String poin = userData.get("poin").toString();
                    txtFlashNews = txtFlashNews.replace("[poin]", poin);
                }
                if (userData.get("nama") != null) {
                    String nama = userData.get("nama").toString();
                    txtFlashNews = txtFlashNews.replace("[nama]", nama);
                }
                tv.setText(txtFlashNews);
                // If the layout gives this TextView marquee ellipsizing, selecting it is what
                // starts the text scrolling.
                tv.setSelected(true);
                if (userData.get("level") != null) {
                    // userLevel is set here only when flash news exists. onResume reads the level
                    // regardless.
                    userLevel = userData.get("level").toString();
                }
            }
        }
        // Both observers are bound to getViewLifecycleOwner(), so they stop delivering when that owner is destroyed.
        viewModel.getMessage().observe(
                getViewLifecycleOwner(),
                param -> handleMessage(param)
        );
        // true resumes sliding, and false pauses it and starts the idle timer. SliderAdapter is
        // built with this same view model.
        viewModel.getReady().observe(
                getViewLifecycleOwner(),
                param -> onAutoSlideChanged(param)
        );
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Each tile handler ignores the view and passes its fixed menu id to tracker.openMenuItem. The
     * ids match those stored in MenuItems, which onResume uses for visibility.
     */
    private void onMenu6448Click(View view) {
        tracker.openMenuItem("6448");
    }
    private void onMenu6449Click(View view) {
        tracker.openMenuItem("6449");
    }
    private void onMenu6925Click(View view) {
        tracker.openMenuItem("6925");
    }
    private void onMenu6452Click(View view) {
        tracker.openMenuItem("6452");
    }

    private void onMenu6450Click(View view) {
        tracker.openMenuItem("6450");
    }
    private void onMenu95159Click(View view) {
        tracker.openMenuItem("95159");
    }
    private void onMenu58517Click(View view) {
        tracker.openMenuItem("58517");
    }
    private void onMenu6983Click(View view) {
        tracker.openMenuItem("6983");
    }
    private void onMenu170455Click(View view) {
        tracker.openMenuItem("170455");
    }
    private void onMenu6451Click(View view) {
        tracker.openMenuItem("6451");
    }
    private void onMenu6453Click(View view) {
        tracker.openMenuItem("6453");
    }
    private void onMenu6454Click(View view) {
        tracker.openMenuItem("6454");
    }
    private void onMenu6455Click(View view) {
        tracker.openMenuItem("6455");
    }
    private void onMenu7050Click(View view) {
        tracker.openMenuItem("7050");
    }
    private void onMenu7087Click(View view) {
        tracker.openMenuItem("7087");
    }
    private void onMenu7338Click(View view) {
        tracker.openMenuItem("7338");
    }
    private void onMenu6975Click(View view) {
        tracker.openMenuItem("6975");
    }
    private void onMenu95160Click(View view) {
        tracker.openMenuItem("95160");
    }
    private void onMenu7677Click(View view) {
        tracker.openMenuItem("7677");
    }
    private void onMenu7676Click(View view) {
        tracker.openMenuItem("7676");
    }
    private void onMenu6458Click(View view) {
        tracker.openMenuItem("6458");
    }
    private void onMenu8100Click(View view) {
        tracker.openMenuItem("8100");
    }
    private void onMenu145591Click(View view) {
        tracker.openMenuItem("145591");
    }
    private void onMenu6459Click(View view) {
        tracker.openMenuItem("6459");
    }
    private void onMenu146053Click(View view) {
        tracker.openMenuItem("146053");
    }
    private void onMenu7049Click(View view) {
        tracker.openMenuItem("7049");
    }
    private void onMenu95161Click(View view) {
        tracker.openMenuItem("95161");
    }
    private void onMenu7149Click(View view) {
        tracker.openMenuItem("7149");
    }
    private void onMenu7089Click(View view) {
        tracker.openMenuItem("7089");
    }
    private void onMenu6981Click(View view) {
        tracker.openMenuItem("6981");
    }
    private void onMenu6978Click(View view) {
        tracker.openMenuItem("6978");
    }
    private void onMenu34487Click(View view) {
        tracker.openMenuItem("34487");
    }
    private void onMenu58298Click(View view) {
        tracker.openMenuItem("58298");
    }

    /**
     * Opens the menu whose id arrives as the view model message. The message is cleared before the
     * menu opens, and null or empty messages are ignored, so a cleared value opens nothing.
     */
    private void handleMessage(String message) {
        if (message !=null && !message.equals("")) {
            viewModel.setMessage("");
            tracker.openMenuItem(message);
        }
    }

    /**
     * Runs when the 3000 ms idle timer fires. It sets the view model's ready value to true, which
     * onAutoSlideChanged receives through the getReady observer.
     */
    private void enableAutoSlide() {
        viewModel.setReady(true);
    }

    /**
     * false pauses sliding and starts one 3000 ms timer that calls enableAutoSlide. More false
     * values while that timer waits do not restart it, so sliding resumes 3 seconds after the
     * first pause, not the last. true resumes sliding and cancels any pending timer.
     */
    private void onAutoSlideChanged(Boolean isEnabled) {
        if (isEnabled) {
            this.autoSlide = true;
            if (this.idleHandler !=null) {
                this.idleHandler.removeCallbacksAndMessages(null);
                this.idleHandler =null;
            }
        } else {
            this.autoSlide = false;
            if (this.idleHandler ==null) {
                // Resume auto sliding after 3 seconds of inactivity
                this.idleHandler = new Handler(Looper.getMainLooper());
                this.idleHandler.postDelayed(this::enableAutoSlide, 3000);
            }
        }
    }

    /**
     * One slider tick. When autoSlide is true it moves to the next page and wraps past the last.
     * With 3 slides, page 2 would go to 3, which is not below the count, so it goes to 0. It
     * reschedules whether or not it moved.
     */
    private void advancePage(ViewPager slider, SliderAdapter timerSliderAdapter, int interval) {
        if (autoSlide) {
            int nextPage = slider.getCurrentItem() + 1;
            if (nextPage >= timerSliderAdapter.getCount()) nextPage = 0;
            slider.setCurrentItem(nextPage);
        }
        scheduleSlide(interval, slider, timerSliderAdapter);
    }
    /**
     * Posts one tick interval milliseconds later. advancePage calls this again, so a single call
     * starts a chain that runs until onDestroy clears sliderHandler, and each further call starts
     * a chain of its own.
     */
    private void scheduleSlide(int interval, ViewPager slider, SliderAdapter adapter) {
        sliderHandler.postDelayed(() -> advancePage(slider, adapter, interval), interval);
    }


    /* Step 1 Get Slide Images Link */
        private void requestHomeData(String idmenu, ViewPager slider, LinearLayout sliderDots, int slidersleepTime, int slideAnimTime) {
            // The callback captures the slider views and timings, so postResponse gets them
            // together with the RequestTask result.
            Callable<JSONObject> callable = new RequestTask(idmenu);
            new TaskRunner().executeAsync(callable, result -> postResponse(slider,slideAnimTime,sliderDots,slidersleepTime,result));
        }

    /**
     * Inner class, so call() uses the fragment's getActivity() and assigns the fragment's
     * userSession field when it runs. It gathers the member id, the stored regID, a fixed request
     * type, the menu id and cell data, and sends them through MemberViewModel.sendRequest.
     */
    class RequestTask implements Callable<JSONObject> {

        private String idmenu;

            public RequestTask(String idmenu) {
                this.idmenu = idmenu;
            }

            @Override
            public JSONObject call() {
                JSONObject result = null;
                String jtype = "sldr2";

                // A local map shadows the field, so this task does not replace the fragment's
                // userData.
                HashMap userData =new HashMap();
                userSession = com.quasarix.otoreport.library.MemberSession.getInstance(getActivity());
                userData = userSession.getUserData();
                String idmem = "";
                if(userData !=null) {
                    if(userData.get("idmem")!=null) {
                        idmem = userData.get("idmem").toString();
                    }
                }
                MemberViewModel vmodel = new MemberViewModel();
                String regID="";
                String mcc ="";
                String mnc="";
                String cellId="0";
                String lac = "0";

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // regID is null when nothing is stored under "regID", and it is passed to
                // sendRequest unchanged.
                regID = prefs.getString("regID", null);

                // Cell data is sent only when both location and phone-state permissions are
                // granted and the phone is GSM. The cell location needs fine location from
                // Android 10 on. Otherwise cellId and lac stay "0" and mcc and mnc stay empty.
                int locperm = ContextCompat.checkSelfPermission(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION);
                if(locperm== PackageManager.PERMISSION_GRANTED  ) {
                    int locPerm2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
                    if(    locPerm2== PackageManager.PERMISSION_GRANTED ) {
                        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        int type = tm.getPhoneType();
                        if(type == TelephonyManager.PHONE_TYPE_GSM) {
                            String operator = tm.getNetworkOperator();

                            if (operator != null && !operator.equals("")) {
                                // The cast to GsmCellLocation relies on the phone-type check
                                // above. A null location leaves the defaults in place.
                                GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                                if (location != null) {
                                    cellId = location.getCid()+"";
                                    // Masking with 0xffff keeps the low 16 bits, the width of a
                                    // GSM location area code. For example, -1 becomes 65535.
                                    lac = (location.getLac() & 0xffff)+"";
                                    // The network operator string starts with the 3-digit country
                                    // code, and the rest is the network code. "00101" gives mcc
                                    // "001" and mnc "01". Shorter strings leave both empty.
                                    if (operator.length() >= 3) {

                                        mcc = operator.substring(0, 3);
                                        mnc = operator.substring(3);
                                    }
                                }
                            }
                        }
                    }
                }
                // Empty strings fill the request fields this screen does not use. The returned
                // JSONObject goes to the TaskRunner callback, and showResponseDialog accepts a
                // null result.
                result = vmodel.sendRequest(idmem, regID, jtype, "", "", idmenu, "", cellId, lac, mcc, mnc);

                return result;
            }

        }


    /**
     * Hands the result to the UI thread, since the dialogs and the ViewPager changes in
     * showResponseDialog must run there.
     */
    private void postResponse(ViewPager slider, int slideAnimTime, LinearLayout sliderDots, int slidersleepTime, JSONObject result) {
        // A response that arrives after the fragment has left its activity is dropped.
        Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> showResponseDialog(result,slider, slideAnimTime, sliderDots, slidersleepTime));
    }

    /**
     * Chooses one of three outcomes from the response keys. A slider is built when "0001" is set
     * and "0102" is absent. A store-page dialog appears when "0101", "0102" and "0103" are all
     * set. A logout dialog appears when "0001" is "04" and "0101" and "0102" are set. The first
     * match wins, and a response that matches none does nothing. Errors are printed and otherwise
     * ignored.
     */
    private void showResponseDialog(JSONObject result, ViewPager slider, int slideAnimTime, LinearLayout sliderDots, int slidersleepTime) {
        // Used only by the two dialog branches, to decrypt their title, message and button texts.
        CryptoHelper decode = new CryptoHelper();
        try {
            // A response with a status and no "0102" carries the slides
            if(result!=null && result.isNull("0001")==false && result.isNull("0102")==true) {
                // "0101" is first read as text and checked with MemberViewModel.isValidJson.
                // Slides are built only when that check is true and the value under "1001" is
                // above zero.
                String idmem  = result.getString("0101");

                MemberViewModel vmodel = new MemberViewModel();
                boolean member = vmodel.isValidJson(idmem);
                if(member==true && result.getInt("1001") > 0) {
                    ArrayList  slides = new ArrayList();

                    JSONArray array = result.getJSONArray("0101");
                    if (array.length() > 0) {
                        // Each array entry must hold "gambar", "jenis" and "linkweb". One missing
                        // key throws JSONException, which the catch below prints, and no slider is
                        // built. "linkweb" is stored under the key "link".
                        for (int ind = 0; ind < array.length(); ind++) {
                            JSONObject sldr = array.getJSONObject(ind);

                            HashMap<String, String> sldrmap = new HashMap<>();
                            sldrmap.put("gambar", sldr.getString("gambar"));
                            sldrmap.put("jenis", sldr.getString("jenis"));
                            sldrmap.put("link", sldr.getString("linkweb"));
                            slides.add(sldrmap);
                        }
                    }
                    /* Step 2 : Get Slider Image and Show it in ImageView*/
                    if (slider != null) {
                        // If sliderDots is null, no dots are drawn and no page listener is added,
                        // but the slides still advance on their own.
                        SliderAdapter adapter = new SliderAdapter(this.getActivity(), slides, slideAnimTime, viewModel);
                        slider.setAdapter(adapter);
                        slider.setCurrentItem(0);
                        if (sliderDots != null) {
                            // Draws the dots with the first one active. PageChangeListener then
                            // keeps them in step with swipes and auto-advances.
                            buildPageIndicators(sliderDots, adapter.getCount(), 0, slider);
                            slider.addOnPageChangeListener(new PageChangeListener(this, sliderDots, adapter, slider));
                        }
                        // Starts the auto-advance chain with the 5000 ms interval passed from
                        // onViewCreated.
                        scheduleSlide(slidersleepTime, slider, adapter);
                        return;
                    }
                }
                // A slider response that fails the checks ends here, without a dialog or a slider.
                return;
            }
            if (result != null && result.isNull("0101") == false && result.isNull("0102") == false && result.isNull("0103") == false) {
                // Dialog that sends the user to the store page
                String TITLE = new String(decode.decrypt(result.getString("0101"), ""));
                String MESSAGE = new String(decode.decrypt(result.getString("0102"), ""));
                String ButtonCaption = new String(decode.decrypt(result.getString("0103"), ""));

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(TITLE)
                        .setMessage(MESSAGE)
                        .setPositiveButton(ButtonCaption,
                                (dialog, whichButton) -> {
                                    dialog.cancel();
                                    String packageName = getActivity().getPackageName();
                                    // Opens the store app's market link first and falls back to
                                    // the web page when no activity can handle that link.
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                        startActivity( intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                        startActivity( intent);
                                    }
                                })
                        .show();
            } else if (result != null && result.isNull("0001") == false && result.isNull("0101") == false && result.isNull("0102") == false
                    && result.getString("0001").equals("04")) {
                // Status "04": the user has to log out
                String TITLE = new String(decode.decrypt(result.getString("0101"), ""));
                String MESSAGE = new String(decode.decrypt(result.getString("0102"), ""));

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(TITLE)
                        .setMessage(MESSAGE)
                        .setPositiveButton(R.string.action_quit,
                                (dialog, whichButton) -> {
                                    dialog.cancel();
                                    // Starts MainActivity with the boolean extra "logout" set to
                                    // true.
                                    Intent iexit = new Intent(getActivity(), MainActivity.class);
                                    iexit.putExtra("logout", true);
                                    startActivity(iexit);
                                })
                        .show();
            }
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* Step 3 Indicator click: move to the chosen slide and redraw the indicators */
    private void onIndicatorClick(ViewPager slider, int wpos, LinearLayout sliderDots, int count, View v) {
        // When the page changes, setCurrentItem also fires PageChangeListener.onPageSelected, so
        // the dots can be rebuilt twice with the same result.
        slider.setCurrentItem(wpos);
        buildPageIndicators(sliderDots, count, wpos, slider);
    }


    /* Step 4 Create the slide indicators with their click listeners,
     * the active one marked; called after the adapter is set and on page change */

    final void buildPageIndicators(LinearLayout sliderDots, int count, int activeIndex, ViewPager slider) {
        // Rebuilds the row from scratch each time: all old dots are removed and count new ones are
        // added, each 25 by 25 pixels with 10-pixel margins. activeIndex must be below count when
        // count is positive, or the array access throws.
        final ImageView[] dots = new ImageView[count];

        sliderDots.removeAllViews();

        for (int i = 0; i < count; i++) {
            // Copied into a final local so that each click lambda captures its own index.
            final int wpos = i;
            dots[i] = new ImageView(this.getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(25, 25));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.non_active_dot);

            dots[i].setOnClickListener(v -> onIndicatorClick(slider, wpos, sliderDots, count, v));
            sliderDots.addView(dots[i]);
        }
        // With no slides, the row stays empty and no dot is marked.
        if (count > 0) {
            dots[activeIndex].setImageResource(R.drawable.active_dot);
        }
    }

   /**
    * From API 30 on, takes the window bounds minus the left and right system-bar insets, counting
    * the bars even when hidden. Bounds 1080 wide with a 48-pixel right bar give 1032. Older
    * releases return the display's widthPixels.
    */
   public static int getScreenWidth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return metrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }
    }
    /**
     * True only when the system does not flag the device as low-RAM and the per-app memory class
     * is at least 128 MB. A class of 96 MB, or any low-RAM device, gives false.
     */
    boolean isHighEndDevice() {

        final ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        final Boolean isLowRamDevice = activityManager.isLowRamDevice();
        final int memoryClass = activityManager.getMemoryClass();

        if (!isLowRamDevice && memoryClass >= 128) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticks keep arriving while paused but leave the page where it is.
        this.autoSlide = false;
    }

    /**
     * Reads the session again so the flash news and tile visibility follow the latest member data.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.autoSlide = true;

        this.userData = new HashMap<>();
        this.userSession = MemberSession.getInstance(this.getActivity());
        this.userData = this.userSession.getUserData();
        if(this.userData !=null) {
            if (this.userData.get("flashnews") != null) {
                String txtFlashNews = this.userData.get("flashnews").toString();

                if (this.userData.get("idmem") != null) {
                    String idmem = this.userData.get("idmem").toString();
                    txtFlashNews = txtFlashNews.replace("[idmember]", idmem);
                }
                if (this.userData.get("saldo") != null) {
                    String saldo = this.userData.get("saldo").toString();
                    txtFlashNews = txtFlashNews.replace("[saldo]", saldo);
                }
                if (this.userData.get("komisi") != null) {
                    String komisi = this.userData.get("komisi").toString();
                    txtFlashNews = txtFlashNews.replace("[komisi]", komisi);
                }
                if (this.userData.get("poin") != null) {
                    String poin = this.userData.get("poin").toString();
                    txtFlashNews = txtFlashNews.replace("[poin]", poin);
                }
                if (this.userData.get("nama") != null) {
                    String nama = this.userData.get("nama").toString();
                    txtFlashNews = txtFlashNews.replace("[nama]", nama);
                }
                this.tv.setText(txtFlashNews);
                this.tv.setSelected(true);
                if (this.userData.get("level") != null) {
                    this.userLevel = this.userData.get("level").toString();
                }
            }
        }
        // Tiles are filtered only when a level is known. With no level, visibility stays as the
        // layout or an earlier resume left it.
        if(this.userData!=null) {
            if (this.userData.get("level") != null) {
                this.userLevel = this.userData.get("level").toString();

                // Hide the menus whose level list contains the user's level
                for (int i = 0; i < MenuItems.size(); i++) {
                    MenuItem2 m = (MenuItem2) MenuItems.get(i);
                    // With level "XU", the wrapped value "|XU|" is found in "|XU|XUS|", so that
                    // tile is hidden. An empty level list holds no such value, so its tile stays
                    // visible.
                    boolean hide = MemberViewModel.contains(m.getLevels(), "|" + this.userLevel + "|");
                    View l = m.getView();
                    // Visibility is also set back to VISIBLE, so a tile hidden for an earlier
                    // level reappears when the level changes.
                    if (hide) {
                        l.setVisibility(View.GONE);
                    } else {
                        l.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the page still while the screen is not visible. onResume sets the flag back to
        // true.
        this.autoSlide = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.autoSlide = false;
        // Removes all pending slider ticks and any idle timer, so none of them runs after the
        // fragment is destroyed.
        sliderHandler.removeCallbacksAndMessages(null);
        if (idleHandler != null) idleHandler.removeCallbacksAndMessages(null);
    }
}
