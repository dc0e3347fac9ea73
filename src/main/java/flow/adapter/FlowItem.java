/*
 * A plain record that pairs a category with an index, where -1 means unset, and toString prints it
 * as {category, index}.
 */
package flow.adapter;

public class FlowItem {
    public static final int CATEGORY_CONTENT = 0;
    public static final int CATEGORY_AD = 1;

    public int category = -1;
    public int index = -1;

    public FlowItem(int category, int index) {
        this.category = category;
        this.index = index;
    }

    @Override
    public String toString() {
        return new StringBuilder("{").append(category).append(", ").append(index).append('}').toString();
    }
}
