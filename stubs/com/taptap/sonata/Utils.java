// No-fill stand-in for the Sonata ad SDK (com.taptap.sonata): helpers; nothing is drawn.
package com.taptap.sonata;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

public class Utils {

	public static boolean checkUserPermission(Context context, String[] permissions) {
		return true;
	}

	public static boolean isSmartphone(Activity activity) {
		return true;
	}

	public static boolean checkNetworksState(Context context) {
		return true;
	}

	public static int dpTopx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isInPortraitMode(Context context) {
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static Drawable getDrawable(Context context, String fileName) {
		return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
	}

	public static Drawable getSelector(Context context, String normal, String pressed, String focused) {
		return new StateListDrawable();
	}

	public static AnimationSet getInAnimation() {
		return new AnimationSet(true);
	}

	public static AnimationSet getOutAnimation() {
		return new AnimationSet(true);
	}

	public static RelativeLayout.LayoutParams getBannersParams(Context context, SonataAdInfo ad) {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	public static void setFullScreenMode(Context context) {
	}

	public static void setNormalScreenMode(Context context) {
	}
}
