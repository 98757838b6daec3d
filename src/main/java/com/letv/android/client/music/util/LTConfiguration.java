/*
 * Static accessors for settings held in the weibo4andriod Configuration. The static block first
 * sets defaults, then loads a properties file from the working directory, then loads the same name
 * as a classpath resource. Any accessor call runs that block first.
 */
package com.letv.android.client.music.util;

import weibo4andriod.Configuration;

import java.io.File;

public class LTConfiguration {
	public static String getPartner() {
		return Configuration.getProperty("letv.partner");
	}
	
	public static String getSource() {
		return Configuration.getProperty("letv.source");
	}
	
	public static String getFlurryKey() {
		return Configuration.getProperty("letv.flurry.key");
	}
	
	public static String getPcode() {
		return Configuration.getProperty("letv.pcode");
	}
	
	public static boolean isDebug() {
		boolean debug = false;
		// A missing or unreadable debug flag falls back to false.
		try {
			debug = Configuration.getBoolean("letv.debug");
		} catch( Exception e) {
			debug = false;
		}
		return debug;
	}
	
	public static boolean isShowInstallItem() {
		boolean showInstallItem = true;
		// A missing or unreadable install-item flag falls back to true.
		try {
			showInstallItem = Configuration.getBoolean("letv.showinstallitem");
		} catch( Exception e) {
			showInstallItem = true;
		}
		return showInstallItem;
	}
	
	static {
		// 属性缺省值
		Configuration.setProperty("letv.partner", "");
		Configuration.setProperty("letv.source", "androidphonemv");
		Configuration.setProperty("letv.flurry.key", "YOUR_FLURRY_API_KEY");
		Configuration.setProperty("letv.debug", "false");
		Configuration.setProperty("letv.showinstallitem", "true");
		
		// 读入外置文件
		String letvProps = "letv.properties";
		// The path is relative to the process's working directory.
		Configuration.loadProperties("." + File.separatorChar + letvProps);
		// 读入内置文件
		Configuration.loadProperties(LTConfiguration.class
				.getResourceAsStream("/" + letvProps));
	}
}
