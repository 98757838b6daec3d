// Stand-in for the Weibo library's settings class (weibo4andriod.Configuration): one process-wide
// property store that the app's own settings (util/LTConfiguration) share with the OAuth consumer
// key and secret. Later loads override earlier values; a missing file or a null stream is skipped.
package weibo4andriod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Configuration {
	private static final String CONSUMER_KEY = "weibo.oauth.consumerKey";
	private static final String CONSUMER_SECRET = "weibo.oauth.consumerSecret";
	private static final Properties properties = new Properties();

	public static void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static boolean getBoolean(String key) {
		return Boolean.valueOf(properties.getProperty(key));
	}

	/**
	 * Loads the properties file at path; returns false when it is missing or unreadable.
	 */
	public static boolean loadProperties(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		try {
			InputStream is = new FileInputStream(file);
			try {
				return loadProperties(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Loads properties from the stream; returns false when it is null or unreadable.
	 */
	public static boolean loadProperties(InputStream is) {
		if (is == null) {
			return false;
		}
		try {
			Properties loaded = new Properties();
			loaded.load(is);
			properties.putAll(loaded);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static String getOAuthConsumerKey() {
		return nonEmpty(CONSUMER_KEY, "standin-consumer-key");
	}

	public static String getOAuthConsumerSecret() {
		return nonEmpty(CONSUMER_SECRET, "standin-consumer-secret");
	}

	private static String nonEmpty(String key, String fallback) {
		String value = properties.getProperty(key);
		return value == null || value.length() == 0 ? fallback : value;
	}
}
