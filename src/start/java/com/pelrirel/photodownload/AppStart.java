/*
 * Starts the app under Robolectric, its host here, the way Android starts it: the launcher intent
 * on Main, or with -Dimage=<file> a VIEW intent of that image once it is in the media provider.
 * It shows each tab in turn and writes a screenshot of each into target/.
 * Run: mvn test -Dtest=AppStart [-Dimage=/path/to/photo.jpg]
 */
package com.pelrirel.photodownload;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.pelrirel.photodownload.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.setUp();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		String image = System.getProperty("image");
		if (image != null) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, new File(image).getAbsolutePath());
			values.put(MediaStore.Images.Media.TITLE, new File(image).getName());
			Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		Intent started = shadowOf((android.app.Activity) main).peekNextStartedActivity();
		if (started != null)
			System.out.println("Main started " + started.getComponent().getShortClassName() + " on " + Photo_Preview.file);
		View screen = main.getWindow().getDecorView();
		for (int tab = 0; tab < 4; tab++) {
			main.getTabHost().setCurrentTab(tab);
			for (int i = 0; i < 20; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			File file = new File("target/tab-" + (tab + 1) + "-" + main.getTabHost().getCurrentTabTag() + ".png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Tab " + main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName() + ": " + file);
		}
	}
}
