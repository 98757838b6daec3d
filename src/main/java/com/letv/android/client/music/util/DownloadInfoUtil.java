/*
 * Holds the download status codes and their labels, and turns byte counts and progress into text.
 * The "0.## " pattern gives at most two decimals and a trailing space.
 */
package com.letv.android.client.music.util;

import java.text.DecimalFormat;

/**
 * @description: 下载信息标准处理
 */
public class DownloadInfoUtil {

	// 下载服务状态
	public static final String VIDEO_DOWNLOAD_STATUS_DEFAULT = "0";
	public static final String VIDEO_DOWNLOAD_STATUS_START = "1";
	public static final String VIDEO_DOWNLOAD_STATUS_FINISH = "2";
	public static final String VIDEO_DOWNLOAD_STATUS_ERROR = "3";
	public static final String VIDEO_DOWNLOAD_STATUS_PAUSE = "4";
	public static final String[] VIDEO_DOWN_STATUS = { "等待加载" , "正在加载" , "完成加载" , "加载错误" , "暂停加载" } ;

	// 消息标识
	public static final int MESSAGE_WHAT_FINISH = 89;

	// 加载显示
	public static final String STR_DOWNING = "正在加载";
	public static final String STR_DOWN_FINISH = "完成加载";
	public static final String STR_DOWN_ERROR = "加载错误";
	public static final String STR_DOWN_PAUSE = "暂停加载";

	/**
	 * 计算进度百分比
	 */
	public static String calcProgreseFloat(long currentlength,
			long filelength) {
		// A filelength of 0 yields "0 " instead of dividing by zero; 1 of 3 bytes gives "33.33 ".
		DecimalFormat df = new DecimalFormat("0.## ");
		float perr;
		if (filelength == 0) {
			perr = 0;
		}else{
			perr = Float.valueOf(((currentlength * 1.0f / filelength) * 100));
		}
		
		return df.format(perr);
	}

	/**
	 * 计算文件大小
	 */
	public static String getMbString(long bytesize) {
		// Units step by powers of 1024: 512 gives "512 bytes", 1536 gives "1.5 KB", and 0 gives "0
		// MB".
		DecimalFormat df = new DecimalFormat("0.## ");
		String tmpstr = "MB";
		Double btypesizedouble = new Double(bytesize);
		Double sizefloat = 0.0;
		if (bytesize == 0) {
			sizefloat = 0.0;
			tmpstr = "MB";
		} else if (bytesize < 1024) {
			sizefloat = btypesizedouble;
			tmpstr = "bytes";
		} else if (bytesize >= 1024 && bytesize < 1048576) {
			sizefloat = btypesizedouble / 1024;
			tmpstr = "KB";
		} else if (bytesize >= 1048576 && bytesize < 1073741824) {
			sizefloat = btypesizedouble / 1024 / 1024;
			tmpstr = "MB";
		} else if (bytesize >= 1073741824) {
			sizefloat = btypesizedouble / 1024 / 1024 / 1024;
			tmpstr = "GB";
		}

		return df.format(sizefloat) + tmpstr;

	}
}
