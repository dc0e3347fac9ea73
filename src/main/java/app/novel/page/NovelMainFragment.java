/*
 * Home page of the novel section: once any network is available it builds a presenter whose view
 * callbacks fill three vertical book lists and a category grid. The `sex` field is shared state.
 * The first tab row sets it, and every page opened from here gets it in its `Bundle` through
 * `UiCenterV2.pushPage`. The `netInitialized` flag makes sure the presenter is built only once:
 * either in `onViewCreated` when a network is present, or on the first `onNetConnected` callback.
 * The network receiver lives from `onViewCreated` to `onDestroyView`, while this fragment observes
 * it only between `onResume` and `onPause`.
 */
package app.novel.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.RoundedCornersTransform;
import app.common.reader.network.NetworkType;
import app.common.reader.network.NetworkUtils;
import app.novel.NovelCategory;
import app.novel.NovelInfo;
import app.ui.PageRegistry;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.net.NetWorkChangeObserver;
import com.syritra.libfunreader.net.NetWorkChangeReceiver;
import com.syritra.libfunreader.vp.novel.NovelListContract;
import com.syritra.libfunreader.vp.novel.NovelMainContract;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;

import ui.page.PageFragment;

public class NovelMainFragment extends PageFragment implements NetWorkChangeObserver {
    /**
     * Set true just before the first `setupPresenter` call, so a later reconnect does not build a
     * second presenter for the same fragment.
     */
    private boolean netInitialized = false;
    private ImageView emptyShelfView;
    private NovelMainContract.NovelMainPresenter presenter = null;
    private CategoryController categoryController = null;
    /**
     * Tab position 0 gives "男生" and position 1 gives "女生"; this value is put under the "sex" key
     * of every pushed page bundle.
     */
    private String sex = "男生";
    /**
     * Replaced wholesale by the presenter callback; the matching adapter reads this field directly
     * rather than holding its own copy.
     */
    private ArrayList<NovelInfo> todayList;
    private RecyclerView todayRecycler;
    private ArrayList<NovelInfo> netRankList;
    private RecyclerView netRankRecycler;
    private ArrayList<NovelInfo> completeList;
    private RecyclerView completeRecycler;
    /**
     * Sent under the "free" key only by the first status tab.
     */
    private final String freeValue = "1";
    /**
     * Passed as the int "status" extra by the ongoing and completed entries.
     */
    private final int completedStatus = NovelListContract.NovelListCache.STATUS_COMPLETED;
    private final int ongoingStatus = NovelListContract.NovelListCache.STATUS_ONGOING;
    /**
     * The three adapters differ only in which list field they read. Each one inflates
     * `novel_row_item` and hands binding to `bindItem`. An adapter is attached to its
     * `RecyclerView` only after its list has been assigned, so `getItemCount` is first asked once
     * the list exists.
     */
    private final RecyclerView.Adapter<NovelItemHolder> todayAdapter = new RecyclerView.Adapter<NovelItemHolder>() {
        @Override
        public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull NovelItemHolder holder, int position) {
            if (todayList != null) {
                NovelInfo info = todayList.get(position);
                bindItem(holder, info);
            }
        }

        @Override
        public NovelItemHolder onCreateViewHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
            return new NovelItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.novel_row_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return todayList.size();
        }
    };
    private final RecyclerView.Adapter<NovelItemHolder> netRankAdapter = new RecyclerView.Adapter<NovelItemHolder>() {
        @Override
        public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull NovelItemHolder holder, int position) {
            if (netRankList != null) {
                NovelInfo info = netRankList.get(position);
                bindItem(holder, info);
            }
        }

        @Override
        public NovelItemHolder onCreateViewHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
            return new NovelItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.novel_row_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return netRankList.size();
        }
    };
    private final RecyclerView.Adapter<NovelItemHolder> completeAdapter = new RecyclerView.Adapter<NovelItemHolder>() {
        @Override
        public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull NovelItemHolder holder, int position) {
            if (completeList != null) {
                NovelInfo info = completeList.get(position);
                bindItem(holder, info);
            }
        }

        @Override
        public NovelItemHolder onCreateViewHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
            return new NovelItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.novel_row_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return completeList.size();
        }
    };

    public NovelMainFragment() {
        super(R.layout.page_novel_main);
    }

    /**
     * Wraps this fragment's views in an anonymous `MvpView` and creates the presenter. The
     * assignment inside the argument stores the presenter in the field before `setPresenter` calls
     * `start`. That way the category grid and the tab listener can reach it as soon as data
     * arrives.
     */
    private void setupPresenter() {
        NovelMainContract.MvpView view = new NovelMainContract.MvpView() {
            @Override
            public void updateCategory(int count, ArrayList<NovelCategory> list) {
                // Only the count is kept; the list argument is ignored. Each grid cell gets its
                // name, count and image from `presenter.onBindCategoryView` by position.
                categoryController.count = count;
                categoryController.adapter.notifyDataSetChanged();
            }

            @Override
            public void updateTodayList(int total, ArrayList<NovelInfo> list) {
                // The adapter is set again instead of notified, so the `RecyclerView` drops its
                // old rows and reads the new list size from scratch.
                todayList = list;
                if (todayAdapter != null) {
                    todayRecycler.setAdapter(todayAdapter);
                }
            }

            @Override
            public void updateNetRankList(int total, ArrayList<NovelInfo> list) {
                netRankList = list;
                if (netRankAdapter != null) {
                    netRankRecycler.setAdapter(netRankAdapter);
                }
            }

            @Override
            public void updateAllCompleteList(int total, ArrayList<NovelInfo> list) {
                completeList = list;
                if (completeAdapter != null) {
                    completeRecycler.setAdapter(completeAdapter);
                }
            }

            @Override
            public void setPresenter(NovelMainContract.Presenter pre) {
                // The caller has already stored the presenter, so this only starts it, which
                // triggers the load of categories and the three lists.
                pre.start();
            }
        };
        view.setPresenter(presenter = new NovelMainContract.NovelMainPresenter(view));
    }

    /**
     * Fills one row. With author "A" and category "B" the middle line reads
     * "A·B·<`formatBigNum`(`wordCount`)>字". With a null category it reads "A·<formatted count>字".
     * The cover is loaded by Glide with a rounded-corner transform whose radius comes from the
     * `item_image_radio` string resource.
     */
    private void bindItem(@NonNull @org.jetbrains.annotations.NotNull NovelItemHolder holder, NovelInfo info) {
        if (info != null) {
            holder.title.setText(info.getTitle());
            holder.summary.setText(info.getSummary());
            final String authorLine = info.getCategory() != null ?
                    info.getAuthor() + "·" + info.getCategory() + "·" + AppUtils.formatBigNum(info.getWordCount()) + "字" :
                    info.getAuthor() + "·" + AppUtils.formatBigNum(info.getWordCount()) + "字";
            holder.author.setText(authorLine);
            holder.source.setText(info.getWebName());
            Glide.with(holder.cover).load(info.getCover())
                    .transform(new RoundedCornersTransform(holder.cover.getResources().getString(R.string.item_image_radio)))
                    .into(holder.cover);
            // The listener is replaced on every bind, so a recycled holder always opens the book
            // it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String url = info.getPushUrl();
                    // An empty push URL opens the in-app detail page, keyed by book id and source
                    // web name. Otherwise an `Intent` with only the URL as data and
                    // `FLAG_ACTIVITY_NEW_TASK` is started.
                    if (url.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bookid", info.getBookId());
                        bundle.putString("source", info.getWebName());
                        UiCenterV2.getInstance().pushPage(PageRegistry.PAGE_NOVEL_DETAIL, bundle);
                    } else {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void setupTabs(TabLayout sexTabs, TabLayout statusTabs) {
        sexTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions other than 0 and 1 leave `sex` unchanged but still reload. The
                // presenter is null while the page has had no network, so the choice is then only
                // stored and used when the presenter is built.
                switch (tab.getPosition()) {
                    case 0:
                        NovelMainFragment.this.sex = "男生";
                        break;
                    case 1:
                        NovelMainFragment.this.sex = "女生";
                        break;
                }
                if (presenter != null) {
                    presenter.updateSex(NovelMainFragment.this.sex);
                    presenter.start();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        statusTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 opens the list with `free` = "1" and no status. Positions 1 and 2
                // pass the ongoing or completed status. Position 3 passes an empty key with 0, so
                // no "status" key is set. The reselect callbacks are empty, so tapping the
                // already-selected tab opens nothing.
                switch (tab.getPosition()) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putString("sex", sex);
                        bundle.putString("free", freeValue);
                        UiCenterV2.getInstance().pushPage(PageRegistry.PAGE_NOVEL_LIST, bundle);
                        break;
                    case 1:
                        openListByTab("status", ongoingStatus);
                        break;
                    case 2:
                        openListByTab("status", completedStatus);
                        break;
                    case 3:
                        openListByTab("", 0);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds a bundle with the current `sex` and, for a non-null key, an int under that key, then
     * pushes the list page. Example: ("status", `ongoingStatus`) gives {sex, status =
     * `STATUS_ONGOING`}.
     */
    private void openListByTab(String key, int status) {
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        if (key != null) {
            bundle.putInt(key, status);
        }
        UiCenterV2.getInstance().pushPage(PageRegistry.PAGE_NOVEL_LIST, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with `registerReceiver` in `onViewCreated`, so the receiver lives exactly as long
        // as this fragment's view.
        NetWorkChangeReceiver.unRegisterReceiver(this.getActivity());
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Only the first connection matters, and only when the view was created offline; later
        // reconnections change nothing.
        if (!netInitialized) {
            netInitialized = true;
            setupPresenter();
        }
    }

    @Override
    public void onNetDisconnected() {
        // Shown on every disconnect while the fragment is resumed, because the observer is removed
        // in `onPause`.
        Toast.makeText(this.getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observer registration is bound to the resumed state, so network callbacks never arrive
        // while the page is paused.
        NetWorkChangeReceiver.unRegisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NetWorkChangeReceiver.registerObserver(this);
    }

    @Override
    public void onViewCreated(@NonNull @org.jetbrains.annotations.NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // The order matters here. `categoryController` must exist before `setupPresenter`, because
        // the `updateCategory` callback dereferences it.
        super.onViewCreated(view, savedInstanceState);
        NetWorkChangeReceiver.registerReceiver(this.getActivity());
        emptyShelfView = view.findViewById(R.id.empty_shujia);
        todayRecycler = view.findViewById(R.id.today_rv);
        netRankRecycler = view.findViewById(R.id.net_rank_rv);
        completeRecycler = view.findViewById(R.id.complete_rv);
        // The controller wires the category grid to its adapter and the "all" button.
        categoryController = new CategoryController(view.findViewById(R.id.category));
        TabLayout sexTabs = view.findViewById(R.id.tab_layout);
        TabLayout statusTabs = view.findViewById(R.id.center_tablayout);
        // Each list gets a vertical linear layout and has nested scrolling turned off.
        todayRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        todayRecycler.setNestedScrollingEnabled(false);
        netRankRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        netRankRecycler.setNestedScrollingEnabled(false);
        completeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        completeRecycler.setNestedScrollingEnabled(false);

        // The search box only acts as a button that opens the search page with no bundle.
        view.findViewById(R.id.edittext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCenterV2.getInstance().pushPage(PageRegistry.PAGE_NOVEL_SEARCH, null);
            }
        });

        // Opens the push page for the current `sex`.
        view.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sex", sex);
                UiCenterV2.getInstance().pushPage(PageRegistry.PAGE_NOVEL_PUSH, bundle);
            }
        });
        // The two "more" links reuse the ongoing and completed list filters of status tabs 1 and
        // 2.
        view.findViewById(R.id.right_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openListByTab("status", ongoingStatus);
            }
        });
        view.findViewById(R.id.right_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openListByTab("status", completedStatus);
            }
        });
        // The empty-shelf image is always hidden on this page.
        emptyShelfView.setVisibility(View.GONE);
        setupTabs(sexTabs, statusTabs);
        // With no network at all the presenter is not built here; `onNetConnected` builds it
        // later.
        final NetworkType networkType = NetworkUtils.getNetworkType(getActivity());
        if (!networkType.equals(NetworkType.NETWORK_NO)) {
            netInitialized = true;
            setupPresenter();
        }
    }

    /**
     * Implements the presenter's category item view. For example, `update`("X", 12, url) shows
     * "X", "12册" and the rounded image from url.
     */
    public static class CategoryItemHolder implements NovelMainContract.CategoryItemView {
        private final ImageView cover;
        private final TextView title;
        private final TextView tip;

        public CategoryItemHolder(View root) {
            cover = root.findViewById(R.id.iv);
            title = root.findViewById(R.id.title);
            tip = root.findViewById(R.id.tip);
        }

        @Override
        public void update(String name, int count, String img) {
            title.setText(name);
            tip.setText(count + "册");
            Glide.with(cover).load(img)
                    .transform(new RoundedCornersTransform(cover.getResources().getString(R.string.item_image_radio)))
                    .into(cover);
        }
    }

    /**
     * Inner class, so its adapter can reach the fragment's `presenter`, and the "all" button can
     * reach `openListByTab`.
     */
    public class CategoryController {
        private final GridView categoryGrid;
        /**
         * Stays 0 until `updateCategory` sets it, so the grid calls `getView` only after the
         * presenter exists.
         */
        private int count = 0;
        private final BaseAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // A new cell is inflated and its holder is stored as the tag; recycled cells reuse the
            // tag's holder. The presenter fills the holder by position, and the click listener is
            // reset so it reports the cell's current position.
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                CategoryItemHolder holder;
                if (convertView == null) {
                    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.novel_category_item, parent, false);
                    holder = new CategoryItemHolder(view);
                    convertView = view;
                    convertView.setTag(holder);

                } else {
                    holder = (CategoryItemHolder) convertView.getTag();
                }
                if (holder != null) {
                    presenter.onBindCategoryView(position, holder);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.onClickAtPosition(position);
                        }
                    });
                }
                return convertView;
            }
        };

        public CategoryController(ViewGroup root) {
            categoryGrid = root.findViewById(R.id.category_container);
            categoryGrid.setAdapter(adapter);
            // The "all" button opens the unfiltered list, like status tab 3.
            root.findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openListByTab("", 0);
                }
            });
        }
    }

    /**
     * Caches the five row views so `bindItem` does not search the layout on each bind.
     */
    public class NovelItemHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView title;
        private final TextView summary;
        private final TextView source;
        private final TextView author;


        public NovelItemHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            summary = itemView.findViewById(R.id.summary);
            source = itemView.findViewById(R.id.source);
            author = itemView.findViewById(R.id.author);
        }
    }
}
