package com.pelrirel.photodownload.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelrirel.photodownload.command.Functions;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows image files in grid cells: decodes the file off the UI thread, scaled down for a cell, and
 * sets it on the ImageView if that view still shows the same file (grid rows are recycled).
 */
public class File_ImageLoader {

	private static final int CELL_SIZE = 150;
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, File> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, File>());

	public File_ImageLoader(Context context) {
	}

	public void DisplayImage(final File file, final ImageView imageView) {
		imageViews.put(imageView, file);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = Functions.decodeFile(file, CELL_SIZE);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && file.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
