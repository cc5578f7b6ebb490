// Stand-in for Fabric, which starts crash-reporting kits (the service is not rebuilt here).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	private static Fabric singleton;

	public static Fabric with(Context context, Object... kits) {
		if (singleton == null) {
			singleton = new Fabric();
		}
		return singleton;
	}

	public static boolean isInitialized() {
		return singleton != null;
	}
}
