package flow.adapter;

import a.b.j0;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import j.d.a.d_2;

/**
 * Holds the view type it was created with. isFullSpan is set by the adapter after creation.
 */
public class FlowViewHolder extends RecyclerView.ViewHolder {
    public int viewType = 0;
    public boolean isFullSpan = false;

    public FlowViewHolder(@j0 @d_2 View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    /**
     * item is null for refresh and placeholder rows.
     */
    public void bind(int pos, FlowItem item) {

    }
}
