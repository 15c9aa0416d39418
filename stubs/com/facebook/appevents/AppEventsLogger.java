// Stand-in for Facebook's AppEventsLogger: writes each event to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger
{
    public static AppEventsLogger newLogger(Context context)
    {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle params)
    {
        Log.d(TAG, "logEvent: " + eventName + " " + valueToSum + " " + params);
    }

    private final String TAG = "AppEventsLogger";
}
