/*
 * Runs a spot-the-difference round on two stacked images, either as a single-player PHOTOGRAPHY
 * game with coins and scores or as a two-player VERSUS game, chosen by the category extra in the
 * launching intent. onCreate wires views and touch handlers, then starts an AsyncTask that waits
 * on a shared lock until the first image has been laid out, reads the image list from a JSON asset
 * and places the difference areas scaled to the measured size. Each tap goes through
 * showHighLightImage, which marks a matched difference on both images, updates counters, and when
 * HighLightImageView's static counter reads zero opens the next-level dialog, whose button calls
 * prepareForNextImage to clear state and load another entry. Coins, scores, click counters, the
 * image index and per-difference highlight flags live in a SharedPreferences taken from Settings,
 * read back in initVariables and setupImageWithDiffPlaces and written in onPause and
 * prepareForNextImage.
 */
package com.zenveria.wattap.findthedifferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenveria.wattap.findthedifferences.objects.DifferentPartPlace;
import com.zenveria.wattap.findthedifferences.util.Settings;
import com.zenveria.wattap.findthedifferences.util.Settings.Category;
import com.zenveria.wattap.findthedifferences.views.CustomImageView;
import com.zenveria.wattap.findthedifferences.views.HighLightImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both CustomImageViews share one set of difference positions, held in firstImage's two highlight
 * lists; secondImage only supplies its own touch coordinates and click counters.
 */
public class FindTheDifferenceActivity extends Activity {

	/**
	 * Root layout; the blinking hint circles and the loading progress bar are added to it at
	 * runtime.
	 */
	public RelativeLayout mainLayout;
	private CustomImageView firstImage, secondImage;
	private TextView hintText, skipText, diffPlaceStateValue, coinsValue;
	private ImageView coinsImage, noNoNoImage;
	private MediaPlayer hintPlayer;
	private MediaPlayer rightTapPlayer;
	private MediaPlayer wrongTapPlayer;
	private MediaPlayer optionMenuPlayer;
	/**
	 * totalCoins and totalScores are loaded and saved only in PHOTOGRAPHY; plOneScores and
	 * plTwoScores start at zero on every launch; imageNumber indexes jsonObjectArrayList; the
	 * width and height fields are filled by layout listeners and used to center overlays on the
	 * tap point.
	 */
	private int totalScores, currentScores, totalCoins, imageNumber,
			countOfDiffPlaces, plOneScores, plTwoScores, minusOneImageWidth,
			minusOneImageHeight, noNoNoImageWidth, noNoNoImageHeight;
	/**
	 * isReachEnd switches image choice from sequential to random once the last entry has been
	 * played; goBackFromApp lets onBackPressed finish after the VERSUS confirmation;
	 * firstImageLaidOut is read and written only while holding accessToken.
	 */
	private boolean flagForPreventingMultipleTouching, isReachEnd,
			goBackFromApp, firstImageLaidOut;
	/**
	 * Ratio of the measured image view size to Settings' original image size; JSON coordinates are
	 * multiplied by these to land on the displayed image.
	 */
	private float imageWidthModificationPercent;
	private float imageHeightModificationPercent;
	/**
	 * Parsed entries of the JSON array, one per image pair; empty until onPostExecute fills it.
	 */
	private ArrayList<JSONObject> jsonObjectArrayList;
	/**
	 * Monitor used only to hand the first-layout event from the UI thread to the background thread
	 * of ReadImageInfoFromJSONTask.
	 */
	private Object accessToken;
	private Random r;
	private TextView minusOne;
	private TextView playerOneValue;
	private TextView playerTwoValue;
	private AdView adView;
	/**
	 * Request code for GetCoinsActivity, matched in onActivityResult.
	 */
	private int requestCode = 1;
	private Settings.Category category;
	/**
	 * The show animation chains into the hide animation through the listeners set in listeners(),
	 * giving a fade-in, fade-out "-1" label on missed taps.
	 */
	private Animation animationForShow, animationForHide;
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;
	private RelativeLayout.LayoutParams lpProgressBar;
	private ProgressBar progressBar;

	/**
	 * initVariables must run before listeners because the animation listeners attach to animations
	 * created there, and the layout listener that releases the loading task is registered before
	 * the task starts.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_difference_activity);
		initVariables();
		listeners();

		// The task blocks until the first image has a measured size, so difference placement
		// always uses real scale factors.
		new ReadImageInfoFromJSONTask().execute(category);
		AdMobAdsRequest();
	}

	/**
	 * onStop releases all four players, so they are recreated here whenever the activity comes
	 * back from the stopped state; the first set is made in initVariables.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		hintPlayer = MediaPlayer.create(getBaseContext(), R.raw.hint_sound);
		rightTapPlayer = MediaPlayer.create(getBaseContext(),
				R.raw.right_tap_sound);
		wrongTapPlayer = MediaPlayer.create(getBaseContext(),
				R.raw.wrong_tap_sound);
		optionMenuPlayer = MediaPlayer.create(getBaseContext(),
				R.raw.option_menu_sound);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * The image index is saved for both modes, while coins, scores, click counters and highlight
	 * flags are saved only in PHOTOGRAPHY, so a VERSUS round always restarts its scoring.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		editor.putInt(getString(R.string.image_number), imageNumber);
		if (category == Settings.Category.PHOTOGRAPHY) {
			editor.putInt(getString(R.string.scores_in_shared), totalScores);
			editor.putInt(getString(R.string.coins_in_shared), totalCoins);
			editor.putInt(getString(R.string.firstimage_right_click_count),
					firstImage.getRightClickCount());
			editor.putInt(getString(R.string.firstimage_wrong_click_count),
					firstImage.getWrongClickCount());
			editor.putInt(getString(R.string.secondimage_right_click_count),
					secondImage.getRightClickCount());
			editor.putInt(getString(R.string.secondimage_wrong_click_count),
					secondImage.getWrongClickCount());
			// The stored high score only moves up: it is overwritten when this session's total is
			// larger.
			int highScores = sharedPref.getInt(
					getString(R.string.high_scores_in_shared), 0);
			if (highScores < totalScores) {
				editor.putInt(getString(R.string.high_scores_in_shared),
						totalScores);
			}
			// Flags are keyed by the highlighted_image1 string plus the zero-based index;
			// setupImageWithDiffPlaces reads the same keys with k - 1 to restore found
			// differences.
			for (int i = 0; i < firstImage.getHighLightImage1ArrayList().size(); i++) {
				HighLightImageView imgv = firstImage
						.getHighLightImage1ArrayList().get(i);
				if (imgv.isHighLighted()) {
					editor.putBoolean(
							getString(R.string.highlighted_image1) + i, true);
				} else {
					editor.putBoolean(
							getString(R.string.highlighted_image1) + i, false);
				}
			}
		}
		// commit also persists anything else queued on the shared editor, such as the image count
		// put in onPostExecute.
		editor.commit();
	}

	/**
	 * Players are released here and rebuilt in onRestart, so no sound may be started between
	 * onStop and onRestart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		hintPlayer.release();
		rightTapPlayer.release();
		wrongTapPlayer.release();
		optionMenuPlayer.release();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Plays the menu sound, then hands the item to MainMenuActivity's shared handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		optionMenuPlayer.start();
		return MainMenuActivity.optionItemSelected(item, this);
	}

	/**
	 * The highlight counter is static and outlives this instance, so it is zeroed to keep the next
	 * activity from starting with a stale count.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HighLightImageView.countOfHighLightImages = 0;
		firstImage.setBackgroundResource(0);
		secondImage.setBackgroundResource(0);

	}

	/**
	 * In VERSUS the first press opens confirmation dialog 4; its "yes" sets goBackFromApp and
	 * calls this method again, which then finishes. For any category other than the two checked,
	 * back does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (category == Settings.Category.VERSUS) {
			if (goBackFromApp) {
				super.onBackPressed();
				return;
			}
			showDialog(4);
		} else if (category == Settings.Category.PHOTOGRAPHY) {
			super.onBackPressed();
		}
	}

	/**
	 * Creates sound players, picks the preference file for the category, finds views, restores
	 * saved counters and registers layout listeners that measure views once they are drawn.
	 */
	private void initVariables() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		hintPlayer = MediaPlayer.create(getBaseContext(), R.raw.hint_sound);
		rightTapPlayer = MediaPlayer.create(getBaseContext(),
				R.raw.right_tap_sound);
		wrongTapPlayer = MediaPlayer.create(getBaseContext(),
				R.raw.wrong_tap_sound);
		optionMenuPlayer = MediaPlayer.create(getBaseContext(),
				R.raw.option_menu_sound);
		// The preference file is chosen by category: PHOTOGRAPHY and VERSUS each read and write
		// their own SharedPreferences from Settings.
		category = (Settings.Category) (getIntent()
				.getSerializableExtra(Settings.CATEGORY));
		if (category == Settings.Category.PHOTOGRAPHY) {
			sharedPref = Settings.sharedPrefForPhoto;
			editor = sharedPref.edit();
		} else if (category == Settings.Category.VERSUS) {
			sharedPref = Settings.sharedPrefForVersus;
			editor = sharedPref.edit();
		}
		mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
		firstImage = (CustomImageView) this.findViewById(R.id.firstImage);
		secondImage = (CustomImageView) this.findViewById(R.id.secondImage);
		// Restoring the click counters lets a resumed PHOTOGRAPHY round compute its score from
		// taps made before the pause.
		firstImage.setRightClickCount(sharedPref.getInt(
				getString(R.string.firstimage_right_click_count), 0));
		firstImage.setWrongClickCount(sharedPref.getInt(
				getString(R.string.firstimage_wrong_click_count), 0));
		secondImage.setRightClickCount(sharedPref.getInt(
				getString(R.string.secondimage_right_click_count), 0));
		secondImage.setWrongClickCount(sharedPref.getInt(
				getString(R.string.secondimage_wrong_click_count), 0));

		hintText = (TextView) this.findViewById(R.id.hint);
		skipText = (TextView) this.findViewById(R.id.skip);

		diffPlaceStateValue = (TextView) this
				.findViewById(R.id.diff_place_state_text);
		coinsValue = (TextView) this.findViewById(R.id.coins_text);
		coinsImage = (ImageView) this.findViewById(R.id.coins_icon);
		noNoNoImage = (ImageView) this.findViewById(R.id.no_no_no_image);
		r = new Random();

		// PHOTOGRAPHY resumes coins, with Settings.COINS_AT_BEGINNIG as the first-run default, and
		// its total score; VERSUS zeroes both players and swaps the coin header for the two player
		// scores.
		if (category == Settings.Category.PHOTOGRAPHY) {
			sharedPref = Settings.sharedPrefForPhoto;
			editor = sharedPref.edit();
			totalCoins = sharedPref.getInt(getString(R.string.coins_in_shared),
					Settings.COINS_AT_BEGINNIG);
			totalScores = sharedPref.getInt(
					getString(R.string.scores_in_shared), 0);
		} else if (category == Settings.Category.VERSUS) {
			sharedPref = Settings.sharedPrefForVersus;
			editor = sharedPref.edit();
			plOneScores = 0;
			plTwoScores = 0;
			hideAppropriateViews();
			showAppropriateViews();
		}

		// Once set, every later image is chosen at random instead of in order.
		isReachEnd = sharedPref.getBoolean(getString(R.string.reach_to_end),
				false);
		jsonObjectArrayList = new ArrayList<JSONObject>();
		accessToken = new Object();
		ViewTreeObserver observer = firstImage.getViewTreeObserver();
		// Runs on every layout pass, not just the first; each pass stores the image size in
		// Settings, recomputes both scale ratios, and then sets the flag and wakes the waiting
		// background thread under the lock.
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Settings.currentImageWidth = firstImage.getWidth();
				Settings.currentImageHeight = firstImage.getHeight();
				imageWidthModificationPercent = Settings.currentImageWidth / Settings.ORIGINAL_IMAGE_WIDTH;
				imageHeightModificationPercent = Settings.currentImageHeight / Settings.ORIGINAL_IMAGE_HEIGHT;
				synchronized (accessToken) {
					firstImageLaidOut = true;
					accessToken.notify();
				}
			}
		});

		ViewTreeObserver observerNoNoImage = noNoNoImage.getViewTreeObserver();
		// Stores the size of the "no" image so a blocked tap can center it on the finger.
		observerNoNoImage.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				noNoNoImageWidth = noNoNoImage.getWidth();
				noNoNoImageHeight = noNoNoImage.getHeight();
			}
		});

		minusOne = (TextView) FindTheDifferenceActivity.this
				.findViewById(R.id.minus_one);
		// Starts hidden; the show animation's start callback makes it visible.
		minusOne.setVisibility(View.INVISIBLE);

		// The measured size of the "-1" label is used to center it on a missed tap.
		ViewTreeObserver observerForMinusOne = minusOne.getViewTreeObserver();
		observerForMinusOne
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						minusOneImageWidth = minusOne.getWidth();
						minusOneImageHeight = minusOne.getHeight();
					}
				});

		animationForShow = new AlphaAnimation(0, 1); // Change alpha from fully
														// invisible to visible
		animationForShow.setDuration(300);
		animationForShow.setStartOffset(0);
		animationForHide = new AlphaAnimation(1, 0); // Change alpha from fully
														// visible to invisible
		animationForHide.setDuration(800);
		animationForHide.setStartOffset(0);
		adView = (AdView) this.findViewById(R.id.adView);
	}

	/**
	 * VERSUS has no coins, hints or skips, so these header views are removed from the layout.
	 */
	private void hideAppropriateViews() {
		hintText.setVisibility(View.GONE);
		skipText.setVisibility(View.GONE);
		diffPlaceStateValue.setVisibility(View.GONE);
		coinsValue.setVisibility(View.GONE);
		coinsImage.setVisibility(View.GONE);
	}

	/**
	 * Builds a header row of four TextViews, each placed RIGHT_OF the previous one by its id; the
	 * ids must be set before getId is used in the next rule. Player one is drawn in green and
	 * player two in magenta.
	 */
	private void showAppropriateViews() {
		RelativeLayout innerLayout = (RelativeLayout) FindTheDifferenceActivity.this
				.findViewById(R.id.inner_layout);

		TextView playerOneText = new TextView(FindTheDifferenceActivity.this);
		playerOneText.setId(123321);
		playerOneText.setText(getString(R.string.pl_one_text));
		playerOneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		playerOneText.setTextColor(Color.argb(255, 0, 255, 0));

		LayoutParams lpPlayerOneText = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpPlayerOneText.rightMargin = FindTheDifferenceActivity.this
				.convertDpToPixels(5);
		playerOneText.setLayoutParams(lpPlayerOneText);
		innerLayout.addView(playerOneText);

		playerOneValue = new TextView(FindTheDifferenceActivity.this);
		playerOneValue.setId(321123);
		// Shows the current score, which is zero here because initVariables has just reset it.
		playerOneValue.setText("" + plOneScores);
		playerOneValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		playerOneValue.setTextColor(Color.argb(255, 0, 255, 0));
		RelativeLayout.LayoutParams lpPlayerOneValue = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpPlayerOneValue.addRule(RelativeLayout.RIGHT_OF, playerOneText.getId());
		playerOneValue.setLayoutParams(lpPlayerOneValue);
		innerLayout.addView(playerOneValue);

		TextView playerTwoText = new TextView(FindTheDifferenceActivity.this);
		playerTwoText.setId(456654);
		playerTwoText.setText(getString(R.string.pl_two_text));
		playerTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		playerTwoText.setTextColor(Color.argb(255, 255, 0, 255));

		LayoutParams lpPlayerTwoText = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpPlayerTwoText.rightMargin = FindTheDifferenceActivity.this
				.convertDpToPixels(5);
		lpPlayerTwoText.leftMargin = FindTheDifferenceActivity.this
				.convertDpToPixels(60);
		lpPlayerTwoText.addRule(RelativeLayout.RIGHT_OF, playerOneValue.getId());
		playerTwoText.setLayoutParams(lpPlayerTwoText);
		innerLayout.addView(playerTwoText);

		playerTwoValue = new TextView(FindTheDifferenceActivity.this);
		playerTwoValue.setId(654456);
		playerTwoValue.setText("" + plTwoScores);
		playerTwoValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		playerTwoValue.setTextColor(Color.argb(255, 255, 0, 255));
		RelativeLayout.LayoutParams lpPlayerTwoValue = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpPlayerTwoValue.addRule(RelativeLayout.RIGHT_OF, playerTwoText.getId());
		playerTwoValue.setLayoutParams(lpPlayerTwoValue);
		innerLayout.addView(playerTwoValue);
	}

	/**
	 * Attaches the animation chain, the hint and skip handlers and the tap handlers for both
	 * images.
	 */
	private void listeners() {
		animationForShow.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				minusOne.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Starting the hide animation from the end of the show animation makes the two run
				// back to back.
				minusOne.startAnimation(animationForHide);
			}
		});

		animationForHide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding at the end of the fade-out keeps the label from reappearing at full alpha
				// once the animation stops.
				minusOne.setVisibility(View.INVISIBLE);
			}
		});

		hintText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showHighLightImageForHint();
			}
		});

		skipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A skip costs 20 coins: with enough coins the skip dialog is shown and the coins
				// are taken only when its next button is pressed; otherwise dialog 2 offers to get
				// more coins.
				if (totalCoins >= 20) {
					createDialog(1);
				} else {
					showDialog(2);
				}
			}
		});

		// A touch counts as a tap only if the finger moved less than displayWidth / 40
		// horizontally and displayHeight / 61 vertically between down and up; on a 1080 by 1920
		// display that is under 27 and about 31 pixels. Returning true keeps the view receiving
		// the up event after the down.
		firstImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v1, MotionEvent event) {
				CustomImageView v = (CustomImageView) v1;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setDownX(event.getX());
					v.setDownY(event.getY());
					break;
				case MotionEvent.ACTION_UP:
					// The flag is set before the call and cleared at the start of
					// showHighLightImage, so a tap arriving while another is being handled is
					// ignored.
					if (!flagForPreventingMultipleTouching
							&& Math.abs(event.getX() - v.getDownX()) < Settings.displayWidth / 40
							&& Math.abs(event.getY() - v.getDownY()) < Settings.displayHeight / 61) {
						flagForPreventingMultipleTouching = true;
						showHighLightImage(v, event);
					}
				default:
					break;
				}
				return true;
			}
		});
		// Same tap test for the lower image; in VERSUS taps on the first image score for player
		// one and taps on the second for player two.
		secondImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v1, MotionEvent event) {
				CustomImageView v = (CustomImageView) v1;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setDownX(event.getX());
					v.setDownY(event.getY());
					break;
				case MotionEvent.ACTION_UP:
					if (!flagForPreventingMultipleTouching
							&& Math.abs(event.getX() - v.getDownX()) < Settings.displayWidth / 40
							&& Math.abs(event.getY() - v.getDownY()) < Settings.displayHeight / 61) {
						flagForPreventingMultipleTouching = true;
						showHighLightImage(v, event);
					}
				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Finds the first difference not yet found and, for 10 coins, blinks a highlight circle over
	 * it; the loop stops at that first unfound difference whether or not the player could pay.
	 */
	private void showHighLightImageForHint() {
		// managing for hint
		for (int i = 0; i < firstImage.getHighLightImage1ArrayList().size(); i++) {
			HighLightImageView highLightImage = firstImage
					.getHighLightImage1ArrayList().get(i);
			if (!highLightImage.isHighLighted()) {
				if (totalCoins >= 10) {
					totalCoins -= 10;
					hintPlayer.start();
					coinsValue.setText(totalCoins + "");

					final HighLightImageView highLightForHint = new HighLightImageView(
							FindTheDifferenceActivity.this);
					highLightForHint.setBackgroundResource(R.drawable.highlight);
					highLightForHint.setVisibility(View.INVISIBLE);

					// The circle is a square sized from the larger side of the difference, scaled
					// by Settings.HIGHLIGHT_IMAGE_COEF.
					int maxDiameter;
					if (highLightImage.getWidth_() >= highLightImage
							.getHeight_()) {
						maxDiameter = highLightImage.getWidth_();
					} else {
						maxDiameter = highLightImage.getHeight_();
					}
					int w = (int) (Settings.HIGHLIGHT_IMAGE_COEF * maxDiameter);
					int h = (int) (Settings.HIGHLIGHT_IMAGE_COEF * maxDiameter);
					final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							w, h);
					// A value from 0 to 59 whose parity picks the image: even places the hint on
					// the lower image, odd on the upper one.
					int randNForWhichImageOnAppear = r.nextInt(60);

					// Centers the square on the difference and shifts it left by a quarter of its
					// base size; for x 100, width 40 and height 60, maxDiameter is 60 and the
					// margin is 100 - 10 - 15 = 75.
					int hintLeftMargin = (int) (highLightImage.getX_()
							- (maxDiameter - highLightImage.getWidth_()) / 2 - maxDiameter / 2 * 0.5);
					// When the square would run past the right edge, a matching negative right
					// margin lets it keep its full width; for displayWidth 1080, w 90 and a left
					// margin of 1000, rightMargin becomes -10.
					if (hintLeftMargin > Settings.displayWidth - w) {
						lp.leftMargin = hintLeftMargin;
						lp.rightMargin = -(hintLeftMargin - (Settings.displayWidth - w));
					} else {
						lp.leftMargin = (hintLeftMargin);
					}

					// Same centering vertically; adding currentImageHeight moves the circle from
					// the upper image onto the lower one, which sits directly below it.
					int hintTopMargin = (int) (highLightImage.getY_()
							- (maxDiameter - highLightImage.getHeight_()) / 2 - maxDiameter / 2 * 0.5);
					if (hintTopMargin > Settings.currentImageHeight - h) {
						lp.topMargin = randNForWhichImageOnAppear % 2 == 0 ? (int) (hintTopMargin + Settings.currentImageHeight)
								: (hintTopMargin);
						lp.bottomMargin = randNForWhichImageOnAppear % 2 == 0 ? (int) (Settings.displayHeight
								- hintTopMargin + h + Settings.currentImageHeight) : Settings.displayHeight
								- hintTopMargin + h;
					} else {
						lp.topMargin = randNForWhichImageOnAppear % 2 == 0 ? (int) (hintTopMargin + Settings.currentImageHeight)
								: (hintTopMargin);
					}
					highLightForHint.setLayoutParams(lp);
					mainLayout.addView(highLightForHint);

					// Toggles visibility every 400 ms for 2.5 seconds, so the circle blinks, then
					// hides it with GONE; the view stays in mainLayout afterwards.
					CountDownTimer timerForAnim = new CountDownTimer(2500, 400) {

						@Override
						public void onTick(
								long millisUntilFinished) {
							if (highLightForHint.getVisibility() == View.VISIBLE) {
								highLightForHint.setVisibility(View.INVISIBLE);
							} else if (highLightForHint.getVisibility() == View.INVISIBLE) {
								highLightForHint.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFinish() {
							highLightForHint.setVisibility(View.GONE);
						}
					};
					timerForAnim.start();

				} else {
					// Not enough coins: dialog 1 offers to open GetCoinsActivity.
					showDialog(1);
				}
				break;
			}
		}
	}

	/**
	 * Adds the coins returned by GetCoinsActivity under "coins_from_ad", or nothing when the extra
	 * is absent, and refreshes the display.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			totalCoins += data.getIntExtra("coins_from_ad", 0);
			coinsValue.setText(totalCoins + "");
		}
	}

	/**
	 * Handles one accepted tap on either image. Each tap first counts as wrong; a hit takes that
	 * back and adds a right tap, so a hit changes only the right count. An image whose VERSUS
	 * token is set skips hit testing and shows the shaking "no" image instead.
	 */
	private void showHighLightImage(CustomImageView v, MotionEvent event) {
		v.increaseWrongClickCount();
		flagForPreventingMultipleTouching = false;
		if (!v.isTokenForPreventClickAtVersus()) {
			for (int i = 0; i < firstImage.getHighLightImage1ArrayList().size(); i++) {
				HighLightImageView highLightImage1 = firstImage
						.getHighLightImage1ArrayList().get(i);
				HighLightImageView highLightImage2 = firstImage
						.getHighLightImage2ArrayList().get(i);
				// Only a difference unfound on both images can match; the tap is tested in the
				// tapped view's own coordinates against the first list's entry, so both images use
				// the same positions.
				if (!highLightImage1.isHighLighted()
						&& !highLightImage2.isHighLighted()
						&& v.isTouchOnDiffPlace(v.getDownX(), v.getDownY(),
								highLightImage1.getX_(),
								highLightImage1.getY_(),
								highLightImage1.getWidth_(),
								highLightImage1.getHeight_())) {

					rightTapPlayer.start();
					// PHOTOGRAPHY marks both copies with the plain highlight; VERSUS uses the
					// tapping player's colour, records that player and adds a point to their
					// score.
					if (category == Settings.Category.PHOTOGRAPHY) {
						highLightImage1
								.setBackgroundResource(R.drawable.highlight);
						highLightImage2
								.setBackgroundResource(R.drawable.highlight);
						highLightImage1
								.setWichPlayerDoesHighLight(HighLightImageView.Player.SINGLE_PLAYER);
						highLightImage2
								.setWichPlayerDoesHighLight(HighLightImageView.Player.SINGLE_PLAYER);
					} else if (category == Settings.Category.VERSUS) {
						if (v == firstImage) {
							highLightImage1
									.setBackgroundResource(R.drawable.highlight_pl_one);
							highLightImage2
									.setBackgroundResource(R.drawable.highlight_pl_one);
							highLightImage1
									.setWichPlayerDoesHighLight(HighLightImageView.Player.PLAYER_ONE);
							highLightImage2
									.setWichPlayerDoesHighLight(HighLightImageView.Player.PLAYER_ONE);
							plOneScores++;
							playerOneValue.setText(plOneScores + "");
						} else if (v == secondImage) {
							highLightImage1
									.setBackgroundResource(R.drawable.highlight_pl_two);
							highLightImage2
									.setBackgroundResource(R.drawable.highlight_pl_two);
							highLightImage1
									.setWichPlayerDoesHighLight(HighLightImageView.Player.PLAYER_TWO);
							highLightImage2
									.setWichPlayerDoesHighLight(HighLightImageView.Player.PLAYER_TWO);
							plTwoScores++;
							playerTwoValue.setText(plTwoScores + "");
						}
					}
					highLightImage1.setVisibility(View.VISIBLE);
					highLightImage2.setVisibility(View.VISIBLE);
					highLightImage1.setHighLighted();
					highLightImage2.setHighLighted();
					v.increaseRightClickCount();
					v.decreaseWrongClickCount();

					// When the counter reaches zero the image is complete: coins are awarded and
					// the round score is right taps minus wrong taps, floored at zero; 5 right and
					// 2 wrong gives 3, 5 right and 7 wrong gives 0.
					if (HighLightImageView.countOfHighLightImages == 0) {
						totalCoins += Settings.GIVEN_COINS_COUNT_FOR_LEVEL_PASSING;
						currentScores = firstImage.getRightClickCount()
								+ secondImage.getRightClickCount()
								- (firstImage.getWrongClickCount() + secondImage
										.getWrongClickCount());
						if (currentScores < 0)
							currentScores = 0;
						totalScores += currentScores;
						createDialog(0);
					}
					// The counter shows right taps on both images out of the entry's number of
					// differences.
					diffPlaceStateValue.setText(firstImage.getRightClickCount()
							+ secondImage.getRightClickCount() + "/"
							+ countOfDiffPlaces);
					return;
				}
			}
			wrongTapPlayer.start();
			// In PHOTOGRAPHY every fourth miss across both images, such as the 4th and 8th,
			// suggests using a hint; in VERSUS a player past
			// Settings.MAX_WRONG_CLICKS_COUNT_IN_VERSUS misses is locked out of their image.
			if (((firstImage.getWrongClickCount() + secondImage
					.getWrongClickCount()) % 4) == 0
					&& category == Settings.Category.PHOTOGRAPHY) {
				showDialog(0);
			} else if (v.getWrongClickCount() > Settings.MAX_WRONG_CLICKS_COUNT_IN_VERSUS
					&& category == Settings.Category.VERSUS) {
				v.setTokenForPreventClickAtVersus(true);
			}
			// The "-1" label is centered on the finger using screen coordinates and its measured
			// size, then faded in and out.
			if (category == Settings.Category.PHOTOGRAPHY) {
				RelativeLayout.LayoutParams lpForMinusOne = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lpForMinusOne.leftMargin = (int) (event.getRawX() - minusOneImageWidth / 2);
				lpForMinusOne.topMargin = (int) (event.getRawY() - minusOneImageHeight / 2);
				minusOne.setLayoutParams(lpForMinusOne);
				minusOne.startAnimation(animationForShow);
			}

		} else {
			// If the other player is also locked out, nobody can play on, so the round ends;
			// createDialog clears both tokens.
			if (v == firstImage && secondImage.isTokenForPreventClickAtVersus()) {
				createDialog(0);
			} else if (v == secondImage
					&& firstImage.isTokenForPreventClickAtVersus()) {
				createDialog(0);
			}
			RelativeLayout.LayoutParams lpNoNoNoImage = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Tap coordinates are relative to the tapped view, so on the lower image the image
			// height is added to reach layout coordinates.
			lpNoNoNoImage.leftMargin = (int) (event.getX() - noNoNoImageWidth / 2);
			if (v == firstImage) {
				lpNoNoNoImage.topMargin = (int) (event.getY() - noNoNoImageHeight / 2);
			} else if (v == secondImage) {
				lpNoNoNoImage.topMargin = (int) (event.getY()
						- noNoNoImageHeight / 2 + Settings.currentImageHeight);
			}
			noNoNoImage.setLayoutParams(lpNoNoNoImage);
			// Ticks every 300 ms for 1.9 seconds; each tick builds a new matrix, so the angle is
			// absolute: 15 degrees on the first tick, then alternately -30 and 30 around the
			// drawable's center, giving a shake, and the image hides when the timer ends.
			CountDownTimer timer = new CountDownTimer(1900, 300) {
				int tickNumber = 0;

				@Override
				public void onTick(long millisUntilFinished) {
					if (noNoNoImage.getVisibility() == View.INVISIBLE) {
						noNoNoImage.setVisibility(View.VISIBLE);
					}
					Matrix matrix = new Matrix();

					noNoNoImage.setScaleType(ScaleType.MATRIX);
					if (tickNumber == 0) {
						matrix.postRotate(
								15,
								noNoNoImage.getDrawable().getBounds().width() / 2,
								noNoNoImage.getDrawable().getBounds().height() / 2);
					} else if (tickNumber % 2 != 0) {
						matrix.postRotate(
								-30,
								noNoNoImage.getDrawable().getBounds().width() / 2,
								noNoNoImage.getDrawable().getBounds().height() / 2);
					} else {
						matrix.postRotate(
								30,
								noNoNoImage.getDrawable().getBounds().width() / 2,
								noNoNoImage.getDrawable().getBounds().height() / 2);
					}
					tickNumber++;
					noNoNoImage.setImageMatrix(matrix);
				}

				@Override
				public void onFinish() {
					noNoNoImage.setVisibility(View.INVISIBLE);
				}
			};
			timer.start();
		}
	}

	/**
	 * Loads entry index from jsonObjectArrayList: the drawables named imageName and imageName +
	 * "_" become the two backgrounds, and each difference is scaled and registered on firstImage
	 * with its saved highlight state.
	 */
	private void setupImageWithDiffPlaces(int index) {
		JSONObject jsonObject = jsonObjectArrayList.get(index);
		int resImg1 = 0, resImg2 = 0;
		try {
			countOfDiffPlaces = jsonObject.getInt("countOfDiffPlaces");
			// getIdentifier returns 0 when no drawable has that name.
			resImg1 = getResources().getIdentifier(
					jsonObject.getString("imageName"), "drawable",
					getPackageName());
			resImg2 = getResources().getIdentifier(
					jsonObject.getString("imageName") + "_", "drawable",
					getPackageName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		try {
		firstImage.setBackgroundResource(resImg1);
		secondImage.setBackgroundResource(resImg2);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.d("Exceptiooooooooooooooooon", "OutOfMemoryException");
		}

		float diffPlaceXJSON = 0, diffPlaceYJSON = 0, diffPlaceRightXJSON, diffPlaceBottomYJSON;
		float diffPlaceX = 0, diffPlaceY = 0, radiusX = 0, radiusY = 0;
		// Keys are numbered from 1, e.g. diffPlaceX1. The radius fields hold the right and bottom
		// edges in original pixels, so the radius is the edge minus the origin scaled by the
		// geometric mean of both ratios; origin 100, edge 140 and ratios 1.5 and 2.0 give a radius
		// of 40 * 1.732, about 69.3, and a scaled x of 150.
		for (int k = 1; k <= countOfDiffPlaces; k++) {
			try {
				diffPlaceXJSON = (float) jsonObject.getDouble("diffPlaceX" + k);
				diffPlaceYJSON = (float) jsonObject.getDouble("diffPlaceY" + k);
				diffPlaceRightXJSON = (float) jsonObject
						.getDouble("diffPlaceRadiusX" + k);
				diffPlaceBottomYJSON = (float) jsonObject
						.getDouble("diffPlaceRadiusY" + k);

				diffPlaceX = diffPlaceXJSON * imageWidthModificationPercent;
				diffPlaceY = diffPlaceYJSON * imageHeightModificationPercent;
				radiusX = (float) ((diffPlaceRightXJSON - diffPlaceXJSON) * Math
						.sqrt(imageWidthModificationPercent
								* imageHeightModificationPercent));
				radiusY = (float) ((diffPlaceBottomYJSON - diffPlaceYJSON) * Math
						.sqrt(imageWidthModificationPercent
								* imageHeightModificationPercent));

			} catch (JSONException e) {
			}

			DifferentPartPlace diffPP = new DifferentPartPlace(diffPlaceX,
					diffPlaceY, radiusX, radiusY, diffPlaceXJSON,
					diffPlaceYJSON);
			// A saved flag restores the difference as already found, owned by player one for
			// stored player number 1, player two for 2, and the single player otherwise.
			if (sharedPref.getBoolean(
					getString(R.string.highlighted_image1) + (k - 1), false)) {
				if (sharedPref.getInt(
						getString(R.string.player_number) + (k - 1), 0) == 1) {
					firstImage.addHighLigthImages(diffPP, true,
							HighLightImageView.Player.PLAYER_ONE);
				} else if (sharedPref.getInt(
						getString(R.string.player_number) + (k - 1), 0) == 2) {
					firstImage.addHighLigthImages(diffPP, true,
							HighLightImageView.Player.PLAYER_TWO);
				} else {
					firstImage.addHighLigthImages(diffPP, true,
							HighLightImageView.Player.SINGLE_PLAYER);
				}
			} else {
				firstImage.addHighLigthImages(diffPP, false,
						HighLightImageView.Player.SINGLE_PLAYER);
			}

			// Rewritten on every pass, so after the loop it shows the restored count out of
			// countOfDiffPlaces.
			diffPlaceStateValue.setText(firstImage.getRightClickCount()
					+ secondImage.getRightClickCount() + "/"
					+ countOfDiffPlaces);
			coinsValue.setText(String.valueOf(totalCoins));
		}
	}

	/**
	 * Reads the photography_images_info.json asset into one string, joining lines without
	 * separators, which is enough for JSON parsing.
	 */
	private String readImageInfoFromJSON(Settings.Category category) {
		StringBuilder stringBuilder = new StringBuilder();
		InputStream content = null;
		try {
			content = getAssets().open("photography_images_info.json");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				content));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * Builds the dialogs opened through showDialog: 0 suggests a hint, 1 and 2 offer more coins
	 * for a hint or a skip, 3 confirms a progress reset and 4 confirms leaving a VERSUS game. The
	 * activity builds each id once and reuses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FindTheDifferenceActivity.this);
		builder.setIcon(R.drawable.ic_launcher);
		AlertDialog createdDialog = null;
		switch (id) {
		case 0:
			builder.setTitle(getString(R.string.use_hint_text));
			builder.setPositiveButton(getString(R.string.ok),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			createdDialog = builder.create();

			break;
		case 1:
			builder.setTitle(getString(R.string.get_coins_title_for_hint));
			builder.setPositiveButton(getString(R.string.ok_not_enough_coins),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(new Intent(
									getBaseContext(), GetCoinsActivity.class),
									requestCode);
						}
					});
			builder.setNegativeButton(getString(R.string.no_not_enough_coins),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			createdDialog = builder.create();
			break;
		case 2:
			builder.setTitle(getString(R.string.get_coins_title_for_skip));
			builder.setPositiveButton(getString(R.string.ok_not_enough_coins),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(new Intent(
									getBaseContext(), GetCoinsActivity.class),
									requestCode);
						}
					});
			builder.setNegativeButton(getString(R.string.no_not_enough_coins),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			createdDialog = builder.create();
			break;
		case 3:
			builder.setTitle(getString(R.string.message_for_resetprogress));
			builder.setPositiveButton(getString(R.string.yes),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainMenuActivity
									.resetProgress(FindTheDifferenceActivity.this);
						}
					});
			builder.setNegativeButton(getString(R.string.no),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			createdDialog = builder.create();
			break;
		case 4:
			builder.setTitle(getString(R.string.message_for_backpressed));
			builder.setPositiveButton(getString(R.string.yes),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Sets the flag before calling onBackPressed so the second call goes
							// straight to the default back behaviour.
							goBackFromApp = true;
							onBackPressed();
						}
					});
			builder.setNegativeButton(getString(R.string.no),
					new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			createdDialog = builder.create();
			break;
		}
		return createdDialog;
	}

	/**
	 * Converts dp to pixels as densityDpi / 160 * dp, truncated; at 480 dpi, 5 dp gives 15 pixels.
	 */
	public int convertDpToPixels(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return (int) (metrics.densityDpi / 160f * dp);
	}

	/**
	 * Shows the level-end dialog: id 0 when an image is finished or both VERSUS players are locked
	 * out, id 1 for a paid skip. Both lock tokens are cleared first so the next image starts with
	 * both players able to tap.
	 */
	private void createDialog(final int id) {
		firstImage.setTokenForPreventClickAtVersus(false);
		secondImage.setTokenForPreventClickAtVersus(false);
		final Dialog nextDialog = new Dialog(this, android.R.style.Theme_Dialog);
		nextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		nextDialog.setContentView(R.layout.go_next_level_dialog);
		nextDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// A completed image can only be left through the next button, which loads the next image.
		if (id == 0) {
			nextDialog.setCancelable(false);
		}
		WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialogParams.copyFrom(nextDialog.getWindow().getAttributes());

		RelativeLayout nextDialogLayout = (RelativeLayout) nextDialog
				.findViewById(R.id.nextDialogLayout);

		TextView currentScoresText = (TextView) nextDialog
				.findViewById(R.id.current_scores_text);
		TextView currentScoresValue = (TextView) nextDialog
				.findViewById(R.id.current_scores);
		// A skip earns no score, and since totalScores is updated only on completion, nothing is
		// added to it.
		if (id == 1) {
			currentScores = 0;
		}
		if (category == Settings.Category.PHOTOGRAPHY) {
			currentScoresValue.setText(String.valueOf(currentScores));
		}

		final ImageButton nextButton = (ImageButton) nextDialog
				.findViewById(R.id.next_btn);
		// Cancels the dialog, takes the 20 skip coins if this is a skip, then loads the next
		// image.
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextDialog.cancel();
				if (id == 1) {
					totalCoins -= 20;
					coinsValue.setText(totalCoins + "");
				}
				prepareForNextImage();
			}

		});
		// VERSUS hides the single score and adds player two's label and both scores under the
		// existing text, then moves the next button below them; the fixed ids are what the BELOW
		// rules point at.
		if (category == Settings.Category.VERSUS) {
			currentScoresValue.setVisibility(View.GONE);
			currentScoresText.setText(getString(R.string.pl_one_text_dialog));

			TextView playerOneValue = new TextView(
					FindTheDifferenceActivity.this);
			playerOneValue.setText("" + plOneScores);
			playerOneValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			playerOneValue.setTextColor(Color.argb(255, 68, 68, 68));
			playerOneValue.setId(142536);
			RelativeLayout.LayoutParams lpPlayerOneValue = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpPlayerOneValue.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			lpPlayerOneValue.addRule(RelativeLayout.BELOW,
					currentScoresText.getId());
			playerOneValue.setLayoutParams(lpPlayerOneValue);
			nextDialogLayout.addView(playerOneValue);

			TextView playerTwoText = new TextView(
					FindTheDifferenceActivity.this);
			playerTwoText.setText(getString(R.string.pl_two_text_dialog));
			playerTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			playerTwoText.setTextColor(Color.argb(255, 68, 68, 68));
			playerTwoText.setId(362514);
			RelativeLayout.LayoutParams lpPlayerTwoText = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpPlayerTwoText.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			lpPlayerTwoText
					.addRule(RelativeLayout.BELOW, currentScoresText.getId());
			lpPlayerTwoText.topMargin = convertDpToPixels(50);
			playerTwoText.setLayoutParams(lpPlayerTwoText);
			nextDialogLayout.addView(playerTwoText);

			TextView playerTwoValue = new TextView(
					FindTheDifferenceActivity.this);
			playerTwoValue.setText("" + plTwoScores);
			playerTwoValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			playerTwoValue.setTextColor(Color.argb(255, 68, 68, 68));
			playerTwoValue.setId(987789);
			RelativeLayout.LayoutParams lpPlayerTwoValue = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpPlayerTwoValue.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			lpPlayerTwoValue.addRule(RelativeLayout.BELOW, playerTwoText.getId());
			playerTwoValue.setLayoutParams(lpPlayerTwoValue);
			nextDialogLayout.addView(playerTwoValue);

			RelativeLayout.LayoutParams lpNextButton = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpNextButton.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			lpNextButton.addRule(RelativeLayout.BELOW, playerTwoText.getId());
			lpNextButton.topMargin = convertDpToPixels(70);
			nextButton.setLayoutParams(lpNextButton);
		}
		// For a skip, a notice about lost coins and score goes under the score and the next button
		// moves below it.
		if (id == 1) {
			TextView loseCoinsScores = new TextView(
					FindTheDifferenceActivity.this);
			loseCoinsScores.setText(getString(R.string.lose_coins_scores));
			loseCoinsScores.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			loseCoinsScores.setTextColor(Color.argb(255, 68, 68, 68));
			loseCoinsScores.setId(4578);

			RelativeLayout.LayoutParams lpLoseCoinsScores = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpLoseCoinsScores.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			lpLoseCoinsScores.addRule(RelativeLayout.BELOW,
					currentScoresValue.getId());
			lpLoseCoinsScores.topMargin = convertDpToPixels(20);
			loseCoinsScores.setLayoutParams(lpLoseCoinsScores);
			nextDialogLayout.addView(loseCoinsScores);

			RelativeLayout.LayoutParams lpNextButton = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpNextButton.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			lpNextButton.addRule(RelativeLayout.BELOW, loseCoinsScores.getId());
			lpNextButton.topMargin = convertDpToPixels(70);
			nextButton.setLayoutParams(lpNextButton);
		}
		nextDialog.show();
	}

	/**
	 * Clears all found-difference state in memory and in preferences, then picks the next entry:
	 * in order until the last index, after which reach_to_end is stored and every later pick is
	 * random and different from the current one. With 10 entries, index 8 moves to 9, and at 9 the
	 * flag is set and a random index from 0 to 8 is chosen.
	 */
	private void prepareForNextImage() {
		// The static counter is zeroed before the new entry's differences are added by
		// setupImageWithDiffPlaces.
		HighLightImageView.countOfHighLightImages = 0;
		editor.putInt(getString(R.string.firstimage_right_click_count), 0);
		editor.putInt(getString(R.string.firstimage_wrong_click_count), 0);
		editor.putInt(getString(R.string.secondimage_right_click_count), 0);
		editor.putInt(getString(R.string.secondimage_wrong_click_count), 0);
		for (int i = 0; i < firstImage.getHighLightImage1ArrayList().size(); i++) {
			firstImage.getHighLightImage1ArrayList().get(i)
					.setVisibility(View.GONE);
			firstImage.getHighLightImage2ArrayList().get(i)
					.setVisibility(View.GONE);
			// Flags use the same keys as onPause and are committed on each pass so no stale
			// highlight is restored.
			editor.putBoolean(getString(R.string.highlighted_image1) + i, false);
			editor.commit();
		}
		// Both lists are cleared together because showHighLightImage indexes them in step.
		firstImage.getHighLightImage1ArrayList().clear();
		firstImage.getHighLightImage2ArrayList().clear();
		firstImage.setRightClickCount(0);
		firstImage.setWrongClickCount(0);
		secondImage.setRightClickCount(0);
		secondImage.setWrongClickCount(0);
		if (!isReachEnd && imageNumber < jsonObjectArrayList.size() - 1) {
			imageNumber++;
		} else if (!isReachEnd && imageNumber >= jsonObjectArrayList.size() - 1) {
			editor.putBoolean(getString(R.string.reach_to_end), true);
			editor.commit();
			isReachEnd = true;
			int tmp = imageNumber;
			imageNumber = r.nextInt(jsonObjectArrayList.size());
			// Draws again until the index differs, so the same image is never shown twice in a
			// row.
			while (tmp == imageNumber) {
				imageNumber = r.nextInt(jsonObjectArrayList.size());
			}
		} else {
			int tmp = imageNumber;
			imageNumber = r.nextInt(jsonObjectArrayList.size());
			while (tmp == imageNumber) {
				imageNumber = r.nextInt(jsonObjectArrayList.size());
			}
		}

		setupImageWithDiffPlaces(imageNumber);
	}

	/**
	 * Loads the image list: a progress bar is shown on the UI thread, the background thread waits
	 * for layout and reads the asset, then the UI thread parses it and shows the saved or chosen
	 * image.
	 */
	private class ReadImageInfoFromJSONTask extends
			AsyncTask<Settings.Category, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Centered in mainLayout by both rules and hidden again in onPostExecute.
				progressBar = new ProgressBar(getBaseContext());
				lpProgressBar = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lpProgressBar.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				lpProgressBar.addRule(RelativeLayout.CENTER_VERTICAL,
						RelativeLayout.TRUE);
				progressBar.setLayoutParams(lpProgressBar);
				mainLayout.addView(progressBar);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Exception",
						"exception related to show progressDialog");
			}
		}

		@Override
		protected String doInBackground(Category... category) {
			try {
				synchronized (accessToken) {
					// Blocks the background thread until the first image's global layout listener
					// has run, before or during the wait. The scale factors then come from the
					// measured view size before onPostExecute uses them to place the differences.
					while (!firstImageLaidOut) {
						accessToken.wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The asset is read on the background thread after the wait, keeping file input off
			// the UI thread.
			return readImageInfoFromJSON(category[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Each array element becomes one entry; the count is put on the editor and stored
				// by the next commit.
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					jsonObjectArrayList.add(jsonObject);
				}
				editor.putInt(getString(R.string.max_image_count),
						jsonObjectArrayList.size());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// PHOTOGRAPHY resumes the saved image; VERSUS draws a random index different from the
			// saved one on every launch.
			imageNumber = sharedPref.getInt(getString(R.string.image_number), 0);
			if (category == Settings.Category.VERSUS) {
				int tmp = imageNumber;
				while (tmp == imageNumber) {
					imageNumber = r.nextInt(jsonObjectArrayList.size());
				}
			}
			setupImageWithDiffPlaces(imageNumber);
			try {
				// Hides the loading spinner once the first image is set up.
				if (progressBar.isShown())
					progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds an AdMob request that registers one test device and loads it into the layout's banner
	 * AdView.
	 */
	public void AdMobAdsRequest() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("C0CF4ADC72001712027203DC9C6F441E").build();
		adView.loadAd(adRequest);
	}
}
