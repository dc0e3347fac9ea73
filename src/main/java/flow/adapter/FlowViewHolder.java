/*
 * A holder that keeps its view type and whether it spans a full row. The adapter calls bind with
 * the adapter position and the item, which is null for refresh rows, and bind passes both on to
 * onBind.
 */
package flow.adapter;

import androidx.annotation.NonNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class FlowViewHolder<L extends FlowAdapter> extends RecyclerView.ViewHolder {
    public int viewType = 0;
    public boolean isFullSpan = false;

    public FlowViewHolder(@NonNull @NotNull View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public void bind(int pos, FlowItem item) {
        onBind(pos, item);
    }

    /**
     * Hook that bind calls; holders override either of the two.
     */
    public void onBind(int pos, FlowItem item) {

    }
}
