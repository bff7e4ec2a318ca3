/*
 * Sliding-menu activity base that installs a subclass-supplied canvas transformer in onCreate,
 * with the behind view's own scroll scale set to zero so the transformer alone moves the menu.
 */
package com.pelvoria.laboris.anim;

import android.os.Bundle;

import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.slidingmenu.lib.SlidingMenu;

public abstract class CustomAnimation extends CustomSlidingActivity {
    private SlidingMenu.CanvasTransformer mTransformer;
    
    public CustomAnimation(int titleRes, SlidingMenu.CanvasTransformer transformer) {
    	mTransformer = transformer;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        SlidingMenu sm = getSlidingMenu();
        setSlidingActionBarEnabled(true);
        sm.setBehindScrollScale(0.0f);
        sm.setBehindCanvasTransformer(mTransformer);
    }
    
    
}
