/*
 * Covers registration and personal-data editing against the stub server: step 1 field checks, the
 * terms link and the already-registered e-mail check, then the automatic login and step 2 with the
 * birth date picked in DatePickerActivity. Editing is tested through Step2Activity opened with
 * PageOrigin 21, where it answers its caller instead of moving on. The LoginTest helpers supply
 * users, typing and the stored login. toastAfter and error read the latest toast and a field's
 * error, and pick waits for server-loaded spinners. fillStep2 fills every step 2 field except the
 * birth date, which each test sets its own way.
 */
package com.pelvoria.laboris;

import static com.pelvoria.laboris.LoginTest.PWD;
import static com.pelvoria.laboris.LoginTest.newUser;
import static com.pelvoria.laboris.LoginTest.saved;
import static com.pelvoria.laboris.LoginTest.started;
import static com.pelvoria.laboris.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.User;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.utilities.WSHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs M 64-66: register (step 1, automatic login, step 2 with the date picker) and edit the personal data. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@After
	public void close() {
		Run.close();
	}

	static String toastAfter(Runnable click) {
		// Resetting first stops an older toast from satisfying the wait.
		ShadowToast.reset();
		click.run();
		assertTrue(Run.until(() -> ShadowToast.getLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		// Returns null when the field shows no error.
		return e == null ? null : e.toString();
	}

	/** Waits until the spinner has a list loaded from the server, then picks its first real entry. */
	static void pick(Spinner s) {
		// Index 1 is picked once the list has more than one entry, which means the server list has
		// arrived.
		assertTrue(Run.until(() -> s.isEnabled() && s.getAdapter() != null && s.getAdapter().getCount() > 1));
		s.setSelection(1);
	}

	static void fillStep2(Activity a) {
		type(a, R.id.step2_username, "Ana");
		type(a, R.id.step2_usersurname, "García");
		pick((Spinner) a.findViewById(R.id.step2_comboProvince));
		// Province is picked first because the city list loads from it; pick waits for the cities
		// to arrive.
		pick((Spinner) a.findViewById(R.id.step2_comboCities));
		type(a, R.id.step2_cp, "28001");
		type(a, R.id.step2_address, "Calle Mayor 1");
		type(a, R.id.step2_tlf, "910000000");
	}

	@Test
	public void registerStep1LogsInThenStep2OpensCVMenu() {
		// A new address is used rather than newUser, because step 1 itself registers it.
		String em = "r" + System.nanoTime() + "@example.org";
		HomeActivity home = Run.start();
		home.findViewById(R.id.menubtnInsertCV).performClick();
		Step1Activity step1 = Run.next(home);
		// Tapping the checkbox's text opens the privacy page in WebInfoActivity rather than
		// ticking the box.
		step1.findViewById(R.id.step1_cb_text).performClick();
		Intent terms = started(step1);
		assertEquals(WebInfoActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals(Constants.getWebInfoURL(Enumerators.WebInfo.Privacity), terms.getStringExtra("url"));

		type(step1, R.id.step1_login_username, em);
		type(step1, R.id.step1_login_username_repeat, em);
		type(step1, R.id.step1_login_password, PWD);
		((CheckBox) step1.findViewById(R.id.step1_cb)).setChecked(true);
		step1.findViewById(R.id.step1_btnGo).performClick();
		Intent next = started(step1);
		assertEquals(Step2Activity.class.getName(), next.getComponent().getClassName());
		// Step 1 has already logged the new user in before step 2 opens, with PageOrigin 22.
		assertEquals(22, next.getIntExtra("PageOrigin", 0));
		assertTrue(saved().isLoggedIn());
		assertEquals(em, Constants.AppUser().getUserEmail());

		Step2Activity step2 = Run.launch(next);
		fillStep2(step2);
		step2.findViewById(R.id.step2_BornDate).performClick();
		Intent pickIntent = started(step2);
		DatePickerActivity picker = Run.launch(pickIntent);
		((DatePicker) picker.findViewById(R.id.datepicker_1)).updateDate(1985, 2, 2);
		picker.findViewById(R.id.datepicker_btn_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Robolectric does not deliver a finished activity's result on its own, so the picker's
		// result intent is passed to step 2 here.
		shadowOf(step2).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("02/03/1985", ((TextView) step2.findViewById(R.id.step2_BornDate)).getText().toString());

		step2.findViewById(R.id.step2_btnGo).performClick();
		Intent menu = started(step2);
		assertEquals(CVMenuActivity.class.getName(), menu.getComponent().getClassName());
		User u = saved().get_User();
		assertEquals("Ana", u.getName());
		// After step 2 the saved user has CV status 1.
		assertEquals(1, u.getCVStatus());

		// the server kept the personal data: a new login reads them back
		assertTrue(WSHandler.getInstance().Login(step2, em, PWD));
		assertEquals("García", saved().get_User().getSurname());
		assertEquals("910000000", saved().get_User().getPhone());
	}

	@Test
	public void step1ChecksFieldsTermsAndTakenEmail() {
		String taken = newUser();
		HomeActivity home = Run.start();
		Step1Activity s = Run.launch(new Intent(home, Step1Activity.class));
		Runnable go = () -> s.findViewById(R.id.step1_btnGo).performClick();
		// An empty submit shows the toast and marks both empty fields with valEmpty.
		assertEquals(s.getString(R.string.Step1RequiredFields), toastAfter(go));
		assertEquals(s.getString(R.string.valEmpty), error(s, R.id.step1_login_username));
		assertEquals(s.getString(R.string.valEmpty), error(s, R.id.step1_login_password));

		type(s, R.id.step1_login_username, "ana@example");
		type(s, R.id.step1_login_username_repeat, "ana@example");
		type(s, R.id.step1_login_password, PWD);
		// Checks run one at a time in this order: e-mail format, matching repeat, minimum password
		// length ("abc" is too short), then the terms box. Each fix reveals the next message.
		assertEquals(s.getString(R.string.valEmailFormat), toastAfter(go));
		type(s, R.id.step1_login_username, "ana@example.org");
		assertEquals(s.getString(R.string.valEmailBadRepeat), toastAfter(go));
		type(s, R.id.step1_login_username_repeat, "ana@example.org");
		type(s, R.id.step1_login_password, "abc");
		assertEquals(s.getString(R.string.valPwdMinChars), toastAfter(go));
		type(s, R.id.step1_login_password, PWD);
		assertEquals(s.getString(R.string.valCondiciones), toastAfter(go));

		// live check on leaving the e-mail field: already registered (E22)
		EditText user = (EditText) s.findViewById(R.id.step1_login_username);
		user.setText(taken);
		user.requestFocus();
		// Moving focus away from the e-mail field triggers the server check.
		assertEquals(s.getString(R.string.valEmailExist), toastAfter(() -> s.findViewById(R.id.step1_login_username_repeat).requestFocus()));
		assertEquals(s.getString(R.string.valEmailExist), error(s, R.id.step1_login_username));
		// submitting it anyway: the server refuses and its title is shown
		type(s, R.id.step1_login_username_repeat, taken);
		((CheckBox) s.findViewById(R.id.step1_cb)).setChecked(true);
		assertEquals("Ese e-mail ya está registrado", toastAfter(go));
		// After the refusal, step 1 starts no other screen.
		assertNull(shadowOf(s).peekNextStartedActivity());
	}

	@Test
	public void step2ProvincesArrivingAfterTheScreenIsRecreatedAreDropped() {
		String em = newUser();
		HomeActivity home = Run.start();
		assertTrue(WSHandler.getInstance().Login(home, em, PWD));
		Step2Activity s = Run.launch(new Intent(home, Step2Activity.class).putExtra("PageOrigin", 21));
		Spinner country = (Spinner) s.findViewById(R.id.step2_comboCountry);
		// Calling the listener directly asks for the provinces again, as choosing the same country
		// would.
		country.getOnItemSelectedListener().onItemSelected(country, null, country.getSelectedItemPosition(), 0);   // the country is chosen again
		// Waits for that load to finish, then destroys the screen, so its result reaches a
		// destroyed activity. The test passes if delivering it throws nothing.
		Run.destroyForConfigChange(s);
	}

	@Test
	public void validateDateRefusesDaysThatDoNotExist() {
		// A single-digit day and month are accepted, while 31 February and non-digits are refused.
		assertTrue(Utils.validateDate("2/3/1985"));
		assertFalse(Utils.validateDate("31/02/1990"));
		assertFalse(Utils.validateDate("aa/bb/cccc"));
	}

	@Test
	public void editPersonalDataChecksThenAnswersOk() {
		String em = newUser();
		HomeActivity home = Run.start();
		assertTrue(WSHandler.getInstance().Login(home, em, PWD));
		Intent i = new Intent(home, Step2Activity.class);
		i.putExtra("PageOrigin", 21);
		Step2Activity s = Run.launch(i);
		// PageOrigin 21 opens step 2 as the edit screen, with its own title.
		assertEquals(s.getString(R.string.Step2Title2), ((TextView) s.findViewById(R.id.step2_title)).getText().toString());
		Runnable go = () -> s.findViewById(R.id.step2_btnGo).performClick();
		assertEquals(s.getString(R.string.Step2RequiredFields), toastAfter(go));
		assertEquals(s.getString(R.string.valEmpty), error(s, R.id.step2_username));
		// The first missing field receives focus.
		assertTrue(s.findViewById(R.id.step2_username).isFocused());

		type(s, R.id.step2_username, "Ana");
		type(s, R.id.step2_usersurname, "García");
		type(s, R.id.step2_cp, "28001");
		type(s, R.id.step2_address, "Calle Mayor 1");
		type(s, R.id.step2_tlf, "91-000");
		type(s, R.id.step2_BornDate, "31/02/1990");
		// Waits for the province list, so the check runs with the list loaded but nothing chosen.
		assertTrue(Run.until(() -> ((Spinner) s.findViewById(R.id.step2_comboProvince)).getAdapter() != null));
		assertEquals(s.getString(R.string.valProvinceEmpty), toastAfter(go));
		fillStep2(s);
		// fillStep2 typed a valid phone, so the invalid one is set again to reach the phone check.
		type(s, R.id.step2_tlf, "91-000");
		assertEquals(s.getString(R.string.valTlfFormat), toastAfter(go));
		type(s, R.id.step2_tlf, "910000000");
		assertEquals(s.getString(R.string.valBornDateFormat), toastAfter(go));
		type(s, R.id.step2_BornDate, "28/02/1990");
		s.findViewById(R.id.step2_btnGo).performClick();
		// In edit mode the screen finishes with RESULT_OK, and the saved user shows the new name.
		assertTrue(Run.until(s::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("Ana", saved().get_User().getName());
	}
}
