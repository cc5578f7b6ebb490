// Stand-in for AppLovin's interstitial dialog type.
package com.applovin.adview;

public interface AppLovinInterstitialAdDialog {
}
