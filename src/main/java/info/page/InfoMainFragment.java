/*
 * Shows one swipeable page and one tab for each information type that the presenter reports. The
 * presenter calls addType, which appends an InfoType to infoTypes and refreshes the adapter; the
 * adapter, the tab mediator and the page-change callback all read that same list by position. Each
 * page's list is built when its view holder is created, as an ArticleList or a QingBaoList chosen
 * by the type. Page selections are sent to tracking as start and end events. infoTypes and the
 * presenter live with the fragment, while the pager goes with the view and is wired again in the
 * next onViewCreated.
 */
package info.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.sdk.track.TrackCenter;
import app.data.repository.InformationRepository.InfoConstants;
import ui.page.PageFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.ArticleList;
import com.syritra.libfunreader.view.list.QingBaoList;
import com.syritra.libfunreader.vp.info.InformationContract;
import com.syritra.zminifwk.view.components.flow.FlowList;

import java.util.ArrayList;

public class InfoMainFragment extends PageFragment {

    private static final String TAG = "MainSubInformation";

    /**
     * Non-null only while a view exists; onViewCreated uses it to wire the pager once per view.
     */
    private ViewPager2 pager = null;
    /**
     * Kept across view recreation and indexed by page position for pages, tab titles and tracking
     * names.
     */
    private final ArrayList<InfoType> infoTypes = new ArrayList<>();
    private InformationContract.Presenter presenter = null;

    public InfoMainFragment() {
        super(R.layout.page_infomation_main);
    }

    /**
     * Each position gets its own view type, so a holder built for one type is only ever reused at
     * that same position.
     */
    private final RecyclerView.Adapter<FlowViewHolder> adapter = new RecyclerView.Adapter<FlowViewHolder>() {
        @Override
        public void onBindViewHolder(@NonNull FlowViewHolder holder, int position) {
            // Binding only logs: the list was fully set up in onCreateViewHolder, because its view
            // type already fixes its index.
            Log.w(TAG, "onBindViewHolder " + position);
        }

        @Override
        @NonNull
        public FlowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is the page index. If it is out of range, or buildFlowList returns
            // null for an unhandled type, a blank page is shown instead.
            if (viewType >= 0 && viewType < infoTypes.size()) {
                FlowList list = buildFlowList(parent.getContext(), viewType);
                if (list != null) {
                    return new FlowViewHolder(list);
                }
            }
            FrameLayout placeholder = new FrameLayout(parent.getContext());
            // ViewPager2 pages must fill the pager, the placeholder as well.
            placeholder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new FlowViewHolder(placeholder);
        }

        @Override
        public int getItemCount() {
            return infoTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes onCreateViewHolder receive the index; for example, page
            // 2 is created with viewType 2 and built from infoTypes.get(2).
            return position;
        }
    };

    public static class FlowViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stays null for the placeholder page, which is a FrameLayout.
         */
        private FlowList flowList = null;

        public FlowViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof FlowList) {
                flowList = (FlowList) itemView;
            }
        }
    }

    public static class InfoType {
        public int type = 0;
        public String subType = "";
        public String title = "";
        public int style = ArticleList.STYLE_N;

        public InfoType(int infoType, String infoSubType, String infoTitle) {
            // INFO_TYPE_HUA_TI and INFO_TYPE_RE_DIAN use STYLE_H1N; every other type keeps
            // STYLE_N.
            if (infoType == InfoConstants.INFO_TYPE_HUA_TI || infoType == InfoConstants.INFO_TYPE_RE_DIAN) {
                style = ArticleList.STYLE_H1N;
            }
            this.type = infoType;
            this.subType = infoSubType;
            this.title = infoTitle;
        }
    }

    private FlowList buildFlowList(Context context, int index) {
        InfoType infoType = null;
        // Only the upper bound is checked here; onCreateViewHolder has already turned away
        // negative indices.
        if (index < infoTypes.size()) {
            infoType = infoTypes.get(index);
        }
        FlowList list = null;
        if (infoType != null) {
            // Four types share ArticleList and INFO_TYPE_QING_BAO gets a QingBaoList. Any other
            // type leaves list null, and the caller then shows a placeholder page.
            switch (infoType.type) {
                case InfoConstants.INFO_TYPE_RE_DIAN:
                case InfoConstants.INFO_TYPE_HUA_TI:
                case InfoConstants.INFO_TYPE_SELF:
                case InfoConstants.INFO_TYPE_BAI_DU:
                    ArticleList articleList = new ArticleList(context);
                    articleList.initList(infoType.style, infoType.type, infoType.subType);
                    list = articleList;
                    break;
                case InfoConstants.INFO_TYPE_QING_BAO:
                    QingBaoList qingBaoList = new QingBaoList(context);
                    qingBaoList.setupList(infoType.style, infoType.type, infoType.subType);
                    list = qingBaoList;
                    break;
                default:
                    break;
            }
            if (list != null) {
                // ViewPager2 requires pages to fill the pager (MATCH_PARENT). Other layout
                // params make it throw.
                list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return list;
    }

    @Override
    public boolean isMainPage() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The adapter, the tab mediator and the tracking callback are attached once per view;
        // onDestroyView drops the old pager.
        if (pager == null) {
            pager = view.findViewById(R.id.pager);
            pager.setAdapter(adapter);
            new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    // Positions outside infoTypes leave the tab without text.
                    if (position >= 0 && position < infoTypes.size()) {
                        tab.setText(infoTypes.get(position).title);
                    }
                }
            }).attach();
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                // Starts at -1, so the first selection opens tracking without closing an earlier
                // flow.
                private int currentPosition = -1;

                private String flowName(int pos) {
                    String FLOW_NAME_UNKNOWN = "Flow_unknown";
                    if (pos >= 0 && pos < infoTypes.size()) {
                        InfoType flow = infoTypes.get(pos);
                        // Names a flow by its type and subtype; for example, type 3 with subtype
                        // "a" gives "Flow_3_a".
                        return "Flow_" + flow.type + "_" + flow.subType;
                    }
                    return FLOW_NAME_UNKNOWN;
                }

                @Override
                public void onPageSelected(int position) {
                    Log.w(TAG, "onPageSelected " + position);
                    // Close tracking of the previous flow before starting the new one.
                    if (currentPosition >= 0) {
                        TrackCenter.getInstance().trackPage(false, flowName(currentPosition));
                    }
                    currentPosition = position;
                    // Moving from page 0 to page 1 sends an end event for page 0's name and then a
                    // start event for page 1's name.
                    TrackCenter.getInstance().trackPage(true, flowName(currentPosition));
                }
            });
        }

        InformationContract.MvpView mvpView = new InformationContract.MvpView() {

            @Override
            public void setPresenter(InformationContract.Presenter presenter) {
                InfoMainFragment.this.presenter = presenter;
            }

            @Override
            public void addType(int typeId, String typeSubId, String typeTitle) {
                InfoType infoType = new InfoType(typeId, typeSubId, typeTitle);
                infoTypes.add(infoType);
                // The mediator listens for adapter changes, so this refresh also rebuilds the tabs
                // with the new title.
                adapter.notifyDataSetChanged();
            }
        };
        // setPresenter stores the presenter in this fragment, so it must run before start. A
        // recreated view keeps the presenter, whose types are already held in infoTypes.
        if (presenter == null) {
            mvpView.setPresenter(new InformationContract.InformationPresenter(mvpView));
        }
        // start runs on every view creation, including when the presenter was kept from an earlier
        // view.
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the pager makes the next onViewCreated wire the adapter, tabs and tracking to
        // the new view's pager.
        pager = null;
    }
}
