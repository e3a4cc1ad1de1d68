/*
 * Tests the search tab end to end against the local server: typing and submitting a query, waiting
 * for the grid's thumbnails, opening results in Search_Preview, downloading into the download
 * folder and the media provider, and surviving recreation. It also tests, on their own,
 * Utils.CopyStream on a failing stream, how provider1_Goog parses the search answer, and the pinch
 * and pan gestures of TouchImageView. The assertions expect "flower" to give 2 results, "tree" 1
 * and "zebra" none. Most tests rely on RunsApp for the shared setup and the helpers that wait on
 * background work.
 */
package com.pelrirel.photodownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrirel.photodownload.command.CLS_Download_PHOTO;
import com.pelrirel.photodownload.command.ExtendedViewPager;
import com.pelrirel.photodownload.command.FileCache;
import com.pelrirel.photodownload.command.Functions;
import com.pelrirel.photodownload.command.MediaItem;
import com.pelrirel.photodownload.command.TouchImageView;
import com.pelrirel.photodownload.command.Utils;
import com.pelrirel.photodownload.command.provider1_Goog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

public class SearchTest extends RunsApp {

	/**
	 * Sets the query and clicks the search button, then answers the results grid; the search
	 * finishes in the background, so callers must wait on the grid.
	 */
	static GridView search(Tab_Search tab, String query) {
		((EditText) tab.findViewById(R.id.ET_Search_PhotoSearch)).setText(query);
		tab.findViewById(R.id.ImgBtn_Search_Search).performClick();
		return tab.findViewById(R.id.GW_Search);
	}

	/** Waits for the grid to show count results, each with its thumbnail. */
	static void awaitThumbnails(GridView grid, int count) throws InterruptedException {
		// Both the child count and every thumbnail's drawable are checked, because rows can be
		// laid out before their images arrive.
		await(() -> {
			if (grid.getAdapter() == null || grid.getChildCount() != count)
				return false;
			for (int i = 0; i < count; i++)
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.Img_List_Row)).getDrawable() == null)
					return false;
			return true;
		});
	}

	/**
	 * getShownDialogs keeps dialogs that were later dismissed, so this is true if a progress
	 * dialog appeared at any point in the test.
	 */
	static boolean progressShown() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				return true;
		return false;
	}

	static String title(Search_Preview preview) {
		return ((TextView) preview.findViewById(R.id.TW_Preview_Title)).getText().toString();
	}

	/**
	 * Clicks the result, takes item 0 of its dialog, and builds Search_Preview from the recorded
	 * intent, because Robolectric records started activities without running them.
	 */
	static ActivityController<Search_Preview> openPreview(GridView grid, int result) {
		grid.getChildAt(result).performClick();
		chooseItem(0);
		Intent started = nextStarted();
		assertEquals(Search_Preview.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(Search_Preview.class, started).setup();
	}

	@Test
	public void aSearchShowsTheProgressThenTheMatchingThumbnails() throws Exception {
		// Progress is checked straight after the click, before awaitThumbnails gives the search
		// time to finish.
		GridView grid = search(tab(start(), 0), "flower");
		assertTrue(progressShown());
		awaitThumbnails(grid, 2);
		// Index 0 is the progress dialog, the first dialog shown in this test; it must be
		// dismissed once the thumbnails show.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
	}

	@Test
	public void theKeyboardsSearchActionSearchesToo() throws Exception {
		Tab_Search tab = tab(start(), 0);
		EditText query = tab.findViewById(R.id.ET_Search_PhotoSearch);
		query.setText("tree");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitThumbnails((GridView) tab.findViewById(R.id.GW_Search), 1);
	}

	@Test
	public void aQueryUnderTwoCharactersOnlyGivesItsMessage() {
		// One character is below the two-character minimum, so only the toast appears and no
		// progress shows.
		search(tab(start(), 0), "f");
		assertEquals(app.getString(R.string.ResimAdiYazin), ShadowToast.getTextOfLatestToast());
		assertFalse(progressShown());
	}

	@Test
	public void offlineTheConnectionDialogShowsAndNothingIsSearched() {
		Tab_Search tab = tab(start(), 0);
		// The network is cleared after the tab is up, so the connection check fails at search time
		// and not at launch.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		search(tab, "flower");
		assertEquals(app.getString(R.string.Internetbaglantinizikontroledin), shadowOf(dialog()).getMessage().toString());
		assertFalse(progressShown());
	}

	@Test
	public void aQueryThatMatchesNothingSaysRecordNotFoundAndEmptiesTheGrid() throws Exception {
		Tab_Search tab = tab(start(), 0);
		// A first search fills the grid, so the empty answer has to actively clear it.
		awaitThumbnails(search(tab, "tree"), 1);
		GridView grid = search(tab, "zebra");
		// Waits on the toast, because an empty grid is already true before the second search has
		// answered.
		await(() -> "Record Not Found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void thePreviewSwipesAndItsTitleDownloadAndOpenUrlFollowThePageShown() throws Exception {
		GridView grid = search(tab(start(), 0), "flower");
		awaitThumbnails(grid, 2);
		// Opening result 1 must start the preview on that result's title.
		Search_Preview preview = openPreview(grid, 1).get();
		assertEquals("yellow flower", title(preview));
		ExtendedViewPager pager = preview.findViewById(R.id.Img_Preview_ExtendedViewPager);
		pager.setCurrentItem(0);
		assertEquals("red flower", title(preview));
		// Going from page 1 back to 0 checks that the title follows the page after a round trip
		// too.
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		assertEquals("red flower", title(preview));

		preview.findViewById(R.id.ImgBtn_Preview_URLOpen).performClick();
		// Open url must follow the shown page and use that result's /page/ url.
		assertEquals(server + "/page/red_flower.png", nextStarted().getDataString());
		preview.findViewById(R.id.ImgBtn_Preview_Download).performClick();
		assertEquals(app.getString(R.string.Basarili), shadowOf(dialog()).getTitle().toString());
		File[] saved = new File(Functions.PathImageDownload).listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		// The server reports the red flower as 64 x 48, so the saved file decodes at the width of
		// the served image.
		assertEquals(64, Functions.decodeFile(saved[0]).getWidth());
	}

	@Test
	public void aSingleResultOpensInThePreview() throws Exception {
		GridView grid = search(tab(start(), 0), "tree");
		awaitThumbnails(grid, 1);
		ActivityController<Search_Preview> controller = openPreview(grid, 0);
		// Turning to landscape, then recreating, checks that the title survives both a
		// configuration change and a full recreation.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals("green tree", title(controller.get()));
		assertEquals("green tree", title(controller.recreate().get()));
	}

	@Test
	public void aResultsDownloadSavesAJpegInTheMediaProviderAndOpenShowsTheDownloadTab() throws Exception {
		Main main = start();
		GridView grid = search(tab(main, 0), "tree");
		awaitThumbnails(grid, 1);
		grid.getChildAt(0).performClick();
		// Item 2 of a result's dialog opens its page url; item 1, further down, downloads it.
		chooseItem(2);
		assertEquals(server + "/page/green_tree.png", nextStarted().getDataString());

		grid.getChildAt(0).performClick();
		chooseItem(1);
		File[] saved = new File(Functions.PathImageDownload).listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the file is a JPEG even though the
		// server served a .png.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// Exactly one row with this path and image/jpeg shows the download was added to the media
		// provider once.
		assertEquals(1, mediaRows("_data = ? AND mime_type = ?", saved[0].getAbsolutePath(), "image/jpeg"));

		// The positive button of the success dialog switches Main to the download tab, whose grid
		// must list the saved path.
		clickButton(AlertDialog.BUTTON_POSITIVE);
		Tab_Download downloads = (Tab_Download) main.getLocalActivityManager().getCurrentActivity();
		GridView listed = downloads.findViewById(R.id.GW_Download);
		assertEquals(1, listed.getAdapter().getCount());
		assertEquals(saved[0].getAbsolutePath(), ((CLS_Download_PHOTO) listed.getAdapter().getItem(0)).getPHOTO_PATH());
	}

	@Test
	public void aDownloadWhoseImageIsNotCachedSaysSoAndSavesNothing() throws Exception {
		GridView grid = search(tab(start(), 0), "tree");
		awaitThumbnails(grid, 1);
		grid.getChildAt(0).performClick();
		// Deleting the cached file between the click and the choice leaves the download with no
		// cached image to save.
		new FileCache(app).getFile(server + "/images/green_tree.png").delete();
		chooseItem(1);
		assertEquals(app.getString(R.string.BeklenmedikHataOlustu), ShadowToast.getTextOfLatestToast());
		// A null selection counts every row, so no media row was added at all.
		assertEquals(0, mediaRows(null));
	}

	@Test
	public void leavingTheAppDuringASearchClosesItsDialogWithoutACrash() throws Exception {
		ActivityController<Main> controller = launch(new Intent(Intent.ACTION_MAIN));
		search(tab(controller.get(), 0), "zebra");
		// The real sleep lets the background search get going before the activity is torn down.
		Thread.sleep(500);
		controller.pause().stop().destroy();
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		// Lets the search thread post its result after destroy, so a failure in that late post
		// would show up within this test.
		settle();
	}

	@Test
	public void aCopyThatFailsPartwayThrows() {
		// read throws on the first byte, as a connection dropped mid-copy would.
		InputStream failing = new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection dropped");
			}
		};
		// CopyStream must pass the IOException on and not swallow it.
		assertThrows(IOException.class, () -> Utils.CopyStream(failing, new ByteArrayOutputStream()));
	}

	@Test
	public void theResultsSurviveTheActivityBeingRecreated() throws Exception {
		ActivityController<Main> controller = launch(new Intent(Intent.ACTION_MAIN));
		awaitThumbnails(search(tab(controller.get(), 0), "flower"), 2);
		// The count is read after recreate with only an idle and no new search, so the results
		// must come back with the restored state.
		controller.recreate();
		idle();
		Tab_Search again = tab(controller.get(), 0);
		assertEquals(2, ((GridView) again.findViewById(R.id.GW_Search)).getAdapter().getCount());
	}

	@Test
	public void theProviderAnswersTheResultsInOrderWithTheirIndex() {
		// The capitalised query still matches, because the server lowercases q before comparing it
		// with file names.
		ArrayList<MediaItem> items = new provider1_Goog(app).getList("Flower");
		assertEquals(2, items.size());
		MediaItem red = items.get(0);
		assertEquals(server + "/images/red_flower.png", red.DownloadUrl);
		assertEquals("red flower", red.Title);
		// Boyut is built as width x height from the server's width and height fields.
		assertEquals("64 x 48", red.Boyut);
		assertEquals(server + "/page/red_flower.png", red.OrginalURL);
		// Index follows the order of the answer, starting at 0.
		assertEquals(0, red.Index);
		assertEquals("yellow flower", items.get(1).Title);
		assertEquals(1, items.get(1).Index);
		assertEquals(red.DownloadUrl, new provider1_Goog(app).getDownloadUrl(red));
	}

	@Test
	public void anUnreachableServiceGivesAnEmptyList() {
		// Nothing listens on port 1 of loopback, so the request fails and getList must answer
		// empty instead of throwing; Host.setUp sets SEARCH_URL back before the next test.
		provider1_Goog.SEARCH_URL = "http://127.0.0.1:1/search";
		assertTrue(new provider1_Goog(app).getList("flower").isEmpty());
	}

	/**
	 * Sends one MotionEvent straight to onTouchEvent, with a pointer at each given x, all of them
	 * at y 200.
	 */
	static void touch(TouchImageView view, int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
		}
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void theTouchImageZoomsWithAPinchAndPansOnlyWhileZoomed() {
		TouchImageView view = new TouchImageView(app);
		view.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 400, 400);
		// A one-finger drag at the starting zoom must leave no room to scroll either way.
		touch(view, MotionEvent.ACTION_DOWN, 100);
		touch(view, MotionEvent.ACTION_MOVE, 300);
		touch(view, MotionEvent.ACTION_UP, 300);
		assertFalse(view.canScrollHorizontallyFroyo(-1));
		assertFalse(view.canScrollHorizontallyFroyo(1));

		touch(view, MotionEvent.ACTION_DOWN, 100);
		// Pointer 1 goes down and starts the pinch; the fingers then spread from 200 px apart (100
		// and 300) to 380 px apart (10 and 390) over nine moves.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
		for (int step = 1; step <= 9; step++)
			touch(view, MotionEvent.ACTION_MOVE, 100 - 10 * step, 300 + 10 * step);
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 390);
		touch(view, MotionEvent.ACTION_UP, 10);
		// Once zoomed, the image reaches past both edges, so it can scroll both ways.
		assertTrue(view.canScrollHorizontallyFroyo(-1));
		assertTrue(view.canScrollHorizontallyFroyo(1));

		// A 300 px drag to the right pans as far as the left edge allows, so afterwards only the
		// +1 direction can still scroll.
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 150);
		touch(view, MotionEvent.ACTION_MOVE, 310);
		touch(view, MotionEvent.ACTION_UP, 310);
		assertFalse(view.canScrollHorizontallyFroyo(-1));
		assertTrue(view.canScrollHorizontallyFroyo(1));
	}
}
