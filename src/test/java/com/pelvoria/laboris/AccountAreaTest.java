/*
 * Robolectric tests for the app's account area: the applications list with its paging, filtering
 * and withdrawal, the settings screen, the rating popup and the privacy page. Each test starts
 * from the fresh device state set up by AlertsTest, and it closes Run and restores that state
 * afterwards. Static helpers build users through the app's own service calls, reusing shared
 * singletons such as CVFilter, InscriptionFilter, Inscription and CandidatesAdapter, so the
 * helpers clear or set those singletons before each call. Tests then open screens from
 * HomeActivity and check views, stored preferences and started intents.
 */
package com.pelvoria.laboris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoria.laboris.base.Answer;
import com.pelvoria.laboris.base.AppUse;
import com.pelvoria.laboris.base.CandidatesAdapter;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Inscription;
import com.pelvoria.laboris.base.Killer;
import com.pelvoria.laboris.base.MatchView;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.utilities.LoginResult;
import com.pelvoria.laboris.utilities.SerializableString;
import com.pelvoria.laboris.utilities.WSHandler;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ObjectInputStream;
import java.util.Date;

/** Jobs J, K, O and the rating popup: my applications, settings, rating the app, the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class AccountAreaTest {

	/**
	 * Another test class's setup and teardown are reused, so every test here begins from the same
	 * fresh state.
	 */
	final AlertsTest fresh = new AlertsTest();

	@Before
	public void freshDevice() {
		fresh.freshDevice();
	}

	@After
	public void restore() {
		Run.close();
		fresh.restore();
	}

	/** The app started, and a new user registered and logged in through the app's own calls (as Step1Activity). */
	static void newUser() {
		Run.start();
		Context c = Run.context();
		// The nanoTime suffix gives each call a distinct email, so several tests in one run never
		// register the same address twice.
		String em = "cand" + System.nanoTime() + "@example.org";
		// CVFilter is a shared singleton, so it is cleared first to drop values left by earlier
		// calls before the email and password are set.
		CVFilter.getInstance().Clear();
		CVFilter.getInstance().setEmail(em);
		CVFilter.getInstance().setPWD("clave1");
		// Registration must succeed before the login; the check on AppUserId afterwards confirms
		// that the login produced a user id.
		assertTrue(Services.setNewUser(c));
		WSHandler.getInstance().Login(c, em, "clave1");
		assertFalse(Constants.AppUserId().isEmpty());
	}

	/** The app started, a user registered and logged in through the app's own calls (as Step1Activity), with a complete CV, who
	 *  applied to the given vacancies, then to 123460 answering "No" (discarded) and to 123469 answering "Sí" (preselected). */
	static void userWithApplications(String... plain) {
		newUser();
		Context c = Run.context();
		// The filter is cleared again because newUser left the email and password in it.
		CVFilter.getInstance().Clear();
		CVFilter.getInstance().setItemId("1|Ana|Prueba|57|28||||");
		assertTrue(Services.setUser(c));
		// Each pair is a CV step id and the item id sent for it, both passed through the same
		// cleared filter. The result of getCVList is not checked.
		for (String[] s : new String[][] { { "5", "0" }, { "7", "0" }, { "9", "1-2" } }) {   // no studies, no experience, German
			CVFilter.getInstance().Clear();
			CVFilter.getInstance().set_StepId(Integer.parseInt(s[0]));
			CVFilter.getInstance().setItemId(s[1]);
			Services.getCVList(c);
		}
		// The user id is set once here; apply only changes the vacancy id before each inscription.
		InscriptionFilter.getInstance(true).setUserId(Constants.AppUserId());
		for (String v : plain)
			apply(v, null);
		apply("123460", "2");
		apply("123469", "1");
	}

	/**
	 * With an answer id, every answer of every killer question is selected only if its id equals
	 * that answer and is deselected otherwise, and the answers are then sent. With a null answer,
	 * no killer answers are sent.
	 */
	static void apply(String vac, String answer) {
		InscriptionFilter.getInstance().setVacancyId(vac);
		assertTrue(Services.getInscription(Run.context()));
		if (answer != null) {
			for (Killer k : Inscription.getInstance().Killers())
				for (Answer a : k.Answers)
					a.IsSelected = a.Id.equals(answer);
			assertTrue(Services.setKillers(Run.context()));
		}
		// Every application, with or without answered killers, must report a matching result of
		// "1".
		assertEquals("1", Inscription.getInstance().MatchingResult());
	}

	/** Taps a row of the settings list. */
	static void clickPref(Preferences p, String key) {
		// The test waits until the list has an adapter before it walks the rows.
		assertTrue(Run.until(() -> p.getListView().getAdapter() != null));
		ListView lv = p.getListView();
		ListAdapter a = lv.getAdapter();
		// Only Preference items are compared by key. The first match is clicked and the method
		// returns; if no row matches, the test fails with the key as its message.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Preference && key.equals(((Preference) a.getItem(i)).getKey())) {
				lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
				return;
			}
		fail(key);
	}

	static Intent started(Activity a) {
		// getNextStartedActivity consumes the recorded intent, so a second call needs another
		// activity to have been started.
		assertTrue(Run.until(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user opens the app again and then "My applications". */
	static CandidatesActivity myApplications() {
		HomeActivity home = Run.start();
		home.findViewById(R.id.menubtnCandidate).performClick();
		return Run.next(home);
	}

	@Test
	public void applicationsListColoursPagesAndOpens() {
		// Nine plain vacancies plus the two answered ones make 11 applications. At 10 rows per
		// page, the first page shows 10, and selecting row 9 loads the 11th.
		userWithApplications("123457", "123458", "123461", "123462", "123464", "123465", "123466", "123468", "123471");
		Utils.setPreferences(Run.context(), "SEARCH_ROW_NUMBER", new SerializableString("10"));
		CandidatesActivity cand = myApplications();
		assertEquals("Mis candidaturas - 11 ofertas", text(cand, R.id.candidates_title));
		ListView list = (ListView) cand.findViewById(R.id.candidates_list);
		CandidatesAdapter a = CandidatesAdapter.getInstance();
		assertEquals(10, a.getCount());
		// Rows 0 to 2 are expected as preselected, discarded and inscribed, and each status is
		// paired with the colour at the same index.
		String[] status = { "Preseleccionado", "Descartado", "Inscrito" };
		int[] colour = { R.color.green, R.color.red, R.color.orange };
		for (int i = 0; i < 3; i++) {
			TextView t = (TextView) a.getView(i, null, list).findViewById(R.id.candidate_status_text);
			assertEquals(status[i], t.getText().toString());
			assertEquals(cand.getResources().getColor(colour[i]), t.getCurrentTextColor());
		}

		list.setSelection(9);
		assertTrue(Run.until(() -> a.getCount() == 11));
		assertEquals(View.GONE, cand.findViewById(R.id.candidates_loading).getVisibility());

		// Tapping the first row opens the detail screen with "Candidaturas" as its origin, and the
		// first vacancy of the page is preselected.
		list.performItemClick(null, 0, 0);
		Intent detail = started(cand);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Candidaturas", detail.getStringExtra("PageOrigin"));
		assertEquals("Preseleccionado", VacancyItems.getInstance().VacanciesPage().get(0).status);
	}

	@Test
	public void applicationsRefreshArrivingAfterTheScreenIsRecreatedIsDropped() {
		// There is no assertion: the test passes if a refresh that completes after the screen is
		// recreated raises no error.
		userWithApplications("123457");
		CandidatesActivity cand = myApplications();
		cand.Refresh();
		Run.destroyForConfigChange(cand);
	}

	@Test
	public void applicationRowsShowTheirOwnTextsAndStatus() {
		userWithApplications("123457");
		CandidatesActivity cand = myApplications();
		ListView list = (ListView) cand.findViewById(R.id.candidates_list);
		CandidatesAdapter a = CandidatesAdapter.getInstance();
		// The second row's date, title and company are blanked and then rendered into the first
		// row's view. The empty combined text shows that the recycled view does not keep the first
		// row's texts.
		MatchView second = a.getItem(1);
		second.MatchDate = second.Title = second.Company = "";
		View row = a.getView(1, a.getView(0, null, list), list);   // the first row's view, recycled
		assertEquals("", Run.texts(row.findViewById(R.id.candidate_date_renew)) + Run.texts(row.findViewById(R.id.candidate_title)) + Run.texts(row.findViewById(R.id.candidate_company)));

		for (String folder : new String[] { "6", "7" })   // selected, final preselection: green, as the list colours them
			assertEquals("Preseleccionado", new Gson().fromJson("{\"CF\":\"" + folder + "\",\"CSI\":\"1\"}", MatchView.class).Status());
	}

	@Test
	public void noApplicationsSaysSo() {
		newUser();
		CandidatesActivity cand = myApplications();
		assertEquals(View.VISIBLE, cand.findViewById(R.id.candidates_no_results).getVisibility());
		assertEquals(cand.getString(R.string.candidatesNoResult), text(cand, R.id.candidates_no_results));
	}

	@Test
	public void filterByStatusThenWithdrawKeepsTheFilter() {
		// One plain vacancy plus the two answered ones give 3 rows.
		userWithApplications("123457");
		CandidatesActivity cand = myApplications();
		CandidatesAdapter a = CandidatesAdapter.getInstance();
		assertEquals(3, a.getCount());

		cand.findViewById(R.id.action_activity).performClick();
		ShadowActivity.IntentForResult request = shadowOf(cand).getNextStartedActivityForResult();
		CandidatesFiltersActivity filters = Run.launch(request.intent);
		// Unticking inscribed and preselected leaves only discarded. The filter screen's result is
		// then handed back to the list explicitly through receiveResult.
		filters.findViewById(R.id.candi_filters_cb_inscrito).performClick();
		filters.findViewById(R.id.candi_filters_cb_preselect).performClick();
		filters.findViewById(R.id.candi_filters_btn).performClick();
		assertTrue(filters.isFinishing());
		shadowOf(cand).receiveResult(request.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
		assertTrue(Run.until(() -> a.getCount() == 1));
		assertEquals("Descartado", a.getItem(0).Status());
		assertEquals("Mis candidaturas - 1 oferta", text(cand, R.id.candidates_title));
		assertEquals(View.VISIBLE, cand.findViewById(R.id.candidates_subtitle).getVisibility());

		// Withdrawing the only row that is left and confirming empties the list. The
		// filtered-empty message must then show, with the status filter still active and the step
		// id empty.
		a.getView(0, null, (ListView) cand.findViewById(R.id.candidates_list)).findViewById(R.id.candidate_status_action).performClick();
		AlertsTest.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Run.until(() -> a.getCount() == 0));
		assertEquals(cand.getString(R.string.candidatesNoResultFiltered), text(cand, R.id.candidates_no_results));
		assertTrue(InscriptionFilter.getInstance().HasFilter());
		assertEquals("", InscriptionFilter.getInstance().getStepId());
	}

	static Preferences settings() {
		HomeActivity home = Run.start();
		home.findViewById(R.id.menubtnPreferences).performClick();
		return Run.next(home);
	}

	@Test
	public void settingsResultsPerPageClearingAndSdCache() throws Exception {
		Context c = Run.context();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Preferences prefs = settings();
		// Each key is seeded so that clearing it can be checked. "u" holds a LoginResult so the
		// test can show that deleteCache keeps it.
		String[] keys = { "LastSearches", "LastSearch", "Favorites", "Visiteds", "Notifications" };
		for (String k : keys)
			Utils.setPreferences(c, k, new SerializableString("1"));
		Utils.setPreferences(c, "u", new LoginResult());

		clickPref(prefs, "setSearcherResults");
		AlertsTest.idle();
		// Choosing item 0, the "10" option, must update the row-number constant, the stored
		// preference and the cache-break flag.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);   // "10"
		AlertsTest.idle();
		assertEquals(10, Constants.SERVICES_ROW_NUMBER);
		assertEquals("10", ((SerializableString) Utils.getPreferences(c, "SEARCH_ROW_NUMBER")).value);
		assertTrue(Constants.APP_BREAK_SEARCHCACHE);

		// These items run parallel to keys, index by index. deleteHistory is listed twice so that
		// each of the first two keys is checked after a deleteHistory confirmation.
		String[] items = { "deleteHistory", "deleteHistory", "deleteFavorites", "deleteVisiteds", "deleteNotifications" };
		for (int i = 0; i < keys.length; i++) {
			clickPref(prefs, items[i]);
			AlertsTest.answer(AlertDialog.BUTTON_POSITIVE);
			assertNull(keys[i], Utils.getPreferences(c, keys[i]));
		}
		// Clearing the cache removes the stored row number but must keep the login result.
		clickPref(prefs, "deleteCache");
		AlertsTest.answer(AlertDialog.BUTTON_POSITIVE);
		assertNull(Utils.getPreferences(c, "SEARCH_ROW_NUMBER"));
		assertNotNull(Utils.getPreferences(c, "u"));

		clickPref(prefs, "sdCache");
		// The sdCache row must leave a serialized Boolean TRUE as the first object of the app's
		// private file CacheSD.sd.
		try (ObjectInputStream in = new ObjectInputStream(c.openFileInput("CacheSD.sd"))) {
			assertEquals(Boolean.TRUE, in.readObject());
		}
	}

	@Test
	public void settingsRateFeedbackShareAbout() {
		Preferences prefs = settings();
		assertEquals(Constants.AppCurrentVersion, prefs.findPreference("setAbout").getSummary());
		assertFalse(Constants.AppCurrentVersion.isEmpty());

		clickPref(prefs, "setRating");
		assertEquals("market://details?id=com.pelvoria.laboris", started(prefs).getDataString());
		clickPref(prefs, "setOpinion");
		// The opinion and share rows start a chooser, and the test unwraps the target intent from
		// EXTRA_INTENT to check its type and extras.
		Intent mail = started(prefs).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(prefs.getString(R.string.preferencesOpinionSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		clickPref(prefs, "setShare");
		Intent share = started(prefs).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n" + Constants.AppMarketURLWeb));
	}

	@Test
	public void ratingPopupLaterNeverAndRate() {
		userWithApplications();
		AppUse au = new AppUse();
		// Five uses with the last one 2 × 86,400,000 ms (two days) earlier are the stored state
		// under which the home screen must start the rating popup.
		au.AppUses(5);
		au.AppLastUseDate(new Date(System.currentTimeMillis() - 2 * 86400000L));
		Utils.setPreferences(Run.context(), "au", au);
		HomeActivity home = Run.start();
		Intent popup = started(home);
		assertEquals(RatingAppPopupActivity.class.getName(), popup.getComponent().getClassName());

		RatingAppPopupActivity p = Run.launch(popup);
		// "Later" must finish the popup and raise the saved use count from 5 to 6, with neither
		// popup flag set.
		p.findViewById(R.id.rating_app_filters_btn_later).performClick();
		assertTrue(p.isFinishing());
		AppUse saved = Utils.getAppUse(Run.context());
		assertEquals(6, saved.AppUses());
		assertFalse(saved.ShowRatingPopup() || saved.RatingPopupShown());

		// The same popup intent is launched again for each button. "Never" must mark the popup as
		// shown, and "rate" opens the market URL.
		p = Run.launch(popup);
		p.findViewById(R.id.rating_app_filters_btn_ko).performClick();
		assertTrue(Utils.getAppUse(Run.context()).RatingPopupShown());

		p = Run.launch(popup);
		p.findViewById(R.id.rating_app_filters_btn_ok).performClick();
		assertEquals(Constants.AppMarketURL, started(p).getDataString());
	}

	@Test
	public void privacyPageLoadsInTheWebView() throws Exception {
		HomeActivity home = Run.start();
		home.findViewById(R.id.menubtnPrivacity).performClick();
		WebInfoActivity info = Run.next(home);
		WebView web = (WebView) info.findViewById(R.id.webinfo_html);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(Constants.getWebInfoURL(com.pelvoria.laboris.base.Enumerators.WebInfo.Privacity), url);
		// The page is fetched over the network to check its text, so this test needs a connection.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {   // what the WebView shows
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("El portal de empleo trata los datos"));
		}
		assertTrue(web.getSettings().getJavaScriptEnabled());
		String link = "https://www.example.org/aviso";
		// The WebView client must claim the link and load it in the same WebView rather than leave
		// it to another app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());

		// Launched with only a "url" extra, the screen must still load that URL.
		WebInfoActivity plain = Run.launch(new Intent(home, WebInfoActivity.class).putExtra("url", url));   // no tracking page type
		assertEquals(url, shadowOf((WebView) plain.findViewById(R.id.webinfo_html)).getLastLoadedUrl());
	}
}
