package com.elnenia.util;

import android.os.Environment;

/**
 * Snapshot of external storage state taken at construction; later mount changes are not reflected.
 */
public class StorageUtils {
	private static StorageUtils mInstance;
	private boolean mIsWriteable;
	private boolean mIsReadable;
	
	public StorageUtils() {
		checkStorage();
	}
	
	public static StorageUtils getIntance() {
		// mInstance is never assigned, so each call creates a new instance and rechecks storage.
		return mInstance != null ? mInstance : new StorageUtils();
	}
	
	private void checkStorage() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
			mIsWriteable = true;
			mIsReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
			mIsReadable = true;
			mIsWriteable = false;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
			mIsReadable = false;
			mIsWriteable = false;
		}
	}
	
	public boolean isExternalStorageWriteable() {
		return mIsWriteable;
	}

	public boolean isExternalStorageAvailable() {
	    return mIsReadable;
	}

	public boolean isExternalReadAndWriteable() {
	    // Returns the same value as isExternalStorageWriteable, since writable implies readable
	    // here.
	    return mIsWriteable;
	}

}
