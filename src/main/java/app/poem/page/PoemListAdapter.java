/*
 * Binds a list of poets into rows showing each poet's name and poem count. Tapping a row opens the
 * poem-list page for that poet, passing the name under "name". The showAll flag is fixed at
 * construction and decides whether the list is capped at eight rows. setItems swaps the backing
 * list without notifying, so callers follow it with notifyDataSetChanged.
 */
package app.poem.page;

import androidx.annotation.NonNull;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.poetry.Poet;
import app.ui.PageRegistry;

import com.syritra.libfunreader.R;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class PoemListAdapter extends RecyclerView.Adapter<PoemListAdapter.ItemHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private ArrayList<Poet> items = new ArrayList<>();
    private boolean showAll;

    public PoemListAdapter(Context context, boolean showAll) {
        this.context = context;
        this.showAll = showAll;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView poetView;
        private TextView countView;

        public ItemHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.count);
            poetView = itemView.findViewById(R.id.poet);
        }
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.poetView.setText(items.get(position).getName());
        holder.countView.setText(items.get(position).getPoetryCountZh());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Uses the position captured at bind time to pick the poet, and passes it under
                // the "name" key that PoemListFragment reads.
                args.putString("name",items.get(position).getName());
                UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_POEM_LIST,args);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Outside the full list only the first 8 poets are shown
        if (items.size() > 8 && !showAll) {
            // Example: 12 poets with showAll false give 8 rows; with showAll true they give 12.
            return 8;
        }
        return items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sub_poet_list_item, parent, false);
        return new ItemHolder(view);
    }

    public void setItems(ArrayList<Poet> items) {
        // Keeps the caller's list itself and does not notify the adapter.
        this.items = items;
    }
}
