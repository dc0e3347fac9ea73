/*
 * Shows one poet's page, keyed by the "name" page argument. The top is a header with the name and
 * avatar, filled by a head presenter, and below it is a poem list for that poet. onViewCreated
 * reads the name and wires the back button. It also wires a button that opens a web detail page
 * for the URL the presenter last delivered, builds the presenter, and adds a PoemlList to the
 * container and loads it. When the page is shown again, the name is re-read and both the header
 * presenter and the list reload with it.
 */
package app.poem.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DetailInfo;
import app.ui.PageRegistry;

import com.bumptech.glide.Glide;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.view.list.PoemlList;
import com.syritra.libfunreader.vp.poem.PoemListHeadContract;
import com.syritra.zminifwk.view.components.flow.FlowList;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import ui.page.PageFragment;

public class PoemListFragment extends PageFragment {

    private static final String TAG = "SubPoemList";

    /**
     * Written by loadPoetDetail and read by the web-page button; it stays null until the presenter
     * has delivered a poet.
     */
    private String url;
    private String name;

    private PoemListHeadContract.PoemListHeadPresenter headPresenter;
    private TextView titleView;
    private ImageView avatarView;
    private TextView summaryView;
    private PoemlList poemList;
    /**
     * Set once the views exist, so onHiddenChanged only reloads after onViewCreated has created
     * the list and views.
     */
    private boolean loaded;

    public PoemListFragment() {
        super(R.layout.page_poem_list);
    }

    private FlowList createPoemList(Context context) {
        PoemlList contentView = new PoemlList(context);
        contentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    private void loadArguments() {
        Bundle args = getPageData();
        if (args != null) {
            name = args.getString("name");
        }
    }

    private void initPresenter() {
        PoemListHeadContract.MvpView mvpView = new PoemListHeadContract.MvpView() {
            @Override
            public void setPresenter(PoemListHeadContract.Presenter presenter) {
                // Starts through the field, which is assigned just before setPresenter is called
                // below, so it is non-null here.
                headPresenter.start();
            }

            @Override
            public void loadPoetDetail(String name, String avater, String content, String url) {
                PoemListFragment.this.url = url;
                // Glide loads the avatar image from the given address into the avatar view.
                Glide.with(avatarView).load(avater).into(avatarView);
                titleView.setText(name);
            }
        };

        // Only the first view creation builds a presenter; later shows reload it through
        // onHiddenChanged.
        if (headPresenter == null) {
            headPresenter = new PoemListHeadContract.PoemListHeadPresenter(mvpView);
            headPresenter.init(name);
            mvpView.setPresenter(headPresenter);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && loaded) {
            loadArguments();
            if (headPresenter != null) {
                headPresenter.init(name);
                headPresenter.start();
            }

            // The list exists only after onViewCreated; it is given the new name before being
            // refreshed, the same order used at creation.
            if (poemList != null) {
                poemList.loadPoemList(name);
                poemList.refreshList();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();
        loaded = true;

        titleView = view.findViewById(R.id.title);
        ImageView backbtn = view.findViewById(R.id.back_btn);
        avatarView = view.findViewById(R.id.avater);
        summaryView = view.findViewById(R.id.summery);
        LinearLayout container = view.findViewById(R.id.container);

        // The title shows the argument name at once, before the presenter's reply overwrites it.
        titleView.setText(name);
        backbtn.setBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCenterV2.getInstance().handleBack();
            }
        });


        view.findViewById(R.id.baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page gets the stored url and the current poet name; the other
                // constructor values are fixed.
                DetailInfo detailInfo = new DetailInfo(-1, "-1", url, name, null);
                UiCenterV2.getInstance().replacePage(PageRegistry.PAGE_DETAIL_WEB_VIEW, detailInfo.toBundle());
            }
        });

        initPresenter();
        // The cast holds because createPoemList always builds a PoemlList.
        poemList = (PoemlList) createPoemList(getContext());
        container.addView(poemList);
        poemList.loadPoemList(name);
        poemList.refreshList();
    }
}
