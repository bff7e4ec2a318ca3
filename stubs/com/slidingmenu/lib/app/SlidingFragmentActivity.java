// Stand-in for the SlidingMenu library (com.slidingmenu.lib): a FragmentActivity holding a SlidingMenu; only the members Laboris calls.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;
    private boolean mSlidingActionBarEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    public void setBehindContentView(int layoutResId) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, null));
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
        super.setContentView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null && mSlidingMenu != null) view = mSlidingMenu.findViewById(id);
        return view;
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }

    /**
     * Stored only: the menu is always set as the content view, so the action bar never slides with
     * it, whereas SlidingMenu's activity moves the whole window when this is true.
     */
    public void setSlidingActionBarEnabled(boolean enabled) {
        mSlidingActionBarEnabled = enabled;
    }
}
