/*
 * Shows the repository's games in a four-column grid and keeps the grid current. The fragment
 * registers its observer with the repository in onCreate. Each change report posts refresh, which
 * copies the repository's list into the adapter and redraws every row. onViewCreated attaches the
 * adapter to the RecyclerView and calls refresh once, so the grid is filled without waiting for a
 * change report.
 */
package lib.app.main.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.galvozo.async.Promises;

import com.syritra.mirrorspace.R;

import e.a.a.g.k0.GalvoZo;
import io.busniess.va.home.repo.GalvoZoRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page: the games in {@link GalvoZoRepository} (icon, or a plain placeholder, and name) in a
 * grid. The list is refreshed on the main thread whenever the repository reports a change; a tap
 * hands the game's id to {@link GalvoZoRepository#startGame}.
 */
public class HomeFragment extends Fragment {
    /**
     * Number of columns the GridLayoutManager lays the games out in.
     */
    private static final int SPAN_COUNT = 4;
    /**
     * ARGB value, opaque light grey, drawn in place of a missing icon.
     */
    private static final int PLACEHOLDER_COLOR = 0xFFCCCCCC;

    /**
     * Built with the fragment rather than with its view, so a refresh posted before onViewCreated
     * still has an adapter to hand the list to.
     */
    private final GameAdapter adapter = new GameAdapter();
    /**
     * Kept in a field so the same instance is the one registered. It never touches views itself;
     * it only posts refresh.
     */
    private final GalvoZoRepository.IGalvoZoObserver observer = () -> Promises.post(this::refresh);

    public HomeFragment() {
        super(R.layout.fragment_home);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per page; the repository keeps no duplicate check.
        GalvoZoRepository.getInstance().addObserver(observer);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.recycleview);
        list.setLayoutManager(new GridLayoutManager(view.getContext(), SPAN_COUNT));
        list.setAdapter(adapter);
        // First fill. The observer only fires when the repository reports a change.
        refresh();
    }

    private void refresh() {
        // getGameList is a live view of the repository's map, so the adapter keeps a copy.
        adapter.setGames(new ArrayList<>(GalvoZoRepository.getInstance().getGameList()));
    }

    private void onGameClick(GalvoZo game) {
        // getActivity is null once the fragment is detached; a tap arriving then is dropped rather
        // than starting a game without an Activity.
        if (getActivity() != null) {
            GalvoZoRepository.getInstance().startGame(getActivity(), game.pkg);
        }
    }

    private class GameAdapter extends RecyclerView.Adapter<GameHolder> {
        private List<GalvoZo> games = new ArrayList<>();

        /**
         * Swaps in the new list and rebinds every row, since no diff is computed; an empty list
         * simply shows an empty grid.
         */
        void setGames(List<GalvoZo> games) {
            this.games = games;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GameHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_game, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GameHolder holder, int position) {
            // Captured as final so the click lambda opens the game bound now, even after the
            // holder is recycled for another row.
            final GalvoZo game = games.get(position);
            // A new ColorDrawable on each bind when the game has no icon, so no shared drawable is
            // mutated across rows.
            holder.icon.setImageDrawable(game.icon != null ? game.icon : new ColorDrawable(PLACEHOLDER_COLOR));
            holder.name.setText(game.name);
            holder.itemView.setOnClickListener(v -> onGameClick(game));
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }

    /**
     * Caches the two view lookups so binding a recycled row does not search the item layout again.
     */
    private static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        GameHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.title);
        }
    }
}
