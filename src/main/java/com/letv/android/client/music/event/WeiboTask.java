/*
 * Runs one Weibo-related request chosen by the key of the Resource payload and returns its result
 * to the task machinery. Most branches read the saved token pair for the activity, set it and the
 * consumer key and secret on the instance from Weibo.getInstance(), add the access token and
 * branch-specific fields to a WeiboParameters, and pass a Weibo.SERVER endpoint to an
 * AsyncWeiboRunner call. Two branches fetch JSON through ProtocolManager instead, reading one line
 * that is gzip-decoded when the content type is application/octet-stream. Exceptions inside the
 * dispatch are printed and rethrown as HandlerException with only the message.
 */
package com.letv.android.client.music.event;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import weibo4andriod.Configuration;
import weibo4andriod.User;

import com.letv.android.client.music.BaseActivity;
import com.letv.android.client.music.EventListener;
import com.letv.android.client.music.net.AbstractConnection;
import com.letv.android.client.music.net.HandlerException;
import com.letv.android.client.music.net.ProtocolManager;
import com.letv.android.client.music.util.Constant;
import com.letv.android.client.music.util.LetvTaskMark;
import com.letv.android.client.music.util.SysUtil;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import weibo4andriod.org.json.JSONArray;
import weibo4andriod.org.json.JSONObject;

/**
 * 微博异步任务
 */
public class WeiboTask extends Task {

	public WeiboTask(EventListener listener, Object obj) {
		super(listener, obj);
	}

	/**
	 * A key that matches no branch leaves result null, and that null is returned. The casts of obj
	 * and listener run before the try block, so a wrong payload or listener type escapes as a
	 * ClassCastException rather than a HandlerException.
	 */
	@Override
	public Object handler(Object obj, EventListener listener) throws Exception {
		Object result = null;
		Resource resource = (Resource) obj;
		int key = resource.getKey();
		BaseActivity baseActivity = (BaseActivity) listener;
		Weibo weibo = null;
		WeiboParameters bundle = null;
		String url = null;
		try {
			String access_token = null;
			String token_secret = null;
			if (key == LetvTaskMark.WEIBO_GET_RELATIVEALL_KEY) {
				// search topics
				String whereStr = (String) resource.getObject();
				// Index 0 of the returned array is the access token and index 1 the secret. The
				// token goes into the AccessToken and is also sent again as an explicit
				// access_token parameter.
				String[] tokenStr = SysUtil.getTokenAndTokenSecret(baseActivity);
				access_token = tokenStr[0];
				token_secret = tokenStr[1];
				AccessToken accessToken = new AccessToken(access_token, token_secret);
				weibo = Weibo.getInstance();
				weibo.setAccessToken(accessToken);
				// Every branch that uses the Weibo instance sets the token and consumer config
				// again before building its request, so no branch depends on setup left behind by
				// an earlier call.
				weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
				bundle = new WeiboParameters();
				bundle.add("access_token", access_token);
				bundle.add("q", whereStr);
				// The topic search always asks for a fixed page size of 50.
				bundle.add("count", "50");
				url = Weibo.SERVER + "search/topics.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				result = weiboRunner.getTrendsAllWeibo(baseActivity, url, bundle, "GET");
			} else if (key == LetvTaskMark.WEIBO_GET_REGISTERNUM_KEY) {
				// register number for the SIM type
				String registerNum = "";
				resource = (Resource) obj;
				// The caller's Resource is changed in place: its URL is replaced before the
				// connection reads it.
				resource.setUrl(Constant.GET_SINA_REGISTER_NUM);
				try {
					// The SIM type is read first because it is the key looked up in the response
					// body below.
					String simType = SysUtil.getSIMType(baseActivity);
					AbstractConnection connection = ProtocolManager.getConnection(resource.getRequestProtocol(), ProtocolManager.GET);
					InputStream is = connection.connectionHandle(resource);

					String contentType = connection.contentType;
					String content = null;
					// trim() acts on the literal, not on the header. A null contentType fails the
					// comparison and takes the UTF-8 path. Only the first line of the response is
					// read in either path.
					if ("application/octet-stream".trim().equals(contentType)) {
						BufferedReader gzreader = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
						content = gzreader.readLine();
						gzreader.close();
					} else {
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
						content = reader.readLine();
						reader.close();
					}
					JSONObject j1 = new JSONObject(content);
					JSONObject j2 = j1.getJSONObject("body");
					// The body object is keyed by SIM type, so a response without that key throws
					// here and falls into the catch below.
					registerNum = j2.getString(simType);
					Log.d("D", "registerNum = " + registerNum);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// An empty result, whether from an exception or from an empty string in the
					// JSON, is replaced by the built-in number, so this branch never returns an
					// empty string.
					if (registerNum.equals("")) {
						registerNum = "123987651034";
					}
				}
				result = registerNum;
			} else if (key == LetvTaskMark.WEIBO_SEND_KEY) {
				// share text, with an optional picture

				ArrayList<Object> shareText = (ArrayList<Object>) resource.getObject();

				// Element 0 is the status text and element 1 an optional Bitmap. A null Bitmap
				// selects the text-only update; otherwise the picture upload endpoint is used.
				String strWeibo = (String) shareText.get(0);
				Bitmap imgWeibo = (Bitmap) shareText.get(1);

				String[] tokenStr = SysUtil.getTokenAndTokenSecret(baseActivity);
				access_token = tokenStr[0];
				token_secret = tokenStr[1];
				if (imgWeibo == null) {
					AccessToken accessToken = new AccessToken(access_token, token_secret);
					weibo = Weibo.getInstance();
					weibo.setAccessToken(accessToken);
					weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
					bundle = new WeiboParameters();
					bundle.add("access_token", access_token);
					bundle.add("status", strWeibo);
					url = Weibo.SERVER + "statuses/update.json";
					AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
					result = weiboRunner.updateStatus(baseActivity, url, bundle, "POST");
				} else {
					String path = null;
					String sdcardState = Environment.getExternalStorageState();
					// The image is written only when external storage is mounted. Otherwise path
					// stays null, no pic parameter is added, and the request still goes to
					// upload.json.
					if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
						path = Environment.getExternalStorageDirectory() + "/videopic.jpg";
						File videoImageFile = new File(path);
						// The file is deleted and created again, so each share overwrites the same
						// fixed file name with a fresh image.
						if (videoImageFile.exists()) {
							videoImageFile.delete();
						}
						videoImageFile.createNewFile();
						FileOutputStream fOut = new FileOutputStream(videoImageFile);

						// The Bitmap is encoded as JPEG at quality 100, the top of the 0 to 100
						// scale.
						imgWeibo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						fOut.flush();
						fOut.close();
					}

					AccessToken accessToken = new AccessToken(access_token, token_secret);
					weibo = Weibo.getInstance();
					weibo.setAccessToken(accessToken);
					weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
					bundle = new WeiboParameters();
					bundle.add("access_token", access_token);
					// The pic parameter carries the local file path.
					if (path != null && !"".equals(path)) {
						bundle.add("pic", path);
					}
					bundle.add("status", strWeibo);
					url = Weibo.SERVER + "statuses/upload.json";
					AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
					result = weiboRunner.uploadStatus(baseActivity, url, bundle, "POST");
				}
			} else if (key == LetvTaskMark.WEIBO_ENDSESSION_KEY) {
				// end session
				String[] tokenStr = SysUtil.getTokenAndTokenSecret(baseActivity);
				access_token = tokenStr[0];
				token_secret = tokenStr[1];
				AccessToken accessToken = new AccessToken(access_token, token_secret);
				weibo = Weibo.getInstance();
				weibo.setAccessToken(accessToken);
				weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
				bundle = new WeiboParameters();
				bundle.add("access_token", access_token);
				url = Weibo.SERVER + "account/end_session.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				result = weiboRunner.endsession(baseActivity, url, bundle, "GET");
			} else if (key == LetvTaskMark.WEIBO_GET_WEIBOSQUAREUSERS_KEY) {
				// weibo square user list
				resource = (Resource) obj;
				// The payload array holds the tag at index 0, the zero-based page as an Integer at
				// index 1, and a value at index 2 that is copied unchanged into result slot 1.
				Object[] usersStatus = (Object[]) resource.getObject();
				String weiboTag = (String) usersStatus[0];
				int curPage = ((Integer) usersStatus[1]).intValue();
				int num = 10;
				// The offset counts whole pages of 10. For example, curPage 2 gives start 20 with
				// num 10, which requests users 20 to 29.
				int start = curPage * num;
				// The tag is joined into the query string as given.
				url = "http://app.example/android/index.php?mod=sinaweibo&ctl=weibouser&act=list&type=" + weiboTag + "&start=" + start + "&num=" + num;
				resource.setUrl(url);
				AbstractConnection connection = ProtocolManager.getConnection(resource.getRequestProtocol(), ProtocolManager.GET);
				InputStream is = connection.connectionHandle(resource);
				String contentType = connection.contentType;
				String content = null;
				// The response is read the same way as in the register-number branch: one line,
				// gzip-decoded only for application/octet-stream.
				if ("application/octet-stream".trim().equals(contentType)) {
					BufferedReader gzreader = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
					content = gzreader.readLine();
					gzreader.close();
				} else {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					content = reader.readLine();
					reader.close();
				}
				JSONObject weiboSquare = new JSONObject(content);
				// The user array is expected under the data key.
				JSONArray jsonArrayWeiboSquare = weiboSquare.getJSONArray("data");
				ArrayList<User> listsUser = new ArrayList<User>();
				User user;
				JSONObject jsonobj;
				// The loop runs until the array length. add(i, user) appends, because i always
				// equals the list's current size, so the server's order is kept.
				for (int i = 0;i != jsonArrayWeiboSquare.length();i++) {
					jsonobj = jsonArrayWeiboSquare.getJSONObject(i);
					user = new User(jsonobj);
					listsUser.add(i, user);
				}
				// The result pair is the parsed user list followed by the caller's pass-through
				// value, so the receiver can match the result to its request.
				Object[] objectresult = new Object[2];
				objectresult[0] = listsUser;
				objectresult[1] = usersStatus[2];
				result = objectresult;
			} else if (key == LetvTaskMark.WEIBO_GET_USERINFO_KEY) {
				// user info
				resource = (Resource) obj;
				String uid = (String) resource.getObject();
				String[] tokenStr = SysUtil.getTokenAndTokenSecret(baseActivity);
				access_token = tokenStr[0];
				token_secret = tokenStr[1];
				AccessToken accessToken = new AccessToken(access_token, token_secret);
				weibo = Weibo.getInstance();
				weibo.setAccessToken(accessToken);
				weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
				bundle = new WeiboParameters();
				bundle.add("access_token", access_token);
				bundle.add("uid", uid);
				url = Weibo.SERVER + "users/show.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				result = weiboRunner.usershow(baseActivity, url, bundle, "GET");
			} else if (key == LetvTaskMark.WEIBO_GET_USERLIST_KEY) {
				// user timeline
				resource = (Resource) obj;
				// The list holds the user id at index 0 and the page number at index 1.
				ArrayList<Object> userTimeline = (ArrayList<Object>) resource.getObject();
				String uid = (String) userTimeline.get(0);
				int page = (Integer)userTimeline.get(1);
				String[] tokenStr = SysUtil.getTokenAndTokenSecret(baseActivity);
				access_token = tokenStr[0];
				token_secret = tokenStr[1];
				AccessToken accessToken = new AccessToken(access_token, token_secret);
				weibo = Weibo.getInstance();
				weibo.setAccessToken(accessToken);
				weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
				bundle = new WeiboParameters();
				bundle.add("access_token", access_token);
				bundle.add("uid", uid);
				// The page is sent as a decimal string.
				bundle.add("page", Integer.toString(page));
				url = Weibo.SERVER + "statuses/user_timeline.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				result = weiboRunner.getUserTimeline(baseActivity, url, bundle, "GET");
			} else if (key == LetvTaskMark.WEIBO_CANCELFOCUS_KEY) {
				// unfollow
				resource = (Resource) obj;
				// The payload is the uid of the user to unfollow, sent by POST.
				String uid = (String) resource.getObject();
				String[] tokenStr = SysUtil.getTokenAndTokenSecret(baseActivity);
				access_token = tokenStr[0];
				token_secret = tokenStr[1];
				AccessToken accessToken = new AccessToken(access_token, token_secret);
				weibo = Weibo.getInstance();
				weibo.setAccessToken(accessToken);
				weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
				bundle = new WeiboParameters();
				bundle.add("access_token", access_token);
				bundle.add("uid", uid);
				url = Weibo.SERVER + "friendships/destroy.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				result = weiboRunner.destroyFriendship(baseActivity, url, bundle, "POST");
			} else if (key == LetvTaskMark.WEIBO_FOCUS_KEY) {
				// follow
				resource = (Resource) obj;
				// The payload is the uid of the user to follow, sent by POST.
				String uid = (String) resource.getObject();
				String[] tokenStr = SysUtil.getTokenAndTokenSecret(baseActivity);
				access_token = tokenStr[0];
				token_secret = tokenStr[1];
				AccessToken accessToken = new AccessToken(access_token, token_secret);
				weibo = Weibo.getInstance();
				weibo.setAccessToken(accessToken);
				weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
				bundle = new WeiboParameters();
				bundle.add("access_token", access_token);
				bundle.add("uid", uid);
				url = Weibo.SERVER + "friendships/create.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				result = weiboRunner.createFriendship(baseActivity, url, bundle, "POST");
			} else if (key == LetvTaskMark.WEIBO_RETWEET_KEY) {
				// repost
				resource = (Resource) obj;
				// The payload array holds the status id at index 0 and the repost text at index 1.
				String[] repost = (String[]) resource.getObject();
				String id = repost[0];
				String status = repost[1];
				String[] tokenStr = SysUtil.getTokenAndTokenSecret(baseActivity);
				access_token = tokenStr[0];
				token_secret = tokenStr[1];
				AccessToken accessToken = new AccessToken(access_token, token_secret);
				weibo = Weibo.getInstance();
				weibo.setAccessToken(accessToken);
				weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
				bundle = new WeiboParameters();
				bundle.add("access_token", access_token);
				bundle.add("id", id);
				bundle.add("status", status);
				url = Weibo.SERVER + "statuses/repost.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				result = weiboRunner.repost(baseActivity, url, bundle, "POST");
			} else if (key == LetvTaskMark.WEIBO_COMMENT_KEY) {
				// comment
				resource = (Resource) obj;
				// The payload array holds the status id at index 0 and the comment text at index
				// 1.
				String[] comment = (String[]) resource.getObject();
				String id = comment[0];
				String commentText = comment[1];
				String[] tokenStr = SysUtil.getTokenAndTokenSecret(baseActivity);
				access_token = tokenStr[0];
				token_secret = tokenStr[1];
				AccessToken accessToken = new AccessToken(access_token, token_secret);
				weibo = Weibo.getInstance();
				weibo.setAccessToken(accessToken);
				weibo.setupConsumerConfig(Configuration.getOAuthConsumerKey(), Configuration.getOAuthConsumerSecret());
				bundle = new WeiboParameters();
				bundle.add("access_token", access_token);
				bundle.add("id", id);
				bundle.add("comment", commentText);
				url = Weibo.SERVER + "comments/create.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				result = weiboRunner.updateComment(baseActivity, url, bundle, "POST");
			}
		} catch (Exception e) {
			// Only the message of the original exception is kept, so the receiver of
			// HandlerException loses its type and stack trace.
			e.printStackTrace();
			throw new HandlerException(e.getMessage());
		}
		// This holds the branch's result, or null when no key matched.
		return result;
	}
}
