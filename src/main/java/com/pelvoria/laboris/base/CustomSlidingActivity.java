/*
 * Base activity for screens that carry a left-hand sliding navigation menu next to their own
 * layout. onCreate applies the theme and creates the shared spinner and dialog. When basic app
 * settings are not yet initialised, it also runs init and may redirect to HomeActivity. It then
 * inflates the menu layout and the subclass layout and wires every menu control. onResume
 * refreshes the rows that depend on login state. Menu actions either start an activity directly or
 * run an AsyncTask that calls Services in the background and then opens a screen or reports an
 * error. Shared state flows through _clickType, read by DoTrackingAction, through
 * _VoiceSearchOrigin, read by onActivityResult, and through singleton filters such as SearchFilter
 * and AlertsActionFilter that the tasks read.
 */
package com.pelvoria.laboris.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvoria.laboris.AccountActivity;
import com.pelvoria.laboris.AlertsActivity;
import com.pelvoria.laboris.AppInitSettings;
import com.pelvoria.laboris.CVActivity;
import com.pelvoria.laboris.CVMenuActivity;
import com.pelvoria.laboris.CandidatesActivity;
import com.pelvoria.laboris.FavoritesActivity;
import com.pelvoria.laboris.HistoryActivity;
import com.pelvoria.laboris.HomeActivity;
import com.pelvoria.laboris.LoginActivity;
import com.pelvoria.laboris.NotificationsActivity;
import com.pelvoria.laboris.Preferences;
import com.pelvoria.laboris.R;
import com.pelvoria.laboris.SearchActivity;
import com.pelvoria.laboris.Step1Activity;
import com.pelvoria.laboris.Step2Activity;
import com.pelvoria.laboris.WebInfoActivity;
import com.pelvoria.laboris.base.search.AlertsActionFilter;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.formacion.BuscarCursosActivity;
import com.pelvoria.laboris.formacion.base.SearchCoursesFilter;
import com.pelvoria.laboris.utilities.Dialog;
import com.pelvoria.laboris.utilities.SerializableString;
import com.pelvoria.laboris.utilities.Spinner;
import com.at.ATParams;
import com.comscore.analytics.comScore;
import com.google.android.gcm.GCMRegistrar;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.taptap.sonata.SonataAdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses must assign _layoutId, _PageName and _context before this class's onCreate runs.
 * setContentView uses the layout id, and setMenuViews dereferences _PageName and _context while
 * wiring the menu.
 */
public class CustomSlidingActivity extends SlidingFragmentActivity{

	/**
	 * Request code passed to startActivityForResult for speech input. onActivityResult only
	 * handles a result when its request code equals this value.
	 */
	private static final int REQUEST_CODE_VoiceRecognition = 1234;

    /**
     * Progress indicator shared by the menu handlers and the tasks. It is created in onCreate only
     * when a subclass has not already supplied one, and it is hidden again by onStop or by a
     * task's onPostExecute.
     */
    protected Spinner _spinner;
    protected Dialog _dialog;
    /**
     * Compared with "home" ignoring case to choose the logo and title behaviour. onKeyDown
     * compares it with exactly "Home" for the double-back exit.
     */
    protected String _PageName;
    ImageView btnSlide;
    /**
     * Context used for every intent, preference and service call in this class. It must be
     * non-null before onCreate, because setMenuViews calls _context.getPackageManager().
     */
    protected Context _context;

    /**
     * Set immediately before constructing DoTrackingAction. That task copies the value when it is
     * constructed, so a later assignment does not change a task that is already queued.
     */
    protected Enumerators.TrackingClickType _clickType;
    protected SlidingMenu menu;

    /**
     * Read once in onCreate to decide whether to request FEATURE_NO_TITLE. It therefore only has
     * an effect if setShowActivityTitle is called before onCreate.
     */
    private boolean _ShowActivityTitle = false;
    /**
     * Subclasses can set this to false before onCreate to keep a theme of their own instead of
     * R.style.AppTheme.
     */
    protected boolean _setDefaultTheme = true;
	/**
	 * Set by the first back press on the "Home" page and cleared in onResume. A second back press
	 * while it is true clears the sessions and lets the back key through.
	 */
	private boolean _AppExit = false;
	
	/**
	 * Compared in lower case with "notificacion" in onCreate. When it matches, the first-launch
	 * path skips the redirect to HomeActivity.
	 */
	protected String _PageOrigin = "";

    /**
     * Layout resource passed to setContentView. The default 0 is not a layout, so every subclass
     * has to set it.
     */
    protected int _layoutId = 0;

    /**
     * Menu rows whose visibility follows login state. They are looked up in setMenuViews and
     * updated both in onResume and by the logout handler.
     */
    LinearLayout menuLogout = null;
    LinearLayout menuCV = null;
    Button menubtnChangeCV = null;
    LinearLayout menuInsertCV = null;
    LinearLayout menuAccount = null;
    LinearLayout menuAvatar = null;

    /**
     * Selects which input field receives recognised speech in onActivityResult. The menu
     * microphone resets it to Menu, and other screens set their own value before calling
     * speakButtonClicked.
     */
    protected int _VoiceSearchOrigin = Enumerators.VoiceSearchOrigin.Menu;

	protected SonataAdView adTAPTAP = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
		
		// Resetting here means that after leaving and returning to home, two back presses are
		// needed again to exit.
		_AppExit = false;

        // A user counts as logged in when AppUserId() is non-empty. Example: with an empty id the
        // value is GONE, so the logout, CV and avatar rows are hidden and the insert-CV and
        // account rows are shown. With an id the rows swap.
        int lVisibilityMenuLoggedIn = (Constants.AppUserId().equalsIgnoreCase(""))? View.GONE : View.VISIBLE;

        menuLogout.setVisibility(lVisibilityMenuLoggedIn);
        menuCV.setVisibility(lVisibilityMenuLoggedIn);
        // The change-CV button follows a feature flag rather than login state, so it can be
        // visible even while the CV row is hidden.
        menubtnChangeCV.setVisibility((Constants.AppEnableModifyCV) ? View.VISIBLE : View.GONE );
        menuInsertCV.setVisibility((lVisibilityMenuLoggedIn == View.GONE) ? View.VISIBLE : View.GONE);
        menuAccount.setVisibility((lVisibilityMenuLoggedIn == View.GONE) ? View.VISIBLE : View.GONE);
        menuAvatar.setVisibility((lVisibilityMenuLoggedIn == View.GONE) ? View.GONE : View.VISIBLE);

        ImageView menu_avatar_img = (ImageView) findViewById(R.id.menu_avatar_img);
		// The avatar image is only requested once Constants.AppInitialized is set. Before that,
		// the view keeps whatever image the layout gives it.
		if (menu_avatar_img != null && Constants.AppInitialized)
            Constants.imageLoader.displayImage(Services.getImageCVUrl(), menu_avatar_img, Constants.imageLoaderOptions);

        if (Constants.AppUser() != null) {

            // The name and email labels are only overwritten when the value is non-empty, so a
            // blank value leaves the layout's text in place.
            if (!Constants.AppUser().getName().equalsIgnoreCase("")) {
                TextView menu_avatar_name = (TextView) findViewById(R.id.menu_avatar_name);
                menu_avatar_name.setText(String.format("%s %s", Constants.AppUser().getName(), Constants.AppUser().getSurname()));
            }

            if (!Constants.AppUser().getUserEmail().equalsIgnoreCase("")) {
                TextView menu_avatar_email = (TextView) findViewById(R.id.menu_avatar_email);
                menu_avatar_email.setText(Constants.AppUser().getUserEmail());
            }
        }

        // comScore foreground tracking is paired with the onExitForeground call in onPause, both
        // behind the same flag.
        if (Constants.COMSCORE_TRACKING_ENABLED) {
            comScore.onEnterForeground();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (Constants.COMSCORE_TRACKING_ENABLED) {
            comScore.onExitForeground();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Menu handlers show the spinner and then start another activity. Hiding it here dismisses
        // it once the new screen covers this one, so it is not still spinning when the user comes
        // back.
        if (_spinner != null && _spinner.IsActive())
        	_spinner.Hide();
		
    }

    @Override
    public void onDestroy() {
		
		// Drops this activity's references to its helpers and views before the platform destroys
		// it.
		_spinner = null;
		_dialog = null;
		_PageName = null;
        btnSlide = null;
        _context = null;
        menuLogout = null;
        menuCV = null;
        menubtnChangeCV = null;
        menuInsertCV = null;
        menuAccount = null;
        menuAvatar = null;
		adTAPTAP = null;
		
        super.onDestroy();
    }

    protected void hideKeyboard() {
        // Needs a focused view, because the window token comes from getCurrentFocus().
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Must be called before onCreate, since the flag is only consulted there, before
     * requestWindowFeature.
     */
    public void setShowActivityTitle(boolean ShowActivityTitle) {
        _ShowActivityTitle = ShowActivityTitle;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme and window features have to be set before super.onCreate and setContentView
        // add content. That is why these steps come first and the layout is set only afterwards.
        if (_setDefaultTheme)
            setTheme(R.style.AppTheme);

        // Keeps a spinner or dialog that a subclass built before calling this method, and creates
        // the default ones otherwise.
        if (_spinner == null) {
            _spinner = new Spinner(this, "");
            _spinner.setCancelable(true);
        }

        if (_dialog == null) {
            _dialog = new Dialog(this);
        }

        // Records this activity as the current one in the shared Constants state, overwriting the
        // previous value.
        Constants.CurrentActivity = this;

        if (!_ShowActivityTitle)
            requestWindowFeature(Window.FEATURE_NO_TITLE);

        // First-launch path. Local settings load synchronously, extra settings load on a
        // background task, and unless the page origin is "notificacion" the user is sent to
        // HomeActivity with CLEAR_TOP and SINGLE_TOP.
        if (!Constants.AppInitializedBasics) {

            new AppInitSettings().InitLocal(this, false);
            new DoAppInit().execute();

			if (!_PageOrigin.toLowerCase().equals("notificacion")) {
				Intent lIntent = new Intent(_context, HomeActivity.class);
				lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				_context.startActivity(lIntent);
			}
        }

    	// Both layouts must be set before setMenu and setMenuViews, since those look up views in
    	// the menu and in the content.
    	super.onCreate(savedInstanceState);

        setBehindContentView(R.layout.horz_scroll_menu);
        setContentView(_layoutId);

        setMenu();

        setMenuViews();

        // The menu title is only made visible on screens not flagged as small.
        if (!Constants.HasSmallScreen) {
            TextView menu_title = (TextView) findViewById(R.id.menu_title);
            if (menu_title != null)
                menu_title.setVisibility(View.VISIBLE);
        }

    }

    /**
     * When the menu is about to open, the search row is reset to its button with the text box
     * hidden, so the menu always opens with search collapsed. toggle() then opens or closes it.
     */
    public void MenuToogle() {

        if (!menu.isMenuShowing()) {
            Button menubtnSearch = (Button) menu.findViewById(R.id.menubtnSearch);
            FrameLayout menuEditTextSearch = (FrameLayout) menu.findViewById(R.id.menuEditTextSearch);

            menubtnSearch.setVisibility(View.VISIBLE);
            menuEditTextSearch.setVisibility(View.GONE);
        }

        toggle();
    }

    /**
     * Menu rows are looked up through menu.findViewById and the action-bar views through the
     * activity. The stored row references are the ones onResume later updates.
     */
    private void setMenuViews() {

        btnSlide = (ImageView) findViewById(R.id.action_navigation);
        menuLogout = (LinearLayout)menu.findViewById(R.id.menuLogout);
        menuCV = (LinearLayout)menu.findViewById(R.id.menuCV);
        menubtnChangeCV = (Button)findViewById(R.id.menubtnChangeCV);
        menuInsertCV = (LinearLayout)menu.findViewById(R.id.menuInsertCV);
        menuAccount = (LinearLayout)menu.findViewById(R.id.menuAccount);
        menuAvatar = (LinearLayout) menu.findViewById(R.id.menu_avatar);

        // button to show menu
        btnSlide.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Disables the button for the duration of the handler so that repeated taps are
                // ignored. It is re-enabled at the end of the same call.
                btnSlide.setClickable(false);
                MenuToogle();

                // Set before the task is constructed, because DoTrackingAction copies _clickType
                // at that moment.
                _clickType = Enumerators.TrackingClickType.Menu_Barra;
                new DoTrackingAction().execute();

                btnSlide.setClickable(true);
            }
        });

        Button menubtnLogout = (Button)findViewById(R.id.menubtnLogout);
        menubtnLogout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Applies the logged-out row visibility immediately, mirroring onResume, before
                // Utils.Logout runs. It then records the click and returns to HomeActivity,
                // clearing the screens above it.
                MenuToogle();
                menuLogout.setVisibility(View.GONE);
                menuCV.setVisibility(View.GONE);
                menubtnChangeCV.setVisibility((Constants.AppEnableModifyCV) ? View.VISIBLE : View.GONE);
                menuInsertCV.setVisibility(View.VISIBLE);
                menuAccount.setVisibility(View.VISIBLE);
				menuAvatar.setVisibility(View.GONE);
				Utils.Logout(_context);

				_clickType = Enumerators.TrackingClickType.Menu_Salir;
				new DoTrackingAction().execute();

                Intent lIntent = new Intent(_context, HomeActivity.class);
                lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                _context.startActivity(lIntent);

            }
        });

        final ImageView action_ic_logo = (ImageView) findViewById(R.id.action_ic_logo);

        // Pages other than home show an arrow on the logo. The click handler below makes that
        // arrow go back instead of opening the menu.
        if (!_PageName.equalsIgnoreCase("home")){
            action_ic_logo.setImageResource(R.drawable.fav_arrow);
        }

        // Logo tap: an open menu is closed. With the menu closed, the home page opens it and any
        // other page goes back. Example: on a page named "search" with the menu closed, goBack
        // becomes true and onBackPressed runs.
        action_ic_logo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                action_ic_logo.setClickable(false);

                boolean goBack = false;

                if (menu.isMenuShowing()) {
                    MenuToogle();
                } else {
                    if (_PageName.equalsIgnoreCase("home")) {
                        MenuToogle();
                    } else {
                        goBack = true;
                    }
                }

                if (goBack)
                    onBackPressed();

                action_ic_logo.setClickable(true);

            }

        });

        // Same decision table as the logo, without the clickable guard.
        TextView menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                boolean goBack = false;

                if (menu.isMenuShowing()) {
                    MenuToogle();
                } else {
                    if (_PageName.equalsIgnoreCase("home")) {
                        MenuToogle();
                    } else {
                        goBack = true;
                    }
                }

                if (goBack)
                    onBackPressed();

            }

        });

        // Menu search field. It also gets an autocomplete adapter at the end of this method, built
        // from the LaborisSuggest string array with select_dialog_item rows.
        final AutoCompleteTextView Key = (AutoCompleteTextView) findViewById(R.id.menuKey);

        Key.clearFocus();

        final Button menubtnSearch = (Button) findViewById(R.id.menubtnSearch);
        menubtnSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Swaps the search button for the text box, focuses the field and toggles the soft
                // keyboard. The editor listener is installed on each tap, and each installation
                // replaces the previous one.
                menubtnSearch.setVisibility(View.GONE);

                FrameLayout menuEditTextSearch = (FrameLayout) findViewById(R.id.menuEditTextSearch);
                menuEditTextSearch.setVisibility(View.VISIBLE);
                Key.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, 0);

                Key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        boolean handled = false;
                        // Only the keyboard's search action runs a search. Any other action
                        // returns false so the default handling still applies.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            _clickType = Enumerators.TrackingClickType.Menu_Buscar;
                            SetFiltersAndSearch();
                            MenuToogle();
                            handled = true;
                        }
                        return handled;
                    }
                });

            }
        });

        // The magnifier icon runs the same search as the keyboard's search action.
        final ImageView Key_btn_search = (ImageView) findViewById(R.id.Key_btn_search);
        Key_btn_search.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                _clickType = Enumerators.TrackingClickType.Menu_Buscar;
                SetFiltersAndSearch();
                MenuToogle();
            }
        });
        
        final ImageView Key_btn_x = (ImageView) findViewById(R.id.Key_btn_x);
        Key_btn_x.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Key.setText("");
            }
        });

        // The microphone is shown only if some installed activity handles ACTION_RECOGNIZE_SPEECH.
        // An empty list from queryIntentActivities hides it and leaves it without a listener.
        ImageView Key_btn = (ImageView) findViewById(R.id.Key_btn);
        PackageManager pm = _context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        if (activities.size() == 0) {
            Key_btn.setVisibility(View.GONE);
        } else {

            Key_btn.setVisibility(View.VISIBLE);
            
            Key_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    _clickType = Enumerators.TrackingClickType.Menu_Buscar_Por_Voz;

                    // Marks the request as coming from the menu, so onActivityResult fills the
                    // menu field and starts a search straight away.
                    _VoiceSearchOrigin = Enumerators.VoiceSearchOrigin.Menu;

                    speakButtonClicked(arg0);
                }
            });
        }

        Button menubtnHome = (Button) findViewById(R.id.menubtnHome);

        menubtnHome.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();

				_clickType = Enumerators.TrackingClickType.Menu_Inicio;
				new DoTrackingAction().execute();

                Intent lIntent = new Intent(_context, HomeActivity.class);
                lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                _context.startActivity(lIntent);
            }
        });

        // Rebuilds SearchFilter from the stored last search and then runs DoSearch with the
        // default loading message.
        Button menubtnLastSearch = (Button) findViewById(R.id.menubtnLastSearch);
        menubtnLastSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();

                SearchFilter.getInstance().setFromLastSearch(_context);

                new DoSearch().execute();

                _clickType = Enumerators.TrackingClickType.Menu_Ultima_Busqueda;
                new DoTrackingAction().execute();
            }
        });

        Button menubtnHistorySearch = (Button) findViewById(R.id.menubtnHistorySearch);
        menubtnHistorySearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();

                // Spinner stays up until onStop hides it when HistoryActivity covers this screen.
                _spinner.SetMessage(getString(R.string.msgLoading));
                _spinner.Show();

                Intent intent = new Intent(_context, HistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });

        // The courses row is only visible when AppEnableCourses is true. Its button is wired
        // either way.
        LinearLayout menu_cursos = (LinearLayout)findViewById(R.id.menu_cursos);
        menu_cursos.setVisibility((Constants.AppEnableCourses) ? View.VISIBLE : View.GONE);

        Button menubtnCourses = (Button) findViewById(R.id.menubtnCourses);
        menubtnCourses.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();

                Intent intent = new Intent(_context, BuscarCursosActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Button menubtnPrivacity = (Button) findViewById(R.id.menubtnPrivacity);
        menubtnPrivacity.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();

                // NO_HISTORY keeps the web page off the back stack. The extras give it the URL and
                // the tracking page type.
                Intent intent = new Intent(_context, WebInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Bundle b = new Bundle();
                b.putString("url", Constants.getWebInfoURL(Enumerators.WebInfo.Privacity));
                b.putString("TrackingPageType", Enumerators.TrackingPageType.Aviso_Legal.toString());
                intent.putExtras(b);
                startActivity(intent);

                _clickType = Enumerators.TrackingClickType.Menu_Privacidad;
                new DoTrackingAction().execute();
            }
        });

        Button menubtnInsertCV = (Button) findViewById(R.id.menubtnInsertCV);
        menubtnInsertCV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();

                // With AppEnableNewCV the in-app CV flow starts at Step1Activity. Otherwise the
                // insert-CV URL is opened with ACTION_VIEW in whatever app handles it.
                if (Constants.AppEnableNewCV) {

                    Intent lIntent = new Intent(_context, Step1Activity.class);
                    lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(lIntent);

                } else {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.getWebInfoURL(Enumerators.WebInfo.InsertCV))));
                }

                _clickType = Enumerators.TrackingClickType.Menu_Inserta_tu_CV;
                new DoTrackingAction().execute();
            }
        });

        Button menubtnAccount = (Button) findViewById(R.id.menubtnAccount);
        menubtnAccount.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();

                Intent intent = new Intent(_context, AccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });

        Button menubtnPreferences = (Button) findViewById(R.id.menubtnPreferences);
        menubtnPreferences.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();

				Intent settingsActivity = new Intent(_context, Preferences.class);
				startActivity(settingsActivity);
            }
        });

        Button menubtnCandidate = (Button) findViewById(R.id.menubtnCandidate);

        menubtnCandidate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();
                // DoSearchCandidates opens the candidates screen on success. On failure it hides
                // the spinner and either opens Login or shows a message.
                _spinner.SetMessage(getString(R.string.msgLoading));
                _spinner.Show();
                new DoSearchCandidates().execute();
            }
        });

        Button menubtnFavorites = (Button) findViewById(R.id.menubtnFavorites);

        menubtnFavorites.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();
                _spinner.SetMessage(getString(R.string.msgLoading));
                _spinner.Show();

                Intent intent = new Intent(_context, FavoritesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Button menubtnCV = (Button) findViewById(R.id.menubtnCV);

        menubtnCV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();
                _spinner.SetMessage(getString(R.string.msgLoading));
                _spinner.Show();

                // DoLoadCV reads the CV status and picks the screen for it.
                new DoLoadCV().execute();
            }
        });

		// Unlike the CV row, DoLoadCVMenu sends Incomplete, Active, HighPrivacy and Welcome CVs to
		// CVMenuActivity.
		Button menubtnChangeCV = (Button) findViewById(R.id.menubtnChangeCV);

		menubtnChangeCV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MenuToogle();
				_spinner.SetMessage(getString(R.string.msgLoading));
				_spinner.Show();

				new DoLoadCVMenu().execute();
			}
		});

        // Tapping the avatar does the same thing as the CV button.
        menuAvatar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();
                _spinner.SetMessage(getString(R.string.msgLoading));
                _spinner.Show();

                new DoLoadCV().execute();
            }
        });

        Button menubtnNotifs = (Button) findViewById(R.id.menubtnNotifs);

        menubtnNotifs.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();

                _spinner.SetMessage(getString(R.string.msgLoading));
                _spinner.Show();

                Intent intent = new Intent(_context, NotificationsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Button menubtnAlerts = (Button) findViewById(R.id.menubtnAlerts);

        menubtnAlerts.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MenuToogle();
                _spinner.SetMessage(getString(R.string.msgLoading));
                _spinner.Show();

                // LoadAlerts fetches the alerts and opens AlertsActivity when the fetch succeeds.
                new LoadAlerts().execute();
            }
        });

        // Autocomplete search
		Key.setAdapter(new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, getResources().getStringArray(R.array.LaborisSuggest)));
                
    }
    
    /**
     * Public entry point for voice search. Callers set _VoiceSearchOrigin first, so the result
     * lands in the right field.
     */
    public void speakButtonClicked(View arg0) {

        startVoiceRecognitionActivity();

    }



    private void startVoiceRecognitionActivity() {

        // Asks for free-form speech in the es-ES locale with a localised prompt. The result
        // returns to onActivityResult under REQUEST_CODE_VoiceRecognition.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.msgVoiceSearch));
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-ES");
        startActivityForResult(intent, REQUEST_CODE_VoiceRecognition);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled recognitions and other request codes skip all handling and go straight to
        // super.onActivityResult.
        if (requestCode == REQUEST_CODE_VoiceRecognition
                && resultCode == RESULT_OK) {

            // matches.get(0), the recognizer's top result, is the only entry used below.
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            EditText l_Key = (EditText) findViewById(R.id.menuKey);

            // Each origin writes the top match into its own field. All except Home_Formacion also
            // put it into the menu field and into the keyword of SearchFilter.getInstance(true,
            // false). Home_Formacion writes to SearchCoursesFilter instead.
            switch (_VoiceSearchOrigin) {
                case Enumerators.VoiceSearchOrigin.Menu:

                    l_Key.setText(matches.get(0));
                    SearchFilter.getInstance(true, false).setKeyword(matches.get(0));

                    // A menu voice search is narrowed to the current location only when
                    // geolocation is enabled and a fix exists, using the default distance.
                    if (Constants.Geolocation && Constants.hasLocation()) {
                        SearchFilter.getInstance().setLatitude(Constants.getLatitude());
                        SearchFilter.getInstance().setLongitude(Constants.getLongitude());
                        SearchFilter.getInstance().setDistance(Constants.LocationDistanceDefault);
                    }

                    break;


                case Enumerators.VoiceSearchOrigin.Home: {

                    l_Key.setText(matches.get(0));
                    SearchFilter.getInstance(true, false).setKeyword(matches.get(0));

                    EditText l_Keyword = (EditText) findViewById(R.id.Keyword);

                    l_Keyword.setText(matches.get(0));

                    break;
                }

                case Enumerators.VoiceSearchOrigin.Filters: {

                    l_Key.setText(matches.get(0));
                    SearchFilter.getInstance(true, false).setKeyword(matches.get(0));

                    EditText filters_Key = (EditText) findViewById(R.id.filters_Key);

                    filters_Key.setText(matches.get(0));

                    break;
                }

                case Enumerators.VoiceSearchOrigin.Home_Formacion: {

                    EditText formacion_buscador_cursos_Keyword = (EditText) findViewById(R.id.formacion_buscador_cursos_Keyword);

                    formacion_buscador_cursos_Keyword.setText(matches.get(0));
                    SearchCoursesFilter.getInstance(true).setKeyword(matches.get(0));

                    break;
                }

                case Enumerators.VoiceSearchOrigin.Formacion_Filters: {

                    l_Key.setText(matches.get(0));
                    SearchFilter.getInstance(true, false).setKeyword(matches.get(0));

                    EditText formacion_filters_Key = (EditText) findViewById(R.id.formacion_filters_Key);

                    formacion_filters_Key.setText(matches.get(0));

                    break;
                }

                default:
                    break;
            }

            // Only the menu origin searches immediately. The other origins just fill their field
            // and leave searching to their screen.
            if (_VoiceSearchOrigin == Enumerators.VoiceSearchOrigin.Menu) {

                new DoSearch("Buscando ofertas de " + matches.get(0)).execute();

                if (menu.isMenuShowing())
                    MenuToogle();
            }

            // Tracking runs for every successful recognition with the current _clickType. After a
            // menu microphone tap that is Menu_Buscar_Por_Voz.
            new DoTrackingAction().execute();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the menu to slide from the left, to be draggable only from the screen margin, and to
     * fade by 0.35.
     */
    public void setMenu(){

        menu = getSlidingMenu();

        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);

        // The width is 250 density-independent pixels converted to pixels. Example: with a density
        // of 2.0 the menu is 500 px wide.
        float scale = getResources().getDisplayMetrics().density;

        menu.setBehindWidth((int) (250f * scale));


        final ScrollView menu_scroll = (ScrollView) menu.findViewById(R.id.menu_scroll);

        // These callbacks and the posted runnable all scroll the menu to the top. The menu
        // therefore opens at its first entry, and the posted call also covers the first layout
        // pass.
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            public void onClosed() {
                menu_scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

            public void onOpen() {
                menu_scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            public void onOpened() {
                menu_scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        menu_scroll.post(new Runnable() {
            public void run() {
                menu_scroll.fullScroll(ScrollView.FOCUS_UP);
                menu_scroll.setVerticalFadingEdgeEnabled(false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only direct children of v are examined. An EditText nested inside a child layout is not
     * reached. Collecting first and then clearing keeps the child scan separate from the focus
     * changes.
     */
    public void ClearFocus(ViewGroup v) {

        ArrayList<EditText> myEditTextList = new ArrayList<EditText>();
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof EditText) {
                myEditTextList.add((EditText) v.getChildAt(i));
            }
        }

        Iterator<EditText> iterator = myEditTextList.iterator();

        while (iterator.hasNext()) {

            EditText editText = iterator.next();

            if (editText.isFocused()) {
                editText.clearFocus();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            // With the menu open, back only closes it. The method returns before super.onKeyDown
            // sees the key.
            if (menu.isMenuShowing()) {
                MenuToogle();
                return false;
            } else {

                // Double-back exit on the page named exactly "Home". The first press sets
                // _AppExit, shows a toast and returns early. The second clears the tracking and
                // service sessions and falls through to super.onKeyDown.
                if (_PageName.equals("Home")) {
                	
                    if (!_AppExit) {
                    	_AppExit = true;
                        Utils.ToastShow(_context, getString(R.string.msgAppExit));
                        return false;

                    } else {
						
						Tracking.getInstance().ClearSession();
						Services.ClearSession();
                    }
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            
        	// Desplegar el menu
            MenuToogle();

            // The hardware menu key toggles the menu and records a Menu click.
            _clickType = Enumerators.TrackingClickType.Menu;
            new DoTrackingAction().execute();
            
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
        	
            // The search key opens the menu if it is closed, then expands the search text box and
            // focuses it without opening the keyboard.
            if (!menu.isMenuShowing())
            	toggle();

            Button menubtnSearch = (Button) menu.findViewById(R.id.menubtnSearch);
            FrameLayout menuEditTextSearch = (FrameLayout) menu.findViewById(R.id.menuEditTextSearch);

            menubtnSearch.setVisibility(View.GONE);
            menuEditTextSearch.setVisibility(View.VISIBLE);

            AutoCompleteTextView menuKey = (AutoCompleteTextView) menu.findViewById(R.id.menuKey);
            menuKey.requestFocus();
        }
        
        // Every key press that does not return early above, including the second back press on
        // home, is passed to super.onKeyDown.
        result = super.onKeyDown(keyCode, event);
        
        return result;
    }

	public void showProgressDialog (String strSpinner){
		
		_spinner.SetMessage(strSpinner);
		_spinner.Show();
	}

	/**
	 * Asks the user to confirm creating an alert. activityType chooses where the alert's category,
	 * subcategory and province are copied from.
	 */
	public void showConfimAlertDialog(final int activityType){

		AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);

		alertbox.setMessage(getString(R.string.msgAlertConfirm));

		alertbox.setPositiveButton("S\u00ed", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				// getInstance(true) is called first so the following setters fill a filter started
				// for this request. The page origin is activityType formatted as a decimal string.
				AlertsActionFilter.getInstance(true);
				AlertsActionFilter.getInstance().setAlertMobile(true);
				AlertsActionFilter.getInstance().set_NotificationTypeId((byte) 2);
				AlertsActionFilter.getInstance().set_PageOriginId(String.format("%d", activityType));

				// The detail screen copies its ids from the current vacancy and the search screen
				// from SearchFilter. Other activity types leave these ids as getInstance(true) set
				// them.
				if (activityType == Enumerators.ActivityType.ACTIVITY_DETAIL){
					AlertsActionFilter.getInstance().setCategoryId(VacancyItems.getInstance().getVacancy().CategoryId);
					AlertsActionFilter.getInstance().setSubcategoryId(VacancyItems.getInstance().getVacancy().SubcategoryId);
					AlertsActionFilter.getInstance().setProvinceId(VacancyItems.getInstance().getVacancy().ProvinceId);
				}else if (activityType == Enumerators.ActivityType.ACTIVITY_SEARCH){
					AlertsActionFilter.getInstance().setCategoryId(SearchFilter.getInstance().getCategoryId());
					AlertsActionFilter.getInstance().setSubcategoryId(SearchFilter.getInstance().getSubcategoryId());
					AlertsActionFilter.getInstance().setProvinceId(SearchFilter.getInstance().getProvinceId());
				}

				// Adds the device's GCM registration id, the user id and the Add step, which
				// AlertsAddTask sends through Services.setAlerts.
				AlertsActionFilter.getInstance().setDeviceTokenId(GCMRegistrar.getRegistrationId(_context));
				AlertsActionFilter.getInstance().setUserId(Constants.AppUserId());
				AlertsActionFilter.getInstance().set_StepId(String.format("%d", Enumerators.NotificationsAction.Add));

                AlertsAdd();

			}
		});

		// No only dismisses the dialog, leaving the filter untouched.
		alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		alertbox.show();

	}

	/**
	 * Shows the spinner with the alert-adding message before the background call. AlertsAddTask
	 * hides it when it finishes.
	 */
	protected void AlertsAdd(){
		showProgressDialog(getString(R.string.msgAlertAdd));
		new AlertsAddTask().execute();

	}

	/** Shows the alert icon's state; screens with one override it. */
	protected void setAlertStatus(){
	}

	/**
	 * LoginActivity receives the current activity type as returnActivity. For the candidates
	 * screen it also gets the inscription message, but only when that message is non-empty.
	 */
	private void Login(){

        Intent intent = new Intent(_context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle b = new Bundle();
        b.putInt("returnActivity", Constants.AppCurrentActivity);

		if (Constants.AppCurrentActivity == Enumerators.ActivityType.ACTIVITY_CANDIDATES){
			if (!InscriptionItems.getInstance().Message().equalsIgnoreCase(""))
				b.putString("msg", InscriptionItems.getInstance().Message());
		}

        intent.putExtras(b);
        startActivity(intent);
	}

    /**
     * On confirmation DoCVActive updates the CV status and shows the outcome as a toast.
     */
    public void showConfimCVActiveDialog(final int activityType){

        AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);

        alertbox.setMessage(getString(R.string.msgCVActiveConfirm));

        alertbox.setPositiveButton("S\u00ed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                new DoCVActive().execute();
            }
        });

        alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        alertbox.show();

    }

    /**
     * Takes the keyword from the menu field, runs DoSearch with the menu's searching message, and
     * tracks using the _clickType the caller has just set.
     */
    private void SetFiltersAndSearch() {

        AutoCompleteTextView txtKeyword = (AutoCompleteTextView) findViewById(R.id.menuKey);

        SearchFilter.getInstance(true, false).setKeyword(txtKeyword.getText().toString());

        new DoSearch(getString(R.string.menuSearchingMessage)).execute();

        new DoTrackingAction().execute();
    }

	/**
	 * Adds an alert through Services.setAlerts. On success it records the alert's key and shows a
	 * toast. On failure it shows a dialog.
	 */
	private class AlertsAddTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			
			// If notifications are off, the device is registered for GCM first. The flag is only
			// turned on when saving "true" under EnableNotifications succeeds.
			if (!Constants.AppEnableNotifications){
				
				Utils.GCMRegister(_context);
				SerializableString str = new SerializableString("true");
				if (Utils.setPreferences(_context, "EnableNotifications", str))
					Constants.AppEnableNotifications = true;
				
			}
			
			return Services.setAlerts(_context);
		}

		@Override
		protected void onPostExecute(Boolean result) {

            // Skips all UI work if the activity is finishing, leaving the spinner to be dismissed
            // with it.
            if (isFinishing()) return;

			_spinner.Hide();

			String msgTitle = AlertsActionFilter.getInstance().getMessageTitle();
			String msg = AlertsActionFilter.getInstance().getMessageResult();

			if (result){

				// key of the alert just created ("<cat>_<prov>" of the search or of the vacancy)
				String key = String.format("%s_%s", AlertsActionFilter.getInstance().getCategoryId().replace(",", ""), AlertsActionFilter.getInstance().getProvinceId().replace(",", ""));
				// The ids are stripped of commas before joining. Example: category "12,5" and
				// province "28" give "125_28". The key is only added when absent, so Keys holds no
				// duplicates, and setAlertStatus then lets the subclass redraw its icon.
				if (!AlertItems.getInstance().Keys().contains(key))
					AlertItems.getInstance().Keys().add(key);
				setAlertStatus();
				
				_clickType = Enumerators.TrackingClickType.Alerta_Detalle_Crear;
            	new DoTrackingAction().execute();
				
				// The title falls back to msgAlertAdded, and a non-empty result message is
				// appended after ". ". Example: an empty title with message "X" becomes the
				// msgAlertAdded text followed by ". X".
				if (msgTitle.equalsIgnoreCase(""))
					msgTitle = getString(R.string.msgAlertAdded);
				
				if (!msg.equalsIgnoreCase(""))
					msgTitle = String.format("%s. %s", msgTitle, msg);
								
				Utils.ToastShow(_context, msgTitle);
 				
			}else {

				// Failures use the same composition with alertsAddError as the fallback, shown in
				// the modal dialog instead of a toast.
				if (msgTitle.equalsIgnoreCase(""))
					msgTitle = getString(R.string.alertsAddError);
				
				if (!msg.equalsIgnoreCase(""))
					msgTitle = String.format("%s. %s", msgTitle, msg);

				_dialog.SetMessage(msgTitle);
				_dialog.show();
			}
		}
	}

    /**
     * Runs the vacancy search from SearchFilter and opens SearchActivity. The spinner message
     * defaults to msgLoading, and the one-argument constructor replaces it.
     */
    private class DoSearch extends AsyncTask<Void, Void, Boolean> {

        String msgLoading = getString(R.string.msgLoading);

        public DoSearch() {

            super();

        }

        public DoSearch(String pMsgLoading) {

            super();

            msgLoading = pMsgLoading;

        }

        @Override
        protected void onPreExecute() {

                // Runs on the UI thread before the request starts, so the spinner is visible for
                // the whole call.
                _spinner.SetMessage(msgLoading);
                _spinner.Show();

        }

        @Override
        protected Boolean doInBackground(Void... args) {

            // Success needs both a successful call and at least one vacancy. A search with zero
            // results is treated as a failure and reaches the error dialog.
            if (Services.getVacancies(_context) && VacancyItems.getInstance().getCount() > 0)
                return true;
            else
                return false;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (isFinishing()) return;

            if (result) {

                // The search is saved as last search and added to the list of recent searches only
                // when the filter has query parameters, there are more than zero total rows and
                // the grid message is empty.
                if (SearchFilter.getInstance().HasQueryParameters() && VacancyItems.getInstance().getTotalRows() > 0 && VacancyItems.getInstance().getMessageGrid().equals("")) {
                    Utils.setLastSearch(_context);
                    Utils.setLastSearches(_context);
                }

                Intent intent = new Intent(_context, SearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else {

                // On success the spinner stays up until onStop, after SearchActivity opens. Here
                // it is hidden at once because no new screen follows.
                _spinner.Hide();

                String message = VacancyItems.getInstance().getMessage();

                // Shows the VacancyItems message, or the generic HTTP error when that message is
                // empty.
                if (message.equalsIgnoreCase(""))
                    message = getString(R.string.msgHTTPgetError);
                _dialog.SetMessage(message);
                _dialog.show();

            }
        }
    }

	private class DoSearchCandidates extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... args) {

			// Clears InscriptionFilter before requesting candidates, so the request is not built
			// from values left over from an earlier one.
			InscriptionFilter.getInstance().Clear();

			boolean result = false;

			result = Services.getCandidates(_context);

            // On success the candidates screen is started here inside doInBackground, so
            // onPostExecute only handles failure.
            if (!isFinishing()) {
                if (result) {
                    Intent intent = new Intent(_context, CandidatesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {

            if (isFinishing()) return;

			if (!result) {

				_spinner.Hide();

                // Without a user id the failure is treated as needing login. The candidates
                // activity type is stored first so LoginActivity receives it as returnActivity.
                if (Constants.AppUserId().equalsIgnoreCase("")){

                    Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_CANDIDATES;

                    Login();
                } else {

                    // A logged-in user sees the inscription message, or the generic HTTP error
                    // when it is empty.
                    if (!InscriptionItems.getInstance().Message().equalsIgnoreCase(""))
                        _dialog.SetMessage(InscriptionItems.getInstance().Message());
                    else
                        _dialog.SetMessage(getResources().getString(R.string.msgHTTPgetError));

                    _dialog.show();
				}

			}
		}
	}

	private class DoLoadCV extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... args) {

			boolean result = false;

			// Refreshes the CV status, then reads it back from Constants.AppUser() to decide
			// whether the CV itself must be fetched.
			Services.getCVStatus(_context);

			// Initialized and Unactive succeed without fetching. Incomplete fetches but succeeds
			// regardless of the fetch. Active, HighPrivacy and Welcome succeed only if getCV
			// succeeds. Any other status leaves result false and reaches the error dialog.
			switch (Constants.AppUser().getCVStatus()) {

				case Enumerators.CVStatus.Initialized:

					result = true;

					break;

				case Enumerators.CVStatus.Incomplete:

					Services.getCV(_context);
					result = true;

					break;

				case Enumerators.CVStatus.Active:

				case Enumerators.CVStatus.HighPrivacy:

				case Enumerators.CVStatus.Welcome:

					result = Services.getCV(_context);
					break;

				case Enumerators.CVStatus.Unactive:

					result = true;

					break;

			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

            if (isFinishing()) return;

			_spinner.Hide();

            if (result) {

                // The status is read again here. Initialized goes to Step2Activity and Incomplete
                // to CVMenuActivity, each after starting the dictionary load. Active, HighPrivacy
                // and Welcome open CVActivity. Unactive asks whether to reactivate.
                switch (Constants.AppUser().getCVStatus()) {

                    case Enumerators.CVStatus.Initialized:

                        new LoadCVDictionaries().execute();

                        Intent lIntent = new Intent(_context, Step2Activity.class);
                        lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // PageOrigin carries the current activity type to the next screen.
                        lIntent.putExtra("PageOrigin", Constants.AppCurrentActivity);
                        _context.startActivity(lIntent);

                        break;

                    case Enumerators.CVStatus.Incomplete:

                        new LoadCVDictionaries().execute();

                        Intent settingsActivity = new Intent(_context, CVMenuActivity.class);
                        settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle b = new Bundle();
                        b.putInt("PageOrigin", Constants.AppCurrentActivity);
                        settingsActivity.putExtras(b);
                        startActivity(settingsActivity);

                        break;

                    case Enumerators.CVStatus.Active:

                    case Enumerators.CVStatus.HighPrivacy:

                    case Enumerators.CVStatus.Welcome:

                        Intent intent = new Intent(_context, CVActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        _context.startActivity(intent);
                        break;

                    case Enumerators.CVStatus.Unactive:

                        showConfimCVActiveDialog(Constants.AppCurrentActivity);

                        break;

                }

            } else {

                _dialog.SetMessage(getString(R.string.msgHTTPgetError));
                _dialog.show();

            }
		}
	}

	/**
	 * Same status check as DoLoadCV. In onPostExecute, Incomplete, Active, HighPrivacy and Welcome
	 * all open CVMenuActivity, and Initialized opens Step2Activity without loading dictionaries.
	 */
	private class DoLoadCVMenu extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... args) {

			boolean result = false;

			Services.getCVStatus(_context);

			switch (Constants.AppUser().getCVStatus()) {

				case Enumerators.CVStatus.Initialized:

					result = true;

					break;

				case Enumerators.CVStatus.Incomplete:

					Services.getCV(_context);
					result = true;

					break;

				case Enumerators.CVStatus.Active:

				case Enumerators.CVStatus.HighPrivacy:

				case Enumerators.CVStatus.Welcome:

					result = Services.getCV(_context);
					break;

				case Enumerators.CVStatus.Unactive:

					result = true;

					break;

			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

            if (isFinishing()) return;

            _spinner.Hide();

            if (result) {

                switch (Constants.AppUser().getCVStatus()) {

                    case Enumerators.CVStatus.Initialized:

                        Intent lIntent = new Intent(_context, Step2Activity.class);
                        lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        lIntent.putExtra("PageOrigin", Constants.AppCurrentActivity);
                        _context.startActivity(lIntent);

                        break;

                    case Enumerators.CVStatus.Incomplete:

                    case Enumerators.CVStatus.Active:

                    case Enumerators.CVStatus.HighPrivacy:

                    case Enumerators.CVStatus.Welcome:

                        // The dictionaries load on a separate task and CVMenuActivity starts
                        // without waiting for it.
                        new LoadCVDictionaries().execute();

                        Intent settingsActivity = new Intent(_context, CVMenuActivity.class);
                        settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle b = new Bundle();
                        b.putInt("PageOrigin", Constants.AppCurrentActivity);
                        settingsActivity.putExtras(b);
                        startActivity(settingsActivity);

                        break;

                    case Enumerators.CVStatus.Unactive:

                        showConfimCVActiveDialog(Constants.AppCurrentActivity);

                        break;

                }

            } else {

                _dialog.SetMessage(getString(R.string.msgHTTPgetError));
                _dialog.show();

            }

		}
	}

	/**
	 * Loads the CV form dictionaries, fetching only those still null. The result is published in
	 * Constants.AppCVDictionariesLoaded.
	 */
	public class LoadCVDictionaries extends AsyncTask<Void, Void, Boolean> {

        public LoadCVDictionaries() {
            super();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... args) {

            // A null _context gives false, so no dictionary is requested and the flag is set to
            // false.
            boolean result = (_context != null) ? true : false;

            // Each load runs only while every earlier one succeeded. Example: if Skills loads and
            // Idiomas fails, the remaining eight are skipped and the flag ends false. A later run
            // retries only the ones still null.
            if (result && Dictionaries.getInstance().Skills() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.Skills, Services.GetDictionaryURL(Constants.SERVICES_DIC_SKILLS, "36", "", "Selecciona \u00e1rea"), _context);

            if (result && Dictionaries.getInstance().Idiomas() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.Idioma, Services.GetDictionaryURL(Constants.SERVICES_DIC_IDIOMA, "", "", "Selecciona idioma"), _context);

            if (result && Dictionaries.getInstance().NivelIdiomas() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.NivelIdioma, Services.GetDictionaryURL(Constants.SERVICES_DIC_NIVEL_IDIOMA, "", "", "Selecciona nivel"), _context);
            if (result && Dictionaries.getInstance().Countries() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.Country, Services.GetDictionaryURL(Constants.SERVICES_DIC_COUNTRIES, "", "", "Selecciona pa\u00eds"), _context);

            if (result && Dictionaries.getInstance().StudyLevels() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.StudyLevels, Services.GetDictionaryURL(Constants.SERVICES_DIC_NIVEL_ESTUDIOS, "", "", "Selecciona nivel"), _context);

            if (result && Dictionaries.getInstance().CategoriesAllowed() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.CategoryAllowed, Services.GetDictionaryURL(Constants.SERVICES_DIC_CATEGORIES_ALLOWED, "", "", "\u00bfEn que categor\u00eda?"), _context);

            if (result && Dictionaries.getInstance().ContractTypes() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.ContractType, Services.GetDictionaryURL(Constants.SERVICES_DIC_CONTRACTS, "", "", "\u00bfQu\u00e9 tipo de contrato?"), _context);

            if (result && Dictionaries.getInstance().SitLab() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.SitLab, Services.GetDictionaryURL(Constants.SERVICES_DIC_SIT_LAB, "", "", "Situaci\u00f3n laboral"), _context);

            if (result && Dictionaries.getInstance().Carnets() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.Carnet, Services.GetDictionaryURL(Constants.SERVICES_DIC_TIPO_CARNET, "", "", "Selecciona carnet"), _context);

            if (result && Dictionaries.getInstance().Vehicles() == null)
                result = Services.LoadDictionary(Enumerators.Dictionary.Vehicle, Services.GetDictionaryURL(Constants.SERVICES_DIC_TIPO_VEHICULO, "", "", "Selecciona veh\u00edculo"), _context);

            Constants.AppCVDictionariesLoaded = result;

            return result;

        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

    }
	
	/**
	 * Loads the extra app settings off the main thread during the first-launch path of onCreate.
	 * Its result is always true and is not used.
	 */
	private class DoAppInit extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... args) {

			// Uses the outer activity itself, not _context, as the argument.
			new AppInitSettings().InitExtras(CustomSlidingActivity.this);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

    /**
     * Updates the CV status after the user confirms reactivation. The spinner covers the call and
     * the outcome is shown as a toast.
     */
    private class DoCVActive extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            _spinner.SetMessage(getString(R.string.msgCVUpdating));
            _spinner.Show();

        }

        @Override
        protected Boolean doInBackground(Void... args) {

            return Services.setCVStatus(_context);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (isFinishing()) return;

            _spinner.Hide();

            // Prefers the CV message title from the service and falls back to msgCVActiveOK or
            // msgCVActiveKO depending on the result.
            String message = CV.getInstance().MessageTitle();

            if (result) {

                if (message.equalsIgnoreCase(""))
                    message = getString(R.string.msgCVActiveOK);
            } else {

                if (message.equalsIgnoreCase(""))
                    message = getString(R.string.msgCVActiveKO);
            }

            Utils.ToastShow(_context, message);
        }
    }

    /**
     * Sends one click hit to each of the two trackers for the click type captured when the task is
     * created.
     */
    public class DoTrackingAction extends AsyncTask<Void, Void, Boolean> {
        /**
         * Field initialisers run during construction, so the value is fixed at new
         * DoTrackingAction(). A task executed later still reports the click it was created for.
         */
        private final Enumerators.TrackingClickType clickType = _clickType;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... args) {

            // The insert-CV and privacy clicks are reported as navigation. Every other type is
            // reported as an action, in both tracking calls.
            if (clickType == Enumerators.TrackingClickType.Menu_Inserta_tu_CV || clickType == Enumerators.TrackingClickType.Menu_Privacidad) {

                Tracking.getInstance().XitiClickHit(_context, clickType, ATParams.clicType.navigation);
                Tracking.getInstance().GoogleAnalyticsClickHit(_context, "navigation", clickType);

            } else {

                Tracking.getInstance().XitiClickHit(_context, clickType, ATParams.clicType.action);
                Tracking.getInstance().GoogleAnalyticsClickHit(_context, "action", clickType);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    /**
     * Fetches the user's alerts and opens AlertsActivity on success. The spinner started by the
     * menu handler is hidden in onPostExecute.
     */
    private class LoadAlerts extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... args) {

            // Starts a filter for this request and fills in the mobile flag, GCM token, user id
            // and the Get step before calling Services.getAlerts.
            AlertsActionFilter.getInstance(true);
            AlertsActionFilter.getInstance().setAlertMobile(true);
            AlertsActionFilter.getInstance().setDeviceTokenId(GCMRegistrar.getRegistrationId(_context));
            AlertsActionFilter.getInstance().setUserId(Constants.AppUserId());
            AlertsActionFilter.getInstance().set_StepId(String.format("%d", Enumerators.NotificationsAction.Get));

            boolean result = Services.getAlerts(_context);

            // The alerts screen is started from doInBackground, and only when the fetch succeeded
            // and the activity is not finishing.
            if (!isFinishing()) {

                if (result) {

                    Intent intent = new Intent(_context, AlertsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // When the activity is finishing, onPostExecute neither hides the spinner nor shows
            // the error dialog.
            if (isFinishing()) return;

            _spinner.Hide();

            if (!result) {

                _dialog.SetMessage(getString(R.string.msgHTTPgetError));
                _dialog.show();

            }

        }
    }

}
