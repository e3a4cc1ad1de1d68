package com.pelrirel.photodownload.command;

import android.content.Context;

import java.io.File;

/**
 * The files that cache downloaded images, one per url, in the temp folder that
 * Functions.clearTemp empties.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(Functions.PathTempImageDownload);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * The file is named from the url's hash code, so the same url always maps to the same file.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
