/*
 * Checks that the coin screen with no usable network shows the no-network toast, stays open and
 * sets no result. The test runs twice, once with no active network and once with a disconnected
 * Wi-Fi network.
 */
package com.zenveria.wattap.findthedifferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetCoinsTest {

    @Test
    public void withoutAConnectedNetworkItSaysSoAndGivesNothing() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // Null stands for having no active network at all, and the second value is a network that
        // exists but is not connected. Both must be refused.
        for (NetworkInfo network : new NetworkInfo[] { null, disconnected }) {
            shadowOf(connectivityManager).setActiveNetworkInfo(network);
            // The toast record is cleared on each pass, so the second pass cannot pass on the
            // first pass's toast.
            ShadowToast.reset();
            // A fresh activity is built on each pass, so the network state is read anew.
            GetCoinsActivity activity = Robolectric.buildActivity(GetCoinsActivity.class).setup().get();
            activity.findViewById(R.id.watch_ad_btn).performClick();
            assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // RESULT_CANCELED is Android's default result, so this shows that setResult was never
            // called.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }
}
