// Stand-in for the Weibo library's JSON array class (weibo4andriod.org.json.JSONArray); it hands
// all parsing and reading on to org.json and only narrows the elements to this package's types.
package weibo4andriod.org.json;

import org.json.JSONException;

public class JSONArray extends org.json.JSONArray {

	public JSONArray() {
		super();
	}

	public JSONArray(String source) throws JSONException {
		super(new org.json.JSONTokener(source == null ? "" : source));
	}

	@Override
	public JSONObject getJSONObject(int index) throws JSONException {
		return JSONObject.wrap(super.getJSONObject(index));
	}

	static JSONArray wrap(org.json.JSONArray array) throws JSONException {
		if (array instanceof JSONArray) {
			return (JSONArray) array;
		}
		return new JSONArray(array.toString());
	}
}
