/*
 * Runs the novel search page: a search box, a history of past keywords shown as tappable chips,
 * and a result list fed by a NovelSearchPresenter. The history lives in the "search"
 * SharedPreferences under "records" as one comma-joined string, newest first, which saveRecord
 * prepends to and loadRecords splits into chip views. A search, started from the keyboard's search
 * action or a chip tap, empties the current rows and builds a new presenter for the keyword. Its
 * updateNovelList callback creates the adapter on first use, appends rows and hides the history.
 * Views and prefs exist only after onViewCreated, which is why onHiddenChanged checks initialized.
 */
package com.syritra.libfunreader.view.page.novel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.syritra.libfunreader.R;
import com.syritra.libfunreader.vp.novel.NovelListContract;
import com.syritra.libfunreader.vp.novel.NovelSearchContract;
import com.syritra.zminifwk.view.components.flow.FlowList;
import com.syritra.zminifwk.view.ui.UiCenterV2;

import flow.adapter.FlowAdapter;
import flow.adapter.FlowItem;
import flow.adapter.FlowViewHolder;
import ui.page.PageFragment;

import java.util.ArrayList;

public class SubNovelSearch extends PageFragment implements View.OnClickListener {
    private static final String KEY_RECORDS = "records";
    private static final String PREFS_NAME = "search";
    private EditText searchEdit;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView cancelButton;
    private FlexboxLayout recordLayout;
    private FlowList resultList;
    private SearchResultAdapter adapter;
    private NovelSearchContract.NovelSearchPresenter presenter;
    /**
     * Set by the search action and by chip taps, and read again by pull-up paging, so later pages
     * stay on the search that was started even if the box text is edited.
     */
    private String keyword;
    private TextView clearHistoryButton;
    private LinearLayout historyLayout;
    private SharedPreferences prefs;
    private boolean initialized = false;

    /**
     * In-memory copy of the split history, newest first; loadRecords refills it only when the
     * stored string is non-empty.
     */
    private ArrayList<String> records = new ArrayList<>();

    public SubNovelSearch() {
        super(R.layout.activity_search);
    }

    /**
     * Builds one history chip. Tapping it searches that text at once without calling saveRecord,
     * so the stored history and its order stay unchanged.
     */
    private View createRecordView(final String text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(12f);
        textView.setTextColor(getResources().getColor(R.color.color_8A000000));
        textView.setBackground(getResources().getDrawable(R.drawable.novel_btn_size_orange_bg));
        // Padding is 8dp at start and end and 4dp at top and bottom, converted to pixels for the
        // screen density.
        int vPadding = AppUtils.dip2px(getContext(), 4f);
        int hPadding = AppUtils.dip2px(getContext(), 8f);
        ViewCompat.setPaddingRelative(textView, hPadding, vPadding, hPadding, vPadding);

        // The margins are 6dp at the sides and 16dp at the top.
        FlexboxLayout.LayoutParams llp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int hMargin = AppUtils.dip2px(getContext(), 6f);
        llp.setMargins(hMargin, AppUtils.dip2px(getContext(), 16f), hMargin, 0);
        textView.setLayoutParams(llp);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyword = text;
                performSearch();
            }
        });

        return textView;
    }

    private void initViews(View view) {
        TextView        title  = view.findViewById(R.id.title);
        searchEdit      = view.findViewById(R.id.search_edit);
        backButton      = view.findViewById(R.id.back_btn);
        clearButton     = view.findViewById(R.id.search_clear);
        cancelButton    = view.findViewById(R.id.cancle);
        // Starts hidden; afterTextChanged below then switches it between GONE and VISIBLE as the
        // box empties or fills.
        clearButton.setVisibility(View.INVISIBLE);

        resultList = view.findViewById(R.id.rv_result);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        recordLayout = view.findViewById(R.id.search_record);
        clearHistoryButton = view.findViewById(R.id.clear);

        historyLayout = view.findViewById(R.id.ll_history);
        title.setText(getString(R.string.text_search_str));

        // Returning true consumes the search action even when the box is empty, in which case
        // nothing is saved or searched; other actions return false so default handling applies.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // Saved before searching, so the keyword is already stored the next time
                    // loadRecords runs.
                    saveRecord();
                    AppUtils.hideKeyboard(getActivity());
                    performSearch();
                }
                return true;
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

        });
        backButton      .setOnClickListener(this);
        clearButton     .setOnClickListener(this);
        cancelButton    .setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
    }

    /**
     * Every search builds a new presenter and drops the previous one. The result adapter is
     * created on the first results and kept across searches; its rows are emptied when a new
     * search starts.
     */
    private void performSearch() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }

        NovelSearchContract.MvpView mvpView = new NovelSearchContract.MvpView() {
            @Override
            public void setPresenter(NovelSearchContract.Presenter presenter) {}

            @Override
            public void showLoading(boolean flag) {
                if(adapter != null) adapter.setFooterVisible(flag);
            }

            @Override
            public void updateNovelList(int start, int size) {

                // The adapter appears only with the first batch of results, so before that
                // showLoading has no footer to show.
                if (adapter == null) {
                    adapter = new SearchResultAdapter();
                }
                if (adapter != null) {
                    // Set again on every batch; after the first, the same adapter instance is
                    // reused.
                    resultList.setAdapter(adapter);

                }
                // As in the list view, size acts as an end index: start 0, size 20 adds items 0 to
                // 19.
                for (int i = start; i < size; i++) {
                    adapter.addItem(FlowItem.CATEGORY_CONTENT, i);
                }
                // The history area gives way to results as soon as any batch arrives.
                recordLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
            }
        };

        // Replaces the field at once, so pull-up paging and row binds from here on go to this
        // presenter.
        presenter = new NovelSearchContract.NovelSearchPresenter(mvpView);
        if (presenter != null) {
            // The search starts here; the setPresenter call after it has an empty body in this
            // view.
            presenter.load(keyword);
            mvpView.setPresenter(presenter);
        }
    }

    private void clearSearch() {
        // Goes back through UiCenterV2 first, then hides the keyboard and empties the rows and the
        // box, leaving presenter and keyword as they are.
        UiCenterV2.getInstance().handleBack();
        AppUtils.hideKeyboard(getActivity());
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        searchEdit.setText("");
        searchEdit.clearFocus();
    }

    /**
     * Prepends the keyword: history "a,b," plus "c" gives "c,a,b,". The duplicate test matches
     * whole entries. commit() writes synchronously. prefs must already be set by loadRecords.
     */
    private void saveRecord() {
        SharedPreferences.Editor editor;
        String history = prefs.getString(KEY_RECORDS, "");
        // Example: history "c,a,b," and keyword "a" gives ",c,a,b," which contains ",a,", so
        // nothing is written; keyword "ab" is not found there and is prepended.
        if (!keyword.isEmpty() && !("," + history).contains("," + keyword + ",")) {
            editor = prefs.edit();
            String target = keyword + "," + history;
            editor.putString(KEY_RECORDS, target);
            editor.commit();
        }
    }

    private void loadRecords() {
        // prefs is assigned only here, so saveRecord and clearHistory rely on this having run from
        // onViewCreated.
        prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String history = prefs.getString(KEY_RECORDS, "");
        if (!history.isEmpty()) {
            records.clear();
            // String.split drops trailing empty strings, so "c,a,b," gives three entries, newest
            // first.
            String[] arr = history.split(",");
            for (int i = 0; i < arr.length; i++) {
                records.add(arr[i]);
            }
            // With no chips yet, all entries are added from last to first; each addView appends,
            // so "c,a,b," shows b, a, c with the newest at the end.
            if (records != null && records.size() != 0 && recordLayout.getChildCount() == 0) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    recordLayout.addView(createRecordView(records.get(i)));
                }
            } else if (records.size() != recordLayout.getChildCount()) {
                recordLayout.addView(createRecordView(records.get(0)));
            }
        }

        // The first test uses the in-memory list and the second the stored string; an empty
        // history with an empty list hides both views.
        if (records != null && records.size() != 0) {
            recordLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        } else if(history.isEmpty()){
            recordLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * editor.clear() removes every key in the "search" prefs, not only "records". The chip views
     * are removed too, so loadRecords shows only the searches made since.
     */
    public void clearHistory() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        recordLayout.removeAllViews();
        recordLayout.setVisibility(View.GONE);
        records.clear();
        Toast.makeText(getContext(), getString(R.string.text_clear_history_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and cancel both leave the page through clearSearch, while the clear icon only
        // empties the box and keeps the page and its results.
        if (id == R.id.back_btn || id == R.id.cancle) {
            clearSearch();
        } else if (id == R.id.search_clear) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            AppUtils.hideKeyboard(getActivity());
        } else if (id == R.id.clear) {
            clearHistory();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // initialized is set only in onViewCreated, so loadRecords waits until the views and prefs
        // it uses exist; each reshow then picks up keywords saved since.
        if (!hidden && initialized) {
            loadRecords();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialized = true;
        initViews(view);
        loadRecords();
    }

    public class SearchResultAdapter extends FlowAdapter<BaseSearchHolder>{

        public SearchResultAdapter() {
            super(0);
        }

        @Override
        public void onBottomPullUp() {
            // Uses the keyword field, so the next page is for the last search started, not for the
            // current box text.
            presenter.load(keyword);
            super.onBottomPullUp();
        }

        @Override
        public int getLayoutId(int type) {
            switch (type){
                case VIEW_TYPE_CONTENT:
                    return R.layout.novel_row_item;
            }
            return super.getLayoutId(type);
        }

        @Override
        public BaseSearchHolder createViewHolder(View view, int type) {
            return new SearchResultHolder(view, type);
        }
    }

    public abstract class BaseSearchHolder extends FlowViewHolder {

        public BaseSearchHolder(@NonNull View itemView, int type) {
            super(itemView, type);
        }

    }

    public class SearchResultHolder extends BaseSearchHolder {
        public TextView titleView;
        public TextView authorView;
        public TextView sourceView;
        public TextView summaryView;
        public TextView tipView;
        public ImageView coverView;

        public NovelSearchContract.ItemView rowView;

        public SearchResultHolder(@NonNull View itemView, int type) {
            super(itemView, type);
            titleView = itemView.findViewById(R.id.title);
            authorView = itemView.findViewById(R.id.author);
            sourceView = itemView.findViewById(R.id.source);
            summaryView = itemView.findViewById(R.id.summary);
            coverView = itemView.findViewById(R.id.cover);
            tipView = itemView.findViewById(R.id.tip);

            // rowView is built once per holder and reused on each bind, writing into this holder's
            // views.
            bindItemView();
        }

        public void bindItemView() {
            rowView = new NovelSearchContract.ItemView() {
                @Override
                public void updateItemData(String title, String author, String source, String summary, String cover) {
                    if (titleView != null) {
                        titleView.setText(title);
                    }
                    if (authorView != null) {
                        authorView.setText(author);
                    }
                    if (sourceView != null) {
                        sourceView.setText(source);
                    }
                    if (summaryView != null) {
                        summaryView.setText(summary);
                    }
                    if (coverView != null) {
                        // Loading into coverView replaces any earlier Glide request on that
                        // ImageView, so a recycled holder does not keep its previous cover.
                        Glide.with(SubNovelSearch.this)
                                .load(cover)
                                .into(coverView);
                    }
                }

                @Override
                public void setPresenter(NovelListContract.Presenter presenter) {

                }
            };
        }

        @Override
        public void bind(int index, final FlowItem item) {
            super.bind(index, item);
            if (item == null) {
                return;
            }
            switch (item.category) {
                case FlowItem.CATEGORY_CONTENT:
                    // item.index is the data index added in updateNovelList; the presenter fills
                    // this holder's views through rowView.
                    presenter.onBindAtPosition(item.index, rowView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // clearSearch runs first, leaving the page and emptying the rows, and
                            // then the presenter handles the click for the captured index with a
                            // context.
                            clearSearch();
                            presenter.onClickAtPosition(getContext(), item.index);
                        }
                    });
                    break;

                default:
            }
        }
    }
}
