/*
 * Shared shape of one ad unit: subclasses supply isReady and load, while show and the two load
 * callbacks here only log the unit's name, so any real showing or retrying lives in overrides.
 */
package com.game.ad;

import android.util.Log;

import com.game.fallingpuzzle.AppActivity;

public abstract class AdBase
{
    protected AppActivity appActivity;
    protected int adType;
    protected String name;
    protected String currencyCode;
    protected double revenue;
    protected boolean isShowing = false;

    public abstract boolean isReady();

    public abstract void load();

    public void show(int showType)
    {
        Log.d(TAG, "show: " + name + " showType=" + showType + " ready=" + isReady());
    }

    protected void onLoadSuccess()
    {
        Log.d(TAG, "onLoadSuccess: " + name);
    }

    protected void onLoadFailed(String error)
    {
        Log.d(TAG, "onLoadFailed: " + name + " " + error);
    }

    private final String TAG = "===AdBase:";
}
