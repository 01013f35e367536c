/*
 * Process-wide static state and constants for the game: screen and current image sizes, coin
 * amounts, animation timings, string keys, shared preference handles and a connectivity check. The
 * mutable statics start at zero or null and are shared by every class that reads them. For
 * example, CustomImageView offsets its second highlight by currentImageHeight, which stays zero
 * until something assigns it.
 */
package com.zenveria.wattap.findthedifferences.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Settings {

    public static int displayWidth = 0, displayHeight = 0;

    /**
     * Size of the image as currently drawn; CustomImageView adds currentImageHeight to a top
     * margin to place a highlight on the second image below the first.
     */
    public static float currentImageWidth, currentImageHeight;

    public static final float ORIGINAL_IMAGE_WIDTH = 800;
    public static final float ORIGINAL_IMAGE_HEIGHT = 530;

    public static final double HIGHLIGHT_IMAGE_COEF = 1.5;

    public static final String GAMETYPE = "gametype";
    public static final String CATEGORY = "category";

    public static final int COINS_AT_BEGINNIG = 200;
    public static final int GIVEN_COINS_COUNT_FOR_LEVEL_PASSING = 20;
    public static final int GIVEN_COINS_COUNT_FROM_FACEBOOK_SHARING = 40;
    public static final int GIVEN_COINS_COUNT_FROM_AD = 20;

    public static final int DELAY_OF_APPEARING_ANOTHER_APP_LINK = 1500;
    public static final int DURATION_OF_RIGHT_TO_LEFT_ANIMATION = 2000;
    public static final int DURATION_OF_LEFT_TO_RIGHT_ANIMATION = 2000;
    public static final int DURATION_OF_ANOTHER_APP_LINK = 4000;
    public static int maxImageCount = 0;
    public static final int MAX_WRONG_CLICKS_COUNT_IN_VERSUS = 5;

    public static SharedPreferences sharedPrefForPhoto = null;
    public static SharedPreferences sharedPrefForVersus = null;

    public enum GameType {
        BEGINNING, CONTINUE, NEWGAME
    }

    public enum Category {
        PHOTOGRAPHY, VERSUS
    }

    /**
     * Returns false when getActiveNetworkInfo gives null (no default network), and otherwise
     * whether that network reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();


        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
