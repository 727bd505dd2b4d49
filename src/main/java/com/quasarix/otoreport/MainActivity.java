/*
 * Reads the logout and exit extras first and then lays out a pager of three home fragments. When
 * the activity is resumed, it records itself as the application's current activity. If reloadFlag
 * was set, it also sets loading on the activity-scoped ToggleViewModel, so that fragments sharing
 * that view model read the session again. A logout intent that arrives while the activity is
 * running clears the session and rebuilds the whole screen.
 */
package com.quasarix.otoreport;

import app.home.HomeFragment;
import app.home.HomeFragment2;
import app.home.HomeFragment3;
import app.home.ToggleViewModel;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.MemberSession;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The start: the three home screens side by side in a pager. The "logout" extra ends the member
 * session and the "keluar" extra closes the app.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set by a screen before it returns here; the home screens then read the session again.
     */
    public static final AtomicBoolean reloadFlag = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is handled before any fragment exists, so a logout has already deleted the
        // member row when the home screens first read the session.
        handleIntent(getIntent());
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.home_pager);
        // With three pages, a limit of 2 keeps every home fragment alive whichever page is shown.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks here only for positions whose fragment it doesn't
                // already hold; positions 0, 1 and 2 each get their own class and index.
                if (position == 0) {
                    return HomeFragment.newInstance(0);
                }
                return position == 1 ? HomeFragment2.newInstance(1) : HomeFragment3.newInstance(2);
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent, and the rebuild below, see the new extras rather than the
        // launch intent.
        setIntent(intent);
        handleIntent(intent);
        if (intent.getBooleanExtra("logout", false)) {
            // The rebuilt activity runs handleIntent again on the stored intent; deleting the
            // already empty user table a second time changes nothing.
            recreate();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("logout", false)) {
            MemberSession.getInstance(this).logoutUser();
        }
        if (intent.getBooleanExtra("keluar", false)) {
            finishAffinity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalVariables) getApplicationContext()).setCurrentActivity(this);
        // getAndSet clears the flag in the same step it reads it, so one request causes one reload
        // even when onResume runs again.
        if (reloadFlag.getAndSet(false)) {
            new ViewModelProvider(this).get(ToggleViewModel.class).setLoading(true);
        }
    }
}
