package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.AudienceNetworkAds;

import org.junit.Test;
import io.fabric.sdk.android.Fabric;

public class GameActivityTest extends AppTest {

	@Test
	public void startPauseDestroy() {
		GameActivity.SetPublicKey(store.getPublicKey());
		launch();
		assertSame(activity, GameActivity.Instance());
		assertFalse(GameActivity.pushToken.isEmpty());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof LinearLayout);
		assertNotNull(activity.mFirebaseAnalytics);
		assertTrue(Fabric.isInitialized());
		assertTrue(AudienceNetworkAds.isInitialized(activity));
		Object helper = GameActivity.mHelper;
		assertNotNull(helper);
		controller.pause().stop().destroy();
		assertNull(GameActivity.mHelper);
		launch();
		assertNotSame(helper, GameActivity.mHelper);
		assertNotNull(GameActivity.mHelper);
	}
}
