package com.taptap.sonata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Looper;

import com.pelvoria.laboris.R;
import com.taptap.sonata.listener.SonataAdListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** The ad view against the no-fill stand-in SDK: layout attributes and ad requests. */
@RunWith(RobolectricTestRunner.class)
public class SonataAdViewTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void absentLayoutAttributesKeepTheirDefaults() throws Exception {
		// home.xml gives the ad view a section only
		XmlResourceParser parser = activity.getResources().getLayout(R.layout.home);
		// This empty loop advances the parser to the ad view's start tag, so its attributes are
		// current when the view reads them.
		while (parser.next() != XmlPullParser.START_TAG || !SonataAdView.class.getName().equals(parser.getName())) { }
		SonataAdView view = new SonataAdView(activity, parser);
		assertEquals("home", view.getSection());
		assertFalse(view.getDoNotTrack());
		assertThrows(UnsupportedOperationException.class, view::palrs); // developer magic stays off
	}

	@Test
	public void showWhileTheAdIsLoadingIsIgnored() throws Exception {
		// Two onStart calls release the latch, but only one request is expected while the first ad
		// is loading.
		CountDownLatch requests = new CountDownLatch(2);
		SonataAdView view = new SonataAdView(activity, "home", new SonataAdListener() {
			public void onError(SonataAdView adView, String error) { }
			public void onAdShown(SonataAdView adView) { }
			public void onAdClosed(SonataAdView adView, String motive) { }
			public void onStart(SonataAdView adView) { requests.countDown(); }
			public void onNotAdReceived(SonataAdView adView) { }
		});
		view.show();
		view.show(); // the answer to the first is posted to this thread, so it is still loading
		// A full second passes with no second request, so the count stays at one.
		assertFalse(requests.await(1, TimeUnit.SECONDS));
		assertEquals(1, requests.getCount());

		// Running the posted no-ad answer ends loading, so the next show requests again and
		// releases the latch.
		shadowOf(Looper.getMainLooper()).idle(); // "no ad": loading is over
		view.show();
		assertTrue(requests.await(5, TimeUnit.SECONDS));
	}
}
