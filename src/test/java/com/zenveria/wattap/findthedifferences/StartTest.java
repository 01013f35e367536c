/*
 * Checks that the photography button on a fresh install opens the first picture pair with no
 * places found and 200 coins.
 */
package com.zenveria.wattap.findthedifferences;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {

    @Test
    public void photographyButtonOpensTheFirstPicture() {
        FindTheDifferenceActivity activity = open(R.id.photography_btn);
        assertEquals(R.drawable.image1, pictureOf(activity.findViewById(R.id.firstImage)));
        assertEquals(R.drawable.image1_, pictureOf(activity.findViewById(R.id.secondImage)));
        // The first picture has three places.
        assertEquals("0/3", text(R.id.diff_place_state_text));
        assertEquals("200", text(R.id.coins_text));
    }
}
