/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric only fakes: the
 * images table (_id, _data, title, _size, mime_type) in SQLite, with real query, insert and delete.
 * A uri that ends in a row id stands for that row alone.
 */
package com.pelrirel.photodownload.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _size INTEGER, mime_type TEXT)");
		return true;
	}

	private boolean isRow(Uri uri) {
		String id = uri.getLastPathSegment();
		return id != null && id.matches("\\d+");
	}

	/** Narrows the selection to the row when the uri names one. */
	private String where(Uri uri, String selection) {
		return !isRow(uri) ? selection : "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
	}

	private String[] args(Uri uri, String[] selectionArgs) {
		if (!isRow(uri))
			return selectionArgs;
		List<String> args = new ArrayList<>();
		args.add(uri.getLastPathSegment());
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		return args.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("images", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("images", where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("images", values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
