package com.pelvoria.laboris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.pelvoria.laboris.base.AlertItems;
import com.pelvoria.laboris.base.AlertsAdapter;
import com.pelvoria.laboris.base.CandidatesAdapter;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.NotificationsAdapter;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.search.AlertsActionFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.utilities.SerializableString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Jobs H and I: alerts (create from a search, list with paging, switch off/on), push registration and messages, the notifications list. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	/**
	 * Constants values changed by freshDevice; kept here so restore can put them back.
	 */
	static String device;
	static int rows;

	/** A fresh process on a device of its own (the server keeps alerts per device). */
	@Before
	public void freshDevice() {
		device = Constants.getDEVICEID();
		rows = Constants.SERVICES_ROW_NUMBER;
		// nanoTime gives each test a new device id, so no alerts from an earlier test are on the
		// server for it.
		Constants.setDEVICEID("dev" + System.nanoTime());
		// All three on, so a test that switched notifications off does not mute later pushes.
		Constants.AppEnableNotifications = Constants.AppEnableNotificationsSound = Constants.AppEnableNotificationsVibrate = true;
		// These are shared instances that keep their rows between tests; emptied so the counts
		// start at zero.
		AlertItems.getInstance().Clear();
		AlertsAdapter.getInstance().Destroy();
		CandidatesAdapter.getInstance().Destroy();
		NotificationsAdapter.getInstance().Destroy();
	}

	@After
	public void restore() {
		Run.close();
		Constants.setDEVICEID(device);
		Constants.SERVICES_ROW_NUMBER = rows;
	}

	/** Runs the GCM service intents the app (or the GCM stand-in) started, as Android does, to their end. */
	static void runServices() {
		Intent i;
		// Drains the queue, including services started while an earlier one ran.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
				ServiceController<GCMIntentService> s = Robolectric.buildService(GCMIntentService.class, i).create().startCommand(0, 1);
				// The service stops itself once its work is done, so this waits for the whole job.
				assertTrue(Run.until(() -> shadowOf(s.get()).isStoppedBySelf()));
			}
	}

	/** A push from GCM reaching the manifest's receiver; extras as key, value pairs. */
	static void push(String id, int type, String... extras) {
		// GCM's receive action. The receiver passes it to the service, which runServices then
		// runs.
		Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
		i.putExtra("alert_id", id);
		i.putExtra("alert_type", String.valueOf(type));
		i.putExtra("alert_ticker", "ticker " + id);
		i.putExtra("alert_title", "title " + id);
		i.putExtra("alert", "text " + id);
		i.putExtra("date", "03/06/2024");
		// Extras come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		new GCMBroadcastReceiver().onReceive(Run.context(), i);
		runServices();
	}

	static List<Notification> posted() {
		return shadowOf((NotificationManager) Run.context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The intents a tap on the notification starts, in stack order. */
	static Intent[] tap(Notification n) {
		// The last intent is the screen on top; the earlier ones lie under it.
		return shadowOf(n.contentIntent).getSavedIntents();
	}

	static void idle() {
		// Runs the posted main-thread work, such as dialog clicks and list updates, before the
		// test looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void answer(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		idle();
	}

	static int image(ImageView v) {
		// Checks the resource id the drawable was created from, not its pixels.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static HomeActivity startRegistered() {
		HomeActivity home = Run.start();
		runServices();
		// The server registration is done only once the GCM services have run.
		assertTrue(GCMRegistrar.isRegisteredOnServer(Run.context()));
		return home;
	}

	@Test
	public void alertFromSearchTurnsTheIconOn() {
		startRegistered();
		// Category 3 in province 28 gives the alert key "3_28" checked below.
		SearchFilter.getInstance(true, false).setCategoryId("3");
		SearchFilter.getInstance().setProvinceId("28");
		assertTrue(Services.getVacancies(Run.context()));
		SearchActivity search = Run.launch(new Intent(Run.context(), SearchActivity.class));
		ImageView add = (ImageView) search.findViewById(R.id.action_alertadd);
		assertEquals(View.VISIBLE, add.getVisibility());
		assertEquals(R.drawable.action_alertadd, image(add));

		add.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Run.until(() -> AlertItems.getInstance().Keys().contains("3_28")));
		assertEquals(R.drawable.action_alertadd_on, image(add));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// With the alert already on, a second tap opens no new dialog.
		add.performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == confirm);
	}

	@Test
	public void myAlertsPageAfterSwitchingOneOffAndOn() {
		// Set before the app starts: 11 alerts at 10 a page make two pages.
		Utils.setPreferences(Run.context(), "SEARCH_ROW_NUMBER", new SerializableString("10"));
		HomeActivity home = startRegistered();
		for (int p = 1; p <= 11; p++) {
			AlertsActionFilter.getInstance(true).setAlertMobile(true);
			AlertsActionFilter.getInstance().setCategoryId("3");
			AlertsActionFilter.getInstance().setProvinceId(String.valueOf(p));
			AlertsActionFilter.getInstance().setDeviceTokenId(GCMRegistrar.getRegistrationId(Run.context()));
			AlertsActionFilter.getInstance().set_StepId("3");
			// One alert per province 1 to 11, all in category 3.
			assertTrue(Services.setAlerts(Run.context()));
		}
		home.findViewById(R.id.menubtnAlerts).performClick();
		AlertsActivity alerts = Run.next(home);
		ListView list = (ListView) alerts.findViewById(R.id.alerts_list);
		AlertsAdapter a = AlertsAdapter.getInstance();
		assertEquals(10, a.getCount());
		assertEquals(View.GONE, alerts.findViewById(R.id.alerts_no_results).getVisibility());

		ToggleButton toggle = (ToggleButton) a.getView(0, null, list).findViewById(R.id.alert_status);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// Switching off goes through the server, so wait for the row to change.
		assertTrue(Run.until(() -> !a.getItem(0).IsActived()));
		// getView builds a new row, so the toggle is looked up again instead of reusing the old
		// one.
		toggle = (ToggleButton) a.getView(0, null, list).findViewById(R.id.alert_status);
		toggle.performClick();
		assertTrue(Run.until(() -> a.getItem(0).IsActived()));

		// scrolling down lists page 2 (not the last switch again)
		for (int i = 0; i < 10 && a.getCount() == 10; i++) {
			list.setSelection(i);
			idle();
		}
		assertTrue(Run.until(() -> a.getCount() == 11));
		// The 11th alert, from page 2; its name is the category text followed by the province.
		assertEquals("Administración en " + a.getItem(10).Province, a.getItem(10).Name);
	}

	@Test
	public void pushIsStoredPostedAndOpensDetailOrList() {
		startRegistered();
		push("n1", 2, "vac", "123457", "vac_title", "Administrativo/a", "url", "");
		assertEquals(1, Utils.getNotifications(Run.context()).UnreadNumber());
		Notification n = posted().get(0);
		assertEquals(0, n.number);   // one unread: no count
		Intent[] stack = tap(n);
		// Home lies under the detail, so going back from the detail reaches home.
		assertEquals(HomeActivity.class.getName(), stack[0].getComponent().getClassName());
		assertEquals(DetailActivity.class.getName(), stack[1].getComponent().getClassName());
		assertEquals("notificacion", stack[1].getStringExtra("PageOrigin"));
		assertEquals("123457", stack[1].getStringExtra("vac_id"));
		Run.launch(stack[1]);
		// Opening the detail marks the push read.
		assertTrue(Run.until(() -> Utils.getNotifications(Run.context()).UnreadNumber() == 0));

		push("n2", 1);
		push("n3", 2, "vac", "123458");
		// The posted notification is replaced, not added; it counts the 2 unread pushes (n2, n3).
		assertEquals(1, posted().size());
		assertEquals(2, posted().get(0).number);
		stack = tap(posted().get(0));   // two unread: the list, though the newest is a vacancy
		assertEquals(NotificationsActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
		NotificationsActivity list = Run.launch(stack[stack.length - 1]);
		assertEquals("n3", NotificationsAdapter.getInstance().getItem(0).alert_id);
		assertEquals(3, ((ListView) list.findViewById(R.id.notifs_list)).getCount());
		// Opening the list clears the posted notification.
		assertTrue(posted().isEmpty());
	}

	@Test
	public void notificationsListOpensEachTypeAndDeletesKeepingOrder() {
		HomeActivity home = startRegistered();
		push("v1", 2, "vac", "123457", "vac_title", "Administrativo/a", "url", "");
		push("u1", 4, "url", "https://www.example.org/info");
		push("m1", 1);
		home.findViewById(R.id.menubtnNotifs).performClick();
		NotificationsActivity notifs = Run.next(home);
		ListView list = (ListView) notifs.findViewById(R.id.notifs_list);
		NotificationsAdapter a = NotificationsAdapter.getInstance();
		// Newest first: m1 was pushed last, v1 first.
		assertEquals("m1", a.getItem(0).alert_id);
		assertEquals("v1", a.getItem(2).alert_id);

		list.performItemClick(null, 0, 0);
		Intent message = shadowOf(notifs).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
		assertTrue(Run.texts(Run.launch(message).getWindow().getDecorView()).contains("title m1\ntext m1"));
		// Opening the message marked one read: 3 unread → 2.
		assertEquals(2, Utils.getNotifications(Run.context()).UnreadNumber());

		list.performItemClick(null, 1, 0);
		Intent web = shadowOf(notifs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.org/info", web.getDataString());

		// Deleting row 0 (m1) keeps the rest in order: u1 first, v1 second.
		a.getView(0, null, list).findViewById(R.id.notifications_status_action).performClick();
		assertEquals(2, a.getCount());
		assertEquals("u1", a.getItem(0).alert_id);

		list.performItemClick(null, 1, 0);
		// The detail starts only after a call returns, so wait for it.
		Intent detail = Run.until(() -> shadowOf(notifs).peekNextStartedActivity() != null) ? shadowOf(notifs).getNextStartedActivity() : null;
		assertNotNull(detail);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Notificaciones", detail.getStringExtra("PageOrigin"));
		// The detail gets the push's alert_id, not the vacancy id.
		assertEquals("v1", detail.getStringExtra("alert_id"));
	}

	/** Settings: sound off mutes the next push; notifications off unregisters the device, is saved and stops pushes. */
	@Test
	public void settingsSoundAndNotificationsOff() {
		HomeActivity home = startRegistered();
		home.findViewById(R.id.menubtnPreferences).performClick();
		Preferences prefs = Run.next(home);
		// Sound was on from freshDevice; the tap turns it off.
		AccountAreaTest.clickPref(prefs, "setNotificationsSound");
		push("s1", 1);
		int defaults = posted().get(0).defaults;
		assertEquals(0, defaults & Notification.DEFAULT_SOUND);
		assertTrue((defaults & Notification.DEFAULT_VIBRATE) != 0);

		AccountAreaTest.clickPref(prefs, "setNotifications");
		// Unregistering goes through the server, so wait for it.
		assertTrue(Run.until(() -> !GCMRegistrar.isRegisteredOnServer(Run.context())));
		assertFalse(Utils.ToBoolean(((SerializableString) Utils.getPreferences(Run.context(), "EnableNotifications")).value));
		push("s2", 1);
		// s1 is stored; s2, pushed with notifications off, is not.
		assertEquals(1, Utils.getNotifications(Run.context()).get().size());
	}
}
