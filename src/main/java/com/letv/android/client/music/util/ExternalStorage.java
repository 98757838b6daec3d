/*
 * Lazily created singleton that chooses a storage root. It prefers the platform's external storage
 * when that is mounted, and otherwise takes the first existing entry of a fixed list of flash
 * paths. Availability, the download path and the free-space figure all follow this same order.
 */
package com.letv.android.client.music.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 单例模式：外置存储路径及空间的检测
 */
public class ExternalStorage {
	private static ExternalStorage externalStorage = null;
	private ExternalStorage() {
		
	}
	public static ExternalStorage defaultInstance() {
		if (externalStorage == null) {
			externalStorage = new ExternalStorage();
		}
		return externalStorage;
	}
	/**
	 * 存放多个路径的数据
	 */
	private final String [] paths = {"/mnt/flash/", "/flash/"};
	
	/**
	 * 判断外置存储是否可用
	 * @return boolean ：true 可用，false 不可用
	 */
	public boolean isEnabledPath() {
		boolean isPath = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			isPath = true;
		} else if (getFilePath() != null) {
			isPath = true;
		}
		return isPath;
	}
	
	/**
	 * Checks the paths in array order and returns the first one that exists, or null when none
	 * does.
	 */
	private String getFilePath() {
		String tmpPath = null;
		for ( int i = 0; i < paths.length; i++) {
			File filePath = new File(paths[i]);
			if (filePath.exists()) {
				tmpPath = paths[i];
				break;
			}
			
		}
		return tmpPath;
	}
	
	/**
	 * 判断外置闪存是否可写入
	 * @return 1 可写，2 不可写，3 无闪存路径
	 */
	public int isCanWrite() {
		int i;
		// Only the flash paths count here, even when standard storage is mounted; the result is
		// one of three Constant codes.
		if (getFilePath() != null) {
			File fileWrite = new File(getFilePath());
			if (fileWrite.canWrite()) {
				i = Constant.SI_ISCANWRITE_TRUE;
			} else {
				i = Constant.SI_ISCANWRITE_FALSE;
			}
		} else {
			i = Constant.SI_ISCANWRITE_NULL;
		}
		return i;
	}
	
	/**
	 * 返回外置存储路径
	 */
	public String getPath() {
		String strExtPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Null when neither root is available.
			strExtPath = Environment.getExternalStorageDirectory().getPath() + "/letvmusic/";
		} else if (getFilePath() != null) {
			strExtPath = getFilePath() + "/letvmusic/";
		}
		return strExtPath;
	}
	
	/**
	 * 返回外置存储的剩余空间
	 */
	public long getFreeSize() {
		long FreeSize = 0;
		String resultpath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File Externalpath = Environment.getExternalStorageDirectory();
			resultpath = Externalpath.getPath();
		} else if (getFilePath() != null) {
			resultpath = getFilePath();
		}
		if (resultpath != null) {
			// Available blocks times block size, computed as a long because blocSize is long. For
			// example, 1000 blocks of 4096 bytes give 4,096,000. With no root the result stays 0.
			StatFs statfs = new StatFs(resultpath);
			long blocSize = statfs.getBlockSize();
			FreeSize = statfs.getAvailableBlocks() * blocSize;
		}
		return FreeSize;
	}
}
