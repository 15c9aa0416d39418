// Stand-in for the Adjust SDK: writes each tracked event to the log.
package com.adjust.sdk;

import android.util.Log;

public class Adjust
{
    public static void trackEvent(AdjustEvent event)
    {
        Log.d(TAG, "trackEvent: " + event.eventToken + " " + event.revenue + " " + event.currency);
    }

    private static final String TAG = "Adjust";
}
