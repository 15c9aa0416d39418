// Stand-in for AppLovin MAX's MaxAdFormat.
package com.applovin.mediation;

public class MaxAdFormat
{
    /**
     * This is the only format defined here, while the SDK defines more.
     */
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("App Open");

    private final String displayName;

    private MaxAdFormat(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
