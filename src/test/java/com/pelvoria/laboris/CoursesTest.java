/*
 * Drives the course screens under Robolectric against the stub server, going from home to the
 * search screen and on to the results grid, the filter screen and the course detail. Each screen
 * hands control to the next through Run.next or a captured intent. The SearchCoursesFilter and
 * CourseItems singletons carry the search state that the UI builds, and the assertions read that
 * state back. The last test skips the UI and calls the filter and LectivaServices directly to pin
 * the URL format, the response wrapper, paging and the empty case.
 */
package com.pelvoria.laboris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.SpinItem;
import com.pelvoria.laboris.base.User;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.formacion.BuscarCursosActivity;
import com.pelvoria.laboris.formacion.DetalleCursoActivity;
import com.pelvoria.laboris.formacion.FiltrarCursosActivity;
import com.pelvoria.laboris.formacion.ParrillaCursosActivity;
import com.pelvoria.laboris.formacion.base.CourseItems;
import com.pelvoria.laboris.formacion.base.SearchCoursesFilter;
import com.pelvoria.laboris.formacion.data.LectivaServices;
import com.pelvoria.laboris.utilities.SerializableString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Scanner;

/** The courses jobs (jobs.md N, items 78-83) against the replacement server, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

	/**
	 * Hands teardown to Run.close after each test; the UI tests here open their screens again
	 * through Run.start.
	 */
	@After
	public void close() {
		Run.close();
	}

	/**
	 * Exact server wording for a search with no match. It is compared both with the dialog in the
	 * UI test and with CourseItems.getMessageGrid in the rules test, so the two paths must carry
	 * the same text.
	 */
	static final String NO_COURSES = "En estos momentos no hay cursos que coincidan con los criterios de búsqueda especificados.";

	// ------------------------------------------------------------------ helpers

	/** Home → side menu "Cursos" → course search screen. */
	static BuscarCursosActivity buscador() {
		HomeActivity home = Run.start();
		home.findViewById(R.id.menubtnCourses).performClick();
		// The type of the started activity is inferred from the declared return, so it must really
		// be the search screen or the cast fails here.
		return Run.next(home);
	}

	/**
	 * The generic return lets each caller take the launched screen as its own type, here always
	 * ParrillaCursosActivity; a wrong type only shows as a ClassCastException at the call site.
	 * The province must match a spinner label exactly, or select throws.
	 */
	static <T extends Activity> T search(BuscarCursosActivity b, String keyword, String province) {
		((TextView) b.findViewById(R.id.formacion_buscador_cursos_Keyword)).setText(keyword);
		select((Spinner) b.findViewById(R.id.formacion_buscador_cursos_comboProvinces), province);
		b.findViewById(R.id.formacion_buscador_cursos_btnSearch).performClick();
		return Run.next(b);
	}

	/** Picks the entry whose text is {@code label} (SpinItem value or array text), as a tap in the drop-down does. */
	static void select(Spinner s, String label) {
		// Linear scan of the adapter: SpinItem entries compare by their Value field and other
		// entries by toString, so one helper serves both kinds of spinner.
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			Object o = s.getAdapter().getItem(i);
			if ((o instanceof SpinItem ? ((SpinItem) o).Value : o.toString()).equals(label)) {
				s.setSelection(i);
				// The condition is always true, so the call serves only to let queued work run
				// after setSelection before returning.
				Run.until(() -> true);
				return;
			}
		}
		// No entry matched; failing as an assertion puts the missing label in the test report.
		throw new AssertionError("no entry " + label);
	}

	static String dialogMessage() {
		// Only the app's own Dialog type counts, and only once it is showing; the cast below
		// assumes that type extends AlertDialog.
		assertTrue(Run.until(() -> ShadowDialog.getLatestDialog() instanceof com.pelvoria.laboris.utilities.Dialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	static void tap(ListView list, int pos) {
		// The row view is built from the adapter rather than taken from the screen, so the tap
		// works even for a row that was never laid out; the id passed is 0 for every row.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
	}

	/** The shown page of the course pager whose title is {@code name}, once its detail is bound. */
	static View page(ViewPager pager, String name) {
		// A one-element array lets the lambda hand the matching page out, since captured locals
		// must be effectively final.
		View[] found = new View[1];
		assertTrue("page " + name, Run.until(() -> {
			// Only the pages the ViewPager currently has attached are searched. A title match is
			// accepted only once the content layout is visible, so a page still binding is passed
			// over and polled again.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View p = pager.getChildAt(i);
				if (name.equals(((TextView) p.findViewById(R.id.formacion_detail_2_title)).getText().toString())
						&& p.findViewById(R.id.formacion_detail_2_layout_content).getVisibility() == View.VISIBLE)
					return (found[0] = p) != null;
			}
			return false;
		}));
		return found[0];
	}

	static String get(String url) throws Exception {
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token; an empty body makes next() throw NoSuchElementException.
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	// ------------------------------------------------------------------ jobs

	/** 78: keyword + province → results; no match → the "no courses" message. */
	@Test
	public void searchCourses() {
		BuscarCursosActivity b = buscador();
		ParrillaCursosActivity grid = search(b, "java", "Barcelona");
		// The search screen turns the province label into its id; the expected "8" reappears as
		// l=8 in the filter URL checked in filterCourses.
		assertEquals("8", SearchCoursesFilter.getInstance().getProvinceId());
		ListView list = (ListView) grid.findViewById(R.id.formacion_search_list);
		assertEquals(1, list.getAdapter().getCount());
		// The expected text is the grid header followed by the single row's title and subtitle,
		// each ending a line as Run.texts joins them.
		assertTrue(Run.texts(grid.getWindow().getDecorView()).contains("1 curso en Barcelona - java\nProgramación en Java\nCertificado de aprovechamiento - Barcelona"));

		((TextView) b.findViewById(R.id.formacion_buscador_cursos_Keyword)).setText("submarinismo");
		b.findViewById(R.id.formacion_buscador_cursos_btnSearch).performClick();
		// A search with no match shows the dialog and starts nothing, so no empty grid is opened.
		assertEquals(NO_COURSES, dialogMessage());
		assertTrue(shadowOf(b).peekNextStartedActivity() == null);
	}

	/** 80: filter from the grid: province, category → subcategories; none → message; then results. */
	@Test
	public void filterCourses() {
		// An empty keyword over all provinces gives the full result list to filter from.
		ParrillaCursosActivity grid = search(buscador(), "", "Todas las provincias");
		grid.findViewById(R.id.action_activity).performClick();
		FiltrarCursosActivity f = Run.next(grid);
		Spinner subs = (Spinner) f.findViewById(R.id.formacion_filters_comboSubcategories);
		// Subcategories stay disabled until a category is chosen; choosing one loads its list in
		// the background, hence the wait for exactly four entries.
		assertFalse(subs.isEnabled());
		select((Spinner) f.findViewById(R.id.formacion_filters_comboCategories), "Informática");
		assertTrue(Run.until(() -> subs.isEnabled() && subs.getAdapter() != null && subs.getAdapter().getCount() == 4));
		select(subs, "Programación");
		select((Spinner) f.findViewById(R.id.formacion_filters_comboProvinces), "Zaragoza");
		f.findViewById(R.id.formacion_filters_btnSearch).performClick();
		// This combination matches nothing, so the filter screen stays and shows the resource
		// string, not the server's NO_COURSES text.
		assertEquals(f.getString(R.string.formacion_no_results_text), dialogMessage());

		select((Spinner) f.findViewById(R.id.formacion_filters_comboProvinces), "Barcelona");
		f.findViewById(R.id.formacion_filters_btnSearch).performClick();
		assertTrue(Run.until(() -> shadowOf(f).peekNextStartedActivity() != null));
		Intent i = shadowOf(f).peekNextStartedActivity();
		// The grid is restarted with CLEAR_TOP, so the filtered results replace the earlier grid
		// in the back stack instead of stacking on it.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ParrillaCursosActivity filtered = Run.next(f);
		// Category 2, subcategory 21 and province 8 must appear next to each other in the c, s, l
		// order that courseSearchRules pins.
		assertTrue(SearchCoursesFilter.getInstance().getFilterURL().contains("&c=2&s=21&l=8&"));
		assertTrue(Run.texts(filtered.getWindow().getDecorView()).contains("1 curso de Programación en Barcelona\nProgramación en Java\n"));
	}

	/** 79: the grid pages while scrolling, then offers "more courses"; share sends the search URL. */
	@Test
	public void resultsPageAndMoreCourses() {
		Utils.setPreferences(Run.context(), "SEARCH_ROW_NUMBER", new SerializableString("10"));   // Settings: 10 results a page
		ParrillaCursosActivity grid = search(buscador(), "", "Todas las provincias");
		ListView list = (ListView) grid.findViewById(R.id.formacion_search_list);
		View bottom = grid.findViewById(R.id.formacion_search_bar_bottom);
		// With 14 matches and 10 a page, the first load holds 10 rows, the title counts all 14,
		// and the bottom bar stays hidden until the end is reached.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("14 cursos", ((TextView) grid.findViewById(R.id.formacion_search_title)).getText().toString());
		assertEquals(View.GONE, bottom.getVisibility());

		// a slow drag; page 2 loads in the background
		assertTrue(Run.until(() -> { list.scrollListBy(8); return bottom.getVisibility() == View.VISIBLE; }));
		assertEquals(14, list.getAdapter().getCount());
		assertEquals(2, SearchCoursesFilter.getInstance().getPageNumber());
		assertEquals(View.VISIBLE, bottom.getVisibility());

		grid.findViewById(R.id.action_share).performClick();
		// getNextStartedActivity removes the share chooser from the queue, so the more-courses
		// intent is the next one read.
		Intent chooser = shadowOf(grid).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith(SearchCoursesFilter.getInstance().getSearchURL()));

		grid.findViewById(R.id.formacion_search_action_more_courses).performClick();
		Intent more = shadowOf(grid).getNextStartedActivity();
		assertEquals(BuscarCursosActivity.class.getName(), more.getComponent().getClassName());
		// The flags are compared exactly: CLEAR_TOP with SINGLE_TOP returns to the existing search
		// screen rather than stacking a new one, and no other flag may be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, more.getFlags());
	}

	/** A page that fails to load (no connection) is asked for again on the next scroll, not skipped. */
	@Test
	public void resultsPageThatFailsIsNotSkipped() {
		Utils.setPreferences(Run.context(), "SEARCH_ROW_NUMBER", new SerializableString("10"));
		ParrillaCursosActivity grid = search(buscador(), "", "Todas las provincias");
		ListView list = (ListView) grid.findViewById(R.id.formacion_search_list);
		ConnectivityManager cm = (ConnectivityManager) grid.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing every network and the active one makes the connectivity check fail before page
		// 2 is asked for.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Calls the listener directly as if rows 5 to 8 of 10 were visible, near the end of the
		// first page.
		shadowOf(list).getOnScrollListener().onScroll(list, 5, 4, 10);
		assertTrue(Run.until(() -> grid.findViewById(R.id.formacion_search_loading).getVisibility() == View.GONE));
		// When loading ends the page number must still be 1; advancing it on failure would make
		// the next scroll ask for page 3 and lose page 2.
		assertEquals(1, SearchCoursesFilter.getInstance().getPageNumber());
	}

	/** 81/82: open a course, its fields, contact form in the WebView, share, swipe to the next course, restore after process death. */
	@Test
	public void courseDetailPagingShareAndContact() throws Exception {
		ParrillaCursosActivity grid = search(buscador(), "", "Todas las provincias");
		tap((ListView) grid.findViewById(R.id.formacion_search_list), 0);
		assertTrue(Run.until(() -> shadowOf(grid).peekNextStartedActivity() != null));
		Intent open = shadowOf(grid).getNextStartedActivity();
		// The detail is built through an ActivityController rather than Run.next, so the test can
		// later save its state and destroy it.
		ActivityController<DetalleCursoActivity> c = Robolectric.buildActivity(DetalleCursoActivity.class, open).setup();
		DetalleCursoActivity d = c.get();
		ViewPager pager = (ViewPager) d.findViewById(R.id.formacion_detail_viewpager);
		// The pager holds all 14 results, not only the page the grid first loaded.
		assertEquals(14, pager.getAdapter().getCount());

		View p = page(pager, "Curso de Contabilidad");
		String fields = Run.texts(p.findViewById(R.id.formacion_detail_2_layout_content));
		// Fields in layout order: title of the certificate with modality and place, old price,
		// current price, the enrolment offer, then the description.
		assertTrue(fields, fields.startsWith("Certificado - Presencial en Madrid\n380 €\n300 €\n"
				+ "Matrícula gratuita: Matrícula gratuita para inscripciones antes de fin de mes.\nContabilidad general y Plan General Contable.\n"));
		// The old price is struck through by a paint flag rather than by its text, so the flag is
		// checked.
		assertTrue((((TextView) p.findViewById(R.id.formacion_detail_2_OldPrice)).getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The second tab's details are checked only after its button is pressed.
		p.findViewById(R.id.formacion_detail_2_tab_2_btn).performClick();
		assertTrue(Run.texts(p.findViewById(R.id.formacion_detail_2_info)).contains("Duración: 60 horas\nHorario de tarde, de lunes a jueves\nPrácticas en empresas colaboradoras\n"));

		WebView web = (WebView) p.findViewById(R.id.formacion_detail_2_html);
		String contact = shadowOf(web).getLastLoadedUrl();
		assertEquals(SearchCoursesFilter.getInstance().GetContactURL("5001"), contact);
		// Fetching the contact URL straight from the stub server checks that the form names the
		// course and posts to the relative r.aspx path.
		String form = get(contact);
		assertTrue(form.contains("Curso de Contabilidad") && form.contains("action=\"/services/m/r.aspx\""));
		// The WebViewClient keeps the form's own submit address inside the WebView (false) and
		// takes over any other link (true).
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://formacion.jobportal.example/services/m/r.aspx"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/centro"));

		pager.setCurrentItem(1);
		View p2 = page(pager, "Curso de Nóminas y Seguridad Social");
		assertTrue(Run.texts(p2).contains("Diploma - Online\n150 €\nNóminas, contratos y seguros sociales.\n"));

		d.findViewById(R.id.action_share).performClick();
		Intent chooser = null;
		// Drains every queued start and keeps the last chooser, since other intents can be queued
		// before the share.
		for (Intent i; (i = shadowOf(d).getNextStartedActivity()) != null; )
			if (Intent.ACTION_CHOOSER.equals(i.getAction())) chooser = i;
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared link is the public course page, built from the course's path through
		// Constants.getLectivaWebUrlShare.
		assertTrue(text, text.endsWith(Constants.getLectivaWebUrlShare("/cursos/curso-de-nominas-y-seguridad-social-5002.htm")));

		// Android re-creates the pages from their saved state after the process was killed
		Bundle saved = new Bundle();
		// State is saved before pause, stop and destroy. The new activity is then set up from that
		// bundle and the same launching intent, and must show the page that was current, item 1.
		c.saveInstanceState(saved).pause().stop().destroy();
		DetalleCursoActivity again = Robolectric.buildActivity(DetalleCursoActivity.class, open).setup(saved).get();
		page((ViewPager) again.findViewById(R.id.formacion_detail_viewpager), "Curso de Nóminas y Seguridad Social");
	}

	/** 83: related courses under a vacancy open the course detail with origin "relacionados". */
	@Test
	public void relatedCourseFromVacancy() {
		HomeActivity home = Run.start();
		((TextView) home.findViewById(R.id.Keyword)).setText("Contable");
		home.findViewById(R.id.btnSearch).performClick();
		SearchActivity results = Run.next(home);
		ListView list = (ListView) results.findViewById(R.id.search_list);
		int row = 0;
		while (!Run.texts(list.getAdapter().getView(row, null, list)).startsWith("Contable\n")) row++;
		tap(list, row);
		DetailActivity vacancy = Run.next(results);
		ViewGroup related = (ViewGroup) vacancy.findViewById(R.id.detail_2_related_courses_list);
		// Related courses load after the vacancy itself, so the wait needs both rows and a visible
		// parent section.
		assertTrue(Run.until(() -> related.getChildCount() > 0 && ((View) related.getParent()).isShown()));
		assertTrue(Run.texts(related).startsWith("Curso de Contabilidad\n"));
		related.getChildAt(0).performClick();
		// The class argument picks the course detail out of the intents the vacancy screen has
		// started.
		DetalleCursoActivity d = Run.next(vacancy, DetalleCursoActivity.class);
		assertEquals("relacionados", d.getIntent().getStringExtra("PageOrigin"));
		View p = page((ViewPager) d.findViewById(R.id.formacion_detail_viewpager), "Curso de Contabilidad");
		assertTrue(Run.texts(p).contains("Certificado - Presencial en Madrid\n"));
	}

	// ------------------------------------------------------------------ rules

	/** L2: the filter URL, the one-character wrapper of the answer, paging that keeps the pager's list, zero results. */
	@Test
	public void courseSearchRules() throws Exception {
		// Talks to the stub server without the app UI, so the server must be running first.
		server.StubServer.ensureRunning();
		// Called with true at the start of each scenario; the later scenarios rely on it for a
		// filter without the earlier keyword and category.
		SearchCoursesFilter f = SearchCoursesFilter.getInstance(true);
		f.setKeyword("inglés b2");
		f.setCategoryId("3");
		f.setSubcategoryId("31");
		f.setProvinceId("46");
		f.setRowNumber(10);
		// Pins parameter order and encoding: page p=1, page size tc=10, the keyword UTF-8
		// percent-encoded with the space as +, then c, s and l. The tracking flag comes from
		// Constants.
		assertEquals("http://services.coursesportal.example/cfs/async.aspx?i=9&morefields=1&z=&uc=1&p=1&tc=10&q=ingl%C3%A9s+b2&c=3&s=31&l=46&tr="
				+ Constants.SERVICES_TRACKING_ENABLED + "&img=1&ov=1020&a=2&uid=", f.getFilterURL());
		// Reads the raw body without parsing, so the check below sees the JSON array inside one
		// parenthesis at each end; getCourses is then expected to parse it despite that wrapper.
		String raw = new Scanner(new InputStreamReader(LectivaServices.getData(f.getFilterURL()), "UTF-8")).useDelimiter("\\A").next().trim();
		assertTrue(raw, raw.startsWith("([{") && raw.endsWith("}])"));
		assertTrue(LectivaServices.getCourses(Run.context(), false));
		assertEquals("Inglés B2 - First Certificate", CourseItems.getInstance().getCourses().get(0).name);
		// The share link carries the filter URL in its url parameter. After Uri decodes that
		// parameter once, the keyword inside still keeps its own encoding.
		assertTrue(f.getSearchURL(), Uri.parse(f.getSearchURL()).getQueryParameter("url").contains("q=ingl%C3%A9s+b2&"));   // the shared search link
		User u = new User();
		// An email with +, names with an accent and an & check that each value survives two levels
		// of decoding: first the outer url parameter, then e, n and s inside it.
		u.setUserEmail("ana+cursos@example.org");
		u.setName("Ana María");
		u.setSurname("López & Cía");
		u.setPhone("910000000");
		Constants.setAppUser(u);
		Uri contact = Uri.parse(Uri.parse(f.GetContactURL("5001")).getQueryParameter("url"));   // the contact form, filled in for the user
		assertEquals("ana+cursos@example.org Ana María López & Cía", contact.getQueryParameter("e") + " " + contact.getQueryParameter("n") + " " + contact.getQueryParameter("s"));
		String form = get(f.GetContactURL("5001"));
		// The served form must prefill each value, with & HTML-escaped as &amp; and + kept as it
		// is rather than turned into a space.
		assertTrue(form, form.contains("value=\"ana+cursos@example.org\"") && form.contains("value=\"Ana María\"") && form.contains("value=\"López &amp; Cía\""));
		// Clears the app user so later tests do not inherit it.
		Constants.setAppUser(null);

		SearchCoursesFilter.getInstance(true).setRowNumber(10);
		assertTrue(LectivaServices.getCourses(Run.context(), false));
		// Page 1 of a fresh filter at 10 a page reports 14 rows in total.
		assertEquals(14, CourseItems.getInstance().getTotalRows());
		f.setPageNumber(2);
		assertTrue(LectivaServices.getCourses(Run.context(), false));
		// Page 2 holds the remaining 14 − 10 = 4, while the pager's list keeps all 14.
		assertEquals(4, CourseItems.getInstance().getCount());
		assertEquals(14, CourseItems.getInstance().CoursesPageSearch().size());

		SearchCoursesFilter.getInstance(true).setKeyword("submarinismo");
		// A search with no match still counts as a successful call: getCourses returns true, both
		// lists are empty and the grid message holds the server text.
		assertTrue(LectivaServices.getCourses(Run.context(), false));
		assertEquals(0, CourseItems.getInstance().getCount());
		assertEquals(0, CourseItems.getInstance().CoursesPageSearch().size());
		assertEquals(NO_COURSES, CourseItems.getInstance().getMessageGrid());
	}
}
