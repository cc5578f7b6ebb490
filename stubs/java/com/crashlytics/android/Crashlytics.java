// Stand-in for the Crashlytics kit (crash reporting is not rebuilt here).
package com.crashlytics.android;

public class Crashlytics {
}
