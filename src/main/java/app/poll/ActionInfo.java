package app.poll;

import org.json.JSONObject;

/**
 * One action named in a polling response: {@code "key": {"url": "..."}}; the url is where the
 * action's content is loaded from.
 */
public class ActionInfo {
    private final String url;

    public ActionInfo(String url) {
        this.url = url;
    }

    public static ActionInfo fromJson(JSONObject json) {
        return json == null ? null : new ActionInfo(json.optString("url", null));
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ActionInfo{url='" + url + "'}";
    }
}
