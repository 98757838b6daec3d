// Stand-in for the Weibo library's status class (weibo4andriod.Status): read from the service's
// status JSON, with its author and, for a repost, the original status.
package weibo4andriod;

import org.json.JSONException;

import weibo4andriod.org.json.JSONObject;

public class Status {
	private final long id;
	private final String text;
	private final String thumbnailPic;
	private final String originalPic;
	private final User user;
	private final Status retweetedStatus;

	public Status(JSONObject json) throws JSONException {
		id = json.getLong("id");
		text = json.optString("text", "");
		thumbnailPic = json.optString("thumbnail_pic", "");
		originalPic = json.optString("original_pic", "");
		user = new User(json.getJSONObject("user"));
		retweetedStatus = json.has("retweeted_status") ? new Status(json.getJSONObject("retweeted_status")) : null;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public User getUser() {
		return user;
	}

	/** Never null; "" when the status has no picture. */
	public String getThumbnail_pic() {
		return thumbnailPic;
	}

	public String getOriginal_pic() {
		return originalPic;
	}

	/** The original status of a repost, or null. */
	public Status getRetweeted_status() {
		return retweetedStatus;
	}
}
