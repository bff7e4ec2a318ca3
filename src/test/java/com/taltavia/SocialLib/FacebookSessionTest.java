package com.taltavia.SocialLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.Facebook;
import com.taltavia.SocialLib.facebook.LoginAndPublish;
import com.taltavia.SocialLib.facebook.Logout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing in to Facebook, publishing and signing out through the stand-in SDK (jobs.md P.88, P.89). */
@RunWith(RobolectricTestRunner.class)
public class FacebookSessionTest {

	@Test
	public void signsInPublishesAndSignsOut() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences session = activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
		Facebook facebook = new Facebook("app-id");
		int[] published = {0};

		LoginAndPublish publisher = new LoginAndPublish();
		// Each call counts one publish, so published[0] tracks how often ClicarFacebook got as far
		// as publishing.
		publisher._contextLogin = () -> { published[0]++; return "{\"name\":\"Oferta\"}"; };
		publisher.init(activity, facebook, activity);
		publisher.ClicarFacebook(); // no session: signs in, stores the session, then publishes
		assertTrue(facebook.isSessionValid());
		// The session is kept under access_token in the facebook-session preferences.
		assertEquals(facebook.getAccessToken(), session.getString("access_token", null));
		assertEquals(1, published[0]);
		publisher.ClicarFacebook(); // valid session: publishes at once
		assertEquals(2, published[0]);

		new Logout(activity, facebook); // the runner answers on its own thread; the end is posted back here
		// This allows up to 500 rounds of 10 ms, about five seconds. The sleep lets the runner
		// thread answer, and idle runs what it posted to the main looper.
		for (int i = 0; i < 500 && session.contains("access_token"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(session.contains("access_token"));
		assertFalse(facebook.isSessionValid());
	}
}
