package com.talratro.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

/**
 * Tells whether the app may read a file it was handed.
 */
public final class StoragePermissions {

	private StoragePermissions() {
	}

	/**
	 * A null URI names nothing to read and needs no permission; any other needs
	 * READ_EXTERNAL_STORAGE to be granted.
	 * @param context the context
	 * @param uri the URI to read, or null
	 * @return {@code true} if the URI can be read
	 */
	public static boolean hasReadPermission(Context context, Uri uri) {
		if (uri == null) {
			return true;
		}
		return context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid())
				== PackageManager.PERMISSION_GRANTED;
	}
}
