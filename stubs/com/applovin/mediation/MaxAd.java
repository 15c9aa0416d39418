// Stand-in for AppLovin MAX's MaxAd: an ad with its revenue, network, ad unit and format.
package com.applovin.mediation;

public class MaxAd
{
    private final double revenue;
    private final String networkName;
    private final String adUnitId;
    private final MaxAdFormat format;

    /**
     * MaxAd is an interface in AppLovin; this stub lets tests build one.
     */
    public MaxAd(double revenue, String networkName, String adUnitId, MaxAdFormat format)
    {
        this.revenue = revenue;
        this.networkName = networkName;
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public double getRevenue()
    {
        return revenue;
    }

    public String getNetworkName()
    {
        return networkName;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    public MaxAdFormat getFormat()
    {
        return format;
    }
}
