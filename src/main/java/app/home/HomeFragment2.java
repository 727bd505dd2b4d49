/*
 * Runs a home screen that fills the member's id, name, balance, commission and points from the
 * MemberSession data map and wires three panels to their activities. It also builds a grid of
 * image tiles, each opening a menu entry by numeric id through MenuNavigator. Member data is read
 * again at create, view creation, resume and whenever the activity-scoped ToggleViewModel reports
 * loading; resume and the loading signal also recompute tile visibility from the member level. A
 * second activity-scoped SessionViewModel carries a pending menu id, opened once and then cleared,
 * and a ready flag that a three-second main-thread timer sets back to true after it turns false.
 */
package app.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.TiketDepositActivity;
import com.quasarix.otoreport.TukarKomisiActivity;
import com.quasarix.otoreport.TukarPoinActivity;
import com.quasarix.otoreport.library.MemberSession;
import com.quasarix.otoreport.library.MemberViewModel;
import com.quasarix.otoreport.library.MenuItem2;
import com.quasarix.otoreport.library.setting;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment2 extends Fragment implements View.OnClickListener {
    private int homeMode;
    /**
     * Raw map from MemberSession.getUserData(), which may be null, so every read is guarded; the
     * keys read here are idmem, nama, saldo, komisi, poin and level, each shown through
     * toString().
     */
    HashMap memberData;
    MemberSession memberSession;
    private ToggleViewModel toggleViewModel;
    setting settings;
    private TextView balanceText;

    /**
     * Activity-scoped, so the pending menu id and ready flag are shared with anything else in the
     * same activity that uses SessionViewModel.
     */
    private SessionViewModel menuViewModel;

    /**
     * Holds one MenuItem2 per tile, filled in onViewCreated; onResume and onMemberLoaded walk it
     * to set each tile's visibility.
     */
    private ArrayList menuItems;
    private String level;
    private TextView memberNameText;
    private TextView pointsText;
    private TextView commissionText;
    private TextView memberIdText;
    private Handler mainHandler;
    /**
     * Non-null only while a ready-reset timer is pending; onReadyChanged relies on that to avoid
     * scheduling a second timer.
     */
    private Handler delayHandler;
    int loadAttempts=0;
    HashMap itemCache=new HashMap<>();
    /**
     * Set in onCreate: screenWidth is the usable width, halved on devices judged low on memory,
     * and itemWidth is half of that again.
     */
    int screenWidth, itemWidth;

    /**
     * Set true in onViewCreated, onResume and when ready turns true; set false in onPause, onStop,
     * onDestroy and when ready turns false.
     */
    boolean resumed=false;

    @Override
    public void onPause() {
        super.onPause();
        resumed=false;

    }
    /**
     * A device counts as low on memory when Android flags it as low-RAM or its per-app heap class
     * is under 128 MB; without the low-RAM flag a class of 96 returns false and 256 returns true.
     * It calls getActivity(), so it must run while attached, as it does in onCreate.
     */
    boolean hasEnoughMemory() {
        ActivityManager activityManager =
                (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        boolean isLowMemory = activityManager.isLowRamDevice() || activityManager.getMemoryClass() < 128;
        return !isLowMemory;
    }

    /**
     * The mode is stored in the arguments bundle under "home", so it is read back when the
     * fragment is recreated. onCreate reads it with the same key.
     */
    public static HomeFragment2 newInstance(int homeMode) {
        HomeFragment2 fragment = new HomeFragment2();
        Bundle args = new Bundle();
        args.putInt("home", homeMode);
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * On API 30 and up the width is the window bounds minus the left and right system-bar insets,
     * counted even when the bars are hidden; bounds of 2400 with a 126 px navigation bar on the
     * right give 2274. Older versions fall back to the deprecated default-display metrics and
     * return widthPixels.
     */
    public static int getScreenWidth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            final Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return windowMetrics.getBounds().width()
                    - insets.left
                    - insets.right;
        } else {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            @SuppressWarnings("deprecation") final Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }
    }



    @Override
    public void onResume() {
        // Runs after onViewCreated, so the text views and menuItems already exist; each time the
        // fragment comes back to the foreground it redraws the member fields from the session map.
        super.onResume();
        resumed=true;

        memberData = new HashMap<>();
        memberSession = MemberSession.getInstance(getActivity());
        memberData = memberSession.getUserData();
        if(memberData!=null) {
            if (memberData.get("idmem") != null) {
                memberIdText.setText(memberData.get("idmem").toString());

            }
            if (memberData.get("nama") != null) {
                memberNameText.setText(memberData.get("nama").toString());
            }

            if (memberData.get("saldo") != null) {
                balanceText.setText(memberData.get("saldo").toString());
            }
            if (memberData.get("komisi") != null) {
                commissionText.setText(memberData.get("komisi").toString());
            }
            if (memberData.get("poin") != null) {
                pointsText.setText(memberData.get("poin").toString());
            }
            // level is updated only when the map holds a level key; otherwise the tiles keep the
            // visibility they had before this resume.
            if (memberData.get("level") != null) {
                level = memberData.get("level").toString();
                // hide the menu items whose level list matches the member's level
                for (int i = 0; i < menuItems.size(); i++) {
                    MenuItem2 m = (MenuItem2) menuItems.get(i);
                    // The member level is wrapped in pipes before the search, so level 3 is
                    // searched as "|3|"; every tile here is built with an empty string as its
                    // second constructor argument.
                    boolean found = MemberViewModel.contains(m.getLevels(), "|" + level + "|");
                    View v = m.getView();
                    if (found) {
                        v.setVisibility(View.GONE);
                    } else
                        v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs from the 3 second timer; setting ready to true feeds back into onReadyChanged, which
     * cancels and drops delayHandler so a later false can schedule a fresh timer.
     */
    private void clearPending(){
        menuViewModel.setReady(true);
    }
    /**
     * Null and empty values are ignored, which also covers the empty string written back here. The
     * message is cleared before navigating so that LiveData, which hands its latest value to new
     * observers, does not reopen the same item when the view is recreated.
     */
    private void dispatchMessage(MenuNavigator navigator, String message){
        if(message!=null&&!message.equals("")){
            menuViewModel.setMessage("");
            navigator.openMenuItem(message);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        resumed=false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        settings=new setting(getActivity());
        resumed=true;

        // Scoped to the activity rather than the fragment, so its values outlive this view and can
        // be set from elsewhere in the activity.
        menuViewModel= new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
        mainHandler= new Handler(Looper.getMainLooper());



        // The navigator receives the map loaded in onCreateView; the session is read again just
        // below, after this call.
        MenuNavigator navigator=new MenuNavigator(getActivity(), memberData);

        // Created anew for each view, so tiles from an earlier view are not carried over.
        menuItems = new ArrayList<>();

        memberData = new HashMap<>();
        memberSession = MemberSession.getInstance(getActivity());
        memberData = memberSession.getUserData();

        memberNameText=view.findViewById(R.id.txtHomeName);

        memberIdText=view.findViewById(R.id.txtHomeMemberId);
        if(memberData!=null) {
            if (memberData.get("idmem") != null) {
                memberIdText.setText(memberData.get("idmem").toString());

            }
        }
        if(memberData!=null) {
            if (memberData.get("nama") != null) {
                memberNameText.setText(memberData.get("nama").toString());
                // level is taken only when a name is present, and the cast needs the stored level
                // to be a String or null.
                level = (String) memberData.get("level");

            }
        }
        balanceText=view.findViewById(R.id.txtHomeBalance);
        if(memberData!=null) {
            if (memberData.get("saldo") != null) {
                balanceText.setText(memberData.get("saldo").toString());
                level = (String) memberData.get("level");

            }
        }
        commissionText=view.findViewById(R.id.txtHomeKomisi);
        if(memberData!=null) {
            if (memberData.get("komisi") != null) {
                commissionText.setText(memberData.get("komisi").toString());
                level = (String) memberData.get("level");

            }
        }
        toggleViewModel = new ViewModelProvider(requireActivity()).get(ToggleViewModel.class);

        // Observed with the view lifecycle owner, so onMemberLoaded only runs once the view is
        // started, after all text views below are found and all tiles are added.
        toggleViewModel.getLoading().observe(getViewLifecycleOwner(), this::onMemberLoaded);

        LinearLayout lnMenu;
        LinearLayout commissionLayout=view.findViewById(R.id.layoutComm);
        // Each of the three panels opens its own activity through a plain intent with no extras.
        commissionLayout.setOnClickListener(v -> {
            Intent intent= new Intent(getActivity(), TukarKomisiActivity.class);
            startActivity(intent);
        });

        LinearLayout depositLayout=view.findViewById(R.id.layoutDepositHome);
        depositLayout.setOnClickListener(v -> {
            Intent intent=new Intent(getActivity(), TiketDepositActivity.class);
            startActivity(intent);
        });

        pointsText=view.findViewById(R.id.txtHomeTotalPoins);
        if(memberData!=null) {
            if (memberData.get("poin") != null) {
                pointsText.setText(memberData.get("poin").toString());

            }
        }


        LinearLayout pointsLayout=view.findViewById(R.id.layoutPoins);
        pointsLayout.setOnClickListener(v -> {
            Intent intent= new Intent(getActivity(), TukarPoinActivity.class);
            startActivity(intent);
        });

            // Each tile takes the same three steps: load its drawable into the tile image at 144
            // by 144 px, open the tile's menu id through the navigator on click, and register a
            // MenuItem2 with that id so the level filter can hide or show it. A new tile needs all
            // three plus matching view ids in the layout.
            Glide.with(getActivity()).load(R.drawable.supersloto).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage));
            lnMenu = view.findViewById(R.id.lnSlotos);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("96197"));
            menuItems.add(new MenuItem2("96197", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.dragon2).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage2));
            lnMenu = view.findViewById(R.id.lnDragon2);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("96198"));
            menuItems.add(new MenuItem2("96198", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.piggy).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage3));
            lnMenu = view.findViewById(R.id.lnPiggy);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("96200"));
            menuItems.add(new MenuItem2("96200", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.fortune2).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage4));
            lnMenu = view.findViewById(R.id.lnFortune2);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("32769"));
            menuItems.add(new MenuItem2("32769", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.fortune32).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage5));
            lnMenu = view.findViewById(R.id.lnFortune32);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6460"));
            menuItems.add(new MenuItem2("6460", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.gem).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage6));
            lnMenu = view.findViewById(R.id.lnGem);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6475"));
            menuItems.add(new MenuItem2("6475", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.ice).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage7));
            lnMenu = view.findViewById(R.id.lnIce);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6464"));
            menuItems.add(new MenuItem2("6464", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.dragon32).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage8));
            lnMenu = view.findViewById(R.id.lnDragon32);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6463"));
            menuItems.add(new MenuItem2("6463", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.octopus).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage9));
            lnMenu = view.findViewById(R.id.lnOctopus);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6467"));
            menuItems.add(new MenuItem2("6467", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.tiger).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage10));
            lnMenu = view.findViewById(R.id.lnTiger);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6470"));
            menuItems.add(new MenuItem2("6470", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.pegasus32).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage11));
            lnMenu = view.findViewById(R.id.lnPegasus);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6469"));
            menuItems.add(new MenuItem2("6469", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.aquarium).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage12));
            lnMenu = view.findViewById(R.id.lnAquarium);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6465"));
            menuItems.add(new MenuItem2("6465", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.penguin32).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage13));
            lnMenu = view.findViewById(R.id.lnPenguin);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6468"));
            menuItems.add(new MenuItem2("6468", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.soccer).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage14));
            lnMenu = view.findViewById(R.id.lnSoccer);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6471"));
            menuItems.add(new MenuItem2("6471", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.fruit).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage15));
            lnMenu = view.findViewById(R.id.lnGame3);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("32897"));
            menuItems.add(new MenuItem2("32897", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.blossom).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage16));
            lnMenu = view.findViewById(R.id.lnGame4);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("225276"));
            menuItems.add(new MenuItem2("225276", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.slot).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage17));
            lnMenu = view.findViewById(R.id.lnSlot);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("287293"));
            menuItems.add(new MenuItem2("287293", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.memo).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage18));
            lnMenu = view.findViewById(R.id.lnGlobal);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("32771"));
            menuItems.add(new MenuItem2("32771", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.tembak).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage19));
            lnMenu = view.findViewById(R.id.lnTembak);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("299230"));
            menuItems.add(new MenuItem2("299230", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.stamufat).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage20));
            lnMenu = view.findViewById(R.id.lnStamufat);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("6466"));
            menuItems.add(new MenuItem2("6466", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.b2).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage21));
            lnMenu = view.findViewById(R.id.lnParlay);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("36179"));
            menuItems.add(new MenuItem2("36179", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.lottony).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage22));
            lnMenu = view.findViewById(R.id.lnLottony);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("36180"));
            menuItems.add(new MenuItem2("36180", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.lotterysg).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage23));
            lnMenu = view.findViewById(R.id.lnSGP);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("36184"));
            menuItems.add(new MenuItem2("36184", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.togel_sgp).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage24));
            lnMenu = view.findViewById(R.id.lnSGP2);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("55196"));
            menuItems.add(new MenuItem2("55196", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.togel_hkg).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage25));
            lnMenu = view.findViewById(R.id.lnHKG2);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("55197"));
            menuItems.add(new MenuItem2("55197", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.togel_nta).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage26));
            lnMenu = view.findViewById(R.id.lnNTA);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("55198"));
            menuItems.add(new MenuItem2("55198", "", lnMenu));
            Glide.with(getActivity()).load(R.drawable.togel_sdy).override(144, 144).into((ImageView) view.findViewById(R.id.bgHomeImage27));
            lnMenu = view.findViewById(R.id.lnSDY);
            lnMenu.setOnClickListener(v -> navigator.openMenuItem("55199"));
            menuItems.add(new MenuItem2("55199", "", lnMenu));


            // Both observers are added after every tile exists; a non-empty message opens that
            // menu id through the same navigator the tiles use.
            menuViewModel.getMessage().observe(getViewLifecycleOwner(), message -> dispatchMessage(navigator, message));
            menuViewModel.getReady().observe(getViewLifecycleOwner(), ready -> onReadyChanged(ready));


    }

    /**
     * Example: false at 0 s schedules clearPending for 3 s; another false at 1 s finds
     * delayHandler set and adds nothing; a true at 2 s cancels the timer, and if no true arrives,
     * clearPending sets ready at 3 s.
     */
    private void onReadyChanged(Boolean ready) {
        if(ready){
            resumed=true;
            if(delayHandler!=null){
                // Passing null removes every callback and message on this handler, which only ever
                // holds the clearPending post.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler=null;
            }
        } else{

            resumed=false;
            // mark ready again after 3 seconds unless already pending
            if(delayHandler==null) {
                delayHandler = new Handler(Looper.getMainLooper());

                delayHandler.postDelayed(() -> clearPending(), 3000);
            }
        }
    }

    /**
     * Acts only on true. After refreshing the text fields it sets loading back to false, and that
     * false value is ignored here, so one true produces one refresh.
     */
    private void onMemberLoaded(Boolean loading) {
        if(loading){
            memberData = new HashMap<>();
            memberSession = MemberSession.getInstance(getActivity());
            memberData = memberSession.getUserData();
            if(memberData!=null) {
                if (memberData.get("saldo") != null) {
                    balanceText.setText(memberData.get("saldo").toString());
                    // level changes only when balance or name is present; if neither is, the
                    // filter below reuses the previous level, and a null level is searched as
                    // "|null|".
                    level = (String) memberData.get("level");
                }
            }
            if(memberData!=null) {
                if (memberData.get("idmem") != null) {
                    memberIdText.setText(memberData.get("idmem").toString());

                }
            }
            if(memberData!=null) {
                if (memberData.get("nama") != null) {
                    memberNameText.setText(memberData.get("nama").toString());
                    level = (String) memberData.get("level");
                }
            }
            if(memberData!=null) {if (memberData.get("komisi") != null) {
                commissionText.setText(memberData.get("komisi").toString());
            }

            }
            toggleViewModel.setLoading(false);

            // Every tile added in onViewCreated is in menuItems, so this loop covers each. A tile
            // is hidden when its level list matches the member level and shown otherwise, so a
            // level change can bring back tiles hidden earlier.
            for(int i=0; i<menuItems.size(); i++){
                MenuItem2 m=(MenuItem2)menuItems.get(i);
                boolean found=MemberViewModel.contains(m.getLevels(), "|"+level+"|");
                View v=m.getView();
                if (found) {
                    v.setVisibility(View.GONE);
                } else
                    v.setVisibility(View.VISIBLE);
            }

        }


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments() throws IllegalStateException when no arguments were set, so the
        // fragment must be created through newInstance.
        homeMode =requireArguments().getInt("home");

        // Example: a 1080 px wide screen gives itemWidth 540, or 270 when hasEnoughMemory is
        // false, since the width is halved before itemWidth is derived.
        screenWidth=getScreenWidth(getActivity());
        if(!hasEnoughMemory()) {
            screenWidth=screenWidth/2;
        }
        itemWidth=screenWidth/2;
        memberData = new HashMap<>();
        memberSession = MemberSession.getInstance(getActivity());
        memberData = memberSession.getUserData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up and wired in onViewCreated.
        View view=inflater.inflate(R.layout.fragment_play_roulette, container, false);

        memberData = new HashMap<>();
        memberSession = MemberSession.getInstance(getActivity());
        memberData = memberSession.getUserData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed=false;
        mainHandler.removeCallbacksAndMessages(null);
        // Cancelling delayHandler keeps clearPending from running after the fragment is destroyed.
        if (delayHandler != null) delayHandler.removeCallbacksAndMessages(null);
    }
}
