/*
 * Stands in for the phone's media provider. Each scanned path is appended to a list, and its index
 * becomes the id of a URI under the external images content URI. call scans its argument and
 * returns the new URI. query looks the path up again by that id. Only one instance exists per
 * install, and its list lives only as long as that instance.
 */
package com.talrolio.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media provider, which Robolectric lacks: it scans a file into a
 * content URI (as Android does for a camera's file output) and answers the
 * file path of such a URI.
 */
public final class PhoneMedia extends ContentProvider {
	/**
	 * A path's index here is the id in its URI. Entries are never removed, so ids stay stable.
	 */
	private final List<String> files = new ArrayList<String>();

	/**
	 * Creates the provider under MediaStore.AUTHORITY, so resolver calls that the activity makes
	 * to the media store land here.
	 */
	static PhoneMedia install() {
		return Robolectric.buildContentProvider(PhoneMedia.class).create(MediaStore.AUTHORITY).get();
	}

	/**
	 * The id is the size after adding, minus one: the first scan gives id 0, the second id 1.
	 * Scanning the same path twice gives two ids.
	 */
	Uri scan(String path) {
		files.add(path);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				files.size() - 1);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, scan(arg));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { files.get((int) ContentUris.parseId(uri)) });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
