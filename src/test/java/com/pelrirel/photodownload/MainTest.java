/*
 * Robolectric tests of the main screen: the four tabs and the temp folder, the rating reminder
 * driven by the SOCIAL_REMINDER_COUNT preference, the new-version and new-program dialogs fed from
 * XML on the test server, and the options menu and exit prompt. Dialog counts add up over several
 * starts within one test, as the count of 2 after a second start shows. So an unchanged count
 * after another start means that start showed no new dialog.
 */
package com.pelrirel.photodownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelrirel.photodownload.command.ControlNewProgram;
import com.pelrirel.photodownload.command.ControlNewVersion;
import com.pelrirel.photodownload.command.Functions;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainTest extends RunsApp {
	/**
	 * Store page that the rate menu item, the reminder's positive button and the update button all
	 * open.
	 */
	static final String MARKET = "market://details?id=com.pelrirel.photodownload";
	static final String REMINDER = "How do you like it?";
	/**
	 * The spaces belong to the title the tests expect on the new-program dialog.
	 */
	static final String PROGRAM = " Photo Tools ";

	/**
	 * The default preferences, so values written here are read by the next start().
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void startShowsTheFourTabsEachWithItsActivityAndMakesTheFolders() {
		Main main = start();
		TabWidget tabs = main.getTabHost().getTabWidget();
		String[] names = {"Search", "Photos", "My List", "Download"};
		Class<?>[] types = {Tab_Search.class, Tab_Photo.class, Tab_MyList.class, Tab_Download.class};
		assertEquals(4, tabs.getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText().toString());
			Activity activity = tab(main, i);
			assertEquals(types[i], activity.getClass());
			assertTrue(activity.getWindow().getDecorView().isShown());
		}
		// Starting must leave the temp download folder in place.
		assertTrue(new File(Functions.PathTempImageDownload).isDirectory());
	}

	@Test
	public void ratingReminderAtTheTenthCountRatesAndEndsTheReminders() {
		// A stored count of 8 makes the next start show the reminder, and accepting it opens the
		// store. After that, even a count of 248, which also shows it, adds no second reminder.
		prefs().edit().putInt("SOCIAL_REMINDER_COUNT", 8).commit();
		start();
		assertEquals(1, dialogsTitled(REMINDER));
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(MARKET, nextStarted().getDataString());
		prefs().edit().putInt("SOCIAL_REMINDER_COUNT", 248).commit();
		start();
		assertEquals(1, dialogsTitled(REMINDER));
	}

	@Test
	public void ratingReminderEvery250thAndNotNowAlsoEndsTheReminders() {
		// The same pair as the test above in the opposite order. It shows that the negative button
		// also ends later reminders, not only rating does.
		prefs().edit().putInt("SOCIAL_REMINDER_COUNT", 248).commit();
		start();
		assertEquals(1, dialogsTitled(REMINDER));
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		prefs().edit().putInt("SOCIAL_REMINDER_COUNT", 8).commit();
		start();
		assertEquals(1, dialogsTitled(REMINDER));
	}

	@Test
	public void newVersionShowsTheDialogWhoseUpdateOpensTheUrl() throws Exception {
		// Points the version check at the test server's XML. The dialog only appears when the
		// background check returns, hence the await.
		ControlNewVersion.XMl_URL = server + "/updates/ImageDownload_V5.xml";
		start();
		await(() -> dialogsTitled("New Version") == 1);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(MARKET, nextStarted().getDataString());
	}

	@Test
	public void noNewVersionShowsNothing() throws Exception {
		start();
		// Waiting until UpdateUrl is set, then settling, shows the check has run, so a zero count
		// is not a check still in flight.
		await(() -> ControlNewVersion.UpdateUrl != null);
		settle();
		assertEquals(0, dialogsTitled("New Version"));
	}

	/** Starts the app again and lets its new-program check finish. */
	static void startAndAwaitProgramCheck() throws InterruptedException {
		// Resetting UpdateTitle first makes the await wait for this start's check, not pass on the
		// value left by an earlier one.
		ControlNewProgram.UpdateTitle = null;
		start();
		await(() -> ControlNewProgram.UpdateTitle != null);
		settle();
	}

	@Test
	public void newProgramOpenStartsTheUrlAndIsNotShownAgain() throws Exception {
		ControlNewProgram.XMl_URL = server + "/updates/NewProgram.xml";
		start();
		await(() -> dialogsTitled(PROGRAM) == 1);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://search?q=pelrirel", nextStarted().getDataString());
		// After Open, a further start with a finished check still leaves a single dialog.
		startAndAwaitProgramCheck();
		assertEquals(1, dialogsTitled(PROGRAM));
	}

	@Test
	public void newProgramCloseRemembersOnlyWithTheBoxTicked() throws Exception {
		ControlNewProgram.XMl_URL = server + "/updates/NewProgram.xml";
		start();
		await(() -> dialogsTitled(PROGRAM) == 1);
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		start();
		// Closing without the box ticked lets the next start show the dialog again, so the count
		// reaches 2.
		await(() -> dialogsTitled(PROGRAM) == 2);
		((CheckBox) shadowOf(dialog()).getView()).setChecked(true);
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		startAndAwaitProgramCheck();
		assertEquals(2, dialogsTitled(PROGRAM));
	}

	@Test
	public void menuSharesRatesAndShowsTheDisclaimer() {
		Main main = start();
		ShadowActivity shadow = shadowOf((Activity) main);
		shadow.clickMenuItem(R.id.menuShare);
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Only the ending is checked, so the shared text may have any lead-in before the package
		// id.
		assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith("?id=com.pelrirel.photodownload"));
		shadow.clickMenuItem(R.id.menuRate);
		assertEquals(MARKET, nextStarted().getDataString());
		shadow.clickMenuItem(R.id.menuDisclaimer);
		assertEquals("Disclaimer", shadowOf(dialog()).getTitle().toString());
		String text = shadowOf(dialog()).getMessage().toString();
		assertTrue(text.startsWith(app.getString(R.string.app_name) + " DOES NOT HOST"));
		// The disclaimer must carry the real app name where its text has the app-name placeholder.
		assertFalse(text.contains("@app_name"));
	}

	@Test
	public void rateWithoutAMarketSaysSo() {
		Main main = start();
		// With checkActivities(true), Robolectric throws when no activity resolves an intent, as
		// on a device without a store app, so rating falls back to the toast.
		shadowOf(app).checkActivities(true);
		shadowOf((Activity) main).clickMenuItem(R.id.menuRate);
		assertEquals(app.getString(R.string.Androidmarketebaglanilamiyor), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAsksFirstAndTheBackKeyAsksTheSame() {
		Main main = start();
		shadowOf((Activity) main).clickMenuItem(R.id.menuExit);
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		// The back key is consumed, returning true, and raises the same question as the Exit menu
		// item instead of finishing.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Do you want to exit?", shadowOf(dialog()).getMessage().toString());
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
