// Stand-in for the AppLovin SDK: initialized once initializeSdk's callback, posted on the main looper, has run.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk
{
    public interface SdkInitializationListener
    {
        /**
         * Here this takes no arguments, whereas the SDK passes an AppLovinSdkConfiguration.
         */
        void onSdkInitialized();
    }

    private static AppLovinSdk instance;
    private boolean initialized = false;

    public static AppLovinSdk getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void initializeSdk(SdkInitializationListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            initialized = true;
            listener.onSdkInitialized();
        });
    }

    public boolean isInitialized()
    {
        return initialized;
    }
}
