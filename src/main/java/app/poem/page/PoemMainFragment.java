/*
 * Main poetry page with two tabs. The first tab shows today's poem, as its author and first two
 * lines. The second is a vertical list of dynasties, each row holding a flex-wrapped grid of up to
 * eight poets and a 'more' link to the full poet list. One presenter feeds both tabs:
 * loadToadyPoem fills the author and line views and stores the author and poem id used by the
 * click handler, and loadDynastyPoetList appends to two parallel lists that the dynasty adapter
 * reads by the same index. The presenter is built at view creation if a network is present,
 * otherwise on the first onNetConnected callback, with the loaded flag stopping a second build.
 */
package app.poem.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.poetry.Dynasty;
import app.poetry.Poet;
import app.ui.PageRegistry;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.tabs.TabLayout;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.net.NetWorkChangeObserver;
import com.syritra.libfunreader.vp.poem.PoemMainContract;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import app.common.reader.network.NetworkType;
import app.common.reader.network.NetworkUtils;
import ui.page.PageFragment;

public class PoemMainFragment extends PageFragment implements NetWorkChangeObserver, View.OnClickListener {

    private TextView authorView, leftView, rightView;

    /**
     * Stored by loadToadyPoem and passed on when the author or a poem line is tapped; both are
     * null until the presenter delivers today's poem.
     */
    private String author, poemId;

    /**
     * Index i names the dynasty whose poets sit at index i of dynastyPoets; the two lists are
     * always appended together.
     */
    private ArrayList<String> dynasties = new ArrayList<>();
    private ArrayList<ArrayList<Poet>> dynastyPoets = new ArrayList<>();

    private PoemMainContract.PoemMainPresenter presenter;
    /**
     * True once initPresenter has run for this view, so onNetConnected does not build a second
     * presenter.
     */
    private boolean loaded;

    public PoemMainFragment() {
        super(R.layout.page_poem_main);
    }

    /**
     * Each bind pushes that dynasty's poets into the row's own nested adapter and refreshes it.
     */
    private final RecyclerView.Adapter<DynastyHolder> dynastyAdapter = new RecyclerView.Adapter<DynastyHolder>() {

        @Override
        public void onBindViewHolder(@NonNull @NotNull PoemMainFragment.DynastyHolder holder, int position) {
            if (dynasties == null || dynasties.size() == 0) {
                return;
            }
            holder.dynastyView.setText(dynasties.get(position));
            // The nested adapter was built with showAll false, so it shows at most eight poets,
            // matching the threshold below. Example: 12 poets show 8 with 'more' visible, while 8
            // poets show all 8 with 'more' gone.
            holder.poetAdapter.setItems(dynastyPoets.get(position));
            holder.poetAdapter.notifyDataSetChanged();
            // The row shows at most 8 poets; 'more' opens the dynasty's full list.
            if (dynastyPoets.get(position).size() > 8) {
                holder.moreView.setVisibility(View.VISIBLE);
            } else {
                holder.moreView.setVisibility(View.GONE);
            }

            // The listener is set again on every bind, so a recycled row opens the dynasty it
            // currently shows.
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("dynasty", dynasties.get(position));
                    // The "dynasty" key is the one PoetListFragment reads.
                    UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_POET_LIST, args);
                }
            });
        }

        @NonNull
        @NotNull
        @Override
        public DynastyHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            return new DynastyHolder(LayoutInflater.from(getContext()).inflate(R.layout.sub_main_poem_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return dynasties.size();
        }
    };

    public class DynastyHolder extends RecyclerView.ViewHolder {

        private TextView dynastyView;
        private TextView moreView;
        private RecyclerView poetList;
        private PoemListAdapter poetAdapter;

        public DynastyHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            moreView = itemView.findViewById(R.id.more);
            dynastyView = itemView.findViewById(R.id.dynasty);
            poetList = itemView.findViewById(R.id.item_rv);
            // Each row gets its own layout manager; ROW with FLEX_START wraps poet cells
            // left-aligned onto as many lines as they need.
            FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setJustifyContent(JustifyContent.FLEX_START);
            poetList.setLayoutManager(manager);
            // False caps each row at eight poets.
            poetAdapter = new PoemListAdapter(getContext(), false);
            poetList.setAdapter(poetAdapter);
        }
    }


    private void initPresenter() {
        PoemMainContract.MvpView mvpView = new PoemMainContract.MvpView() {
            @Override
            public void setPresenter(PoemMainContract.Presenter presenter) {
                presenter.start();
            }

            @Override
            public void loadDynastyPoetList(ArrayList<Dynasty> data) {
                // Appends to the lists held so far without clearing them first.
                for (int i = 0; i < data.size(); i++) {
                    dynasties.add(data.get(i).getDynasty());
                    dynastyPoets.add(data.get(i).getPoets());
                }
                dynastyAdapter.notifyDataSetChanged();
            }

            @Override
            public void loadToadyPoem(String poet, String content, String id) {
                author = poet;
                poemId = id;
                authorView.setText(poet);
                // Show the first two lines of the poem, split at the full-width comma and period
                String[] contents = content.split("，");
                // Example: "A，B。C，D。" puts "A，" on the left and "B。" on the right. Content with
                // no '，' shows its first sentence on the left and nothing on the right.
                if (contents.length < 2) {
                    leftView.setText(content.split("。")[0] + "。");
                    rightView.setText("");
                    return;
                }
                String[] desc = contents[1].split("。");
                leftView.setText(contents[0] + "，");
                // Only the text before the first '。' of the second part is kept, so the right view
                // shows one clause ending in '。'.
                rightView.setText(desc[0] + "。");
            }
        };

        presenter = new PoemMainContract.PoemMainPresenter(mvpView);
        // setPresenter starts the presenter straight away, so the first data requests go out here.
        mvpView.setPresenter(presenter);
    }


    @Override
    public void onClick(View v) {
        // The author view and both poem-line views all route their clicks here, told apart by id.
        int id = v.getId();
        if (id == R.id.author) {
            Bundle args = new Bundle();
            args.putString("name", author);
            // The "name" key is the one PoemListFragment reads.
            UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_POEM_LIST, args);
        } else if (id == R.id.left || id == R.id.right) {
            Bundle option = new Bundle();
            option.putString("id", poemId);
            // The "id" key is the one PoemDetailFragment reads.
            UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_POEM_DETAIL, option);
        }
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Covers the case where view creation found no network: the first connection builds the
        // presenter once.
        if (!loaded) {
            loaded = true;
            initPresenter();
        }
    }

    @Override
    public void onNetDisconnected() {
        Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        FrameLayout poemLayout = view.findViewById(R.id.fm_poem);
        RecyclerView dynastyRecycler = view.findViewById(R.id.rv_dynasty);

        authorView = view.findViewById(R.id.author);
        leftView = view.findViewById(R.id.left);
        rightView = view.findViewById(R.id.right);

        authorView.setOnClickListener(this);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        // The first tab's panel is shown initially and the dynasty list is hidden.
        poemLayout.setVisibility(View.VISIBLE);
        dynastyRecycler.setVisibility(View.GONE);

        dynastyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        dynastyRecycler.setAdapter(dynastyAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows today's poem and position 1 shows the dynasty list; any other
                // position changes nothing.
                switch (tab.getPosition()) {
                    case 0:
                        poemLayout.setVisibility(View.VISIBLE);
                        dynastyRecycler.setVisibility(View.GONE);
                        break;
                    case 1:
                        poemLayout.setVisibility(View.GONE);
                        dynastyRecycler.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With a network present, load now; otherwise loading waits for onNetConnected.
        NetworkType type = NetworkUtils.getNetworkType(getActivity());
        if (!type.equals(NetworkType.NETWORK_NO)) {
            loaded = true;
            initPresenter();
        }
    }

    @Override
    public boolean isMainPage() {
        return true;
    }
}
