/*
 * Static helpers for an Android music client cover network and WAP proxy detection, a
 * download-speed probe, telephony and package identifiers, dip/px conversion, time formatting, and
 * Weibo credentials kept in the "WEIBO" shared preferences. Most methods stand alone and read
 * system services or preferences on each call. The exceptions are the mutable static fields:
 * setWapHost rewrites CMWAP_HOST and CMWAP_MMSC, and checkIfWap sets isProxy, so code that reads
 * those fields sees defaults until those methods have run. bitsTest times a call to down, which
 * fetches a file and then deletes it.
 */
package com.letv.android.client.music.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.letv.android.client.music.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class SysUtil {
	/**
	 * Operator labels returned by getSIMType. TYPE_FALLBACK covers a missing IMSI or an
	 * unrecognised prefix.
	 */
	public static final String TYPE_CMCC = "CMCC";
	public static final String TYPE_UNICOM = "UNICOM";
	public static final String TYPE_TELECOM = "TELECOM";

	public static final String TYPE_FALLBACK = "FALLBACK";
	/**
	 * Labels returned by getAccessType. Only WIFI, NOCONNECT and UNKNOWN are returned as they
	 * stand; the mobile branch builds its own "Mobile_..." strings.
	 */
	public static final String UNKNOWN = "UNKNOWN";
	public static final String WIFI = "Wifi";
	public static final String GPRS = "GPRS";
	public static final String EDGE = "EDGE";
	public static final String UMTS = "UMTS";
	public static final String NOCONNECT = "NoConnect";

	public static boolean DEBUG = true;

	public static final int RESULT_BACK_WEIBOSHARE = 111;
	/** WAP接入点 **/
	public static String CMWAP_HOST = "10.0.0.172";
	/**
	 * Defaults match the values setWapHost picks for the "00"/"02" case, so they hold until
	 * setWapHost runs with another recognised operator.
	 */
	public static String CMWAP_MMSC = "http://mmsc.monternet.com";

	/**
	 * Written by checkIfWap only when the active APN name is recognised; otherwise it keeps its
	 * previous value.
	 */
	public static boolean isProxy = false;
	public static String strdir = "";

	/**
	 * Treats null the same as an empty list, so callers need no separate null check.
	 */
	public static boolean isEmptyList(List lstTarget) {
		return (lstTarget == null || lstTarget.size() <= 0);
	}

	/**
	 * Checks every network the manager reports, not just the active one; any single CONNECTED
	 * entry makes the result true. A missing connectivity service gives false.
	 */
	public static boolean isNetworkAvailable(Context paramContext) {
		boolean ret = false;

		ConnectivityManager cm = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {

		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ret = true;
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 根据运营商设置WAP代理host和彩信中心地址
	 */
	public static void setWapHost(Context context) {
		TelephonyManager mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelMgr != null) {
			String operator = mTelMgr.getNetworkOperator();
			// Keeps the characters after the first three of the operator string. A string shorter
			// than three characters gives null, and one of exactly three gives "", which matches
			// no branch below. Either way the host and MMSC fields are left unchanged.
			String value = operator != null && operator.length() >= 3 ? operator.substring(3) : null;
			if (value != null) {
				if (value.equals("00") || value.equals("02")) {
					CMWAP_HOST = "10.0.0.172";
					CMWAP_MMSC = "http://mmsc.monternet.com";

				} else if (value.equals("01")) {
					CMWAP_HOST = "10.0.0.172";
					CMWAP_MMSC = "http://mmsc.myuni.com.cn";

				} else if (value.equals("03")) {
					CMWAP_HOST = "10.0.0.200";
					CMWAP_MMSC = "http://mmsc.vnet.mobi";
				}
			}
		}
	}

	/**
	 * Returns true only for the four recognised WAP APN names and false for everything else. With
	 * no active network it also shows the "no connection" toast before returning false.
	 */
	public static boolean checkIfWap(Context context) {
		LetvLog.i("net", "======connection!");
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm
					.getActiveNetworkInfo();
			if (info == null) {
				Toast.makeText(context, R.string.notconnetion_notify,
						2000).show();
				return false;
			} else {
				// Many networks (Wi-Fi among them) report no extra info; that is no WAP APN.
				String activieInfo = info.getExtraInfo() != null ? info.getExtraInfo() : "";
				// Unrecognised APN names fall through without touching isProxy, so a stale value
				// from an earlier call may remain.
				if (activieInfo.equalsIgnoreCase("cmwap")) {
					isProxy = true;
					return true;
				} else if (activieInfo.equalsIgnoreCase("cmnet")) {
					isProxy = false;
					return false;
				} else if (activieInfo.equalsIgnoreCase("3gwap")) {
					isProxy = true;
					return true;
				} else if (activieInfo.equalsIgnoreCase("3gnet")) {
					isProxy = false;
					return false;
				} else if (activieInfo.equalsIgnoreCase("uniwap")) {
					isProxy = true;
					return true;
				} else if (activieInfo.equalsIgnoreCase("uninet")) {
					isProxy = false;
					return false;
				} else if (activieInfo.equalsIgnoreCase("ctwap")) {
					isProxy = true;
					return true;
				} else if (activieInfo.equalsIgnoreCase("ctnet")) {
					isProxy = false;
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the measured speed in KB per second, or 0 if any step throws. The first block makes
	 * sure an empty private file exists for down to overwrite.
	 */
	public static int bitsTest(Context context) {
		int k = 0;
		try {
			FileOutputStream fos = context.openFileOutput("letvupdate.apk", Context.MODE_PRIVATE);
			fos.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		File file = new File(
				(context.getFilesDir().getAbsolutePath() + "/letvupdate.apk"));

		try {
			URL u = new URL("http://speedtest.example/1/10/100/test.flv");
			URLConnection c = u.openConnection();
			// Integer division happens before the widening to double, so the size is whole
			// kilobytes; an unknown length (-1) becomes 0 and so does the result.
			double r = c.getContentLength() / 1024;
			((HttpURLConnection) c).disconnect();
			Long s = Calendar.getInstance().getTimeInMillis();
			// down deletes the file in its finally block, so only the elapsed time matters here,
			// not the file itself.
			down(file, "http://speedtest.example/1/10/100/test.flv");
			Long d = Calendar.getInstance().getTimeInMillis();
			// Elapsed time is truncated to whole seconds, and counts as at least one. For example,
			// 2,560,000 bytes in 5,300 ms gives 2500 / 5 = 500.
			double times = Math.max((d - s) / 1000L, 1L);
			// Truncating cast: 3.9 KB/s reports as 3.
			k = (int) (r / times);
		} catch (Exception e) {
			k = 0;
		}

		return k;
	}

	/**
	 * Copies the URL body into f in 8 KB chunks with 60-second connect and read timeouts. Every
	 * failure is swallowed, and the finally block closes both streams and then deletes f whether
	 * or not the copy succeeded, so the method leaves no file behind.
	 */
	public static void down(File f, String imgUrl) {
		URL u = null;
		InputStream is = null;
		FileOutputStream fos = null;
		URLConnection connection = null;
		int len = 0;
		byte b[] = new byte[8 * 1024];
		try {
			u = new URL(imgUrl);
			connection = u.openConnection();
		} catch (Exception e) {
			// A malformed URL or failed open returns before any file is created.
			return;
		}
		connection.setConnectTimeout(60000);
		connection.setReadTimeout(60000);
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			is = connection.getInputStream();
			fos = new FileOutputStream(f);
			while ((len = is.read(b)) != -1) {
				fos.write(b, 0, len);
			}
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (f.exists()) {
				f.delete();
			}

			b = null;
		}

	}

	/**
	 * Splits on a literal separator (not a regex) and keeps empty pieces. For example, "a,,b" with
	 * "," gives ["a", "", "b"], and a string with no separator gives a one-element array. A null
	 * argument throws inside the try and is caught, so the result is then null.
	 */
	public static String[] split(String original, String separator) {
		Vector<String> nodes = new Vector<String>();
		String[] str = null;
		try {
			int index = original.indexOf(separator);
			int length = separator.length();

			// 循环分隔字符串
			while (index != -1) {
				String orig = original.substring(0, index);
				nodes.addElement(orig);
				// Drops the consumed piece and the separator, so each search restarts at the head
				// of the remaining text.
				original = original.substring(index + length);
				index = original.indexOf(separator);
			}
			// The text after the last separator, possibly empty, is always the final element.
			nodes.addElement(original);
			int size = nodes.size();

			str = new String[size];
			for (int i = 0; i < size; i++) {
				str[i] = nodes.elementAt(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			nodes.removeAllElements();
			nodes = null;
		}

		return str;

	}

	/**
	 * Renders the drawable at its intrinsic size. Opaque drawables use RGB_565 to halve memory;
	 * everything else keeps an alpha channel with ARGB_8888.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// The bounds must be set before draw, or the drawable paints into whatever bounds it had
		// before.
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 按照总根据dpi变更dip 到px
	 * 
	 * @param paramContext
	 * @param fParam
	 */
	public static int dipToPx(Context paramContext, int fParam) {
		// Truncates rather than rounds: 7 dip at density 1.5 is 10.5 px and returns 10, while
		// dip2px returns 11 for the same input.
		return (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						fParam,
						paramContext.getResources().getDisplayMetrics());
	}

	/**
	 * 按照总根据dpi变更px 到dip
	 * 
	 * @param paramContext
	 * @param fParam
	 */
	public static int pxToDip(Context paramContext, int fParam) {
		final float scale = paramContext.getResources().getDisplayMetrics().density;
		// Truncates as well: 100 px at density 1.5 gives 66.
		return (int) (fParam / scale);
	}

	/**
	 * 获取版本号
	 */
	public static int getVersionCode(Context context) {
		int oldVersion = 0;
		try {
			PackageManager pm = context.getPackageManager();
			String pn = context.getPackageName();
			PackageInfo pi = pm.getPackageInfo(pn, 0);
			oldVersion = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 1, not 0, when the package lookup fails.
			oldVersion = 1;
			e.printStackTrace();
		}
		return oldVersion;
	}

	/**
	 * 获取设备ID
	 */
	public static String getIMEI(Context paramContext) {
		TelephonyManager telManager = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
		String tmp = telManager.getDeviceId();
		// A null ID becomes "", and spaces inside the value are stripped.
		return tmp == null ? "" : tmp.replace(" ", "");
	}

	/**
	 * 获取IMSI
	 */
	public static String getIMSI(Context paramContext) {
		TelephonyManager localTelephonyManager = (TelephonyManager) paramContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmp = localTelephonyManager.getSubscriberId();

		return tmp == null ? "" : tmp.replace(" ", "");
	}

	/**
	 * 获取获得sim 运营商
	 * 
	 * @param context
	 * @return 获取获得sim 运营商
	 * 
	 * */
	public static String getSIMType(Context context) {
		String ret = TYPE_FALLBACK;

		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null IMSI and an IMSI whose prefix matches none of the four listed all give
		// TYPE_FALLBACK.
		String imsi = telManager.getSubscriberId();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				ret = TYPE_CMCC;
			} else if (imsi.startsWith("46001")) {
				ret = TYPE_UNICOM;
			} else if (imsi.startsWith("46003")) {
				ret = TYPE_TELECOM;
			}
		} else {
			ret = TYPE_FALLBACK;
		}

		return ret;
	}

	/**
	 * 判断获取SIM卡状态
	 */
	public static boolean isSIMAvailable(Context paramContext) {
		TelephonyManager localTelephonyManager = (TelephonyManager) paramContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked and unknown states all give false.
		return localTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 获取SIM卡ID
	 */
	public static String getSIMSerialNum(Context paramContext) {
		TelephonyManager telManager = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
		String tmp = telManager.getSimSerialNumber();
		return tmp == null ? "" : tmp.replace(" ", "");
	}

	/**
	 * 获得客户端程序版本号
	 */
	public static String getClientVersionName(Context paramContext) {
		// Returned unchanged when the package lookup fails; otherwise the format is
		// "[versionName,versionCode]".
		String str = "UNKOWN";
		try {
			PackageInfo localPackageInfo = paramContext
					.getPackageManager()
					.getPackageInfo(paramContext.getPackageName(), 0);
			str = "[" + localPackageInfo.versionName + ","
					+ localPackageInfo.versionCode + "]";
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取手机分辨率
	 */
	public static String getMobileResolution(Context paramContext) {
		DisplayMetrics localDisplayMetrics = paramContext.getResources()
				.getDisplayMetrics();

		return ("[density:" + localDisplayMetrics.density + ",scaledDensity:"
				+ localDisplayMetrics.scaledDensity + ",resolution:"
				+ localDisplayMetrics.widthPixels + "*" + localDisplayMetrics.heightPixels + "]");
	}

	/**
	 * 获取屏幕高度(像素)
	 */
	public static int getMobileHeightPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 获取wifi的mac地址
	 */
	public static String getWifiMacAddress(Context paramContext) {
		WifiManager localWifiManager = (WifiManager) paramContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
		return localWifiInfo.getMacAddress();
	}

	/**
	 * 根据手机的分辨率从 dp(dip) 的单位 转成为 px
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before the cast so positive values round to the nearest pixel.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 获取接入方式
	 */
	public static String getAccessType(Context paramContext) {
		// Returned only when the connectivity service itself is unavailable.
		String strError = "ERROR";

		ConnectivityManager mConnectivityMgr = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (mConnectivityMgr != null) {
			NetworkInfo mActiveNetworkInfo = mConnectivityMgr
					.getActiveNetworkInfo();

			if (mActiveNetworkInfo == null) {
				return
						NOCONNECT;
			} else if (ConnectivityManager.TYPE_WIFI == mActiveNetworkInfo
					.getType()) {
				return
						WIFI;
			} else if (mActiveNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Every mobile result carries this prefix, e.g. "Mobile_EDGE".
				StringBuilder mSB = new StringBuilder("Mobile_");

				// Other subtypes use the platform's subtype name, e.g. "Mobile_HSDPA".
				switch (mActiveNetworkInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						return mSB.append("UNKNOWN").toString();

					case TelephonyManager.NETWORK_TYPE_GPRS:
						return mSB.append("GPRS").toString();

					case TelephonyManager.NETWORK_TYPE_EDGE:
						return mSB.append("EDGE").toString();

					case TelephonyManager.NETWORK_TYPE_UMTS:
						return mSB.append("UMTS").toString();

					default:
						return mSB.append(mActiveNetworkInfo.getSubtypeName())
								.toString();
				}
			} else {
				return
						UNKNOWN;
			}
		}

		return strError;
	}

	/**
	 * The argument is treated as a count of seconds, not milliseconds. 3725 gives "1:02:05" and
	 * 125 gives "02:05"; hours appear only when non-zero and are not zero-padded.
	 */
	public static String stringForTime(int timeMs) {
		int totalSeconds = timeMs;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		// The builder is new for each call, so clearing it here has no effect on the result.
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * 转秒 mm:ss 或 hh:mm:ss
	 */
	public static String stringForTime(String timeMs) {
		int timeInt = 0;
		try {
			// Unparseable or null text leaves timeInt at 0, which formats as "00:00".
			timeInt = Integer.parseInt(timeMs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringForTime(timeInt);
	}

	/**
	 * 判断字符串是否为空
	 */
	public static boolean isEmpty(String str) {
		// Only null and "" count as empty; whitespace-only strings do not.
		if (str == null || "".compareTo(str) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否登陆微博
	 */
	public static boolean isLoginWeibo(Context context) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("WEIBO",
						Context.MODE_PRIVATE);
		String token = mSharedPreferences.getString("token", null);
		String tokenSecret = mSharedPreferences.getString("tokenSecret",
				null);
		if (!isEmpty(token) && !isEmpty(tokenSecret)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除微博登陆信息
	 */
	public static void deleteLoginWeibo(Context context) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("WEIBO",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor e = mSharedPreferences.edit();
		// The three login keys are removed together, but weiboAutoSend is kept, so the auto-send
		// choice survives a logout.
		e.remove("token");
		e.remove("tokenSecret");
		e.remove("userId");
		// commit writes synchronously on the calling thread.
		e.commit();
	}

	/**
	 * 获取微博自动发布状态
	 */
	public static boolean isWeiboAutoSend(Context context) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("WEIBO",
						Context.MODE_PRIVATE);
		boolean isAutoSend = mSharedPreferences.getBoolean("weiboAutoSend",
				false);
		return isAutoSend;
	}

	/**
	 * 保存微博自动发布状态
	 */
	public static void saveWeiboAutoSend(Context context, boolean isAutoSend) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("WEIBO",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putBoolean("weiboAutoSend", isAutoSend);
		e.commit();
	}

	/**
	 * 获取微博登录信息
	 */
	public static String[] getTokenAndTokenSecret(Context context) {
		// Index 0 is the token and index 1 the secret; either may be null when nothing is stored.
		String[] tokenAndTokenSecret = new String[2];
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("WEIBO",
						Context.MODE_PRIVATE);
		String token = mSharedPreferences.getString("token", null);
		String tokenSecret = mSharedPreferences.getString("tokenSecret",
				null);
		tokenAndTokenSecret[0] = token;
		tokenAndTokenSecret[1] = tokenSecret;
		return tokenAndTokenSecret;
	}

	/**
	 * 获取微博ID
	 */
	public static long getWeiboUserId(Context context) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("WEIBO",
						Context.MODE_PRIVATE);
		// -1 means no user ID has been saved.
		long userId = mSharedPreferences.getLong("userId", -1);
		return userId;
	}

	/**
	 * 生成分享url
	 */
	public static String getShareUrl(String type, String id) {
		// Neither argument is URL-encoded; both are appended as given.
		return "http://m.video.example/share.php?id=" + id + "&type=" + type;
	}

	/**
	 * 保存微博登录信息
	 */
	public static void saveTokenAndTokenSecret(Context context, String token,
											   String tokenSecret, long userId) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("WEIBO",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putString("token", token);
		e.putString("tokenSecret", tokenSecret);
		e.putLong("userId", userId);
		// All three values are written in one commit, which keeps isLoginWeibo and getWeiboUserId
		// consistent with each other.
		e.commit();
	}


	/**
	 *
	 * @param context
	 * @param song_singer : songname + singername
	 * @param sendText : EditText输入内容
	 * @param videoUrl
	 */
	public static String generateWeiboMessage(
			Context context, String song_singer, String sendText, String videoUrl) {
		int mRandomStrings = new Random().nextInt(5);
		String strPlayUrl = videoUrl;
		LetvLog.d("SysUtil", "eeBack_URL = " + strPlayUrl);
		int mIdx = videoUrl.indexOf("vid=");
		// Requires "vid=" after position 0. The query after '?' is split on '&', the key is
		// matched case-insensitively, parameters containing more than one '=' are skipped, and the
		// last vid parameter wins.
		if (mIdx > 0) { // 从 vid 参数生成播放页地址
			String[] strArr = strPlayUrl.substring(strPlayUrl.indexOf('?') + 1).split("\\&");
			for (String mCmpParam : strArr) {
				if (mCmpParam.indexOf("=") > 0) {
					String[] strArr1 = mCmpParam.split("=");
					if (strArr1.length == 2 && strArr1[0].toLowerCase().equals("vid")) {
						strPlayUrl = String.format("http://www.video.example/ptv/vplay/%s.html", strArr1[1]);

					}
				}
			}

		}

		// A null sendText adds nothing, so the message starts directly with the resource text.
		String mHeader = sendText == null ? "" : sendText + " ";
		LetvLog.d("SysUtil", "Back_URL = " + strPlayUrl);
		String msg = mHeader + context.getString(R.string.videoplay_weibo0) + " "
				+ song_singer + " - " + strPlayUrl + " "
				+ context.getString(R.string.weibo_share_text) + " "
				+ "http://mobile.video.example/index.php?p=2" + " "
				+ context.getString(R.string.weibo_share_text1);
		return msg;
	}

	/**
	 * 根据屏幕宽度计算 Gallery 的滑动速度
	 */
	public static float getGalleryVelocity(Context paramContext) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) paramContext)
				.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int velocity;
		// Wide screens get an extra tenth: 800 px gives -2000 - 200 = -2200, while 480 px gives
		// -1200.
		if (dm.widthPixels >= 600) {
			velocity = -(int) (dm.widthPixels * 2.5) - (int) (dm.widthPixels * 2.5 / 10);
		} else {
			velocity = -(int) (dm.widthPixels * 2.5);
		}
		LetvLog.d("SysUtil", "dm.widthPixels = " + dm.widthPixels + "  velocity = " + velocity);
		return velocity;
	}

	public static String getTime(Date date) {
		// Formats one Date six times into a zero-padded 14-digit string of year, month, day,
		// 24-hour hour, minute and second, with no separators.
		return String.format("%tY%tm%td%tH%tM%tS", date, date, date, date, date,
				date);
	}
	
	
}
