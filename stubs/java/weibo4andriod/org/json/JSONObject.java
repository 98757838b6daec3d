// Stand-in for the Weibo library's JSON object class (weibo4andriod.org.json.JSONObject); it hands
// all parsing and reading on to org.json and only narrows the nested values to this package's types.
package weibo4andriod.org.json;

import org.json.JSONException;

public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
		super();
	}

	public JSONObject(String source) throws JSONException {
		super(new org.json.JSONTokener(source == null ? "" : source));
	}

	@Override
	public JSONObject getJSONObject(String name) throws JSONException {
		return wrap(super.getJSONObject(name));
	}

	@Override
	public JSONArray getJSONArray(String name) throws JSONException {
		return JSONArray.wrap(super.getJSONArray(name));
	}

	static JSONObject wrap(org.json.JSONObject object) throws JSONException {
		if (object instanceof JSONObject) {
			return (JSONObject) object;
		}
		return new JSONObject(object.toString());
	}
}
