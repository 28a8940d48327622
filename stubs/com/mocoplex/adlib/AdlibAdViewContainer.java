package com.mocoplex.adlib;

/** Stand-in for the ad SDK's ad view container; a bare type, as no ad is ever shown here. */
public class AdlibAdViewContainer {
}
