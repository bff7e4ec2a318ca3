/*
 * Drives the job-search screens under Robolectric the way a user would. The tests type and submit
 * keywords on Home, read result titles and lists, use the side menu, replay history, search near a
 * location and check the voice buttons. Each test starts Home with Run.start and moves between
 * screens with the activity that Run.next or Run.launch returns. It then checks views, started
 * intents, dialogs, toasts and the shared singletons SearchFilter, VacancyItems and
 * LastSearchesAdapter. Small static helpers find views, click them, and press dialog buttons and
 * Back, idling the main looper so that posted work runs before the asserts.
 */
package com.pelvoria.laboris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;


import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.IntentSingleton;
import com.pelvoria.laboris.base.LastSearchesAdapter;
import com.pelvoria.laboris.base.NotificationItem;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItem;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.LastSearch;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.services.Conexion;
import com.pelvoria.laboris.services.Localizacion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Search jobs: Home, results, side menu, history, near me, voice buttons — run as a user runs them against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Constants keeps near-me state and coordinates in static members that several tests change.
	 * Resetting them after every test stops a location fix or an open near-me mode from leaking
	 * into the next test.
	 */
	@After
	public void reset() {
		Run.close();
		Constants.Geolocation = false;
		Constants.GPSEnabled = false;
		Constants.ShowGPSDialog = false;
		Constants.setLatitude("");
		Constants.setLongitude("");
	}

	/**
	 * The cast to the caller's view type is unchecked, so a wrong id or type only fails later,
	 * with a ClassCastException where the result is used.
	 */
	@SuppressWarnings("unchecked")
	static <T extends View> T v(Activity a, int id) {
		return (T) a.findViewById(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	static int vis(Activity a, int id) {
		return ((View) v(a, id)).getVisibility();
	}

	/**
	 * performClick returns true only when a click listener ran, so the assert also catches a view
	 * that has no handler attached.
	 */
	static void click(Activity a, int id) {
		assertTrue(((View) v(a, id)).performClick());
	}

	/** Types a keyword on Home and presses Search on the keyboard. */
	static SearchActivity imeSearch(HomeActivity home, String keyword) {
		// Calling onEditorAction with IME_ACTION_SEARCH fires the field's editor-action listener,
		// which is the same path as the keyboard's Search key, so no button is involved.
		TextView kw = v(home, R.id.Keyword);
		kw.setText(keyword);
		kw.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return Run.next(home);
	}

	/**
	 * Dialogs may be shown from posted work, so this waits until Robolectric has recorded one
	 * before returning the latest.
	 */
	static AlertDialog lastDialog() {
		Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of a dialog, as the user taps it. */
	static void press(AlertDialog d, int which) {
		// Idling the main looper lets anything the button's listener posted, such as a started
		// activity or a finish, happen before the caller asserts.
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A press of the Back key (down and up). */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans every service start recorded for the application and returns the first one with the
	 * given action, or null when none matches.
	 */
	static Intent startedService(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
			if (action.equals(i.getAction()))
				return i;
		return null;
	}

	/**
	 * getCreatedFromResId gives the drawable resource the image was loaded from, so callers can
	 * compare it with R.drawable ids.
	 */
	static int icon(Activity a, int id) {
		return shadowOf(((ImageView) v(a, id)).getDrawable()).getCreatedFromResId();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	// ---- A. Home

	@Test
	public void homeSearchByKeywordAndProvince() {
		HomeActivity home = Run.start();
		((TextView) v(home, R.id.Keyword)).setText("contable");
		Spinner prov = v(home, R.id.comboProvinces);
		// The spinner position is the index of value "28" in the province values array. The title
		// check below expects that province to appear as Madrid.
		prov.setSelection(Arrays.asList(home.getResources().getStringArray(R.array.dicProvincesValues)).indexOf("28"));
		click(home, R.id.btnSearch);
		SearchActivity search = Run.next(home);

		String title = text(search, R.id.search_title);
		// The regex accepts both "oferta" and "ofertas", because the count decides singular or
		// plural.
		assertTrue(title, title.matches("\\d+ ofertas? de trabajo en Madrid - contable"));
		assertEquals(View.GONE, vis(search, R.id.search_subtitle));
		assertTrue(((ListView) v(search, R.id.search_list)).getAdapter().getCount() > 0);
		// A keyword-and-province search is stored as the last search, with both values kept.
		LastSearch last = Utils.getLastSearch(home);
		assertEquals("contable", last.getKeyword());
		assertEquals("28", last.getProvinceId());
	}

	@Test
	public void homeOpensVacancyInDetail() {
		HomeActivity home = Run.start();
		ListView list = v(home, R.id.home_list);
		// The Home list fills in asynchronously, so the test waits for rows before tapping row 0.
		assertTrue(Run.until(() -> list.getAdapter().getCount() > 0));
		list.performItemClick(null, 0, 0);
		// peekNextStartedActivity leaves the intent queued, so Run.next can still launch the
		// detail screen afterwards.
		Run.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent detail = shadowOf(home).peekNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Home", detail.getStringExtra("PageOrigin"));
		assertNotNull(Run.next(home));
	}

	@Test
	public void homeSharesTheApp() {
		HomeActivity home = Run.start();
		click(home, R.id.action_share);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT. The shared text is the Home
		// share string, a blank line, then the market URL.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(home.getString(R.string.shareContentHome) + "\n\n" + Constants.AppMarketURLWeb, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void homeAsksToReadUnreadNotifications() {
		NotificationItem n = new NotificationItem();
		// A nanoTime-based id makes the stored notification new on every run, so Home sees an
		// unread notification and prompts.
		n.alert_id = "a" + System.nanoTime();
		Utils.setNotification(Run.context(), n);
		Constants.ShowMessageNotifications = true;
		HomeActivity home = Run.start();
		AlertDialog d = lastDialog();
		assertEquals(home.getString(R.string.homeMsgNotifications), message(d));
		press(d, DialogInterface.BUTTON_POSITIVE);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(NotificationsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Home", next.getStringExtra("PageOrigin"));
		// Accepting the prompt opens Notifications and clears the flag, so the prompt is not shown
		// again.
		assertFalse(Constants.ShowMessageNotifications);
	}

	@Test
	public void homeWithoutConnectionSaysSoAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) Run.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing every network and the active network info makes Home's connectivity check find
		// nothing, and Home answers with the no-connection dialog.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = Run.start();
		AlertDialog d = lastDialog();
		assertEquals(home.getString(R.string.appNoConection), message(d));
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void backTwiceLeavesHome() {
		HomeActivity home = Run.start();
		back(home);
		// The first Back only shows the exit toast and keeps Home open. Only a second Back
		// finishes it.
		assertEquals(home.getString(R.string.msgAppExit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	// ---- B. Results

	@Test
	public void resultsPageInAsTheListScrolls() {
		// An empty keyword searches all vacancies, which here gives more than one page.
		SearchActivity search = imeSearch(Run.start(), "");
		int total = VacancyItems.getInstance().getTotalRows();
		assertTrue(total > 20);
		assertEquals(total + " ofertas de trabajo", text(search, R.id.search_title));
		ListView list = v(search, R.id.search_list);
		// The first page holds 20 rows. Scrolling by 40 pixels at a time loads more until the
		// adapter holds all of them. Because that takes page 2, the total lies between 21 and 40.
		assertEquals(20, list.getAdapter().getCount());
		assertTrue(Run.until(() -> { list.scrollListBy(40); return list.getAdapter().getCount() == total; }));
		assertEquals(2, SearchFilter.getInstance().getPageNumber());
		assertEquals(View.GONE, vis(search, R.id.search_loading));
		// Once everything is loaded, the spinner stays hidden and further scrolling reveals the
		// bottom bar.
		assertTrue(Run.until(() -> { list.scrollListBy(40); return vis(search, R.id.search_bar_bottom) == View.VISIBLE; }));
	}

	@Test
	public void resultsPageInWhenAFlingEndsOnTheLastRow() {
		SearchActivity search = imeSearch(Run.start(), "");
		ListView list = v(search, R.id.search_list);
		// The scroll listener is called directly: first visible row 15 plus 5 visible rows reaches
		// the total of 20. That alone must trigger loading the next page.
		shadowOf(list).getOnScrollListener().onScroll(list, 15, 5, 20);   // nothing left below the screen
		assertTrue(Run.until(() -> list.getAdapter().getCount() > 20));
	}

	@Test
	public void homeRowWithoutLogoHidesThePicture() {
		HomeActivity home = Run.start();
		ListView list = v(home, R.id.home_list);
		((VacancyItem) list.getAdapter().getItem(0)).Logo = null;
		// getView with a null convertView builds a fresh row from the edited item, so the null
		// Logo decides the picture panel's visibility.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.search_pic_pnl).getVisibility());
	}

	@Test
	public void resultsRowWithoutConnectionSaysSo() {
		SearchActivity search = imeSearch(Run.start(), "");
		// The network is dropped after the results loaded, so only the row tap meets the missing
		// connection.
		shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView list = v(search, R.id.search_list);
		list.performItemClick(null, 0, 0);
		// dialogText stays null until an AlertDialog is showing, so Run.until polls until the
		// no-connection dialog text appears. No detail screen may be started.
		assertTrue(Run.until(() -> search.getString(R.string.appNoConectionTitle).equals(SearchTest.dialogText())));
		assertNull(shadowOf(search).peekNextStartedActivity());
	}

	static String dialogText() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Returns null for a non-alert dialog or one already dismissed, so stale dialogs are not
		// matched.
		return d instanceof AlertDialog && d.isShowing() ? message((AlertDialog) d) : null;
	}

	@Test
	public void resultsShareTheSearch() {
		SearchActivity search = imeSearch(Run.start(), "camarero");
		click(search, R.id.action_share);
		Intent send = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertEquals(search.getString(R.string.shareContentHome) + "\n\n" + SearchFilter.getInstance().getSearchURL(), text);
		// The search URL carries the keyword URL-encoded, with %3D standing for "=".
		assertTrue(text, text.contains("Palabra%3Dcamarero"));
	}

	@Test
	public void resultsMoreVacanciesGoesHomeListingTheLastSearch() {
		SearchActivity search = imeSearch(Run.start(), "contable");
		click(search, R.id.search_action_more_vacancies);
		Intent intent = shadowOf(search).getNextStartedActivity();
		// The flags must match exactly: bringing Home to the top instead of stacking a new one,
		// with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
		HomeActivity home = Run.launch(intent);
		assertEquals(home.getString(R.string.homeVacancyListTitle), text(home, R.id.home_LastSearchesTitle));
		ListView results = v(search, R.id.search_list), list = v(home, R.id.home_list);
		// Home must list the same vacancies as the results screen, in the same order, compared by
		// VacancyId.
		assertEquals(results.getAdapter().getCount(), list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			assertEquals(((VacancyItem) results.getAdapter().getItem(i)).VacancyId, ((VacancyItem) list.getAdapter().getItem(i)).VacancyId);
	}

	// ---- D. Side menu

	@Test
	public void menuOpensAndCloses() {
		HomeActivity home = Run.start();
		click(home, R.id.action_navigation);
		assertTrue(home.getSlidingMenu().isMenuShowing());
		// With the menu open, Back closes the menu instead of starting the exit sequence.
		back(home);
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertFalse(home.isFinishing());
		click(home, R.id.action_ic_logo);
		assertTrue(home.getSlidingMenu().isMenuShowing());
		click(home, R.id.menu_title);
		assertFalse(home.getSlidingMenu().isMenuShowing());
		// The Search key opens the menu with its search box visible. The Menu key then toggles it
		// closed.
		home.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertTrue(home.getSlidingMenu().isMenuShowing());
		assertEquals(View.VISIBLE, vis(home, R.id.menuEditTextSearch));
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void menuQuickKeywordSearch() {
		SearchActivity first = imeSearch(Run.start(), "");
		click(first, R.id.action_navigation);
		click(first, R.id.menubtnSearch);
		// Tapping the menu search button swaps it for the keyword box.
		assertEquals(View.GONE, vis(first, R.id.menubtnSearch));
		assertEquals(View.VISIBLE, vis(first, R.id.menuEditTextSearch));
		((TextView) v(first, R.id.menuKey)).setText("enfermero");
		click(first, R.id.Key_btn_search);
		Run.until(() -> shadowOf(first).peekNextStartedActivity() != null);
		// The new search clears the stack above it rather than stacking on the first results
		// screen.
		assertTrue((shadowOf(first).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		SearchActivity search = Run.next(first);
		String title = text(search, R.id.search_title);
		assertTrue(title, title.endsWith(" - enfermero"));
		assertEquals("enfermero", Utils.getLastSearch(search).getKeyword());
	}

	@Test
	public void menuHomeAndCoursesEntries() {
		SearchActivity search = imeSearch(Run.start(), "");
		click(search, R.id.menubtnHome);
		Intent home = shadowOf(search).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());

		assertTrue(Constants.AppEnableCourses);   // config 171 = "1" on the server
		assertEquals(View.VISIBLE, vis(search, R.id.menu_cursos));
		click(search, R.id.menubtnCourses);
		assertEquals(com.pelvoria.laboris.formacion.BuscarCursosActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	/** Results → refine → a province and a category → search. */
	static SearchActivity filtersSearch(SearchActivity from, String province, String category) {
		// The refine action opens the filters screen. The values picked there are passed to
		// FiltersTest.pick, and the search returns a new results screen.
		click(from, R.id.action_activity);
		FiltersActivity filters = Run.next(from);
		FiltersTest.pick((Spinner) v(filters, R.id.filters_comboProvinces), province);
		FiltersTest.pick((Spinner) v(filters, R.id.filters_comboCategories), category);
		click(filters, R.id.filters_btnSearch);
		return Run.next(filters);
	}

	@Test
	public void menuRepeatsTheLastSearch() {
		HomeActivity home = Run.start();
		SearchActivity made = filtersSearch(imeSearch(home, ""), "28", "6");
		assertEquals("1 oferta de trabajo de Sanidad en Madrid", text(made, R.id.search_title));
		// An empty-keyword search with no filters is not stored. SearchFilter is then fetched with
		// (true, false) before the menu tap. The tap must bring back the category "6" search and
		// its title.
		imeSearch(home, "");          // no filters: not remembered
		SearchFilter.getInstance(true, false);
		click(home, R.id.menubtnLastSearch);
		SearchActivity search = Run.next(home);
		assertEquals("6", SearchFilter.getInstance().getCategoryId());
		assertEquals("1 oferta de trabajo de Sanidad en Madrid", text(search, R.id.search_title));
	}

	// ---- E. History

	@Test
	public void historyListsNewestFirstAndRerunsATap() {
		HomeActivity home = Run.start();
		// Two searches are remembered: the province-7, category-4 filter search and then
		// "camarero". The empty search before them is not, so the history holds two entries,
		// newest first.
		SearchActivity made = filtersSearch(imeSearch(home, ""), "7", "4");
		assertEquals("1 oferta de trabajo de Hosteler\u00eda y turismo en Illes Balears", text(made, R.id.search_title));
		imeSearch(home, "camarero");
		click(home, R.id.menubtnHistorySearch);
		Intent open = shadowOf(home).peekNextStartedActivity();
		// History opens without a history entry of its own, so leaving it does not return to it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY, open.getFlags());
		HistoryActivity history = Run.next(home);
		assertEquals(history.getString(R.string.historyTitle), text(history, R.id.history_title));
		ListView list = v(history, R.id.history_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("camarero", ((LastSearch) list.getAdapter().getItem(0)).getText());
		assertEquals("4", ((LastSearch) list.getAdapter().getItem(1)).getCategoryId());

		// Tapping the older entry reruns it with the same title as when it was first made.
		list.performItemClick(null, 1, 0);
		SearchActivity search = Run.next(history);
		assertEquals(text(made, R.id.search_title), text(search, R.id.search_title));
		assertEquals("4", Utils.getLastSearches(history).get().get(1).getCategoryId());   // moved to the newest place
	}

	@Test
	public void lastSearchesKeepTheTenNewestAndMoveARepeatUp() {
		Context c = Run.context();
		// Twelve keywords k1 to k12 are stored, then k5 is stored again. With a cap of 10 newest
		// first, the list is k12 down to k3 before the repeat. Moving k5 to the front gives k5,
		// k12, k11, k10, k9, k8, k7, k6, k4, k3, which is what the asserts read.
		for (int i = 1; i <= 12; i++) {
			SearchFilter.getInstance(true, false).setKeyword("k" + i);
			Utils.setLastSearches(c);
		}
		SearchFilter.getInstance(true, false).setKeyword("k5");
		Utils.setLastSearches(c);
		HistoryActivity history = Run.launch(new Intent(c, HistoryActivity.class));
		LastSearchesAdapter a = LastSearchesAdapter.getInstance();
		assertEquals(10, a.getCount());
		assertEquals("k5", a.getItem(0).getKeyword());
		assertEquals("k12", a.getItem(1).getKeyword());
		assertEquals("k3", a.getItem(9).getKeyword());   // k1, k2 dropped

		// the history emptied (Settings): the screen no longer lists the old searches
		c.getSharedPreferences("LABPrefsFile", Context.MODE_PRIVATE).edit().remove("LastSearches").commit();
		history = Run.launch(new Intent(c, HistoryActivity.class));
		assertEquals(0, ((ListView) v(history, R.id.history_list)).getAdapter().getCount());
	}

	// ---- Near me

	@Test
	public void nearMeSearchesAroundTheFix() {
		Context c = Run.context();
		// Both location permissions are granted and GPS is enabled, so turning on near-me reaches
		// the location service instead of the settings dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		HomeActivity home = Run.start();
		click(home, R.id.action_location);
		assertTrue(Constants.Geolocation);
		assertEquals(View.GONE, vis(home, R.id.comboProvinces));
		assertEquals(View.VISIBLE, vis(home, R.id.home_location));
		// Near-me hides the province spinner and shows the location panel. The icon stays geo_off
		// until a fix arrives.
		assertEquals(R.drawable.geo_off, icon(home, R.id.action_location));   // no fix yet

		Intent started = startedService("com.pelvoria.laboris.services.Localizacion");
		assertEquals(Localizacion.class.getName(), c.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// The service is found by its action and then built and started by hand with that same
		// intent, because Robolectric does not run started services on its own.
		ServiceController<Localizacion> service = Robolectric.buildService(Localizacion.class, started).create().startCommand(0, 1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.4168);
		fix.setLongitude(-3.7038);
		fix.setTime(System.currentTimeMillis());
		// The simulated Madrid fix reaches the service's listener once the main looper idles.
		// After that GPSEnabled is set and the coordinates are stored as strings.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Constants.GPSEnabled);
		assertEquals("-3.7038", Constants.getLongitude());
		click(home, R.id.action_location);
		// Toggling near-me off and on again redraws the icon, which now shows geo_on because a fix
		// exists.
		click(home, R.id.action_location);
		assertEquals(R.drawable.geo_on, icon(home, R.id.action_location));

		SeekBar km = v(home, R.id.home_seekbar);
		// The distance bar starts at 30. Releasing it at 4 must leave it at 10, with the label
		// reading "10 km".
		assertEquals(30, km.getProgress());
		km.setProgress(4);
		shadowOf(km).getOnSeekBarChangeListener().onStopTrackingTouch(km);
		assertEquals(10, km.getProgress());
		assertEquals("10 km", text(home, R.id.home_km_text));

		click(home, R.id.btnSearch);
		SearchActivity search = Run.next(home);
		// The filter URL carries the fix's latitude and longitude and the 10 km distance, and
		// every returned vacancy must be located in Madrid.
		assertTrue(SearchFilter.getInstance().getFilterURL().contains("&lat=40.4168&lon=-3.7038&dis=10&"));
		assertTrue(((ListView) v(search, R.id.search_list)).getAdapter().getCount() > 0);
		for (int i = 0; i < VacancyItems.getInstance().getVacancies().size(); i++)
			assertTrue(VacancyItems.getInstance().getVacancies().get(i).Ubication.contains("Madrid"));
		assertEquals("Cerca de mi ubicaci\u00f3n (a 10 km)", Utils.getLastSearch(home).getText());
		service.destroy();
		// Destroying the service must leave IntentSingleton reporting that it is not started.
		assertFalse(IntentSingleton.getInstance().IsStarted());
	}

	@Test
	public void nearMeWithLocationOffAsksForTheSettings() {
		Context c = Run.context();
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network providers off, turning on near-me prompts instead of starting
		// a search.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		HomeActivity home = Run.start();
		click(home, R.id.action_location);
		AlertDialog d = lastDialog();
		assertTrue(message(d).startsWith("Para realizar b\u00faquedas por proximidad"));
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

		// the location service, when it finds no provider, has Home raise the dialog again; "No" turns near-me off
		Robolectric.buildService(Localizacion.class).create().destroy();   // it stops itself
		assertTrue(Constants.ShowGPSDialog);
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
		// The Home intent is delivered to the running Home with onNewIntent, which raises the
		// dialog a second time.
		new Instrumentation().callActivityOnNewIntent(home, again);
		d = lastDialog();
		press(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Constants.Geolocation);
		// Answering No turns Geolocation off and brings the province spinner back.
		assertEquals(View.VISIBLE, vis(home, R.id.comboProvinces));
	}

	@Test
	public void conexionServiceRaisesTheUpdateDialogOnHome() {
		HomeActivity home = Run.start();
		Intent started = startedService("com.pelvoria.laboris.services.Conexion");
		assertEquals(Conexion.class.getName(), home.getPackageManager().resolveService(started, 0).serviceInfo.name);

		// Setting these flags before the service starts makes the service find a pending update
		// and send Home an intent to show the dialog.
		Constants.AppVersionForUpdate = true;
		Constants.CheckCheckVersion = false;
		ServiceController<Conexion> service = Robolectric.buildService(Conexion.class, started).create().startCommand(0, 1);
		assertTrue(Constants.Internet);
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
		new Instrumentation().callActivityOnNewIntent(home, again);
		assertTrue(message(lastDialog()).startsWith("Ya hay disponible una nueva versi\u00f3n"));
		// The flag is cleared once the dialog is shown, so the dialog appears only once.
		assertFalse(Constants.AppVersionForUpdate);
		service.destroy();
	}

	// ---- Voice search

	@Test
	public void voiceButtonsOnlyWithARecognizer() {
		HomeActivity home = Run.start();
		// With no speech recognizer installed, both voice buttons stay hidden.
		assertEquals(View.GONE, vis(home, R.id.Keyword_btn));
		assertEquals(View.GONE, vis(home, R.id.Key_btn));

		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.example.voice";
		ri.activityInfo.name = "Recognizer";
		// Registering a resolver for ACTION_RECOGNIZE_SPEECH and relaunching Home makes both
		// buttons visible. A tap starts recognition for a result.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), ri);
		home = Run.launch(new Intent(home, HomeActivity.class));
		assertEquals(View.VISIBLE, vis(home, R.id.Keyword_btn));
		assertEquals(View.VISIBLE, vis(home, R.id.Key_btn));
		click(home, R.id.Keyword_btn);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
	}
}
