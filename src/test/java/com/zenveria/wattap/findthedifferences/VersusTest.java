/*
 * Tests the two-player versus mode. The upper picture belongs to player one and the lower one to
 * player two. The tests cover how the score bar replaces the coin controls, per-player highlights,
 * a side becoming locked after misses, how a round ends by locking or by finding every place, and
 * the confirmation shown before leaving on back.
 */
package com.zenveria.wattap.findthedifferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenveria.wattap.findthedifferences.views.CustomImageView;
import com.zenveria.wattap.findthedifferences.views.HighLightImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersusTest extends GameTestBase {

    // Ids the game gives the players' score views in the bar and in the round's dialog.
    private static final int PLAYER_ONE_SCORE = 321123, PLAYER_TWO_SCORE = 654456;
    private static final int PLAYER_ONE_RESULT = 142536, PLAYER_TWO_RESULT = 987789;

    @Test
    public void openingShowsBothPlayersInsteadOfCoinsHintAndSkip() {
        // Versus mode hides the hint, skip, place counter and coin views.
        FindTheDifferenceActivity activity = open(R.id.versus_btn);
        for (int id : new int[] { R.id.hint, R.id.skip, R.id.diff_place_state_text, R.id.coins_text,
                R.id.coins_icon }) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        View innerLayout = activity.findViewById(R.id.inner_layout);
        assertEquals(activity.getString(R.string.pl_one_text), text(innerLayout, 123321));
        assertEquals(activity.getString(R.string.pl_two_text), text(innerLayout, 456654));
        assertEquals("0", text(innerLayout, PLAYER_ONE_SCORE));
        assertEquals("0", text(innerLayout, PLAYER_TWO_SCORE));
        int picture = pictureOf(activity.findViewById(R.id.firstImage));
        // The opening picture is chosen at random between the two pictures that are allowed.
        assertTrue(picture == R.drawable.image2 || picture == R.drawable.image3);
    }

    @Test
    public void eachPlayerFindsPlacesOnTheirOwnPicture() {
        FindTheDifferenceActivity activity = open(R.id.versus_btn);
        // A find on a player's own picture marks both copies in that player's colour and adds one
        // to that player's score.
        tapPlace(R.id.firstImage, 0);
        tapPlace(R.id.secondImage, 1);
        assertHighlightedBy(0, R.drawable.highlight_pl_one);
        assertHighlightedBy(1, R.drawable.highlight_pl_two);
        assertEquals("1", text(activity.getWindow().getDecorView(), PLAYER_ONE_SCORE));
        assertEquals("1", text(activity.getWindow().getDecorView(), PLAYER_TWO_SCORE));
    }

    @Test
    public void bothSidesLockedEndsTheRoundAndNextUnlocksThem() {
        FindTheDifferenceActivity activity = open(R.id.versus_btn);
        int picture = pictureOf(activity.findViewById(R.id.firstImage));
        tapPlace(R.id.firstImage, 0);
        // After one find, six misses lock player one's side.
        for (int i = 0; i < 6; i++) {
            tapMiss(R.id.firstImage);
        }
        CustomImageView upper = firstImage();
        assertTrue(upper.isTokenForPreventClickAtVersus());
        View no = activity.findViewById(R.id.no_no_no_image);
        // A tap on a locked side shows the refusal image and finds nothing, even on a real place.
        tapPlace(R.id.firstImage, 1);
        assertEquals(View.VISIBLE, no.getVisibility());
        assertFalse(upper.getHighLightImage1ArrayList().get(1).isHighLighted());
        // The refusal image hides itself again within 2.5 seconds.
        idleFor(2500);
        assertEquals(View.INVISIBLE, no.getVisibility());
        // Player two's sixth miss does not end the round yet, but the seventh does.
        for (int i = 0; i < 6; i++) {
            tapMiss(R.id.secondImage);
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
        tapMiss(R.id.secondImage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1", text(dialog.getWindow().getDecorView(), PLAYER_ONE_RESULT));
        assertEquals("0", text(dialog.getWindow().getDecorView(), PLAYER_TWO_RESULT));
        dialog.findViewById(R.id.next_btn).performClick();
        idle();
        // Next starts the new round on a different picture and unlocks both sides, as the finds
        // that follow show.
        assertNotEquals(picture, pictureOf(activity.findViewById(R.id.firstImage)));
        tapPlace(R.id.firstImage, 0);
        tapPlace(R.id.secondImage, 1);
        assertHighlightedBy(0, R.drawable.highlight_pl_one);
        assertHighlightedBy(1, R.drawable.highlight_pl_two);
    }

    @Test
    public void findingEveryPlaceEndsTheRoundWithBothScores() {
        open(R.id.versus_btn);
        int places = firstImage().getHighLightImage1ArrayList().size();
        for (int i = 0; i < places; i++) {
            // Player two finds place 0 and player one finds all the rest, so the results are
            // places - 1 and 1.
            tapPlace(i == 0 ? R.id.secondImage : R.id.firstImage, i);
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(String.valueOf(places - 1), text(dialog, PLAYER_ONE_RESULT));
        assertEquals("1", text(dialog, PLAYER_TWO_RESULT));
    }

    @Test
    public void backAsksBeforeLeaving() {
        FindTheDifferenceActivity activity = open(R.id.versus_btn);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_for_backpressed), shadowOf(dialog).getTitle());
        // Refusing the dialog keeps the game open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Each back press shows the dialog again, and agreeing closes the game.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // One dialog was shown for each back press.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Checks that both copies of a place are visible with the given player's highlight drawable.
     */
    private void assertHighlightedBy(int place, int drawable) {
        for (HighLightImageView copy : new HighLightImageView[] {
                firstImage().getHighLightImage1ArrayList().get(place),
                firstImage().getHighLightImage2ArrayList().get(place) }) {
            assertEquals(View.VISIBLE, copy.getVisibility());
            assertEquals(drawable, shadowOf(copy.getBackground()).getCreatedFromResId());
        }
    }

    /**
     * The view to search is passed in because the scores appear both in the activity and in the
     * round dialog's window.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
