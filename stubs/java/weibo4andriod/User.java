// Stand-in for the Weibo library's user class (weibo4andriod.User): read from the service's user
// JSON, tolerating string or number values and missing keys.
package weibo4andriod;

import weibo4andriod.org.json.JSONObject;

public class User {
	private final long id;
	private final String name;
	private final String location;
	private final String description;
	private final String profileImageURL;
	private final boolean verified;
	private final int followersCount;
	private final int friendsCount;
	private final int statusesCount;
	private final int favouritesCount;

	public User(JSONObject json) {
		id = json.optLong("id");
		name = json.optString("screen_name", json.optString("name", ""));
		location = json.optString("location", "");
		description = json.optString("description", "");
		profileImageURL = json.optString("profile_image_url", "");
		verified = json.optBoolean("verified");
		followersCount = json.optInt("followers_count");
		friendsCount = json.optInt("friends_count");
		statusesCount = json.optInt("statuses_count");
		favouritesCount = json.optInt("favourites_count");
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getDescription() {
		return description;
	}

	/** Never null; "" when the user has no picture. */
	public String getProfileImageURL() {
		return profileImageURL;
	}

	public boolean isVerified() {
		return verified;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public int getFriendsCount() {
		return friendsCount;
	}

	public int getStatusesCount() {
		return statusesCount;
	}

	public int getFavouritesCount() {
		return favouritesCount;
	}
}
