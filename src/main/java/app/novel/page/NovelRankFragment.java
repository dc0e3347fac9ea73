/*
 * Ranking page that shows one `SubNovelList` per ranking title inside a `ViewPager2` whose tabs
 * are driven by a `TabLayoutMediator`. Titles come from the presenter through `addTab`. The page
 * count and each page's query depend on them, together with `sex`, `status`, `free` and a tab
 * position read from the page bundle. When the page is shown again, the bundle is reread, the
 * requested tab is selected and the presenter restarts.
 */
package app.novel.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.SubNovelList;
import com.syritra.libfunreader.vp.novel.NoveRankContract;
import com.syritra.zminifwk.view.components.flow.FlowList;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import java.util.ArrayList;

import ui.page.PageFragment;

public class NovelRankFragment extends PageFragment {
    private static final String TAG = "SubNoveRank";
    private ViewPager2 pager = null;
    private TabLayout tabLayout;
    /**
     * Tab titles in arrival order; the index is both the tab position and the page's view type.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private NoveRankContract.Presenter presenter = null;
    private String sex = "男生";
    /**
     * Filled from the page bundle, so each of these values can change every time the page is shown
     * again.
     */
    private int status = 0;
    private int tabPosition;
    private String freeValue;

    public NovelRankFragment() {
        super(R.layout.activity_novel_list);
    }

    /**
     * `getItemViewType` returns the position, so each page gets its own view built by
     * `createPageList`. Binding asks that page's list to load for the current `sex`, its title,
     * `free` and `status`.
     */
    private final RecyclerView.Adapter<PageHolder> pagerAdapter = new RecyclerView.Adapter<PageHolder>() {
        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            final SubNovelList list = (SubNovelList) holder.list;
            if (list != null) {
                list.loadList(sex, titles.get(position), freeValue, status);
            }
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An out-of-range type gets an empty `FrameLayout`. Its holder has no list, so binding
            // skips it.
            if (viewType >= 0 && viewType < titles.size()) {
                final FlowList views = createPageList(parent.getContext(), viewType);
                if (views != null) {
                    return new PageHolder(views);
                }
            }
            return new PageHolder(new FrameLayout(parent.getContext()));
        }


        @Override
        public int getItemCount() {
            return titles.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    };

    /**
     * Returns null when the position has no title yet.
     */
    private FlowList createPageList(Context context, int position) {
        final String title = position < titles.size() ? titles.get(position) : null;
        if (title != null) {
            final SubNovelList list = new SubNovelList(context);
            // ViewPager2 requires each page to fill the pager in both directions.
            list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return list;
        }
        return null;
    }

    /**
     * A bundle missing a key yields null for strings and 0 for ints. For example, a bundle of
     * {sex, status} from the main page gives `tabPosition` 0 and `freeValue` null.
     */
    private void readPageData() {
        final Bundle bundle = getPageData();
        if (bundle != null) {
            sex = bundle.getString("sex");
            tabPosition = bundle.getInt("position");
            status = bundle.getInt("status");
            freeValue = bundle.getString("free");
        }
    }

    /**
     * The tab may not exist until the presenter has added enough titles. `addTab` calls this
     * again, so the requested position is selected once it exists.
     */
    private void selectTab() {
        final TabLayout.Tab tabAt = tabLayout.getTabAt(tabPosition);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is reused when shown again, so new bundle values are applied and the lists
        // reload.
        if(!hidden) {
            readPageData();
            selectTab();
            if(presenter != null) {
                presenter.updateSex(sex);
                presenter.start();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readPageData();
        tabLayout = view.findViewById(R.id.tab_layout);
        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.text_novel_rank));
        ImageView backBtn = view.findViewById(R.id.back_btn);
        backBtn.setBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCenterV2.getInstance().handleBack();
            }
        });
        // The adapter and tab mediator are attached only once per view (onDestroyView clears
        // pager).
        if (pager == null) {
            pager = view.findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);
            new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    if (position >= 0 && position < titles.size()) {
                        tab.setText(titles.get(position));
                    }
                }
            }).attach();
        }
        // `setPresenter` only stores the presenter. By the time it is used on the next lines, the
        // field is non-null.
        NoveRankContract.MvpView mvpView = new NoveRankContract.MvpView() {
            @Override
            public void addTab(String title) {
                titles.add(title);
                // Notifying after each title lets the mediator rebuild the tabs from the titles
                // list.
                pagerAdapter.notifyDataSetChanged();
                selectTab();

            }

            @Override
            public void removeTab() {
                // Clears titles without notifying the adapter; the pages change only on the next
                // `addTab`.
                titles.clear();
            }

            @Override
            public void setPresenter(NoveRankContract.Presenter pre) {
                NovelRankFragment.this.presenter = pre;
            }
        };

        mvpView.setPresenter(new NoveRankContract.NoveRankPresenter(mvpView));
        presenter.updateSex(sex);
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next view attaches its own pager adapter and mediator.
        pager = null;
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        /**
         * Null for the placeholder page.
         */
        private FlowList list = null;

        public PageHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof FlowList) {
                this.list = (FlowList) itemView;
            }
        }
    }
}
