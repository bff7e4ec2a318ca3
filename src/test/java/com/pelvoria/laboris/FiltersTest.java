/*
 * Drives the advanced search screen under Robolectric against the stub server that Run starts,
 * opening it from the results as a user does. The tests cover the chained province/city and
 * category/subcategory combos, the relaxed-results and no-match cases, and the distance search
 * when a location is known. A last test checks the query string that the SearchFilter singleton
 * builds. The helpers openFilters, pick and loaded wrap each step in Run.until, so the main looper
 * and background loads settle before the next assertion. The Constants geolocation fields are
 * static and shared across tests, so reset() puts them back after every test.
 */
package com.pelvoria.laboris;

import static com.pelvoria.laboris.SearchTest.click;
import static com.pelvoria.laboris.SearchTest.imeSearch;
import static com.pelvoria.laboris.SearchTest.text;
import static com.pelvoria.laboris.SearchTest.v;
import static com.pelvoria.laboris.SearchTest.vis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.SpinItem;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.LastSearch;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.utilities.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The advanced search (FiltersActivity), reached from the results as the app reaches it, and the search filter's rules. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

	@After
	public void reset() {
		// Lets background tasks finish and closes every launched screen. Without the lines after
		// it, the location set by the distance test would switch later tests into distance mode.
		Run.close();
		Constants.Geolocation = false;
		Constants.setLatitude("");
		Constants.setLongitude("");
	}

	/** Home → results → refine. */
	static FiltersActivity openFilters(String keyword) {
		// Submits the keyword from the home screen through the keyboard's search action, using the
		// SearchTest helper.
		SearchActivity search = imeSearch(Run.start(), keyword);
		click(search, R.id.action_activity);
		// peekNextStartedActivity leaves the intent queued, so Run.next can still take and launch
		// it on the next line.
		assertEquals("Parrilla", shadowOf(search).peekNextStartedActivity().getStringExtra("PantallaOrigen"));
		return Run.next(search);
	}

	/** Selects the item with this key, as the user picks it. */
	static void pick(Spinner s, String key) {
		// Matches on SpinItem.Key rather than position, because positions depend on the list the
		// server returns.
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			if (((SpinItem) s.getAdapter().getItem(i)).Key.equals(key)) {
				s.setSelection(i);
				// One Run.until pass idles the main looper once, so the selection listener runs,
				// and any reload it starts begins, before pick returns.
				Run.until(() -> true);
				return;
			}
		// Failing with the item count shows whether the list was empty or just lacked the key.
		throw new AssertionError("no key " + key + " in " + s.getAdapter().getCount() + " items");
	}

	/** Waits until a chained combo is enabled and holds the items of its parent. */
	static boolean loaded(Spinner s, String placeholder, String key) {
		// Returns false until the combo is enabled and has at least a placeholder plus one entry.
		// For example, after province 28 the city combo must show the town placeholder at index 0
		// and hold 28079 somewhere from index 1. Returns false if that never happens within
		// Run.until's 20 s.
		return Run.until(() -> {
			if (!s.isEnabled() || s.getAdapter() == null || s.getAdapter().getCount() < 2)
				return false;
			boolean found = false;
			for (int i = 1; i < s.getAdapter().getCount(); i++)
				found |= ((SpinItem) s.getAdapter().getItem(i)).Key.equals(key);
			return found && ((SpinItem) s.getAdapter().getItem(0)).Value.equals(placeholder);
		});
	}

	@Test
	public void filtersChainTheCombosAndSearch() {
		FiltersActivity filters = openFilters("");
		assertEquals(filters.getString(R.string.filtersTitle), text(filters, R.id.filters_title));
		Spinner prov = v(filters, R.id.filters_comboProvinces), city = v(filters, R.id.filters_comboCities);
		Spinner cat = v(filters, R.id.filters_comboCategories), sub = v(filters, R.id.filters_comboSubcategories);
		// The dependent combos stay disabled until their parent has a choice.
		assertFalse(city.isEnabled());
		assertFalse(sub.isEnabled());

		pick(prov, "28");
		assertTrue(loaded(city, "\u00bfEn qu\u00e9 poblaci\u00f3n?", "28079"));
		pick(city, "28079");
		pick(cat, "3");
		assertTrue(loaded(sub, "\u00bfEn que subcategor\u00eda?", "45"));
		pick(sub, "45");
		pick((Spinner) v(filters, R.id.filters_comboJournals), "1");
		pick((Spinner) v(filters, R.id.filters_comboSalaries), "3");
		click(filters, R.id.filters_btnSearch);

		// The search runs in the background, so the results intent appears only later.
		Run.until(() -> shadowOf(filters).peekNextStartedActivity() != null);
		// FLAG_ACTIVITY_CLEAR_TOP makes Android drop any screens above an existing results screen
		// instead of stacking a new one on top.
		assertTrue((shadowOf(filters).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		SearchActivity search = Run.next(filters);
		// The title is built from the match count, the category name and the city name.
		assertEquals("1 oferta de trabajo de Contabilidad en Madrid", text(search, R.id.search_title));
		LastSearch last = Utils.getLastSearch(search);
		assertEquals("28079", last.getCityId());
		assertEquals("45", last.getSubcategoryId());

		// refined again: the choices come back, and another province / category reloads its cities / subcategories
		click(search, R.id.action_activity);
		FiltersActivity again = Run.next(search);
		Spinner prov2 = v(again, R.id.filters_comboProvinces), city2 = v(again, R.id.filters_comboCities);
		Spinner cat2 = v(again, R.id.filters_comboCategories), sub2 = v(again, R.id.filters_comboSubcategories);
		assertEquals("28", ((SpinItem) prov2.getSelectedItem()).Key);
		assertEquals("3", ((SpinItem) cat2.getSelectedItem()).Key);
		assertTrue(loaded(city2, "\u00bfEn qu\u00e9 poblaci\u00f3n?", "28079"));
		// The saved city can only be reselected once the cities of the restored province have
		// loaded, so this waits for it.
		assertTrue(Run.until(() -> city2.getSelectedItem() != null && ((SpinItem) city2.getSelectedItem()).Key.equals("28079")));
		// Changing the province must replace the loaded Madrid towns with those of province 8.
		pick(prov2, "8");
		assertTrue(loaded(city2, "\u00bfEn qu\u00e9 poblaci\u00f3n?", "8019"));
		pick(cat2, "1");
		assertTrue(loaded(sub2, "\u00bfEn que subcategor\u00eda?", "11"));
	}

	@Test
	public void filtersWithoutExactMatchesShowMoreOrSaySo() {
		FiltersActivity filters = openFilters("");
		pick((Spinner) v(filters, R.id.filters_comboProvinces), "28");
		pick((Spinner) v(filters, R.id.filters_comboJournals), "6");   // no weekend job in Madrid: the portal relaxes the journey
		click(filters, R.id.filters_btnSearch);
		SearchActivity search = Run.next(filters);
		TextView subtitle = v(search, R.id.search_subtitle);
		assertEquals(View.VISIBLE, subtitle.getVisibility());
		assertTrue(subtitle.getText().toString().endsWith("Te mostramos m\u00e1s resultados."));
		// With no category or place in the title, only the count remains.
		assertTrue(text(search, R.id.search_title).matches("\\d+ ofertas de trabajo"));
		assertTrue(Utils.getLastSearches(search).get().isEmpty());    // not remembered

		click(search, R.id.action_activity);
		filters = Run.next(search);
		((TextView) v(filters, R.id.filters_Key)).setText("zzqxw");
		((TextView) v(filters, R.id.filters_Key)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// With no match the app shows its own Dialog on the filters screen; the next assertion
		// checks that no results screen starts.
		assertTrue(Run.until(() -> ShadowDialog.getLatestDialog() instanceof Dialog && ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("No existen ofertas que coincidan con la b\u00fasqueda.",
				shadowOf((Dialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(null, shadowOf(filters).peekNextStartedActivity());
	}

	@Test
	public void filtersSearchByDistanceWhenGeolocated() {
		// Set before openFilters because the screen reads these values when it is built.
		Constants.Geolocation = true;
		Constants.setLatitude("41.3874");
		Constants.setLongitude("2.1686");
		FiltersActivity filters = openFilters("");
		assertEquals(View.VISIBLE, vis(filters, R.id.filters_location));
		assertEquals(View.GONE, vis(filters, R.id.filters_comboProvinces));
		assertEquals(View.GONE, vis(filters, R.id.filters_comboCities));
		SeekBar km = v(filters, R.id.filters_seekbar);
		// Moving the bar to 25 updates the label to "25 km" and the dis parameter to 25.
		km.setProgress(25);
		assertEquals("25 km", text(filters, R.id.filters_km_text));
		click(filters, R.id.filters_btnSearch);
		Run.next(filters);
		// In distance mode the province (l) parameter stays empty, while lat, lon and dis carry
		// the location and radius.
		assertTrue(SearchFilter.getInstance().getFilterURL().contains("&l=&po=&sa=&jl=&lat=41.3874&lon=2.1686&dis=25&"));
	}

	@Test
	public void searchFilterUrlCarriesOnlyTheChosenFilters() {
		SearchFilter f = SearchFilter.getInstance(true, false);
		f.setKeyword("jefe de obra");
		f.setCategoryId("3");
		f.setProvinceId("28");
		assertTrue(f.HasQueryParameters());
		String url = f.getFilterURL();
		// Only q, c and l get values. The space in the keyword becomes '+', and the unset
		// subcategory, salary, journey and location fields go out empty, with dis=0.
		assertTrue(url, url.endsWith("/apps/android/Buscar.aspx?i=0&z=0&app=21&uid=&r=" + Constants.SERVICES_ROW_NUMBER
				+ "&sf=" + Constants.SERVICES_GRID_ORDER + "&sd=" + Constants.SERVICES_GRID_TYPE_ORDER
				+ "&p=1&q=jefe+de+obra&c=3&s=&l=28&po=&sa=&jl=&lat=&lon=&dis=0&tr=" + Constants.SERVICES_TRACKING_ENABLED
				+ "&ov=13&img=1&dl=" + Constants.SERVICES_GRID_SHOW_DIRECTLINK));
		f.setPageNumber(2);
		assertTrue(f.getFilterURL().contains("&p=2&"));
		assertFalse(f.HasQueryParameters());           // a next page is never remembered as a search
		SearchFilter.getInstance(true, false);
		assertFalse(SearchFilter.getInstance().HasQueryParameters());
		// A filter with nothing chosen is described by this fixed text.
		assertEquals("B\u00fasqueda sin filtros", SearchFilter.getInstance().getLastSearchText());
	}
}
