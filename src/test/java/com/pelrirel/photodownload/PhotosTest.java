/*
 * Robolectric tests of the photo screens: images added through addImage, the Photos and Download
 * grids with their item menus, Photo_Preview and its buttons, and the user lists kept in
 * PelrirelDB. A grid tap opens a choice dialog that chooseItem answers by position. In these tests
 * 0 previews, 1 puts the photo in a list (moves it, inside a list), 2 deletes after a confirm and
 * 3 shares. The helpers check the next started intent, the shared stream and the process's open
 * files, and send a real long press through the window.
 */
package com.pelrirel.photodownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrirel.photodownload.command.CLS_Download_PHOTO;
import com.pelrirel.photodownload.command.CLS_MyList;
import com.pelrirel.photodownload.command.CLS_PHOTO;
import com.pelrirel.photodownload.command.Functions;
import com.pelrirel.photodownload.command.PelrirelDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

public class PhotosTest extends RunsApp {

	/**
	 * The camera folder: the Photos tab lists images here, the Download tab does not.
	 */
	static File camera(String name) {
		return new File(Functions.SDCARD_PATH + "/DCIM", name);
	}

	static void assertStarted(Class<?> activity, File file) {
		assertEquals(activity.getName(), nextStarted().getComponent().getClassName());
		// Photo_Preview takes its image from this static field, so the chosen file is checked
		// there rather than in the intent.
		assertEquals(file.getAbsolutePath(), Photo_Preview.file.getAbsolutePath());
	}

	static void assertShares(File file) {
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("file://" + file.getAbsolutePath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	static String listName(ListView lists, int position) {
		return ((CLS_MyList) lists.getAdapter().getItem(position)).getMLIST_NAME();
	}

	/** Puts a finger on view, holds it past the long-press timeout and lifts it, through its window. */
	static void longPress(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Centre of the view in window coordinates, so that the root view's hit-testing routes the
		// touch back to this view.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View window = view.getRootView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idles tap timeout plus long-press timeout plus 100 ms of margin, so the long-press
		// callback runs before the finger lifts. With a 100 ms tap and a 500 ms long-press
		// timeout, that is 700 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The up event reuses the down time, so both events belong to one gesture.
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Whether this process holds file open, as /proc lists it. */
	static boolean isOpen(File file) throws Exception {
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds)
				try {
					// toRealPath resolves links, so a file reached through a linked path still
					// matches. A descriptor closed during the scan, or a missing file, throws
					// IOException, which is skipped, so a missing file counts as not open.
					if (Files.readSymbolicLink(fd).equals(file.toPath().toRealPath()))
						return true;
				} catch (IOException closed) {
				}
		}
		return false;
	}

	@Test
	public void anImageHandedToTheAppOpensInThePreview() throws Exception {
		File photo = camera("handed.png");
		// The VIEW intent carries the URI that addImage returned, as another app would hand an
		// image over. The preview must then hold that same file.
		launch(new Intent(Intent.ACTION_VIEW, addImage("red_flower.png", photo)));
		assertStarted(Photo_Preview.class, photo);
	}

	@Test
	public void photosTabListsEveryImageNewestFirstWithItsPicture() throws Exception {
		addImage("red_flower.png", camera("first.png"));
		// second.png is added last, and although it sits in the download folder, the Photos tab
		// lists it and puts it first.
		addImage("green_tree.png", new File(Functions.PathImageDownload, "second.png"));
		Tab_Photo photos = tab(start(), 1);
		GridView grid = photos.findViewById(R.id.GW_Photo);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("second.png", ((CLS_PHOTO) grid.getAdapter().getItem(0)).getPHOTO_TITLE());
		assertEquals(View.GONE, photos.findViewById(R.id.TW_Photo_DosyaYok).getVisibility());
		// Cells decode off the UI thread, so the test waits until the second cell has a drawable.
		ImageView picture = grid.getChildAt(1).findViewById(R.id.Img_List_Row);
		await(() -> picture.getDrawable() != null);
	}

	@Test
	public void photosTabWithoutImagesShowsTheEmptyText() {
		Tab_Photo photos = tab(start(), 1);
		assertEquals(View.VISIBLE, photos.findViewById(R.id.TW_Photo_DosyaYok).getVisibility());
	}

	@Test
	public void aPhotosMenuPreviewsAddsToAListSharesAndDeletes() throws Exception {
		File photo = camera("menu.png");
		addImage("red_flower.png", photo);
		Main main = start();
		Tab_Photo photos = tab(main, 1);
		GridView grid = photos.findViewById(R.id.GW_Photo);
		// An item click with a null view opens the item's choice dialog, and choice 0 previews.
		grid.performItemClick(null, 0, 0);
		chooseItem(0);
		assertStarted(Photo_Preview.class, photo);

		Tab_MyList lists = tab(main, 2);
		// This ListView is read again after the photo is added below, once the list tab is shown
		// again.
		ListView listView = lists.findViewById(R.id.LW_MyL);
		tab(main, 1);
		grid.performItemClick(null, 0, 0);
		chooseItem(1);
		// Choice 1 asks for a list, and chooseItem(2) picks the third one, whose info then reads
		// 1.
		chooseItem(2);
		tab(main, 2);
		assertEquals("1", ((CLS_MyList) listView.getAdapter().getItem(2)).getMLIST_INFO());

		tab(main, 1);
		grid.performItemClick(null, 0, 0);
		chooseItem(3);
		assertShares(photo);

		grid.performItemClick(null, 0, 0);
		chooseItem(2);
		// Delete needs the confirm. Afterwards the file, its media rows and the grid entry are all
		// gone.
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(photo.exists());
		assertEquals(0, mediaRows(null));
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void photoPreviewShowsTheImageAndItsActionsAndKeepsOpenOnBack() throws Exception {
		File photo = camera("preview.png");
		addImage("red_flower.png", photo);
		// Set before building, since no intent is passed and the preview reads this field.
		Photo_Preview.file = photo;
		ActivityController<Photo_Preview> controller = Robolectric.buildActivity(Photo_Preview.class).setup();
		Photo_Preview preview = controller.get();
		ImageView image = preview.findViewById(R.id.Img_Photo_Preview_TouchImageView);
		await(() -> image.getDrawable() != null);
		// Once the picture is shown, the file must no longer be open in this process.
		assertFalse(isOpen(photo));
		RuntimeEnvironment.setQualifiers("+land");
		// The same instance after a landscape change means the activity handles the change itself,
		// keeping its title and picture.
		controller.configurationChange();
		assertSame(preview, controller.get());
		assertEquals("preview.png", ((TextView) preview.findViewById(R.id.TW_Preview_Title)).getText().toString());
		assertNotNull(image.getDrawable());
		// A real recreate builds a new instance, which still shows the title of the static file.
		preview = controller.recreate().get();
		assertEquals("preview.png", ((TextView) preview.findViewById(R.id.TW_Preview_Title)).getText().toString());

		preview.findViewById(R.id.ImgBtn_Preview_Share).performClick();
		assertShares(photo);
		preview.findViewById(R.id.ImgBtn_Preview_Background).performClick();
		Intent setAs = nextStarted();
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		assertEquals("file://" + photo.getAbsolutePath(), setAs.getDataString());
		preview.findViewById(R.id.ImgBtn_Preview_Gallery).performClick();
		Intent gallery = nextStarted();
		assertEquals(Intent.ACTION_VIEW, gallery.getAction());
		assertEquals("file://" + photo.getAbsolutePath(), gallery.getDataString());

		// Back is consumed without finishing, and only the Exit button closes the preview.
		assertTrue(preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(preview.isFinishing());
		preview.findViewById(R.id.ImgBtn_Preview_Exit).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void downloadTabListsOnlyTheDownloadFolderWithThePhotosActions() throws Exception {
		addImage("red_flower.png", camera("camera.png"));
		File saved = new File(Functions.PathImageDownload, "saved.png");
		addImage("green_tree.png", saved);
		Main main = start();
		tab(main, 2);
		Tab_Download downloads = tab(main, 3);
		GridView grid = downloads.findViewById(R.id.GW_Download);
		// camera.png is left out because the Download grid shows only PathImageDownload.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("saved.png", ((CLS_Download_PHOTO) grid.getAdapter().getItem(0)).getPHOTO_TITLE());

		grid.performItemClick(null, 0, 0);
		chooseItem(0);
		assertStarted(Photo_Preview.class, saved);
		grid.performItemClick(null, 0, 0);
		chooseItem(1);
		chooseItem(0);
		// Choice 1 followed by chooseItem(0) files the photo in the first list, so its count
		// becomes 1.
		assertEquals(1, new PelrirelDB(app).getML_PHOTO_Count(new PelrirelDB(app).getMYLIST_LIST().get(0).getMLIST_ID()));
		grid.performItemClick(null, 0, 0);
		chooseItem(3);
		assertShares(saved);
		grid.performItemClick(null, 0, 0);
		chooseItem(2);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(saved.exists());
		// Only saved.png's media row goes and the camera image's row stays, while the empty text
		// shows.
		assertEquals(1, mediaRows(null));
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.TW_download_DosyaYok).getVisibility());
	}

	@Test
	public void myListsStartWithNineDefaultsOnceAndTakeNamesOfTwoOrMoreLetters() {
		Tab_MyList lists = tab(start(), 2);
		ListView listView = lists.findViewById(R.id.LW_MyL);
		assertEquals(9, listView.getAdapter().getCount());
		Tab_MyList again = tab(start(), 2);
		// A second start does not add the nine default lists again.
		assertEquals(9, ((ListView) again.findViewById(R.id.LW_MyL)).getAdapter().getCount());

		EditText name = lists.findViewById(R.id.ET_MyL_Name);
		name.setText("A");
		lists.findViewById(R.id.ImgBtn_MyL_Add).performClick();
		// A one-letter name is refused: no row is added and the text stays for editing.
		assertEquals(9, listView.getAdapter().getCount());
		assertEquals("A", name.getText().toString());
		name.setText("Trips");
		lists.findViewById(R.id.ImgBtn_MyL_Add).performClick();
		assertEquals(10, listView.getAdapter().getCount());
		// A new list goes to the top and the name field is cleared.
		assertEquals("Trips", listName(listView, 0));
		assertEquals("", name.getText().toString());
	}

	@Test
	public void aListRowShowsItsDateAndPhotoCountAndATapOpensItsPhotosOrItsEmptyText() {
		Main main = start();
		Tab_MyList lists = tab(main, 2);
		PelrirelDB db = new PelrirelDB(app);
		// The photo goes straight into the database, so the test leaves the tab and shows it again
		// to refresh the rows.
		db.addNewML_PHOTO(db.getMYLIST_LIST().get(1).getMLIST_ID(), "flower", "/sdcard/flower.png");
		tab(main, 0);
		tab(main, 2);
		ListView listView = lists.findViewById(R.id.LW_MyL);
		View row = listView.getAdapter().getView(1, null, listView);
		String info = ((TextView) row.findViewById(R.id.txtMyListInfo)).getText().toString();
		// Row info is a yyyy-MM-dd HH:mm:ss time, then the photo count in brackets. The info is
		// the failure message, so a mismatch shows the actual text.
		assertTrue(info, info.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d - Photos \\[ 1 \\]"));

		GridView grid = lists.findViewById(R.id.GW_MyL);
		View empty = lists.findViewById(R.id.TW_mylist_DosyaYok);
		// List 0 has no photos, so tapping it swaps the list for the grid and shows the empty
		// text.
		listView.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, listView.getVisibility());
		assertEquals(View.VISIBLE, empty.getVisibility());
		lists.findViewById(R.id.TW_MyL_Back).performClick();
		assertEquals(View.VISIBLE, listView.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		// List 1 holds the photo added above, so the grid gets one cell and the empty text hides.
		listView.performItemClick(null, 1, 0);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void aLongPressOpensRenamesAndDeletesAListWithItsPhotos() {
		Tab_MyList lists = tab(start(), 2);
		ListView listView = lists.findViewById(R.id.LW_MyL);
		PelrirelDB db = new PelrirelDB(app);
		// A real long press opens the list's menu without opening the list, so the ListView stays
		// visible.
		longPress(listView.getChildAt(0));
		assertEquals(View.VISIBLE, listView.getVisibility());
		// Choice 1 renames through a dialog whose custom view is an EditText.
		chooseItem(1);
		((EditText) shadowOf(dialog()).getView()).setText("Best");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Best", listName(listView, 0));

		int id = db.getMYLIST_LIST().get(0).getMLIST_ID();
		db.addNewML_PHOTO(id, "flower", "/sdcard/flower.png");
		// Later long presses call the listener directly. Choice 2 with a confirm deletes the list
		// and its photo rows, leaving 8 lists.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
		chooseItem(2);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(8, listView.getAdapter().getCount());
		assertEquals(0, db.getML_PHOTO_Count(id));

		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
		// Choice 0 opens the list's photo grid.
		chooseItem(0);
		assertEquals(View.VISIBLE, lists.findViewById(R.id.GW_MyL).getVisibility());
	}

	@Test
	public void aPhotoInAListPreviewsSharesMovesAndIsDeletedFromTheList() {
		Tab_MyList lists = tab(start(), 2);
		PelrirelDB db = new PelrirelDB(app);
		ArrayList<CLS_MyList> all = db.getMYLIST_LIST();
		int from = all.get(0).getMLIST_ID(), to = all.get(1).getMLIST_ID();
		// This path need not exist: list entries are database rows, and preview and share only use
		// the stored path.
		File photo = new File("/sdcard/flower.png");
		db.addNewML_PHOTO(from, "flower", photo.getPath());
		ListView listView = lists.findViewById(R.id.LW_MyL);
		GridView grid = lists.findViewById(R.id.GW_MyL);
		listView.performItemClick(null, 0, 0);

		grid.performItemClick(null, 0, 0);
		chooseItem(0);
		assertStarted(Photo_Preview.class, photo);
		grid.performItemClick(null, 0, 0);
		chooseItem(3);
		assertShares(photo);
		grid.performItemClick(null, 0, 0);
		chooseItem(1);
		// Choice 1 moves the photo, and the second chooseItem(1) picks the second list. So from
		// drops to 0 and to rises to 1.
		chooseItem(1);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, db.getML_PHOTO_Count(from));
		assertEquals(1, db.getML_PHOTO_Count(to));

		lists.findViewById(R.id.TW_MyL_Back).performClick();
		listView.performItemClick(null, 1, 0);
		grid.performItemClick(null, 0, 0);
		// Inside a list, choice 2 with a confirm removes the photo from that list.
		chooseItem(2);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, db.getML_PHOTO_Count(to));
	}
}
