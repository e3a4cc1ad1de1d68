package com.pelrirel.photodownload.imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pelrirel.photodownload.command.Functions;

import java.io.File;

/**
 * Decodes one image file in the background and sets it on the ImageView.
 */
public class File_ImageLoading extends AsyncTask<File, Void, Bitmap> {

	private ImageView imageView;

	public File_ImageLoading(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(File... files) {
		return Functions.decodeFile(files[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
