/*
 * Base class for the Robolectric tests of the app. Before each test it points the app at the local
 * server through Host.setUp, quiets the update checks and empties the download folder. Its helpers
 * launch Main, switch its tabs, drive the main looper, and inspect dialogs, started intents and
 * the media provider. A test calls start or launch first, then tab. After any step that hands work
 * to a background thread it calls await or settle, because idle only runs the main looper. Every
 * helper shares the static server and app fields, which are set again for each test.
 */
package com.pelrirel.photodownload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.pelrirel.photodownload.command.ControlNewProgram;
import com.pelrirel.photodownload.command.ControlNewVersion;
import com.pelrirel.photodownload.command.Functions;
import com.pelrirel.photodownload.host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app on the host stand-ins, as AppStart does, with what the tests share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class RunsApp {
	/**
	 * Base url of the local server, as answered by Host.setUp; tests build their expected urls
	 * from it.
	 */
	static String server;
	static Application app;

	@Before
	public void setUpHost() throws Exception {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
		// Quiet update checks unless a test points them at an update.
		ControlNewVersion.XMl_URL = server + "/updates/UpToDate.xml";
		ControlNewProgram.XMl_URL = server + "/updates/none.xml";
		// These fields are static and outlive a test, so a value set by one test would otherwise
		// carry into the next.
		ControlNewVersion.UpdateSocet = ControlNewProgram.UpdateSocet = 0;
		ControlNewVersion.UpdateUrl = ControlNewProgram.UpdateTitle = null;
		// listFiles answers null when the folder doesn't exist yet, hence the empty fallback;
		// clearing the folder lets tests count saved .jpg files from zero.
		File[] downloads = new File(Functions.PathImageDownload).listFiles();
		for (File file : downloads == null ? new File[0] : downloads)
			file.delete();
	}

	static ActivityController<Main> launch(Intent intent) {
		// setup runs create, start, postCreate, resume and visible; the idle afterwards runs what
		// those steps posted to the main looper.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
		idle();
		return controller;
	}

	static Main start() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(Main main, int index) {
		main.getTabHost().setCurrentTab(index);
		idle();
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	static void idle() {
		// Runs main-looper tasks that fall due within the next 20 ms of the paused clock;
		// background threads are not advanced by it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Lets background work finish and its results reach the UI thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 250 times with 20 ms sleeps, about 5 s of real time, idling each pass so
		// that posted results land.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		// Checks once more after the loop, so a condition met on the last pass still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Gives background work that has no visible end time to post its result. */
	static void settle() throws InterruptedException {
		// Ten fixed rounds of about 200 ms in all, with no condition to stop on early.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * String.valueOf turns a null title into "null", so a dialog without a title never throws here
	 * and is compared as text.
	 */
	static int dialogsTitled(String title) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				n++;
		return n;
	}

	static void chooseItem(int which) {
		shadowOf(dialog()).clickOnItem(which);
		idle();
	}

	static void clickButton(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	static Intent nextStarted() {
		// Each call takes the next intent off the queue, so two calls answer different intents.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Copies a served image to path and adds it to the media provider, as a camera would. */
	static Uri addImage(String image, File path) throws Exception {
		path.getParentFile().mkdirs();
		// No replace option is given, so the copy fails if path already exists.
		Files.copy(new File("stubs/server/images/" + image).toPath(), path.toPath());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path.getAbsolutePath());
		values.put(MediaStore.Images.Media.TITLE, path.getName());
		return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Answers how many image rows match selection; try-with-resources closes the cursor.
	 */
	static int mediaRows(String selection, String... args) {
		try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, args, null)) {
			return c.getCount();
		}
	}
}
