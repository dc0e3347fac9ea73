/*
 * Holds the parameters of one detail page and copies them to and from a Bundle.
 */
package app.ui;

import android.os.Bundle;

import java.util.ArrayList;

public class DetailInfo {
    public int typeId;
    public String subTypeId;
    public String detailUrl;
    public String detailId;
    public int extraCount;
    public ArrayList<String> itemUrls;

    /**
     * extraCount is not set here and stays 0.
     */
    public DetailInfo(int typeId, String subTypeId, String detailUrl, String detailId, ArrayList<String> itemUrls) {
        this.typeId = typeId;
        this.subTypeId = subTypeId;
        this.detailUrl = detailUrl;
        this.detailId = detailId;
        this.itemUrls = itemUrls;
    }

    public DetailInfo() {

    }

    /**
     * Keys "1" to "6" must match toBundle field for field. Absent keys give 0 for the ints and
     * null for the rest, and a null bundle leaves every field as it was.
     */
    public void readFromBundle(Bundle bundle) {
        if (bundle != null) {
            typeId = bundle.getInt("1");
            subTypeId = bundle.getString("2");
            detailUrl = bundle.getString("3");
            detailId = bundle.getString("4");
            extraCount = bundle.getInt("5");
            itemUrls = bundle.getStringArrayList("6");
        }
    }

    /**
     * Writes all six fields, null ones included, so readFromBundle can restore each of them.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("1", typeId);
        bundle.putString("2", subTypeId);
        bundle.putString("3", detailUrl);
        bundle.putString("4", detailId);
        bundle.putInt("5", extraCount);
        bundle.putStringArrayList("6", itemUrls);
        return bundle;
    }

    /**
     * Leaves out extraCount and itemUrls.
     */
    @Override
    public String toString() {
        return "DetailInfo{" +
               ", typeId=" + typeId +
               ", subTypeId='" + subTypeId + '\'' +
               ", detailUrl='" + detailUrl + '\'' +
               ", detailId='" + detailId + '\'' +
               '}';
    }
}
