/*
 * Exercises login, the account view and logout against the stub server. Login is reached through
 * the account screen and through the generic LoginActivity, which either opens the applications or
 * answers its caller with a result; the password-reminder and new-user links are also covered.
 * newUser registers a fresh e-mail through the CVFilter singleton and Services.setNewUser, so each
 * test has its own account. started, dialogAfter and saved read the next started intent, the app's
 * latest dialog and the LoginResult stored under "u". Logged-in state lives both in that stored
 * LoginResult and in Constants.AppUser, and tests check both after each login or logout.
 */
package com.pelvoria.laboris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoria.laboris.base.CV;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.Configs;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.utilities.Dialog;
import com.pelvoria.laboris.utilities.LoginResult;
import com.pelvoria.laboris.utilities.WSHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs L 61-63: log in (account screen, generic login for result / for the applications), see the account, log out, links. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void close() {
		Run.close();
	}

	/**
	 * Also imported by RegisterTest, so both files' users share this password.
	 */
	static final String PWD = "clave1";

	/** A user registered on the server through the app's own E21 call; returns its e-mail. */
	static String newUser() {
		// nanoTime makes each address unique, so a rerun never hits the server's
		// already-registered refusal.
		String em = "u" + System.nanoTime() + "@example.org";
		// Clears the shared CVFilter so fields left by an earlier test don't go into the
		// registration call.
		CVFilter.getInstance().Clear();
		CVFilter.getInstance().setEmail(em);
		CVFilter.getInstance().setPWD(PWD);
		// setNewUser reports success as a boolean; a false here means the stub server refused the
		// user.
		assertTrue(Services.setNewUser(Run.context()));
		return em;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the next intent the activity starts. */
	static Intent started(Activity a) {
		// getNextStartedActivity removes the intent, so a second call waits for the next one (see
		// the reminder test, which reads two in a row).
		assertTrue(Run.until(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks and returns the message of the app's Dialog (utilities.Dialog) it shows. */
	static String dialogAfter(Runnable click) {
		// Dismissing the previous dialog stops the wait below from being satisfied by an older one
		// that is still showing.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		if (before != null)
			before.dismiss();
		click.run();
		// The instanceof check skips any system AlertDialog that is not the app's Dialog.
		assertTrue(Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof Dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static LoginResult saved() {
		// The cast assumes the preference stored under "u" is a LoginResult.
		return (LoginResult) Utils.getPreferences(Run.context(), "u");
	}

	@Test
	public void accountLoginSwitchesMenuThenSideMenuLogsOut() {
		String em = newUser();
		HomeActivity home = Run.start();
		assertEquals(View.VISIBLE, home.findViewById(R.id.menuAccount).getVisibility());
		home.findViewById(R.id.menubtnAccount).performClick();
		AccountActivity account = Run.next(home);
		type(account, R.id.account_login_username, em);
		type(account, R.id.account_login_password, PWD);
		account.findViewById(R.id.account_btnLogin).performClick();
		// A successful login from the account screen starts Home and finishes the account screen.
		Intent next = started(account);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(account.isFinishing());

		LoginResult u = saved();
		assertTrue(u.isLoggedIn());
		assertEquals(em, u.get_User().getUserEmail());
		// The user id that the login returned is also published through Constants.
		assertEquals(u.get_User().getUserId(), Constants.AppUserId());
		assertEquals(em, CV.getInstance().Email());
		// After login the Configs saved under "c" hold a Candidates entry.
		assertTrue(((Configs) Utils.getPreferences(account, "c")).Candidates().contains("\"Candidates\""));

		// Launches the queued Home intent, so the side menu is rebuilt for a logged-in user.
		HomeActivity home2 = Run.launch(next);
		assertEquals(View.VISIBLE, home2.findViewById(R.id.menuLogout).getVisibility());
		assertEquals(View.GONE, home2.findViewById(R.id.menuAccount).getVisibility());
		assertEquals(em, ((TextView) home2.findViewById(R.id.menu_avatar_email)).getText().toString());

		// The menu switches back at once, without waiting for the server, and Home is started
		// again.
		home2.findViewById(R.id.menubtnLogout).performClick();
		assertEquals(View.VISIBLE, home2.findViewById(R.id.menuAccount).getVisibility());
		assertEquals(View.GONE, home2.findViewById(R.id.menuLogout).getVisibility());
		assertFalse(saved().isLoggedIn());
		assertNull(Constants.AppUser());
		assertEquals(HomeActivity.class.getName(), started(home2).getComponent().getClassName());
	}

	@Test
	public void accountShowsWhoIsLoggedInAndLogsOut() {
		String em = newUser();
		HomeActivity home = Run.start();
		// Logs in directly through WSHandler to skip the form; the account screen then opens on
		// its logged-in row.
		assertTrue(WSHandler.getInstance().Login(home, em, PWD));
		AccountActivity account = Run.launch(new Intent(home, AccountActivity.class));
		assertEquals(View.GONE, account.findViewById(R.id.account_login_row1).getVisibility());
		assertEquals(View.VISIBLE, account.findViewById(R.id.account_login_row2).getVisibility());
		assertEquals(em, ((TextView) account.findViewById(R.id.account_user_email)).getText().toString());

		account.findViewById(R.id.account_btnLogout).performClick();
		assertEquals(View.VISIBLE, account.findViewById(R.id.account_login_row1).getVisibility());
		assertEquals(View.GONE, account.findViewById(R.id.account_login_row2).getVisibility());
		assertFalse(saved().isLoggedIn());
		assertEquals(HomeActivity.class.getName(), started(account).getComponent().getClassName());
	}

	@Test
	public void loginFromApplicationsOpensThem() {
		String em = newUser();
		HomeActivity home = Run.start();
		// While logged out, the applications button leads to the login screen first.
		home.findViewById(R.id.menubtnCandidate).performClick();
		LoginActivity login = Run.next(home);
		type(login, R.id.login_username, em);
		type(login, R.id.login_password, PWD);
		login.findViewById(R.id.btnLogin).performClick();
		Intent next = started(login);
		assertEquals(CandidatesActivity.class.getName(), next.getComponent().getClassName());
		// action 1 is the value passed on to CandidatesActivity after this login.
		assertEquals(1, next.getIntExtra("action", 0));
		// Finishing happens after the login call returns, so it needs a wait.
		assertTrue(Run.until(login::isFinishing));
		assertTrue(saved().isLoggedIn());
	}

	@Test
	public void loginForResultAnswersOk() {
		String em = newUser();
		HomeActivity home = Run.start();
		Intent i = new Intent(home, LoginActivity.class);
		// With returnActivity 5 the login ends by finishing with RESULT_OK, which the caller
		// receives.
		i.putExtra("returnActivity", 5);
		LoginActivity login = Run.launch(i);
		type(login, R.id.login_username, em);
		type(login, R.id.login_password, PWD);
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(Run.until(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(em, Constants.AppUser().getUserEmail());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		String em = newUser();
		HomeActivity home = Run.start();
		LoginActivity login = Run.launch(new Intent(home, LoginActivity.class));
		// Submitting both fields empty shows the required-fields message before any server call.
		assertEquals(home.getString(R.string.AccountRequiredFields), dialogAfter(() -> login.findViewById(R.id.btnLogin).performClick()));
		type(login, R.id.login_username, em);
		type(login, R.id.login_password, "mala");
		// A wrong password shows the server's message, and the screen stays open and logged out.
		assertEquals("Usuario o contraseña incorrectos", dialogAfter(() -> login.findViewById(R.id.btnLogin).performClick()));
		assertFalse(login.isFinishing());
		assertFalse(saved().isLoggedIn());
		// With no user logged in, the id is an empty string rather than null.
		assertEquals("", Constants.AppUserId());
		assertFalse(WSHandler.getInstance().Login(home, em, "mala"));

		AccountActivity account = Run.launch(new Intent(home, AccountActivity.class));
		EditText user = (EditText) account.findViewById(R.id.account_login_username);
		EditText pass = (EditText) account.findViewById(R.id.account_login_password);
		// The editor actions validate each empty field and set the valEmpty error on it.
		user.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		pass.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals(home.getString(R.string.valEmpty), user.getError().toString());
		assertEquals(home.getString(R.string.valEmpty), pass.getError().toString());
		assertEquals(home.getString(R.string.AccountRequiredFields), dialogAfter(() -> account.findViewById(R.id.account_btnLogin).performClick()));
		user.setText(em);
		pass.setText("mala");
		assertEquals("Usuario o contraseña incorrectos", dialogAfter(() -> account.findViewById(R.id.account_btnLogin).performClick()));
		assertFalse(account.isFinishing());
	}

	@Test
	public void reminderOpensBrowserAndNewUserOpensStep1() {
		HomeActivity home = Run.start();
		// The reminder link opens this candidates page in the browser.
		String url = Constants.getCandidatesUrl("/recordar_clave.aspx");
		Intent i = new Intent(home, LoginActivity.class);
		i.putExtra("returnActivity", 6);
		LoginActivity login = Run.launch(i);
		login.findViewById(R.id.loginRemember).performClick();
		Intent browser = started(login);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		login.findViewById(R.id.loginNewUser).performClick();
		Intent step1 = started(login);
		assertEquals(Step1Activity.class.getName(), step1.getComponent().getClassName());
		// Step1Activity receives the same returnActivity value the login screen was given.
		assertEquals(6, step1.getIntExtra("returnActivity", 0));

		AccountActivity account = Run.launch(new Intent(home, AccountActivity.class));
		account.findViewById(R.id.account_loginRemember).performClick();
		// The account screen's reminder link opens the same URL.
		assertEquals(url, started(account).getDataString());
	}
}
