/*
 * Lets the player earn coins by watching an ad. Pressing the button checks for a network, then
 * loads an interstitial ad. The ad is shown once it has loaded, and when it closes the activity
 * returns RESULT_OK with the coin count and finishes.
 */
package com.zenveria.wattap.findthedifferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenveria.wattap.findthedifferences.util.Settings;

/**
 * Gives coins for a watched ad. The game opens it with startActivityForResult and adds the int
 * extra "coins_from_ad" on RESULT_OK.
 */
public class GetCoinsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_coins_activity);
		((Button) findViewById(R.id.watch_ad_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showAd();
					}
				});
	}

	private void showAd() {
		// Without a network the player only sees a toast and the activity stays open with no
		// result set, so a caller that is given the result sees RESULT_CANCELED.
		if (!Settings.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
			return;
		}
		// Each click makes a new ad. The listener reaches it through this final local, so every
		// load shows the ad that it loaded.
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				interstitialAd.show();
			}

			@Override
			public void onAdClosed() {
				// The result is set only here. Leaving before an ad closes gives the caller
				// Android's default RESULT_CANCELED.
				Intent data = new Intent();
				data.putExtra("coins_from_ad", Settings.GIVEN_COINS_COUNT_FROM_AD);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Loading starts the chain: onAdLoaded then calls show, and closing the ad sends the
		// result.
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
