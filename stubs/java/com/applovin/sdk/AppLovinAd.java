// Stand-in for AppLovin's ad type.
package com.applovin.sdk;

public interface AppLovinAd {
}
