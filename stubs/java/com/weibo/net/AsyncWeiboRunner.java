// Stand-in for the Weibo SDK's API runner (com.weibo.net.AsyncWeiboRunner), a social service: each
// call runs synchronously on the caller's thread against one in-process store of statuses, follows
// and comments, and answers with the Status/User objects read from the service's JSON shapes, so
// what a user posts, reposts or follows shows on the next timeline, search or profile.
package com.weibo.net;

import android.content.Context;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import weibo4andriod.Status;
import weibo4andriod.User;
import weibo4andriod.org.json.JSONObject;

public class AsyncWeiboRunner {
	private static final int PAGE_SIZE = 20;
	private static final Object lock = new Object();
	/** Statuses oldest first; each record holds id, uid, text, pic and, for a repost, retweeted_id. */
	private static final List<JSONObject> statuses = new ArrayList<JSONObject>();
	/** Follows as "follower>followee". */
	private static final Set<String> friendships = new HashSet<String>();
	/** Comments; each record holds status_id, uid and text. */
	private static final List<JSONObject> comments = new ArrayList<JSONObject>();
	private static final Set<String> endedTokens = new HashSet<String>();
	private static long lastStatusId = 0;

	/** Each call is signed by its own access_token parameter, so the Weibo instance is not kept. */
	public AsyncWeiboRunner(Weibo weibo) {
	}

	/** search/topics.json: statuses whose text, or reposted text, contains q; newest first. */
	public List<Status> getTrendsAllWeibo(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			signedIn(params);
			String q = require(params, "q").toLowerCase(Locale.ROOT);
			int count = params.getValue("count") == null ? 50 : parseInt(params.getValue("count"), "count");
			List<Status> result = new ArrayList<Status>();
			for (int i = statuses.size() - 1; i >= 0 && result.size() < count; i--) {
				JSONObject record = statuses.get(i);
				JSONObject root = retweeted(record);
				if (record.optString("text").toLowerCase(Locale.ROOT).contains(q)
						|| (root != null && root.optString("text").toLowerCase(Locale.ROOT).contains(q))) {
					result.add(toStatus(record));
				}
			}
			return result;
		}
	}

	/** statuses/update.json: posts status as the signed-in user. */
	public Status updateStatus(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			return toStatus(addStatus(signedIn(params), require(params, "status"), "", null));
		}
	}

	/** statuses/upload.json: posts status with the picture at pic (optional) as the signed-in user. */
	public Status uploadStatus(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			String pic = params.getValue("pic");
			return toStatus(addStatus(signedIn(params), require(params, "status"), pic == null ? "" : pic, null));
		}
	}

	/** account/end_session.json: the token stops working; answers the user it belonged to. */
	public User endsession(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			long me = signedIn(params);
			endedTokens.add(params.getValue("access_token"));
			return toUser(me);
		}
	}

	/** users/show.json: the user uid with live counts. */
	public User usershow(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			signedIn(params);
			return toUser(uid(params));
		}
	}

	/** statuses/user_timeline.json: the statuses of uid, newest first, a page (from 1) at a time. */
	public List<Status> getUserTimeline(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			signedIn(params);
			long uid = uid(params);
			int page = params.getValue("page") == null ? 1 : parseInt(params.getValue("page"), "page");
			int skip = (Math.max(page, 1) - 1) * PAGE_SIZE;
			List<Status> result = new ArrayList<Status>();
			for (int i = statuses.size() - 1; i >= 0 && result.size() < PAGE_SIZE; i--) {
				JSONObject record = statuses.get(i);
				if (record.optLong("uid") == uid && skip-- <= 0) {
					result.add(toStatus(record));
				}
			}
			return result;
		}
	}

	/** friendships/destroy.json: the signed-in user stops following uid; answers that user. */
	public User destroyFriendship(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			long me = signedIn(params);
			long uid = uid(params);
			friendships.remove(me + ">" + uid);
			return toUser(uid);
		}
	}

	/** friendships/create.json: the signed-in user follows uid; answers that user. */
	public User createFriendship(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			long me = signedIn(params);
			long uid = uid(params);
			friendships.add(me + ">" + uid);
			return toUser(uid);
		}
	}

	/** statuses/repost.json: reposts status id with the text status (may be empty). */
	public Status repost(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			long me = signedIn(params);
			JSONObject target = find(params);
			JSONObject root = retweeted(target);
			String text = params.getValue("status");
			return toStatus(addStatus(me, text == null ? "" : text, "", root != null ? root : target));
		}
	}

	/** comments/create.json: comments on status id; answers that status. */
	public Status updateComment(Context ctx, String url, WeiboParameters params, String httpMethod) throws WeiboException {
		synchronized (lock) {
			long me = signedIn(params);
			JSONObject target = find(params);
			JSONObject comment = new JSONObject();
			try {
				comment.put("status_id", target.optLong("id"));
				comment.put("uid", me);
				comment.put("text", require(params, "comment"));
			} catch (JSONException e) {
				throw new WeiboException(e.getMessage());
			}
			comments.add(comment);
			return toStatus(target);
		}
	}

	/** Whether me follows the user uid. */
	static boolean follows(long me, String uid) {
		synchronized (lock) {
			return friendships.contains(me + ">" + Long.parseLong(uid));
		}
	}

	private static long signedIn(WeiboParameters params) throws WeiboException {
		String token = params.getValue("access_token");
		if (endedTokens.contains(token)) {
			throw new WeiboException("access_token expired");
		}
		return AccessToken.uidOf(token);
	}

	private static String require(WeiboParameters params, String key) throws WeiboException {
		String value = params.getValue(key);
		if (value == null) {
			throw new WeiboException("missing parameter " + key);
		}
		return value;
	}

	private static int parseInt(String value, String key) throws WeiboException {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new WeiboException("bad parameter " + key);
		}
	}

	private static long uid(WeiboParameters params) throws WeiboException {
		try {
			return Long.parseLong(require(params, "uid"));
		} catch (NumberFormatException e) {
			throw new WeiboException("bad parameter uid");
		}
	}

	private static JSONObject find(WeiboParameters params) throws WeiboException {
		try {
			JSONObject record = byId(Long.parseLong(require(params, "id")));
			if (record != null) {
				return record;
			}
		} catch (NumberFormatException e) {
			// reported below as an unknown status
		}
		throw new WeiboException("no such status");
	}

	private static JSONObject byId(long id) {
		for (JSONObject record : statuses) {
			if (record.optLong("id") == id) {
				return record;
			}
		}
		return null;
	}

	private static JSONObject retweeted(JSONObject record) {
		return record.has("retweeted_id") ? byId(record.optLong("retweeted_id")) : null;
	}

	private static JSONObject addStatus(long uid, String text, String pic, JSONObject retweeted) throws WeiboException {
		JSONObject record = new JSONObject();
		try {
			record.put("id", ++lastStatusId);
			record.put("uid", uid);
			record.put("text", text);
			record.put("pic", pic);
			if (retweeted != null) {
				record.put("retweeted_id", retweeted.optLong("id"));
			}
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		statuses.add(record);
		return record;
	}

	/** The user uid in the service's user JSON, with counts taken from the store. */
	private static JSONObject userJson(long uid) throws JSONException {
		int friends = 0;
		int followers = 0;
		for (String follow : friendships) {
			if (follow.startsWith(uid + ">")) {
				friends++;
			}
			if (follow.endsWith(">" + uid)) {
				followers++;
			}
		}
		int posts = 0;
		for (JSONObject record : statuses) {
			if (record.optLong("uid") == uid) {
				posts++;
			}
		}
		JSONObject json = new JSONObject();
		json.put("id", uid);
		json.put("screen_name", "Weibo user " + uid);
		json.put("name", "Weibo user " + uid);
		json.put("location", "");
		json.put("description", "");
		json.put("profile_image_url", "");
		json.put("verified", false);
		json.put("friends_count", friends);
		json.put("followers_count", followers);
		json.put("statuses_count", posts);
		json.put("favourites_count", 0);
		return json;
	}

	/** The record in the service's status JSON, with its author and reposted original. */
	private static JSONObject statusJson(JSONObject record) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", record.optLong("id"));
		json.put("text", record.optString("text"));
		json.put("thumbnail_pic", record.optString("pic"));
		json.put("original_pic", record.optString("pic"));
		json.put("user", userJson(record.optLong("uid")));
		JSONObject root = retweeted(record);
		if (root != null) {
			json.put("retweeted_status", statusJson(root));
		}
		return json;
	}

	private static User toUser(long uid) throws WeiboException {
		try {
			return new User(userJson(uid));
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
	}

	private static Status toStatus(JSONObject record) throws WeiboException {
		try {
			return new Status(statusJson(record));
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
	}
}
