/*
 * Tests the photography mode from start to finish. The tests cover resuming the saved picture,
 * laying out the places, scoring right and wrong taps, the hint and skip with their coin costs,
 * the coin screen's result, saving on pause and resetting from the options menu. Most tests set
 * progress in the photography preferences, open the game through the menu, drive it with taps and
 * check the views, the dialogs and what is saved.
 */
package com.zenveria.wattap.findthedifferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenveria.wattap.findthedifferences.util.Settings;
import com.zenveria.wattap.findthedifferences.views.CustomImageView;
import com.zenveria.wattap.findthedifferences.views.HighLightImageView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotographyTest extends GameTestBase {

    @Test
    public void loadResumesTheSavedPictureScaledToItsSize() {
        // An image number of 1 means the game resumes on the second picture, image2.
        setProgress(R.string.image_number, 1);
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        assertEquals(R.drawable.image2, pictureOf(activity.findViewById(R.id.firstImage)));
        assertEquals(R.drawable.image2_, pictureOf(activity.findViewById(R.id.secondImage)));
        assertEquals("0/2", text(R.id.diff_place_state_text));
        assertEquals("200", text(R.id.coins_text));
        // JSON place 1 of image2: centre (200, 350), edges (280, 410); the picture is 240 x 159.
        HighLightImageView place = firstImage().getHighLightImage1ArrayList().get(0);
        // The expected numbers come from the place's JSON edges, scaled to the 240 by 159 picture.
        assertEquals(36, place.getX_());
        assertEquals(87, place.getY_());
        assertEquals(48, place.getWidth_());
        assertEquals(36, place.getHeight_());
        // The second picture's copy of the place is shifted down by the picture height, 87 + 159 =
        // 246, because both pictures share one coordinate system.
        assertEquals(87 + 159, firstImage().getHighLightImage2ArrayList().get(0).getY_());
    }

    @Test
    public void loadWaitsForNoFurtherLayoutWhenTheFirstCameBeforeTheBackgroundTask() {
        final CountDownLatch layoutDone = new CountDownLatch(1);
        // This task blocks AsyncTask's serial executor until the latch opens. Any AsyncTask the
        // game starts during setup therefore waits until setup has already laid the views out.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    layoutDone.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        menu.get().findViewById(R.id.photography_btn).performClick();
        Intent started = shadowOf(menu.get()).getNextStartedActivity();
        game = Robolectric.buildActivity(FindTheDifferenceActivity.class, started).setup();
        // The queue is released only after setup, so the load must use the layout it already has
        // and not wait for a later one.
        layoutDone.countDown();
        waitForPicture(game.get());
        assertEquals(R.drawable.image1, pictureOf(game.get().findViewById(R.id.firstImage)));
    }

    @Test
    public void rightTapHighlightsBothCopies() {
        open(R.id.photography_btn);
        // A tap on either picture finds the place, and both copies are then marked.
        tapPlace(R.id.secondImage, 0);
        for (HighLightImageView copy : new HighLightImageView[] {
                firstImage().getHighLightImage1ArrayList().get(0),
                firstImage().getHighLightImage2ArrayList().get(0) }) {
            assertTrue(copy.isHighLighted());
            assertEquals(View.VISIBLE, copy.getVisibility());
            assertEquals(R.drawable.highlight, shadowOf(copy.getBackground()).getCreatedFromResId());
        }
        // The counter reads found places over the total, so image1 starts at 0/3 and shows 1/3
        // after one find.
        assertEquals("1/3", text(R.id.diff_place_state_text));
    }

    @Test
    public void wrongTapShowsMinusOneAndEveryFourthOffersAHint() {
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        View minusOne = activity.findViewById(R.id.minus_one);
        // Frames follow the clock, so the fade in and out can be seen on the way.
        ShadowChoreographer.setPaused(true);
        // The first miss is counted on the picture that was tapped.
        tapMiss(R.id.firstImage);
        assertEquals(1, firstImage().getWrongClickCount());
        idleFor(100);

        // The minus-one sign is visible 100 ms after the miss and is hidden again once ten more
        // seconds have passed.
        assertEquals(View.VISIBLE, minusOne.getVisibility());
        for (int i = 0; i < 100; i++) {
            idleFor(100);
        }
        assertEquals(View.INVISIBLE, minusOne.getVisibility());
        // The misses are counted across both pictures. This is the second miss, the next is the
        // third, and neither brings a dialog.
        tapMiss(R.id.secondImage);
        tapMiss(R.id.firstImage);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The fourth miss over both pictures brings the hint offer.
        tapMiss(R.id.firstImage);
        assertEquals(activity.getString(R.string.use_hint_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void finishingAPictureScoresAndNextShowsTheNextPicture() {
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        tapMiss(R.id.firstImage);
        // The three finds alternate pictures: place 0 on the first, 1 on the second, 2 on the
        // first.
        for (int i = 0; i < 3; i++) {
            tapPlace(i % 2 == 0 ? R.id.firstImage : R.id.secondImage, i);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The score is the places found minus the misses: 3 - 1 = 2.
        assertEquals("2", ((TextView) dialog.findViewById(R.id.current_scores)).getText().toString());
        dialog.findViewById(R.id.next_btn).performClick();
        idle();
        assertEquals(R.drawable.image2, pictureOf(activity.findViewById(R.id.firstImage)));
        assertEquals("0/2", text(R.id.diff_place_state_text));
        // Finishing a picture adds 20 coins: 200 + 20 = 220.
        assertEquals("220", text(R.id.coins_text));
        leave();
        // The score is saved when the game is paused on the way out.
        assertEquals(2, Settings.sharedPrefForPhoto.getInt(menu.get().getString(R.string.scores_in_shared), -1));
    }

    @Test
    public void nextAfterTheLastPictureIsARandomOtherOne() {
        setProgress(R.string.image_number, 2);
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        // The third picture has four places, and all of them are found here.
        for (int i = 0; i < 4; i++) {
            tapPlace(R.id.firstImage, i);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.next_btn).performClick();
        idle();
        int picture = pictureOf(activity.findViewById(R.id.firstImage));
        // After the last picture, Next picks one of the earlier pictures at random and records
        // that the end was reached.
        assertTrue(picture == R.drawable.image1 || picture == R.drawable.image2);
        assertTrue(Settings.sharedPrefForPhoto.getBoolean(activity.getString(R.string.reach_to_end), false));
    }

    @Test
    public void hintCostsTenCoinsAndBlinksOverTheFirstPlaceNotFound() {
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        tapPlace(R.id.firstImage, 0);
        // The hint ring is added as a new child of the main layout, so the count taken before the
        // hint gives its index.
        int children = activity.mainLayout.getChildCount();
        activity.findViewById(R.id.hint).performClick();
        // The hint costs 10 coins: 200 - 10 = 190.
        assertEquals("190", text(R.id.coins_text));
        View ring = activity.mainLayout.getChildAt(children);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ring.getLayoutParams();
        HighLightImageView place = firstImage().getHighLightImage1ArrayList().get(1);
        // The ring is centred on place 1, the first place not yet found, within one pixel.
        assertEquals(place.getX_() + place.getWidth_() / 2f, lp.leftMargin + lp.width / 2f, 1);
        // The ring's width is 1.5 times the place's larger side. For example, a 48 by 36 place
        // gives a width of 72.
        assertEquals((int) (1.5 * Math.max(place.getWidth_(), place.getHeight_())), lp.width);
        idle();
        assertEquals(View.VISIBLE, ring.getVisibility());
        idleFor(3000);
        // The ring blinks and is gone within three seconds.
        assertEquals(View.GONE, ring.getVisibility());
    }

    @Test
    public void hintWithTooFewCoinsOffersToGetCoins() {
        // Five coins is fewer than the hint's cost of 10.
        setProgress(R.string.coins_in_shared, 5);
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        activity.findViewById(R.id.hint).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.get_coins_title_for_hint), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(GetCoinsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only offering the coin screen spends nothing, so the count stays at 5.
        assertEquals("5", text(R.id.coins_text));
    }

    @Test
    public void skipShowsScoreZeroAndItsNextTakesTwentyCoins() {
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        tapPlace(R.id.firstImage, 0);
        // Skipping shows the round dialog with a score of 0, even after a find.
        activity.findViewById(R.id.skip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("0", ((TextView) dialog.findViewById(R.id.current_scores)).getText().toString());
        dialog.findViewById(R.id.next_btn).performClick();
        idle();
        // Moving on after a skip costs 20 coins: 200 - 20 = 180.
        assertEquals("180", text(R.id.coins_text));
        assertEquals(R.drawable.image2, pictureOf(activity.findViewById(R.id.firstImage)));
        assertEquals("0/2", text(R.id.diff_place_state_text));
    }

    @Test
    public void skipWithTooFewCoinsGetsCoinsFromAnAd() {
        setProgress(R.string.coins_in_shared, 5);
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        activity.findViewById(R.id.skip).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.get_coins_title_for_skip), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        GetCoinsActivity getCoins = Robolectric.buildActivity(GetCoinsActivity.class, request).setup().get();
        getCoins.findViewById(R.id.watch_ad_btn).performClick();
        // Here the click alone is enough to make the coin screen finish with its result.
        assertTrue(getCoins.isFinishing());
        // The coin screen's result code and Intent are sent back to the game as Android would send
        // them.
        shadowOf(activity).receiveResult(request, shadowOf(getCoins).getResultCode(),
                shadowOf(getCoins).getResultIntent());
        // The ad's coins are added to the five already held, giving 25.
        assertEquals("25", text(R.id.coins_text));
        // A cancelled result with no data must leave the coins as they are.
        shadowOf(activity).receiveResult(request, GetCoinsActivity.RESULT_CANCELED, null);
        assertEquals("25", text(R.id.coins_text));
    }

    @Test
    public void pausingSavesAndReopeningResumes() {
        open(R.id.photography_btn);
        // One find, one miss and one hint are made before leaving, so the reopened game can show
        // each of them restored.
        tapPlace(R.id.firstImage, 1);
        tapMiss(R.id.secondImage);
        game.get().findViewById(R.id.hint).performClick();
        leave();
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        assertEquals(R.drawable.image1, pictureOf(activity.findViewById(R.id.firstImage)));
        assertEquals("1/3", text(R.id.diff_place_state_text));
        assertEquals("190", text(R.id.coins_text));
        // The found place is restored on both pictures, while the hinted place 0 is still not
        // found.
        assertTrue(firstImage().getHighLightImage1ArrayList().get(1).isHighLighted());
        assertEquals(View.VISIBLE, firstImage().getHighLightImage2ArrayList().get(1).getVisibility());
        assertFalse(firstImage().getHighLightImage1ArrayList().get(0).isHighLighted());
        // The found place and the wrong tap still count: the picture finishes with score 3 - 1.
        tapPlace(R.id.firstImage, 0);
        tapPlace(R.id.firstImage, 2);
        assertEquals("2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.current_scores))
                .getText().toString());
    }

    @Test
    public void backLeavesTheGame() {
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetFromTheOptionsMenuStartsAgainFromTheFirstPicture() {
        setProgress(R.string.image_number, 1);
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        tapPlace(R.id.firstImage, 0);
        // The reset item is handled by the game's options menu and opens a confirmation dialog.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.reset_progress));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_for_resetprogress), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The Intent back to the menu carries the reset flag, and the menu acts on it only when it
        // is created from this Intent.
        Intent toMenu = shadowOf(activity).getNextStartedActivity();
        // The game is left before the menu clears the progress, so the game's save in onPause
        // cannot write the old values back.
        leave();
        menu.pause().stop().destroy();
        // The old menu is destroyed and a new one is built from the reset Intent, and its onCreate
        // clears the photography preferences.
        menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup();
        activity = open(R.id.photography_btn);
        assertEquals(R.drawable.image1, pictureOf(activity.findViewById(R.id.firstImage)));
        assertEquals("0/3", text(R.id.diff_place_state_text));
        assertEquals("200", text(R.id.coins_text));
        assertFalse(firstImage().getHighLightImage1ArrayList().get(0).isHighLighted());
        // The saved score is gone along with the picture number, the found places and the coins.
        assertEquals(0, Settings.sharedPrefForPhoto.getInt(activity.getString(R.string.scores_in_shared), 0));
    }

    @Test
    public void bannerAdReceivesARequest() {
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        // The banner has a background only once loadAd has been called on it.
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
    }

    @Test
    public void aDragThatMovesTooFarIsNoTap() {
        open(R.id.photography_btn);
        HighLightImageView place = firstImage().getHighLightImage1ArrayList().get(0);
        float x = place.getX_() + place.getWidth_() / 2f, y = place.getY_() + place.getHeight_() / 2f;
        // A move of 10 pixels along either axis is not a tap, so it counts as neither a find nor a
        // miss.
        touch(firstImage(), x, y, x + 10, y);
        touch(firstImage(), x, y, x, y + 10);
        assertEquals(0, firstImage().getWrongClickCount());
        assertEquals("0/3", text(R.id.diff_place_state_text));
    }

    @Test
    public void aTapOnAFoundPlaceIsWrong() {
        open(R.id.photography_btn);
        tapPlace(R.id.firstImage, 0);
        // A place that was already found counts as a miss on the picture tapped. The counts are
        // kept per picture view.
        tapPlace(R.id.secondImage, 0);
        assertEquals(1, firstImage().getRightClickCount());
        CustomImageView secondImage = (CustomImageView) game.get().findViewById(R.id.secondImage);
        assertEquals(1, secondImage.getWrongClickCount());
        assertEquals("1/3", text(R.id.diff_place_state_text));
    }

    @Test
    public void moreWrongThanRightTapsScoreZero() {
        open(R.id.photography_btn);
        for (int i = 0; i < 5; i++) {
            tapMiss(R.id.firstImage);
        }
        for (int i = 0; i < 3; i++) {
            tapPlace(R.id.firstImage, i);
        }
        // Three finds minus five misses is -2, which the score shows as 0 instead of going below
        // zero.
        assertEquals("0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.current_scores))
                .getText().toString());
    }
}
