package com.mocoplex.adlib;

/** Stand-in for the ad SDK's manager; a bare type, as no ad is ever loaded here. */
public class AdlibManager {
}
