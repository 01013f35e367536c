/*
 * Shared setup and helpers for the game's Robolectric tests. Each test first builds the main menu,
 * so that the menu fills Settings with the preferences and display size before open presses a menu
 * button and builds the game from the Intent the menu started. The game sets its picture from a
 * background thread, so waitForPicture alternates real sleeps with runs of the main looper until
 * the first picture has a background. The tap helpers then send down and up events at picture
 * coordinates. closeGame pauses and destroys any open game so that it saves before the next test.
 */
package com.zenveria.wattap.findthedifferences;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenveria.wattap.findthedifferences.util.Settings;
import com.zenveria.wattap.findthedifferences.views.CustomImageView;
import com.zenveria.wattap.findthedifferences.views.HighLightImageView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Opens the game the way the program does, from the main menu, and drives it with taps.
 */
public abstract class GameTestBase {

    protected ActivityController<MainMenuActivity> menu;
    protected ActivityController<FindTheDifferenceActivity> game;

    @Before
    public void registerSounds() {
        // Every data source gets media info with a 500 ms duration and no preparation delay.
        // Robolectric's shadow player fails on data sources it has no media info for, so without
        // this the game's sounds could not be set up.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        // setup runs create, start and resume, so the menu's onCreate has assigned the Settings
        // fields before any test uses them.
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
    }

    @After
    public void closeGame() {
        if (game != null) {
            // A test may end while the background task is still running, so the picture is awaited
            // before the game is torn down.
            waitForPicture(game.get());
            leave();
        }
    }

    /** Leaves the game as Android does, so that onPause saves it. */
    protected void leave() {
        // The calls run in lifecycle order, so onPause saves as it does on a device. Clearing the
        // field keeps closeGame from tearing the game down a second time.
        game.pause().stop().destroy();
        game = null;
    }

    protected void setProgress(int keyId, int value) {
        Settings.sharedPrefForPhoto.edit().putInt(menu.get().getString(keyId), value).commit();
    }

    /** Presses a main menu button and opens the game it starts. */
    protected FindTheDifferenceActivity open(int buttonId) {
        menu.get().findViewById(buttonId).performClick();
        Intent started = shadowOf(menu.get()).getNextStartedActivity();
        // Building the game from the Intent the menu actually started keeps the category extra
        // that the menu put on it.
        game = Robolectric.buildActivity(FindTheDifferenceActivity.class, started).setup();
        waitForPicture(game.get());
        return game.get();
    }

    /** The picture is set up once the background task has seen a layout of the first picture. */
    protected static void waitForPicture(FindTheDifferenceActivity activity) {
        View firstImage = activity.findViewById(R.id.firstImage);
        // The wait is in wall-clock time because the background work runs on a real thread. After
        // ten seconds the loop gives up without failing, and the test's own checks then fail.
        long deadline = System.currentTimeMillis() + 10000;
        while (firstImage.getBackground() == null && System.currentTimeMillis() < deadline) {
            // The looper is run both before and after the sleep, so work the background thread
            // posted while the test slept is handled at once.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void tap(View view, float x, float y) {
        touch(view, x, y, x, y);
    }

    protected static void touch(View view, float downX, float downY, float upX, float upY) {
        long t = SystemClock.uptimeMillis();
        // The down and up events share a down time and are 50 ms apart. Giving different down and
        // up points lets a test send a drag rather than a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, downX, downY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, upX, upY, 0));
        // Running the looper afterwards handles whatever the game posted in reaction to the touch.
        idle();
    }

    /** Taps the middle of place i; both pictures share the first picture's coordinates. */
    protected void tapPlace(int imageId, int i) {
        // The place's centre is its left edge plus half its width. For example, x 36 and width 48
        // give a tap at x 60. The same point is used on either picture.
        HighLightImageView place = firstImage().getHighLightImage1ArrayList().get(i);
        tap(game.get().findViewById(imageId), place.getX_() + place.getWidth_() / 2f,
                place.getY_() + place.getHeight_() / 2f);
    }

    /** Taps the bottom-left corner, where no picture has a place. */
    protected void tapMiss(int imageId) {
        tap(game.get().findViewById(imageId), 5, 150);
    }

    protected CustomImageView firstImage() {
        return (CustomImageView) game.get().findViewById(R.id.firstImage);
    }

    protected String text(int id) {
        return ((TextView) game.get().findViewById(id)).getText().toString();
    }

    protected static int pictureOf(View image) {
        // This is the drawable resource the view's background was created from, which tells which
        // picture or highlight is showing.
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }
}
