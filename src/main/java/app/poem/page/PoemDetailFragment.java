/*
 * Shows one poem's title, author and text for the poem id passed in the page arguments.
 * onViewCreated reads the id, looks up the views, and builds a presenter whose view callbacks
 * write its results into those views. The presenter is created once per fragment and starts from
 * setPresenter. When the page is shown again after being hidden, the id is re-read and the same
 * presenter is re-initialised and restarted, so one fragment instance can show different poems
 * over time.
 */
package app.poem.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.AppUtils;

import com.syritra.libfunreader.R;
import com.syritra.libfunreader.vp.poem.PoemDetailContract;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import org.jetbrains.annotations.NotNull;

import ui.page.PageFragment;

public class PoemDetailFragment extends PageFragment {

    private TextView titleView;
    private PoemDetailContract.PoemDetailPresenter presenter;

    private TextView poemTitleView, poemAuthorView, poemDetailView;

    private String poemId;


    /**
     * Set once the views exist; onHiddenChanged checks it so it only reloads after onViewCreated
     * has filled the view fields.
     */
    private boolean viewReady;

    public PoemDetailFragment() {
        super(R.layout.page_poem_detail);
    }

    private void loadArguments() {
        Bundle args = getPageData();
        if (args != null) {
            poemId = args.getString("id");
        }
    }

    private void initPresenter() {
        PoemDetailContract.MvpView mvpView = new PoemDetailContract.MvpView() {
            @Override
            public void setPresenter(PoemDetailContract.Presenter presenter) {
                // The presenter passed here is the one just stored in the field, so loading starts
                // right after init has been given the id.
                presenter.start();
            }

            @Override
            public void loadPoemDetail(String title, String author, String content) {
                titleView.setText(title);
                poemTitleView.setText(title);
                // The author line is the localized prefix string followed directly by the name.
                poemAuthorView.setText(getResources().getString(R.string.text_author_pre) + author);
                poemDetailView.setText(AppUtils.replaceTrim(content));
            }
        };

        // When a presenter already exists, as on a recreated view, no new one is built and this
        // mvpView is dropped; the existing presenter's view still writes through the fragment's
        // fields, which onViewCreated has just reassigned.
        if (presenter == null) {
            presenter = new PoemDetailContract.PoemDetailPresenter(mvpView);
            presenter.init(poemId);
            mvpView.setPresenter(presenter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && viewReady) {
            loadArguments();
            if (presenter != null) {
                presenter.init(poemId);
                presenter.start();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id must be read before initPresenter, which passes it to init.
        loadArguments();
        viewReady = true;

        titleView = (TextView) view.findViewById(R.id.title);
        poemTitleView = (TextView) view.findViewById(R.id.poem_title);
        poemAuthorView = (TextView) view.findViewById(R.id.poem_author);
        poemDetailView = (TextView) view.findViewById(R.id.poem_detail);

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCenterV2.getInstance().handleBack();
            }
        });

        initPresenter();
    }
}
