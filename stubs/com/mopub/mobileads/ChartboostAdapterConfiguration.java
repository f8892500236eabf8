// A small stand-in for MoPub's Chartboost adapter, which this machine's Maven registry does not
// serve; only the members the app calls (its class name, passed to MoPub).
package com.mopub.mobileads;

public class ChartboostAdapterConfiguration {
}
