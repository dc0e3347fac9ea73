package app.sdk.policy;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataParser;

import org.json.JSONObject;

/**
 * One policy delivered by the policy server, kept as the JSON text received. The content string is
 * what the policy centre stores and later restores with {@code new PolicyData(content)} and
 * {@link #readFromJson}.
 */
public class PolicyData implements IDataBase {
    private final String content;

    public PolicyData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean readFromJson(JSONObject json) {
        return json != null;
    }

    @Override
    public String toString() {
        return "PolicyData{" + content + '}';
    }

    /**
     * Reads a policy response: the envelope of {@link CommonParser#parseEnvelope} with the policy
     * object under "msg".
     */
    public static class PolicyParser extends CommonParser implements IDataParser<PolicyData> {
        @Override
        public PolicyData asData() {
            return dataObject == null ? null : parseObject(() -> new PolicyData(dataObject.toString()), dataObject);
        }

        @Override
        public boolean parseResponse(String content) {
            final JSONObject root = parseEnvelope(content);
            dataObject = root != null ? root.optJSONObject("msg") : null;
            return dataObject != null;
        }
    }
}
