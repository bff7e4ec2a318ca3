/*
 * Launches Home as the launcher would and checks that the vacancy list fills and that the stored
 * device id equals Settings.Secure ANDROID_ID. It then prints the visible texts and saves the
 * screen as target/home.png, drawn with native graphics so the image has real pixels.
 */
package com.pelvoria.laboris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.pelvoria.laboris.base.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start job: launched as Android launches it, the app reaches Home. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherReachesHome() throws Exception {
		HomeActivity home = Run.start();
		ListView list = (ListView) home.findViewById(R.id.home_list);
		assertTrue(Run.until(() -> list.getAdapter().getCount() > 0));
		assertEquals(Settings.Secure.getString(home.getContentResolver(), Settings.Secure.ANDROID_ID), Constants.getDEVICEID());

		View screen = home.getWindow().getDecorView();
		System.out.println("== Home\n" + Run.texts(screen));
		// The bitmap takes the decor view's laid-out size, so it covers the whole window.
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(png));
		// target is created first because FileOutputStream does not create missing directories.
		// PNG is lossless, so the quality argument has no effect.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
