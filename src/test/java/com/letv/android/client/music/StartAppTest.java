/*
 * Starts ContentServer, builds and shows WelcomePage, then starts the activity named by the next
 * intent WelcomePage sends and checks that it is RecommandActivity. Once the carousel Gallery has
 * an adapter holding at least one item, the test runs one more second and saves a screenshot under
 * the name start.
 */
package com.letv.android.client.music;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;

import com.letv.android.client.music.ui.RecommandActivity;
import com.letv.android.client.music.ui.WelcomePage;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher's start-up flow against the stand-in server, up to the recommend
 * screen, which it prints and saves as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void launcherReachesRecommendScreenWithCarousel() throws Exception {
		ContentServer.start();
		Robolectric.buildActivity(WelcomePage.class, new Intent()).setup().visible();

		// Robolectric records a started intent without running it, so the intent WelcomePage sends
		// is taken from AppHost and turned into an activity here.
		Activity reached = AppHost.start(AppHost.awaitNextIntent(10000));
		System.out.println("Reached " + reached.getClass().getName());
		assertTrue(reached instanceof RecommandActivity);

		Gallery gallery = reached.findViewById(R.id.recommandactivity_gallery);
		assertTrue(AppHost.runUntil(() -> gallery.getAdapter() != null
				&& gallery.getAdapter().getCount() > 0, 5000));
		AppHost.run(1000);
		System.out.println("Screenshot " + AppHost.screenshot(reached, "start").getAbsolutePath());
	}
}
