/*
 * Drives the vacancy detail screen end to end under Robolectric against the stub server. Helpers
 * register and log in users, open DetailActivity from the home list, the search grid, favourites,
 * applications or a push notification, and wait until the current pager page has bound. Started
 * intents are drained from the shadow queue by target class and launched through Run. The results
 * of login and the alert popup are fed back by hand with receiveResult. Assertions read the shared
 * singletons SearchFilter, VacancyItems and HomeVacanciesAdapter, and stored preferences, to check
 * paging position, application status, favourites and alerts.
 */
package com.pelvoria.laboris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.pelvoria.laboris.base.AlertItems;
import com.pelvoria.laboris.base.CandidatesAdapter;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.HomeVacanciesAdapter;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.formacion.DetalleCursoActivity;
import com.pelvoria.laboris.formacion.data.RelatedsCoursesAdapter;
import com.pelvoria.laboris.utilities.LoginResult;
import com.pelvoria.laboris.utilities.WSHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 38-45 (favourites, vacancy detail: read, page, apply with killer questions, favourite, share, alert) and 83 (related courses). */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * Hands teardown to Run.close after each test.
	 */
	@After
	public void close() {
		Run.close();
	}

	/**
	 * Every user made by newUser shares this password, and login uses it.
	 */
	static final String PWD = "clave1";

	/** A user registered through the app's E21 call; with a complete CV (E21 st=19, E18 studies/experience/languages) when asked. */
	static String newUser(boolean completeCV) {
		Context c = Run.context();
		// nanoTime keeps each address unique, so repeated runs against the same server do not
		// collide with an existing account.
		String em = "d" + System.nanoTime() + "@example.org";
		// CVFilter is a shared singleton; it is cleared and loaded with email and password before
		// Services.setNewUser reads it.
		CVFilter.getInstance().Clear();
		CVFilter.getInstance().setEmail(em);
		CVFilter.getInstance().setPWD(PWD);
		assertTrue(Services.setNewUser(c));
		if (completeCV) {
			login(em);
			// Each pair is a step id and its item value, sent as they stand. Step 0 goes through
			// setUser and the others through getCVList.
			String[][] steps = { { "0", "1|Ana|Prueba|57|28||28001|Calle 1|600123456|01/01/1990" }, { "5", "0" }, { "7", "0" }, { "9", "2-3" } };
			for (String[] s : steps) {
				// Clearing before each step keeps one step's fields out of the next request.
				CVFilter.getInstance().Clear();
				CVFilter.getInstance().set_StepId(Integer.parseInt(s[0]));
				CVFilter.getInstance().setItemId(s[1]);
				assertTrue(s[0].equals("0") ? Services.setUser(c) : Services.getCVList(c));
			}
			// Fetches the CV once all steps are stored; the call must succeed.
			assertTrue(Services.getCV(c));
		}
		return em;
	}

	static void login(String em) {
		assertTrue(WSHandler.getInstance().Login(Run.context(), em, PWD));
		// Reads back the LoginResult that the login stored in preferences under "u" and makes its
		// user the app user.
		Constants.setAppUser(((LoginResult) Utils.getPreferences(Run.context(), "u")).get_User());
	}

	/** Home → the list row of the given vacancy → DetailActivity, loaded. */
	static DetailActivity fromHome(HomeActivity home, String vacId) {
		ListView list = (ListView) home.findViewById(R.id.home_list);
		// Waits for the home list, then finds the row by vacancy id through the adapter singleton.
		// If the id is absent, the loop runs past the end and the adapter throws.
		assertTrue(Run.until(() -> list.getAdapter().getCount() > 0));
		int pos = 0;
		while (!HomeVacanciesAdapter.getInstance().getItem(pos).VacancyId.equals(vacId))
			pos++;
		// Clicks with a null view; only position and id reach the listener.
		list.performItemClick(null, pos, pos);
		return loaded(Run.launch(started(home, DetailActivity.class)));
	}

	static View page(DetailActivity d) {
		ViewPager pager = (ViewPager) d.findViewById(R.id.detail_viewpager);
		// Pages carry their position as a view tag, so the current page is found by tag; the
		// result is null until that page exists.
		return pager.findViewWithTag(pager.getCurrentItem());
	}

	static DetailActivity loaded(DetailActivity d) {
		// Loaded means the current page exists, its content layout is visible, and the alert-add
		// action view has been created, so later clicks on action views find them.
		assertTrue(Run.until(() -> page(d) != null && page(d).findViewById(R.id.detail_2_layout_content).getVisibility() == View.VISIBLE
				&& d.findViewById(R.id.action_alertadd) != null));
		return d;
	}

	static String title(DetailActivity d) {
		return ((TextView) page(d).findViewById(R.id.detail_2_title)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		// Throws a NullPointerException if the activity has no view with that id.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The next intent the activity starts for the given class (the first-run SlideActivity hint and other screens are passed over). */
	static Intent started(Activity a, Class<?> cls) {
		Intent[] found = { null };
		assertTrue(Run.until(() -> {
			// Drains the shadow's started-intent queue until a match; intents for other classes
			// are consumed and lost. An Intent.class target matches only an intent without a
			// component, such as a chooser or a browser view.
			for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
				if (i.getComponent() != null ? i.getComponent().getClassName().equals(cls.getName()) : cls == Intent.class)
					found[0] = i;
			return found[0] != null;
		}));
		return found[0];
	}

	/** The server's answer to an alert creation (E10): the toast, or the dialog when this device already has that alert. */
	static void alertAnswered(AlertDialog before) {
		String[] msg = new String[1];
		assertTrue(Run.until(() -> {
			String toast = ShadowToast.getTextOfLatestToast();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Ignores the msgAlertAdd toast, which is not the server's answer, and any dialog that
			// was already the latest before the request.
			if (toast != null && !toast.equals(Run.context().getString(R.string.msgAlertAdd)))
				msg[0] = toast;
			else if (d != before && d instanceof com.pelvoria.laboris.utilities.Dialog && d.isShowing())
				msg[0] = shadowOf(d).getMessage().toString();
			return msg[0] != null;
		}));
		assertTrue(msg[0], msg[0].startsWith("Alerta creada") || msg[0].startsWith("Alerta activada") || msg[0].startsWith("Ya tienes esta alerta"));
		// A toast answer means the alert was created here, so its key must now be in AlertItems; a
		// dialog answer is not checked against local storage.
		if (msg[0].equals(ShadowToast.getTextOfLatestToast()))
			assertTrue(AlertItems.getInstance().Keys().contains(VacancyItems.getInstance().getVacancy().getAlertKey()));
	}

	/** Clicks a view, waits for a new dialog and returns it. */
	static AlertDialog dialogAfter(View v) {
		// Remembers the current dialog so a stale one is not taken for the new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.performClick();
		assertTrue(Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void yes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String message(DetailActivity d) {
		// The apply result shows either the message panel or, for a vacancy with killer questions,
		// the killer panel; both are read through message_title.
		assertTrue(Run.until(() -> shown(d, R.id.message_panel) || shown(d, R.id.killers_panel)));
		return ((TextView) d.findViewById(R.id.message_title)).getText().toString();
	}

	@Test
	public void homeOpensDetailAndPagesBetweenItsVacancies() {
		HomeActivity home = Run.start();
		String first = HomeVacanciesAdapter.getInstance().getItem(0).VacancyId;
		DetailActivity d = fromHome(home, first);
		assertEquals(VacancyItems.getInstance().getVacancy().JobTitle, title(d));
		assertTrue(Run.texts(page(d)).contains(VacancyItems.getInstance().getVacancy().Place));
		// The first vacancy of the list: no Back arrow, Next shown, apply offered.
		assertFalse(shown(d, R.id.action_Item_Back));
		assertTrue(shown(d, R.id.action_Item_Next));
		assertTrue(shown(d, R.id.action_inscription));

		// Next moves to position 1. SearchFilter's id and position, the loaded vacancy and the
		// title all follow, and the vacancy is recorded as visited.
		d.findViewById(R.id.action_Item_Next).performClick();
		loaded(d);
		String second = HomeVacanciesAdapter.getInstance().getItem(1).VacancyId;
		assertEquals(second, SearchFilter.getInstance().getId());
		assertEquals(1, SearchFilter.getInstance().getPosition());
		assertEquals(second, VacancyItems.getInstance().getVacancy().Id);
		assertEquals(VacancyItems.getInstance().getVacancy().JobTitle, title(d));
		assertTrue(Utils.hasVacancyVisited(d, second));
		assertTrue(shown(d, R.id.action_Item_Back));

		d.findViewById(R.id.action_Item_Back).performClick();
		loaded(d);
		assertEquals(first, SearchFilter.getInstance().getId());
		assertEquals(0, SearchFilter.getInstance().getPosition());

		int last = HomeVacanciesAdapter.getInstance().getCount() - 1;
		((ViewPager) d.findViewById(R.id.detail_viewpager)).setCurrentItem(last);
		loaded(d);
		assertFalse(shown(d, R.id.action_Item_Next));
		assertEquals(HomeVacanciesAdapter.getInstance().getItem(last).VacancyId, SearchFilter.getInstance().getId());
	}

	@Test
	public void applyLoggedOutLogsInFirstThenShowsTheResult() {
		String em = newUser(false);
		HomeActivity home = Run.start();
		DetailActivity d = fromHome(home, HomeVacanciesAdapter.getInstance().getItem(0).VacancyId);
		d.findViewById(R.id.action_inscription).performClick();
		// A logged-out apply goes to login with returnActivity 5 and records Home as the detail's
		// origin in Constants.
		Intent i = started(d, LoginActivity.class);
		assertEquals(5, i.getIntExtra("returnActivity", 0));
		assertEquals("Home", Constants.AppDetailPageOriginData);

		LoginActivity login = Run.launch(i);
		((EditText) login.findViewById(R.id.login_username)).setText(em);
		((EditText) login.findViewById(R.id.login_password)).setText(PWD);
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(Run.until(login::isFinishing));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Login has finished; its result is handed to the detail screen by hand, which must then
		// show a new confirm dialog.
		shadowOf(d).receiveResult(i, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != before);
		yes(ShadowAlertDialog.getLatestAlertDialog());

		// a new user has no personal data yet: result 6 with the link to complete the CV
		assertEquals("Completa tus datos personales", message(d));
		// The message replaces the pager, and a back action is offered.
		assertFalse(shown(d, R.id.detail_viewpager));
		assertTrue(shown(d, R.id.action_back));
		TextView btn = (TextView) d.findViewById(R.id.message_btn);
		assertEquals("Completar tu CV", btn.getText().toString());
		btn.performClick();
		// The button opens the personal-data page in a browser: an intent with no component,
		// matched through Intent.class.
		Intent browser = started(d, Intent.class);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Constants.getCandidatesUrl("/Candidato/DatosPersonales.aspx"), browser.getDataString());
		// Back restores the pager and the apply button.
		d.findViewById(R.id.action_back).performClick();
		assertTrue(shown(d, R.id.detail_viewpager));
		assertTrue(shown(d, R.id.action_inscription));
	}

	@Test
	public void applyWithKillerQuestionsThenOffersAnAlert() {
		// Logged in with a full CV before home starts, so apply goes straight to the confirm
		// dialog.
		login(newUser(true));
		HomeActivity home = Run.start();
		String vacId = "123456"; // two killer questions: multiple choice and free text
		DetailActivity d = fromHome(home, vacId);
		yes(dialogAfter(d.findViewById(R.id.action_inscription)));
		message(d);
		assertTrue(shown(d, R.id.killers_panel));
		LinearLayout killers = (LinearLayout) d.findViewById(R.id.killers);
		// The inputs of the two questions sit at indices 1 and 3: the RadioGroup for the choice
		// and the EditText for the free text.
		assertEquals(4, killers.getChildCount());
		RadioGroup options = (RadioGroup) killers.getChildAt(1);
		assertEquals("Sí", ((RadioButton) options.getChildAt(0)).getText().toString());

		// a question unanswered (the choice, then the text): the error, nothing sent
		EditText text = (EditText) killers.getChildAt(3);
		text.setText("Cinco");
		d.findViewById(R.id.action_killers).performClick();
		assertTrue(shown(d, R.id.killers_error));
		// Blank text with a choice made still shows the error, so whitespace does not count as an
		// answer.
		text.setText(" ");
		options.getChildAt(0).performClick();
		d.findViewById(R.id.action_killers).performClick();
		assertTrue(shown(d, R.id.killers_error));

		text.setText("Cinco");
		d.findViewById(R.id.action_killers).performClick();
		// With both answered the error clears, and the application completes with a stored
		// inscription status of "0".
		assertFalse(shown(d, R.id.killers_error));
		assertTrue(Run.until(() -> shown(d, R.id.message_panel)));
		assertEquals("Inscripción completada", ((TextView) d.findViewById(R.id.message_title)).getText().toString());
		assertEquals("Estado de mis inscripciones", ((TextView) d.findViewById(R.id.message_btn)).getText().toString());
		assertEquals("0", Utils.getInscriptionStatus(d, vacId));

		Intent popup = started(d, AlertsPopupActivity.class);
		// After applying, the alert popup is offered with origin "2"; a favourite offers it with
		// "1".
		assertEquals("2", popup.getStringExtra("AlertOrigin"));
		AlertsPopupActivity p = Run.launch(popup);
		p.findViewById(R.id.alerts_add_filters_btn_ok).performClick();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The popup's result is handed back by hand; alertAnswered then waits for the server's
		// reply to the alert request.
		shadowOf(d).receiveResult(popup, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		alertAnswered(before);

		// Back returns to the vacancy, which now shows its status instead of the apply button.
		d.findViewById(R.id.action_back).performClick();
		assertFalse(shown(d, R.id.action_inscription));
		assertTrue(shown(d, R.id.action_status));
	}

	@Test
	public void applyWithoutQuestionsMarksTheVacancyApplied() {
		login(newUser(true));
		HomeActivity home = Run.start();
		String vacId = "123457";
		DetailActivity d = fromHome(home, vacId);
		yes(dialogAfter(d.findViewById(R.id.action_inscription)));
		assertEquals("Te has inscrito en la oferta", message(d));
		assertEquals("0", Utils.getInscriptionStatus(d, vacId));
		assertTrue(shown(d, R.id.action_status));
		assertFalse(shown(d, R.id.action_inscription));

		// the application, opened from the side menu's "Candidaturas", shows its status
		d.findViewById(R.id.action_back).performClick();
		// The side menu button is reached through the detail activity's own view hierarchy.
		d.findViewById(R.id.menubtnCandidate).performClick();
		CandidatesActivity cands = Run.launch(started(d, CandidatesActivity.class));
		ListView list = (ListView) cands.findViewById(R.id.candidates_list);
		assertTrue(Run.until(() -> list.getAdapter().getCount() > 0));
		list.performItemClick(null, 0, 0);
		Intent i = started(cands, DetailActivity.class);
		assertEquals("Candidaturas", i.getStringExtra("PageOrigin"));
		DetailActivity d2 = loaded(Run.launch(i));
		// The status shown matches the first application in CandidatesAdapter; opened from
		// Candidaturas, the detail offers neither apply nor Next.
		assertEquals(CandidatesAdapter.getInstance().getItem(0).Status(), ((TextView) d2.findViewById(R.id.action_status)).getText().toString());
		assertFalse(shown(d2, R.id.action_inscription));
		assertFalse(shown(d2, R.id.action_Item_Next));
	}

	@Test
	public void registeringFromApplyComesBackToTheVacancyThroughCVMenuGo() {
		HomeActivity home = Run.start();
		String vacId = "123457";
		DetailActivity d = fromHome(home, vacId);
		// Remembers the vacancy's pager position so the return trip can be checked against it.
		int pos = SearchFilter.getInstance().getPosition();
		d.findViewById(R.id.action_inscription).performClick();
		// Consumes the login intent without launching it; newUser stands in for the registration
		// steps.
		started(d, LoginActivity.class);
		// the new user registers (Step1, Step2, CV) and reaches the CV menu, opened as Step2 opens it
		login(newUser(true));
		Intent cvIntent = new Intent(d, CVMenuActivity.class);
		// The extras match the registration path: returnActivity 5 as from the apply button, and
		// PageOrigin 20 as an int.
		cvIntent.putExtra("returnActivity", 5);
		cvIntent.putExtra("PageOrigin", 20);
		CVMenuActivity cv = Run.launch(cvIntent);
		cv.findViewById(R.id.cv_menu_btnGo).performClick();
		Intent i = started(cv, DetailActivity.class);
		// Go returns to the detail with PageAction 1 and the Home origin recorded earlier, so the
		// same vacancy reopens at the same position.
		assertEquals(1, i.getIntExtra("PageAction", 0));
		assertEquals("Home", i.getStringExtra("PageOrigin"));
		DetailActivity d2 = loaded(Run.launch(i));
		assertEquals(pos, ((ViewPager) d2.findViewById(R.id.detail_viewpager)).getCurrentItem());
		assertEquals(vacId, VacancyItems.getInstance().getVacancy().Id);
		yes(dialogAfter(d2.findViewById(R.id.action_inscription)));
		assertEquals("Te has inscrito en la oferta", message(d2));
	}

	@Test
	public void searchGridOpensDetailAndPagesItsOwnList() {
		HomeActivity home = Run.start();
		home.findViewById(R.id.Key_btn_search).performClick();
		SearchActivity s = Run.launch(started(home, SearchActivity.class));
		ListView list = (ListView) s.findViewById(R.id.search_list);
		assertTrue(Run.until(() -> list.getAdapter().getCount() > 2));
		// Taps row 1, so the grid list has rows on both sides of it.
		list.performItemClick(null, 1, 1);
		Intent i = started(s, DetailActivity.class);
		assertEquals("Parrilla", i.getStringExtra("PageOrigin"));
		DetailActivity d = loaded(Run.launch(i));
		// Opened from the grid, the detail follows VacanciesPageSearch rather than the home list,
		// so Next goes to that list's item 2.
		assertEquals(VacancyItems.getInstance().VacanciesPageSearch().get(1).vac.VacancyId, VacancyItems.getInstance().getVacancy().Id);
		d.findViewById(R.id.action_Item_Next).performClick();
		loaded(d);
		assertEquals(VacancyItems.getInstance().VacanciesPageSearch().get(2).vac.VacancyId, SearchFilter.getInstance().getId());
		assertEquals(2, SearchFilter.getInstance().getPosition());
	}

	@Test
	public void favouriteOnOffAndFavouritesScreenOpensIt() {
		HomeActivity home = Run.start();
		String vacId = HomeVacanciesAdapter.getInstance().getItem(1).VacancyId;
		DetailActivity d = fromHome(home, vacId);
		// Three taps: on, which also offers the alert popup with origin "1"; off; then on again,
		// so the favourites screen shows exactly one entry.
		d.findViewById(R.id.action_fav).performClick();
		assertTrue(Utils.getFavorites(d).Keys().contains(vacId));
		assertEquals("1", started(d, AlertsPopupActivity.class).getStringExtra("AlertOrigin"));
		d.findViewById(R.id.action_fav).performClick();
		assertFalse(Utils.getFavorites(d).Keys().contains(vacId));
		d.findViewById(R.id.action_fav).performClick();

		d.findViewById(R.id.menubtnFavorites).performClick();
		FavoritesActivity favs = Run.launch(started(d, FavoritesActivity.class));
		ListView list = (ListView) favs.findViewById(R.id.favorites_list);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(shown(favs, R.id.favs_no_results));
		list.performItemClick(null, 0, 0);
		Intent i = started(favs, DetailActivity.class);
		assertEquals("Favoritos", i.getStringExtra("PageOrigin"));
		DetailActivity d2 = loaded(Run.launch(i));
		assertEquals(vacId, SearchFilter.getInstance().getId());
		// Opened from Favoritos, a single-entry list gives Next nothing to move to.
		assertFalse(shown(d2, R.id.action_Item_Next));
	}

	@Test
	public void shareSendsTitleAndLink() {
		HomeActivity home = Run.start();
		DetailActivity d = fromHome(home, HomeVacanciesAdapter.getInstance().getItem(0).VacancyId);
		d.findViewById(R.id.action_share).performClick();
		// Share goes through a chooser with no component; the text starts with the job title and
		// holds a go.aspx link.
		Intent chooser = started(d, Intent.class);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(VacancyItems.getInstance().getVacancy().JobTitle));
		assertTrue(text, text.contains("go.aspx"));
	}

	@Test
	public void createAlertForTheVacancy() {
		HomeActivity home = Run.start();
		// The alert is only tried once the device has a non-empty GCM registration id.
		assertTrue(Run.until(() -> !GCMRegistrar.getRegistrationId(home).equals("")));
		DetailActivity d = fromHome(home, HomeVacanciesAdapter.getInstance().getItem(0).VacancyId);
		assertTrue(shown(d, R.id.action_alertadd));
		AlertDialog confirm = dialogAfter(d.findViewById(R.id.action_alertadd));
		yes(confirm);
		// The confirm dialog is passed as the earlier dialog, so only a different dialog counts as
		// the server's answer.
		alertAnswered(confirm);
	}

	/** A push for a vacancy arrives through GCMIntentService; returns the intent of the notification's tap. */
	static Intent push(String alertId, String vac) {
		// Builds the intent a GCM message would deliver, with every extra as a string.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		String[][] extras = { { "alert_id", alertId }, { "alert_type", "2" }, { "alert_ticker", "Nueva oferta" }, { "alert_title", "Nueva oferta" },
				{ "alert", "Oferta" }, { "date", "01/06/2024" }, { "vac", vac }, { "vac_title", "Oferta " + vac }, { "url", "/ofertas/" + vac },
				{ "company", "ACME" }, { "ubication", "Madrid" } };
		for (String[] e : extras)
			push.putExtra(e[0], e[1]);
		// Creates the service and calls onStart directly; a notification must follow.
		Robolectric.buildService(GCMIntentService.class, push).create().get().onStart(push, 1);
		NotificationManager nm = (NotificationManager) Run.context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Run.until(() -> shadowOf(nm).getAllNotifications().size() > 0));
		// Unwraps the notification's PendingIntent through its shadow to the saved intent, which
		// the caller launches as if tapped.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(DetailActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("notificacion", tap.getStringExtra("PageOrigin"));
		return tap;
	}

	@Test
	public void pushNotificationOpensItsVacancyAndMarksItRead() {
		Run.start();
		Context c = Run.context();
		DetailActivity d = loaded(Run.launch(push("777", "123459")));
		assertEquals("123459", VacancyItems.getInstance().getVacancy().Id);
		assertEquals(VacancyItems.getInstance().getVacancy().JobTitle, title(d));
		// Opening from the notification marks it visited in the stored notifications.
		assertTrue(Utils.getNotifications(c).GetByVacancyId("123459").isVisited);
		// a closed offer: the inactive panel, no apply button, no paging
		assertTrue(shown(page(d), R.id.detail_2_vacancy_inactive));
		assertFalse(shown(d, R.id.action_inscription));
		assertFalse(shown(d, R.id.action_Item_Back));
		assertFalse(shown(d, R.id.action_Item_Next));

		// a vacancy the server no longer has
		DetailActivity gone = Run.launch(push("778", "999999"));
		// A vacancy id the server does not have shows the not-available view and no apply button.
		assertTrue(Run.until(() -> shown(gone, R.id.vacancy_no_disponible)));
		assertFalse(shown(gone, R.id.action_inscription));
	}

	@Test
	public void relatedCourseOpensCourseDetail() {
		HomeActivity home = Run.start();
		DetailActivity d = fromHome(home, "123456");
		assertTrue(Run.until(() -> shown(page(d), R.id.detail_2_related_courses)));
		LinearLayout rows = (LinearLayout) page(d).findViewById(R.id.detail_2_related_courses_list);
		// The number of rows is capped at CFS_VACANCY_DETAIL_ROWS.
		assertTrue(rows.getChildCount() > 0 && rows.getChildCount() <= Constants.CFS_VACANCY_DETAIL_ROWS);
		// 1 % count picks row 1 when there are at least two rows, else row 0: with 3 rows that
		// gives 1, with 1 row it gives 0.
		String name = RelatedsCoursesAdapter.getInstance().getItem(1 % rows.getChildCount()).name;
		assertTrue(Run.texts(rows).contains(name));
		rows.getChildAt(1 % rows.getChildCount()).performClick();
		Intent i = started(d, DetalleCursoActivity.class);
		assertEquals("relacionados", i.getStringExtra("PageOrigin"));
		DetalleCursoActivity course = Run.launch(i);
		assertTrue(Run.until(() -> Run.texts(course.getWindow().getDecorView()).contains(name)));
	}

	/**
	 * View overload of shown, for views inside a pager page rather than the activity.
	 */
	static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
