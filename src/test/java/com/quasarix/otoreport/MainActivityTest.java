package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandIn {

    @Test
    public void startShowsTheThreeHomeScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.slider));
        assertNotNull(activity.findViewById(R.id.promo_banner));
        assertEquals("M0001", ((TextView) activity.findViewById(R.id.txtHomeMemberId)).getText().toString());
    }
}
