/*
 * Image view that tracks one round's state: right and wrong click counts, a touch-down point, a
 * flag callers set to block clicks in versus play, and two lists of highlight views. For each
 * difference region, addHighLigthImages builds two HighLightImageView boxes. One sits over the
 * first image and one is shifted down by Settings.currentImageHeight over the second. It adds both
 * to the hosting FindTheDifferenceActivity's mainLayout and appends them to the two lists
 * together. isTouchOnDiffPlace is a rectangle hit test that callers can run against a box's stored
 * X, Y, width and height.
 */
package com.zenveria.wattap.findthedifferences.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenveria.wattap.findthedifferences.FindTheDifferenceActivity;
import com.zenveria.wattap.findthedifferences.R;
import com.zenveria.wattap.findthedifferences.objects.DifferentPartPlace;
import com.zenveria.wattap.findthedifferences.util.Settings;

import java.util.ArrayList;

public class CustomImageView extends ImageView {

    /**
     * Kept because addHighLigthImages casts it to FindTheDifferenceActivity to reach mainLayout;
     * any other Context makes that cast throw ClassCastException.
     */
    private Context context;
    /**
     * No bound is enforced, so decreaseWrongClickCount can take wrongClickCount below zero.
     */
    private int wrongClickCount, rightClickCount;
    /**
     * Both lists grow in the same addHighLigthImages call, so the two boxes of one region share an
     * index.
     */
    private ArrayList<HighLightImageView> highLightImage1ArrayList, highLightImage2ArrayList;
    private boolean tokenForPreventClickAtVersus;

    /**
     * Only stored and returned here; isTouchOnDiffPlace takes its point as parameters instead.
     */
    private float downX, downY;

    public CustomImageView(Context context) {
        super(context);
        this.context = context;
        highLightImage1ArrayList = new ArrayList<HighLightImageView>();
        highLightImage2ArrayList = new ArrayList<HighLightImageView>();
    }

    public CustomImageView(Context context, AttributeSet aSet) {
        super(context, aSet);
        this.context = context;
        highLightImage1ArrayList = new ArrayList<HighLightImageView>();
        highLightImage2ArrayList = new ArrayList<HighLightImageView>();
    }

    //The aim of this method is two check whether the current click is clicked on the different part place or not
    public boolean isTouchOnDiffPlace(float downX, float downY, float x, float y, float width, float height) {
        // Bounds are strict, so a touch exactly on an edge misses: with x=100 and width=50, downX
        // 100.5 hits but 100 and 150 do not.
        if (downX > x && downX < x + width && downY > y && downY < y + height) {
            return true;
        } else {
            return false;
        }
    }

    public void setTokenForPreventClickAtVersus(boolean token) {
        this.tokenForPreventClickAtVersus = token;
    }

    public void increaseWrongClickCount() {
        wrongClickCount++;
    }

    public void decreaseWrongClickCount() {
        wrongClickCount--;
    }

    public void increaseRightClickCount() {
        rightClickCount++;
    }

    public void setWrongClickCount(int wCount) {
        wrongClickCount = wCount;
    }

    public void setRightClickCount(int rCount) {
        rightClickCount = rCount;
    }


    public void addHighLigthImages(DifferentPartPlace dPP, boolean isShow, HighLightImageView.Player player) {

        //highlight image for first image
        HighLightImageView highLightImageView1 = new HighLightImageView(context);

        // A shown box is marked highlighted, which also lowers HighLightImageView's shared count,
        // and takes the player's drawable; a null player leaves it without a background.
        if (isShow) {
            highLightImageView1.setHighLighted();
            if (player == HighLightImageView.Player.SINGLE_PLAYER) {
                highLightImageView1.setBackgroundResource(R.drawable.highlight);
            } else if (player == HighLightImageView.Player.PLAYER_ONE) {
                highLightImageView1.setBackgroundResource(R.drawable.highlight_pl_one);
            } else if (player == HighLightImageView.Player.PLAYER_TWO) {
                highLightImageView1.setBackgroundResource(R.drawable.highlight_pl_two);
            }
        }
        // Hidden boxes are still laid out and stored, so each list holds one entry per region
        // whether shown or not.
        if (!isShow) {
            highLightImageView1.setVisibility(INVISIBLE);
        }
        // The box is the region's bounding rectangle: centre X=200, Y=100 with rX=30, rY=20 gives
        // a 60x40 box whose top-left is (170, 80); the int casts truncate fractions.
        RelativeLayout.LayoutParams lpFirstImageView = new RelativeLayout.LayoutParams((int) (dPP.getRadiusX() * 2),
                (int) (dPP.getRadiusY() * 2));
        lpFirstImageView.leftMargin = (int) (dPP.getX() - dPP.getRadiusX());
        lpFirstImageView.topMargin = (int) (dPP.getY() - dPP.getRadiusY());
        highLightImageView1.setLayoutParams(lpFirstImageView);
        // The same geometry is copied into the view's own fields so it can be read back without
        // the layout params.
        highLightImageView1.setWidth_((int) (dPP.getRadiusX() * 2));
        highLightImageView1.setHeight_((int) (dPP.getRadiusY() * 2));
        highLightImageView1.setX_((int) (dPP.getX() - dPP.getRadiusX()));
        highLightImageView1.setY_((int) (dPP.getY() - dPP.getRadiusY()));
        highLightImageView1.setOriginalCenterXY(dPP.getOriginalCenterX(), dPP.getOriginalCenterY());
        // Called after setHighLighted, so a shown box nets zero on the shared count and a hidden
        // box adds one.
        highLightImageView1.addCountOfHighLightImages();

        ((FindTheDifferenceActivity) context).mainLayout.addView(highLightImageView1);
        highLightImage1ArrayList.add(highLightImageView1);


        //highlight image for second image
        HighLightImageView highLightImageView2 = new HighLightImageView(context);
        if (isShow) {
            highLightImageView2.setHighLighted();
            if (player == HighLightImageView.Player.SINGLE_PLAYER) {
                highLightImageView2.setBackgroundResource(R.drawable.highlight);
            } else if (player == HighLightImageView.Player.PLAYER_ONE) {
                highLightImageView2.setBackgroundResource(R.drawable.highlight_pl_one);
            } else if (player == HighLightImageView.Player.PLAYER_TWO) {
                highLightImageView2.setBackgroundResource(R.drawable.highlight_pl_two);
            }
        }
        if (!isShow) {
            highLightImageView2.setVisibility(INVISIBLE);
        }
        RelativeLayout.LayoutParams lpSecondImageView = new RelativeLayout.LayoutParams((int) (dPP.getRadiusX() * 2),
                (int) (dPP.getRadiusY() * 2));
        lpSecondImageView.leftMargin = (int) (dPP.getX() - dPP.getRadiusX());
        // Only the top edge moves: with currentImageHeight 400, the earlier example's top goes
        // from 80 to 480.
        lpSecondImageView.topMargin = (int) (dPP.getY() - dPP.getRadiusY() + Settings.currentImageHeight);
        highLightImageView2.setLayoutParams(lpSecondImageView);
        highLightImageView2.setWidth_((int) (dPP.getRadiusX() * 2));
        highLightImageView2.setHeight_((int) (dPP.getRadiusY() * 2));
        highLightImageView2.setX_((int) (dPP.getX() - dPP.getRadiusX()));
        highLightImageView2.setY_((int) (dPP.getY() - dPP.getRadiusY() + Settings.currentImageHeight));
        // setOriginalCenterXY is not called for this box, so its second centre stays at 0, 0.
        highLightImageView2.addCountOfHighLightImages();

        ((FindTheDifferenceActivity) context).mainLayout.addView(highLightImageView2);
        highLightImage2ArrayList.add(highLightImageView2);

    }

    public void setDownX(float x) {
        downX = x;
    }

    public void setDownY(float y) {
        downY = y;
    }

    public boolean isTokenForPreventClickAtVersus() {
        return tokenForPreventClickAtVersus;
    }

    public int getWrongClickCount() {
        return wrongClickCount;
    }

    public int getRightClickCount() {
        return rightClickCount;
    }

    public ArrayList<HighLightImageView> getHighLightImage1ArrayList() {
        return highLightImage1ArrayList;
    }

    public ArrayList<HighLightImageView> getHighLightImage2ArrayList() {
        return highLightImage2ArrayList;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }
}
