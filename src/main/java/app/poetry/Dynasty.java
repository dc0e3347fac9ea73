/*
 * Groups poets under a dynasty name. readFromJson fills the name and rebuilds the poet list from a
 * "poets" array, passing each entry to Poet. DynastyListParser keeps the "msg" array from
 * parseResponse and hands it to parseList with Dynasty::new in asList.
 */
package app.poetry;

import com.syritra.zminifwk.data.CommonParser;
import com.syritra.zminifwk.data.IDataBase;
import com.syritra.zminifwk.data.IDataListParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dynasty implements IDataBase {
    private String dynasty = "";
    /**
     * Final and returned as is by getPoets, so callers share the live list that the next
     * readFromJson clears.
     */
    private final ArrayList<Poet> poets = new ArrayList<>();

    public String getDynasty() {
        return dynasty;
    }

    public ArrayList<Poet> getPoets() {
        return poets;
    }

    @Override
    public boolean readFromJson(JSONObject jsonObject) {
        try {
            dynasty = jsonObject.optString("dynasty");
            JSONArray array = jsonObject.optJSONArray("poets");
            // The clear runs before the null check, so an object without "poets" still empties the
            // list and sets the name before returning false. A poets array of an object, a number
            // and an object yields two poets.
            poets.clear();
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    Poet poet = new Poet();
                    JSONObject poetJson = array.optJSONObject(i);
                    if (poet.readFromJson(poetJson)) {
                        poets.add(poet);
                    }
                }
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static class DynastyListParser extends CommonParser implements IDataListParser<Dynasty> {
        private JSONArray items = null;

        @Override
        public ArrayList<Dynasty> asList() {
            return parseList(Dynasty::new, items);
        }

        @Override
        public boolean parseResponse(String response) {
            boolean ret = false;
            JSONObject root = parseEnvelope(response);
            if (root != null) {
                items = root.optJSONArray("msg");
                if (null != items) {
                    ret = true;
                }
            }
            return ret;
        }
    }
}
