/*
 * Builds paths under the external storage root, sorts file lists by modification time and empties
 * a directory there. The storage-touching methods first check that external storage is mounted,
 * and return null or do nothing when it is not.
 */
package com.test.elive.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileUtils {
	
	public static String getPath(String filename){
		  boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		  File sdDir = null;
		  if(sdCardExist)   
		  {                               
		     sdDir = Environment.getExternalStorageDirectory();//获取根目录
		  }
		  // Returns null when storage is not mounted; otherwise it joins root and name with "/",
		  // e.g. root "/storage/emulated/0" and "a.mp4" give "/storage/emulated/0/a.mp4".
		  String fileName = sdDir == null ? null : sdDir.toString()+"/"+filename;
		  return fileName;
	}
	
	public static void sortListByTime(ArrayList<File> list, boolean isAscend) {
		ComparatorByTime comparator = new ComparatorByTime(isAscend);
		if (!list.isEmpty()) {
			// Sorts while holding the list's monitor, so other code that locks the same list waits
			// until the sort ends.
			synchronized (list) {
				Collections.sort(list, comparator);
			}
		}

	}

	public static class ComparatorByTime implements Comparator<File> {
		boolean isAscend;

		public ComparatorByTime(boolean isAscend) {
			this.isAscend = isAscend;
		}

		@Override
		public int compare(File f1, File f2) {
			// Compares the decimal text of each lastModified value, not the numbers themselves;
			// descending order only swaps the two operands.
			return !isAscend ? String.valueOf(f2.lastModified()).compareTo(
					String.valueOf(f1.lastModified())) : String.valueOf(
					f1.lastModified()).compareTo(
					String.valueOf(f2.lastModified()));
		}

	}


    /**
      * 判断是否有SD卡
      */
    public static boolean isHasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

	public static void cleanDir(String relativePaht) {
		if (!isHasSdcard()) {
			return;
		}
		// The relative path is appended straight to the root, so it needs its own leading slash.
		File photoDir = new File(Environment.getExternalStorageDirectory()+relativePaht);
		if (!photoDir.exists()||!photoDir.isDirectory()) {
			return;
		}
		// Deletes only plain files; if a subdirectory remains, the final delete of the non-empty
		// directory returns false and the directory stays.
		for (File file:photoDir.listFiles()) {
			if (file.isFile()) {
				file.delete();
			}
		}
		photoDir.delete();
	}

}
