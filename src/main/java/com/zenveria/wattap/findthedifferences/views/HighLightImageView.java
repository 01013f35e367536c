/*
 * Box view for one difference region. It stores its own geometry (X, Y, width, height), a second
 * centre pair, the player who found it and whether it is highlighted. A public static counter,
 * never reset here, rises in addCountOfHighLightImages and falls in setHighLighted. Because
 * CustomImageView counts each box right after it may highlight it, the counter equals boxes
 * created hidden minus later setHighLighted calls on them.
 */
package com.zenveria.wattap.findthedifferences.views;

import android.content.Context;
import android.widget.ImageView;

public class HighLightImageView extends ImageView {

    public static int countOfHighLightImages;
    private float originalCenterX, originalCenterY;
    private int X, Y, width, height;
    private boolean highLighted;

    public enum Player {
        SINGLE_PLAYER, PLAYER_ONE, PLAYER_TWO
    }

    private Player wichPlayerDoesHighLight;

    public HighLightImageView(Context context) {
        super(context);
    }

    public void setOriginalCenterXY(float originalCenterX, float originalCenterY) {
        this.originalCenterX = originalCenterX;
        this.originalCenterY = originalCenterY;
    }

    public void addCountOfHighLightImages() {
        countOfHighLightImages++;
    }

    public void setWichPlayerDoesHighLight(Player wichPlayer) {
        this.wichPlayerDoesHighLight = wichPlayer;
    }

    /**
     * Decrements on every call, so calling it twice on one box lowers the count by two.
     */
    public void setHighLighted() {
        this.highLighted = true;
        countOfHighLightImages--;
    }

    /**
     * The underscored names keep these apart from View's float setX and getX, which move the view;
     * these only store values.
     */
    public void setX_(int X) {
        this.X = X;
    }

    public void setY_(int Y) {
        this.Y = Y;
    }

    public void setWidth_(int width) {
        this.width = width;
    }

    public void setHeight_(int height) {
        this.height = height;
    }

    public float getOriginalCenterX() {
        return originalCenterX;
    }

    public float getOriginalCenterY() {
        return originalCenterY;
    }

    public int getX_() {
        return X;
    }

    public int getY_() {
        return Y;
    }

    public int getWidth_() {
        return width;
    }

    public int getHeight_() {
        return height;
    }

    public Player getWichPlayerDoesHighLight() {
        return wichPlayerDoesHighLight;
    }

    public boolean isHighLighted() {
        return highLighted;
    }

}
