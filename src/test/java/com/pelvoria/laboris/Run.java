package com.pelvoria.laboris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Test helper: runs the app as Android does, against the replacement server (stubs/server). */
public class Run {

	static {
		// The static block runs before any test uses Run, so the stub server is up before the
		// first request.
		server.StubServer.ensureRunning();
	}

	/** The activities launched here, closed by {@link #close()} at the end of each test. */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and lets background tasks work until the condition holds (or 20 s pass). */
	public static boolean until(BooleanSupplier condition) {
		// A 20 s limit. The method returns false instead of throwing, and callers turn that into a
		// failure with assertTrue.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Each round runs the posted main-thread work, such as AsyncTask results, before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
		return false;
	}

	/** Starts the activity an intent names, through its whole start-up (create, start, resume, visible). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		// the device's id, as every phone has one
		if (Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID) == null)
			Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		try {
			// The intent must name a component, because the class is loaded from its name.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
			// Recorded so that close() or destroyForConfigChange can end it later.
			opened.add(c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the next activity that {@code from} starts and launches it. */
	public static <T extends Activity> T next(Activity from) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return launch(shadowOf(from).getNextStartedActivity());
	}

	/** Waits for the activity of the given class that {@code from} starts, passing over others (such as the first-run SlideActivity hint), and launches it. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		until(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			boolean found = i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
			// Intents of other classes are removed, so the next peek sees the one that follows.
			if (i != null && !found)
				shadowOf(from).getNextStartedActivity();
			return found;
		});
		return launch(shadowOf(from).getNextStartedActivity());
	}

	/** Destroys the activity as a configuration change does (not finishing) after its background tasks end, then hands their results to the main thread. */
	public static void destroyForConfigChange(Activity a) {
		// The submitted and completed counts of the AsyncTask pool must match before the destroy,
		// so the results are already queued when it happens.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		while (pool.getTaskCount() > pool.getCompletedTaskCount() && System.currentTimeMillis() < end)
			try { Thread.sleep(20); } catch (InterruptedException e) { break; }
		for (ActivityController<?> c : opened)
			if (c.get() == a) {
				// No finish(): pause, stop and destroy, as a rotation does.
				c.pause().stop().destroy();
				// Removing during the loop is harmless because the loop breaks right after.
				opened.remove(c);
				break;
			}
		// Delivers the queued task results after the screen is gone.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the test's background tasks end, then closes the activities it launched, as a user leaves the app. */
	public static void close() {
		// Waits until no AsyncTask is running, for at most 20 s.
		until(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		for (ActivityController<?> c : opened)
			try {
				c.close();
			} catch (RuntimeException e) {
				// already finished by the app
			}
		opened.clear();
	}

	/** Launches the app from the manifest's launcher activity and follows it to the home screen; screens the test left open are closed first, as the user leaves the app. */
	public static HomeActivity start() {
		close();
		Context c = context();
		// a phone without telephony: the device lists its features
		FeatureInfo touch = new FeatureInfo();
		touch.name = PackageManager.FEATURE_TOUCHSCREEN;
		shadowOf(c.getPackageManager()).addSystemAvailableFeature(touch);
		// The launcher activity is the splash. next() follows it to the screen it starts.
		Activity splash = launch(c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
		return next(splash);
	}

	/** The texts of the visible text views under a view, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// A hidden view adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
