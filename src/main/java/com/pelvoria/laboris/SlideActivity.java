/*
 * Full-screen hint that shows a hand and two arrow images and closes on the first touch or back
 * press. In both cases it stores "false" under the ShowSlide preference and clears
 * Constants.AppShowSlideActivity.
 */
package com.pelvoria.laboris;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pelvoria.laboris.base.ActivityBase;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.utilities.SerializableString;

public class SlideActivity  extends ActivityBase  {

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// These are assigned before super.onCreate, so they are already set when the base class's
		// onCreate runs.
		_context = this;
        _PageName = "Deslizate";
        _setDefaultTheme = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide);

	    ImageView slide_img_mano = (ImageView)findViewById(R.id.slide_img_mano);
	    ImageView slide_img_left = (ImageView)findViewById(R.id.slide_img_left);
	    ImageView slide_img_right = (ImageView)findViewById(R.id.slide_img_right);
		// Use the small images on small screens
		if (Utils.GetDimension(_context, 0) <= 480)
		{
			slide_img_mano.setImageResource(R.drawable.mano_small);
			slide_img_left.setImageResource(R.drawable.flechaizq_small);
			slide_img_right.setImageResource(R.drawable.flechader_small);
		}
	    
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, whatever its action, dismisses the screen; returning true marks it as
        // handled.
        SerializableString str = new SerializableString("false");
        Utils.setPreferences(this._context, "ShowSlide", str);
        Constants.AppShowSlideActivity = false;
		// Close activity when touched
		finish();
		// Passing the same resource for the enter and exit animations replaces the default close
		// transition.
		overridePendingTransition(R.animator.nothing, R.animator.nothing);
		return true;
	}
	
	@Override
	public void onBackPressed() {
        // Writes the same dismissal state as onTouchEvent before the back press is passed on.
        SerializableString str = new SerializableString("false");
        Utils.setPreferences(this._context, "ShowSlide", str);
        Constants.AppShowSlideActivity  = false;
		super.onBackPressed();
	}

}
