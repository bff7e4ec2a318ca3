/*
 * Drives the app's CV screens end to end under Robolectric. Each test registers a fresh user
 * through the app's own Services and WSHandler calls and fills the CV to a chosen level. It then
 * clicks through HomeActivity, CVMenuActivity, CVListActivity and CVFormActivity. Screens are
 * chained by taking the next started intent from the shadow, launching it, and later handing the
 * finished child's result back to its parent with receiveResult. CVFilter is a shared singleton:
 * setup steps clear or recreate it, and after each save the tests read back the ItemId string it
 * holds.
 */
package com.pelvoria.laboris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvoria.laboris.base.CV;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.SpinItem;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.base.search.SearchFilterNewUser;
import com.pelvoria.laboris.utilities.WSHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** CV jobs (jobs.md M 67-77): view, date refresh, CV menu, every section editor and the photo, for a user registered through the app's code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CVTest {

	/**
	 * Runs after every test so the state set up through Run.start in user() is handed to
	 * Run.close.
	 */
	@After
	public void close() {
		Run.close();
	}

	/**
	 * Home screen from user(); every screen-driving test opens its first screen from here,
	 * including the CV menu and the "Mi CV" button.
	 */
	private HomeActivity home;
	/**
	 * Request intent of the last screen opened through next(). Callers copy it at once, because
	 * back() needs the original request and the next open overwrites this field.
	 */
	private Intent started;

	// ---- set-up through the app's own code (as Step1Activity and Step2Activity do)

	private Context c() { return Run.context(); }

	/**
	 * Registers a new account, logs it in and fills the CV to the given level. Level 0 leaves only
	 * the account, 1 adds personal data, and 2 also adds studies, experience and a language. The
	 * address embeds System.nanoTime, so each call uses a different one.
	 */
	private void user(int level) {
		home = Run.start();
		String em = "cv" + System.nanoTime() + "@example.org";
		// Clear first, because the singleton may still hold fields from an earlier call that would
		// otherwise be sent with the new account.
		CVFilter.getInstance().Clear();
		CVFilter.getInstance().setEmail(em);
		CVFilter.getInstance().setPWD("clave1");
		assertTrue(Services.setNewUser(c()));
		WSHandler.getInstance().Login(c(), em, "clave1");
		// Login success is judged by a non-empty app user id rather than by a return value.
		assertFalse(Constants.AppUserId().isEmpty());
		if (level >= 1)
			personal();
		if (level >= 2)
			complete();
		// onResume is called by reflection so home reloads its state after the server-side changes
		// made after it started.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onResume");
	}

	private void personal() {
		CVFilter.getInstance().Clear();
		// The pipe-separated record is sent exactly as written through setItemId, then saved with
		// setUser.
		CVFilter.getInstance().setItemId("1|Ana|Ruiz Gil|57|28||28001|Calle Mayor 1|910000000|02/03/1985");
		assertTrue(Services.setUser(c()));
	}

	/** Studies, experience and a language: the server then counts the CV as complete (status 2). */
	private void complete() {
		save(5, "1|0[]7[]120[][]Universidad+de+Madrid[]57[]28[]2003[]9[]2008[]6[]");
		save(7, "1|0[]ACME[]Contable[]Cuentas[]3[]45[]57[]28[]2010[]1[][]");
		save(9, "2-3");
	}

	/**
	 * Sends one CV section straight to the server, bypassing the screens. getInstance(true)
	 * supplies a fresh filter, and the step picks the section: complete() uses 5 for studies, 7
	 * for experience and 9 for languages. The items string has the same encoding that the list
	 * screens produce on save.
	 */
	private void save(int step, String items) {
		CVFilter.getInstance(true);
		CVFilter.getInstance().set_StepId(step);
		CVFilter.getInstance().setItemId(items);
		assertTrue(Services.getCVList(c()));
	}

	// ---- driving the screens

	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Activity from) {
		// Waits until the shadow records a started activity, since a click may start it later. The
		// intent is then consumed, kept in `started` and launched as a real activity.
		assertTrue(Run.until(() -> shadowOf(from).peekNextStartedActivity() != null));
		started = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked, so a screen of the wrong type fails only as a ClassCastException
		// where the caller assigns the result.
		return (T) Run.launch(started);
	}

	private <T extends Activity> T open(Activity from, int button) {
		from.findViewById(button).performClick();
		return next(from);
	}

	/** Hands a finished screen's result back to the screen that started it for result. */
	private void back(Activity parent, Intent request, Activity child) {
		// The child must already be finishing, so a form that validation kept open fails here
		// instead of passing back a stale result.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Adds a row through CVFormActivity, choosing each (spinner id, key) pair, and hands the form's result back to the list. */
	private void add(CVListActivity list, Object... idKey) {
		CVFormActivity form = open(list, R.id.cv_list_add);
		// Saved before the picks, because the list's result must be answered with the intent that
		// opened this form.
		Intent request = started;
		// The arguments alternate spinner id and key. For example, (comboLang, "2",
		// comboLangLevel, "3") makes two picks, and an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < idKey.length; i += 2)
			pick(form, (Integer) idKey[i], (String) idKey[i + 1]);
		form.findViewById(R.id.cv_form_btn_save).performClick();
		back(list, request, form);
	}

	private CVMenuActivity menu() {
		return open(home, R.id.menubtnChangeCV);
	}

	private static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

	private static void pick(Activity a, int id, String key) {
		Spinner s = a.findViewById(id);
		// Waits until the spinner is enabled and its adapter holds the key. Dependent spinners
		// such as province or subcategory fill only after their parent choice.
		assertTrue("spinner " + key, Run.until(() -> s.isEnabled() && pos(s, key) >= 0));
		s.setSelection(pos(s, key));
		// Confirms the selection really landed on the key, since setSelection alone is not
		// checked.
		assertTrue(Run.until(() -> ((SpinItem) s.getSelectedItem()).Key.equals(key)));
		Run.until(() -> true);
	}

	private static int pos(Spinner s, String key) {
		// Linear scan by SpinItem.Key. A missing adapter or an absent key gives -1, and with
		// duplicate keys the first position wins.
		for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++)
			if (((SpinItem) s.getAdapter().getItem(i)).Key.equals(key)) return i;
		return -1;
	}

	private static String toast() { return ShadowToast.getTextOfLatestToast(); }

	private String str(int id) { return c().getString(id); }

	/** Clicks a save button and returns the toast it shows (null when none). */
	private String saveAndToast(Activity a, int button) {
		// Reset so the returned toast belongs to this click and not to an earlier one.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		// Waits for either a toast or the screen finishing. A save that finishes without a toast
		// makes this return null.
		assertTrue(Run.until(() -> toast() != null || a.isFinishing()));
		return toast();
	}

	private static boolean icon(Activity a, int id, int drawable) {
		// Compares ConstantState objects, which drawables loaded from the same resource share, so
		// matching states mean the ImageView shows that resource.
		return ((ImageView) a.findViewById(id)).getDrawable().getConstantState() == a.getDrawable(drawable).getConstantState();
	}

	private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	private static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null when there is no dialog or the latest one is no longer showing. Otherwise it
		// assumes the dialog is an AlertDialog.
		return d == null || !d.isShowing() ? null : shadowOf((AlertDialog) d).getMessage().toString();
	}

	/**
	 * Solid-colour bitmap compressed as JPEG at quality 90. Only the dimensions matter: tests
	 * check the width or height after the image is decoded elsewhere.
	 */
	private static byte[] jpeg(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 80, 40));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	// ---- jobs

	/** Item 67 and the "Mi CV" routing by CV status: 0 → Step 2, 1 → CV menu, 2 → CVActivity with its photo; status 3 offers activation (E17). */
	@Test
	public void viewMyCvByStatus() {
		// Status 0, account only: "Mi CV" must lead to Step 2.
		user(0);
		home.findViewById(R.id.menubtnCV).performClick();
		assertTrue(next(home) instanceof Step2Activity);

		// With personal data saved, the same button now leads to the CV menu.
		personal();
		home.findViewById(R.id.menubtnCV).performClick();
		assertTrue(next(home) instanceof CVMenuActivity);

		// Completes the CV and uploads a 50-wide photo, sent as Base64 without line wraps. The
		// avatar button then opens CVActivity.
		complete();
		CVFilter.getInstance().setImageStr(android.util.Base64.encodeToString(jpeg(50, 40), android.util.Base64.NO_WRAP));
		assertTrue(Services.setPhoto(c()));
		home.findViewById(R.id.menu_avatar).performClick();
		CVActivity cv = next(home);
		String all = Run.texts(cv.findViewById(R.id.cv_scroll));
		assertTrue(all, all.contains("Ana Ruiz Gil") && all.contains("Economía") && all.contains("ACME") && all.contains("Inglés: Alto"));
		assertTrue(text(cv, R.id.cv_date).startsWith(str(R.string.cvLastDate) + ": "));
		assertEquals(View.GONE, cv.findViewById(R.id.cv_detail_tlf2_pnl).getVisibility());
		ImageView pic = cv.findViewById(R.id.cv_pic);
		// A width of 50 confirms the shown bitmap is the uploaded photo and not a placeholder.
		assertTrue("photo from E19", Run.until(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 50));

		// the activation dialog (status 3) → E17 → the server's title
		ShadowToast.reset();
		// The activation dialog is opened directly. Clicking its positive button must produce the
		// server's title as a toast.
		cv.showConfimCVActiveDialog(19);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Run.until(() -> toast() != null));
		assertEquals("Tu CV ya estaba activo", toast());
	}

	/** Item 68: one row per section with icon and summary; "update CV date" keeps the loaded CV, so "Go" then goes home. */
	@Test
	public void cvMenuDateAndGo() {
		// Level 2 makes studies and languages complete, so their rows show the ok icon, while
		// vehicles and desired job stay unfilled.
		user(2);
		CVMenuActivity menu = menu();
		assertEquals(str(R.string.cvMenuTitle), text(menu, R.id.cv_menu_title));
		assertTrue(text(menu, R.id.cv_menu_btn_study_info).contains("Economía"));
		assertEquals("Ana Ruiz Gil", text(menu, R.id.cv_menu_btn_personal_info));
		assertTrue(icon(menu, R.id.cv_menu_img_Lang, R.drawable.display_ok_25));
		assertTrue(icon(menu, R.id.cv_menu_img_Vehicle, R.drawable.display_alert_25));
		assertEquals(str(R.string.cvMenuBtnNoInfo), text(menu, R.id.cv_menu_btn_ObjJob_info));

		// The date button must refresh the loaded CV's date, which is then non-empty.
		assertEquals("CV actualizado", saveAndToast(menu, R.id.cv_menu_btn_Date));
		assertFalse(CV.getInstance().CVdate().isEmpty());
		menu.findViewById(R.id.cv_menu_btnGo).performClick();
		// Without a returnActivity extra, "Go" shows no dialog and starts HomeActivity.
		assertEquals(null, dialogMessage());
		assertEquals(HomeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// came from a vacancy to apply (Step 2 passes returnActivity 5): "Go" reopens it with PageAction 1
		SearchFilterNewUser.getInstance(true).setId("123456");
		CVMenuActivity applying = Run.launch(new Intent(c(), CVMenuActivity.class).putExtra("returnActivity", 5).putExtra("PageOrigin", 22));
		applying.findViewById(R.id.cv_menu_btnGo).performClick();
		assertTrue(Run.until(() -> shadowOf(applying).peekNextStartedActivity() != null));
		Intent detail = shadowOf(applying).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("PageAction", 0));
	}

	/** Item 67: CVActivity's date refresh (shown when config 174 ≠ "1"). */
	@Test
	public void cvActivityDateRefresh() {
		user(2);
		// The global flag is saved and restored in finally, so later tests see its original value
		// even if an assertion fails.
		boolean modify = Constants.AppEnableModifyCV;
		Constants.AppEnableModifyCV = false;
		try {
			home.findViewById(R.id.menubtnCV).performClick();
			CVActivity cv = next(home);
			assertEquals(View.VISIBLE, cv.findViewById(R.id.cv_btn_upd).getVisibility());
			assertEquals("CV actualizado", saveAndToast(cv, R.id.cv_btn_upd));
			// Today's date in dd/MM/yyyy, which the refreshed date label must end with.
			String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
			assertTrue(Run.until(() -> text(cv, R.id.cv_date).endsWith(today)));
			assertTrue(CV.getInstance().HasLanguages());
		} finally {
			Constants.AppEnableModifyCV = modify;
		}
	}

	/** Item 70: studies list and form: checks per field and level, add, save (E18 POST st=5), edit, then the menu row. */
	@Test
	public void studies() {
		// Level 1 gives personal data only, so the studies list starts empty and its "none" box is
		// shown and unticked.
		user(1);
		CVMenuActivity menu = menu();
		CVListActivity list = open(menu, R.id.cv_menu_btn_study);
		Intent listRequest = started;
		CheckBox none = list.findViewById(R.id.cv_list_studies_cb);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertFalse(none.isChecked());
		list.findViewById(R.id.cv_list_btn_save).performClick();     // empty list, box unticked: nothing is sent
		assertFalse(list.isFinishing());

		CVFormActivity form = open(list, R.id.cv_list_add);
		Intent formRequest = started;
		assertEquals(View.VISIBLE, form.findViewById(R.id.cv_form_studies).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.cv_form_jobs).getVisibility());
		// Validation is traced in order: all fields empty, then level missing, then free text for
		// level 10, then study missing for level 7, then province, then start date, then end date.
		assertEquals(str(R.string.valAllEmpty), saveAndToast(form, R.id.cv_form_btn_save));
		type(form, R.id.cv_form_date_init_mm, "9");
		type(form, R.id.cv_form_date_init_yyyy, "2003");
		type(form, R.id.cv_form_date_end_mm, "6");
		type(form, R.id.cv_form_date_end_yyyy, "2008");
		type(form, R.id.cv_form_center, "Universidad de Madrid");
		assertEquals(str(R.string.valStudyLevelEmpty), saveAndToast(form, R.id.cv_form_btn_save));
		// Choosing level 10 shows a free-text field. Leaving it empty sets an error on that field
		// instead of showing a toast.
		pick(form, R.id.cv_form_comboStudiesLevel, "10");             // Máster: a free text is required
		EditText study = form.findViewById(R.id.cv_form_study);
		assertEquals(View.VISIBLE, study.getVisibility());
		form.findViewById(R.id.cv_form_btn_save).performClick();
		assertEquals(str(R.string.valEmpty), study.getError().toString());
		pick(form, R.id.cv_form_comboStudiesLevel, "7");              // Licenciatura: a study of the level
		assertEquals(View.GONE, study.getVisibility());
		assertEquals(str(R.string.valStudyEmpty), saveAndToast(form, R.id.cv_form_btn_save));
		pick(form, R.id.cv_form_comboStudies, "120");
		pick(form, R.id.cv_form_comboCountry, "57");
		assertEquals(str(R.string.valProvinceEmpty), saveAndToast(form, R.id.cv_form_btn_save));
		pick(form, R.id.cv_form_comboProvince, "28");
		// A start year of next year trips the start-date check.
		type(form, R.id.cv_form_date_init_yyyy, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
		assertEquals(str(R.string.valInitDate), saveAndToast(form, R.id.cv_form_btn_save));
		type(form, R.id.cv_form_date_init_yyyy, "2003");
		// Month 13 trips the end-date check. Restoring month 6 lets the form save and finish.
		type(form, R.id.cv_form_date_end_mm, "13");
		assertEquals(str(R.string.valEndDate), saveAndToast(form, R.id.cv_form_btn_save));
		type(form, R.id.cv_form_date_end_mm, "6");
		form.findViewById(R.id.cv_form_btn_save).performClick();
		back(list, formRequest, form);
		// Once the list has a row, the "none" box is hidden.
		assertEquals(View.GONE, none.getVisibility());

		assertEquals(str(R.string.msgStudiesUpdate), saveAndToast(list, R.id.cv_list_btn_save));
		// The row is URL form encoded: spaces become "+" and "í" becomes "%C3%AD". The second
		// field is 0 for a row not yet stored.
		assertEquals("1|0[]7[]120[]Econom%C3%ADa[]Universidad+de+Madrid[]57[]28[]2003[]9[]2008[]6[]", CVFilter.getInstance().getItemId());
		back(menu, listRequest, list);
		assertTrue(Run.until(() -> text(menu, R.id.cv_menu_btn_study_info).contains("Economía")));
		assertTrue(icon(menu, R.id.cv_menu_img_study, R.drawable.display_ok_25));

		// edit the saved row: "currently studying" clears the end date
		list = open(menu, R.id.cv_menu_btn_study);
		ListView grid = list.findViewById(R.id.cv_list_grid);
		assertTrue(Run.until(() -> grid.getChildCount() == 1));
		// Clicking the only row opens its form filled from the saved data.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		form = next(list);
		formRequest = started;
		assertEquals("Universidad de Madrid", text(form, R.id.cv_form_center));
		((CheckBox) form.findViewById(R.id.cv_form_date_studies_cb)).setChecked(true);
		assertEquals("", text(form, R.id.cv_form_date_end_yyyy));
		form.findViewById(R.id.cv_form_btn_save).performClick();
		back(list, formRequest, form);
		assertEquals(str(R.string.msgStudiesUpdate), saveAndToast(list, R.id.cv_list_btn_save));
		// After the round trip, the second field is a positive number rather than 0. Ticking
		// "currently studying" leaves both end-date fields empty.
		assertTrue(CVFilter.getInstance().getItemId(), CVFilter.getInstance().getItemId().matches("1\\|[1-9]\\d*\\[\\]7\\[\\]120\\[\\].*\\[\\]2003\\[\\]9\\[\\]\\[\\]\\[\\]"));
	}

	/** Item 71: work experience with chained category → subcategory; delete the only row, the "none" box is ticked and "0" is sent. */
	@Test
	public void workExperience() {
		// Category must come before subcategory, because the subcategory spinner only fills after
		// a category is picked.
		user(1);
		CVMenuActivity menu = menu();
		CVListActivity list = open(menu, R.id.cv_menu_btn_ExpLab);
		CVFormActivity form = open(list, R.id.cv_list_add);
		Intent formRequest = started;
		assertEquals(View.VISIBLE, form.findViewById(R.id.cv_form_jobs).getVisibility());
		type(form, R.id.cv_form_jobs_date_init_mm, "1");
		type(form, R.id.cv_form_jobs_date_init_yyyy, "2010");
		((CheckBox) form.findViewById(R.id.cv_form_jobs_date_cb)).setChecked(true);
		type(form, R.id.cv_form_jobs_company, "ACME & Hijos");
		// With company and dates filled but title and description empty, the form still reports
		// all fields empty.
		assertEquals(str(R.string.valAllEmpty), saveAndToast(form, R.id.cv_form_btn_save));
		type(form, R.id.cv_form_jobs_jobtitle, "Contable");
		type(form, R.id.cv_form_jobs_desc, "Cuentas");
		assertEquals(str(R.string.valCatEmpty), saveAndToast(form, R.id.cv_form_btn_save));
		pick(form, R.id.cv_form_jobs_comboCat, "3");
		assertEquals(str(R.string.valSubcatEmpty), saveAndToast(form, R.id.cv_form_btn_save));
		pick(form, R.id.cv_form_jobs_comboSubcat, "45");
		pick(form, R.id.cv_form_jobs_comboCountry, "57");
		pick(form, R.id.cv_form_jobs_comboProvince, "8");
		form.findViewById(R.id.cv_form_btn_save).performClick();
		back(list, formRequest, form);
		assertEquals(str(R.string.msgJobExperiencesUpdate), saveAndToast(list, R.id.cv_list_btn_save));
		// The ampersand in the company is sent as %26. The ticked "current job" box leaves both
		// end-date fields empty.
		assertEquals("1|0[]ACME+%26+Hijos[]Contable[]Cuentas[]3[]45[]57[]8[]2010[]1[][]", CVFilter.getInstance().getItemId());

		list = open(menu, R.id.cv_menu_btn_ExpLab);
		ListView grid = list.findViewById(R.id.cv_list_grid);
		assertTrue(Run.until(() -> grid.getChildCount() == 1));
		// Removing the only row makes the "none" box visible and ticked, and saving then sends
		// "0".
		grid.getChildAt(0).findViewById(R.id.cv_status_action).performClick();
		CheckBox none = list.findViewById(R.id.cv_list_ExpLab_cb);
		assertTrue(none.getVisibility() == View.VISIBLE && none.isChecked());
		assertEquals(str(R.string.msgJobExperiencesUpdate), saveAndToast(list, R.id.cv_list_btn_save));
		assertEquals("0", CVFilter.getInstance().getItemId());
	}

	/** Items 72-74: languages (an existing language only changes level), computer skills (area → program), licences, vehicles added and removed. */
	@Test
	public void languagesSkillsLicencesVehicles() {
		user(1);
		CVMenuActivity menu = menu();
		CVListActivity list = open(menu, R.id.cv_menu_btn_Lang);
		// An empty language form neither saves nor finishes.
		CVFormActivity empty = open(list, R.id.cv_list_add);
		empty.findViewById(R.id.cv_form_btn_save).performClick();    // nothing chosen: nothing happens
		assertFalse(empty.isFinishing());
		// Adding language 2 again with level 3 replaces its level, so one entry "2-3" is saved
		// instead of two.
		add(list, R.id.cv_form_comboLang, "2", R.id.cv_form_comboLangLevel, "2");
		add(list, R.id.cv_form_comboLang, "2", R.id.cv_form_comboLangLevel, "3");
		assertEquals(str(R.string.msgLanguagesUpdate), saveAndToast(list, R.id.cv_list_btn_save));
		assertEquals("2-3", CVFilter.getInstance().getItemId());

		list = open(menu, R.id.cv_menu_btn_Computer);
		add(list, R.id.cv_form_comboComputerSkills, "1", R.id.cv_form_comboComputerSkillsSubcat, "102");
		assertEquals(str(R.string.msgComputerSkillsUpdate), saveAndToast(list, R.id.cv_list_btn_save));
		// Area and program keys are joined by "-" like language and level.
		assertEquals("1-102", CVFilter.getInstance().getItemId());

		list = open(menu, R.id.cv_menu_btn_DrivingLicense);
		add(list, R.id.cv_form_comboDrivingLicences, "2");
		assertEquals(str(R.string.msgDrivingLicenceUpdate), saveAndToast(list, R.id.cv_list_btn_save));
		assertEquals("2", CVFilter.getInstance().getItemId());

		list = open(menu, R.id.cv_menu_btn_Vehicle);
		add(list, R.id.cv_form_comboVehicles, "1");
		add(list, R.id.cv_form_comboVehicles, "3");
		assertEquals(str(R.string.msgVehicleUpdate), saveAndToast(list, R.id.cv_list_btn_save));
		// Several vehicles are joined by "|".
		assertEquals("1|3", CVFilter.getInstance().getItemId());
		list = open(menu, R.id.cv_menu_btn_Vehicle);
		ListView grid = list.findViewById(R.id.cv_list_grid);
		assertTrue(Run.until(() -> grid.getChildCount() == 2));
		// Each removal shrinks the grid by one. Saving the empty list and reloading the CV shows
		// no vehicles, while the licence saved earlier remains.
		grid.getChildAt(0).findViewById(R.id.cv_status_action).performClick();
		assertTrue(Run.until(() -> grid.getChildCount() == 1));
		grid.getChildAt(0).findViewById(R.id.cv_status_action).performClick();
		assertTrue(Run.until(() -> grid.getChildCount() == 0));
		assertEquals(str(R.string.msgVehicleUpdate), saveAndToast(list, R.id.cv_list_btn_save));
		Services.getCV(c());
		assertEquals("", CV.getInstance().Vehicle());
		assertEquals("B", CV.getInstance().DrivingLicense());
	}

	/** Items 75-76: other data (disability text only after "yes") and desired job, each saved with its ItemId. */
	@Test
	public void otherDataAndDesiredJob() {
		// The disability text stays disabled until the "yes" radio is clicked.
		user(1);
		CVMenuActivity menu = menu();
		CVFormActivity form = open(menu, R.id.cv_menu_btn_Other);
		Intent request = started;
		assertEquals(View.VISIBLE, form.findViewById(R.id.cv_form_Others).getVisibility());
		EditText minus = form.findViewById(R.id.cv_form_Minus_desc);
		assertFalse(minus.isEnabled());
		form.findViewById(R.id.cv_form_radioTravelWillingness_ok).performClick();
		form.findViewById(R.id.cv_form_radioChangeResidenceWillingness_ko).performClick();
		form.findViewById(R.id.cv_form_radioMinus_ok).performClick();
		assertTrue(minus.isEnabled());
		minus.setText("33% - auditiva");
		assertEquals("Otros datos actualizados", saveAndToast(form, R.id.cv_form_btn_save));
		// Saved as the two radio answers followed by the free text, joined by "-".
		assertEquals("1-0-33% - auditiva", CVFilter.getInstance().getItemId());
		back(menu, request, form);
		assertTrue(Run.until(() -> text(menu, R.id.cv_menu_btn_Other_info).contains("33% - auditiva")));

		form = open(menu, R.id.cv_menu_btn_ObjJob);
		request = started;
		pick(form, R.id.cv_form_pref_comboJourney, "1");
		pick(form, R.id.cv_form_pref_comboContract, "2");
		pick(form, R.id.cv_form_pref_comboSalary, "3");
		pick(form, R.id.cv_form_pref_comboSitLab, "1");
		assertEquals("Preferencias actualizadas", saveAndToast(form, R.id.cv_form_btn_save));
		// The four picked keys in order: journey, contract, salary, situation.
		assertEquals("1-2-3-1", CVFilter.getInstance().getItemId());
		back(menu, request, form);
		assertTrue(Run.until(() -> text(menu, R.id.cv_menu_btn_ObjJob_info).startsWith("Completa, Indefinido")));
	}

	/** A failed save of other data or of the desired job says so and keeps the form open. */
	@Test
	public void otherDataAndDesiredJobSayWhenSavingFails() {
		// Both forms stay open over the menu. After every network is removed, each save must toast
		// "Sin conexión" and neither form may finish.
		user(1);
		CVMenuActivity menu = menu();
		CVFormActivity others = open(menu, R.id.cv_menu_btn_Other);
		CVFormActivity job = open(menu, R.id.cv_menu_btn_ObjJob);
		pick(job, R.id.cv_form_pref_comboJourney, "1");
		ConnectivityManager cm = (ConnectivityManager) c().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("Sin conexión", saveAndToast(others, R.id.cv_form_btn_save));
		assertEquals("Sin conexión", saveAndToast(job, R.id.cv_form_btn_save));
		assertFalse(others.isFinishing() || job.isFinishing());
	}

	/** A resized photo keeps its shape: a portrait one comes out 87 x 120. */
	@Test
	public void resizedPortraitPhotoStaysPortrait() throws Exception {
		// A 300 by 400 source is written to the cache dir and resized from its path. The result
		// must be exactly 87 by 120, still taller than wide.
		File f = new File(c().getCacheDir(), "portrait.jpg");
		Files.write(f.toPath(), jpeg(300, 400));
		Bitmap b = Utils.resizeImage(f.getPath(), null);
		assertEquals(87, b.getWidth());
		assertEquals(120, b.getHeight());
	}

	/** Item 77: pick a picture (the picker's result as Android hands it in), save it (E20 st=17), then remove it (st=26). */
	@Test
	public void photo() {
		user(1);
		CVMenuActivity menu = menu();
		CVFormActivity form = open(menu, R.id.cv_menu_btn_Photo);
		Intent request = started;
		assertEquals(View.VISIBLE, form.findViewById(R.id.cv_form_photo).getVisibility());
		form.findViewById(R.id.cv_form_photo_add).performClick();
		// The add button starts a chooser that wraps an ACTION_PICK intent. The test answers that
		// chooser request directly.
		Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent pickIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = jpeg(64, 48);
		// The content URI is given a stream supplier so the form can read the picked bytes through
		// its ContentResolver.
		shadowOf(form.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(bytes));
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("Foto actualizada", saveAndToast(form, R.id.cv_form_btn_save));
		back(menu, request, form);
		assertTrue(Run.until(() -> text(menu, R.id.cv_menu_btn_Photo_info).equals(str(R.string.cvMenuBtnPhotoInfoOk))));

		form = open(menu, R.id.cv_menu_btn_Photo);
		// Removing first asks for confirmation. The positive button deletes the photo, and a
		// reloaded CV reports no picture.
		form.findViewById(R.id.cv_form_photo_remove).performClick();
		assertEquals(str(R.string.cvFormPhotoRemoveConfirm), dialogMessage());
		ShadowToast.reset();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Run.until(() -> toast() != null));
		assertEquals("Foto eliminada", toast());
		Services.getCV(c());
		assertFalse(CV.getInstance().HasPic());
	}
}
