/*
 * Lists every poet of one dynasty, named by the "dynasty" page argument, in a flex-wrapped grid
 * with no cap on the number of rows. onViewCreated reads the arguments, sets both title views to
 * the dynasty and builds a new adapter before calling initPresenter. initPresenter creates the
 * presenter on first use, or re-inits and restarts the existing one. The presenter delivers poets
 * through updatePoemList, which replaces the adapter's items and refreshes it.
 */
package app.poem.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.poetry.Poet;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.vp.poem.PoetListContract;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import ui.page.PageFragment;

public class PoetListFragment extends PageFragment {

    private String dynasty, poetName;
    private TextView titleView, dynastyView;
    private RecyclerView poetRecycler;
    private PoemListAdapter adapter;
    private PoetListContract.PoetListPresenter presenter;

    public PoetListFragment() {
        super(R.layout.sub_poet_list);
    }

    private void initPresenter() {
        PoetListContract.MvpView mvpView = new PoetListContract.MvpView() {
            @Override
            public void setPresenter(PoetListContract.Presenter presenter) {
                // Uses the fragment's field, assigned just before setPresenter is called, and
                // passes the current dynasty to init before starting.
                PoetListFragment.this.presenter.init(dynasty);
                PoetListFragment.this.presenter.start();
            }

            @Override
            public void updatePoemList(ArrayList<Poet> data) {
                // The adapter is created before initPresenter in onViewCreated, so poets delivered
                // by the presenter always have a target there.
                if (adapter != null) {
                    adapter.setItems(data);
                    adapter.notifyDataSetChanged();
                }
            }
        };

        // The presenter is built only once per fragment instance; a recreated view loads again
        // into its new adapter.
        if (presenter == null) {
            presenter = new PoetListContract.PoetListPresenter(mvpView);
            mvpView.setPresenter(presenter);
        } else {
            presenter.init(dynasty);
            presenter.start();
        }
    }

    /**
     * Without arguments the dynasty keeps its previous value, or stays null.
     */
    private void loadArguments() {
        Bundle args = getPageData();
        if (args != null) {
            dynasty = args.getString("dynasty");
            poetName = args.getString("name");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On each show, re-read "dynasty" and reload the poets for it.
        if (!hidden && presenter != null) {
            loadArguments();
            titleView.setText(dynasty);
            dynastyView.setText(dynasty);
            presenter.init(dynasty);
            presenter.start();
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // dynasty must be read before initPresenter, which passes it to init.
        loadArguments();

        titleView = view.findViewById(R.id.title);
        dynastyView = view.findViewById(R.id.dynasty);
        ImageView backbtn = view.findViewById(R.id.back_btn);
        poetRecycler = view.findViewById(R.id.recycleview);

        titleView.setText(dynasty);
        dynastyView.setText(dynasty);
        backbtn.setBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCenterV2.getInstance().handleBack();
            }
        });
        // ROW with FLEX_START wraps the poet cells left-aligned across as many lines as needed.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        poetRecycler.setLayoutManager(manager);
        // True shows every poet, with no eight-row cap.
        adapter = new PoemListAdapter(getContext(), true);
        poetRecycler.setAdapter(adapter);
        initPresenter();
    }
}
