// Stand-in for the AppLovin MAX SDK's ad info (not the real SDK): carries nothing.
package com.applovin.mediation;

public class MaxAd {}
