/*
 * Lets the user edit a list of labels, typing to search suggestions and tapping one to add it,
 * then returns the final list to the caller. The caller's labels come in through an intent extra
 * and go back under the same key. Each text change either clears the suggestions or asks the
 * presenter to search, and the presenter's results are shown only while the search text is not
 * empty.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.LabelAdapter;
import com.lormevio.sports.fitness.widget.SearchLableLayout;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SearchLabelPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签搜索
 */

public class ArticleLableActivity extends AbsMVVMBaseActivity {

    /**
     * The same key carries the labels both in the launching intent and in the result.
     */
    public static final String EXTRA_LABEL_TAGS = "LABLE_TAGS";

    @BindView(R.id.mSearchLableLayout)
    SearchLableLayout mSearchLableLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private LabelAdapter tagAdapter;
    /**
     * The caller's labels; this is null when the launching intent has no such extra.
     */
    private List<String> selectedTags;
    /**
     * Latest search text, written by the text listener and read when results arrive.
     */
    private String searchKeyword;

    @Override
    protected BasePresenter createViewModel() {
        return createSearchLabelPresenter();
    }

    protected SearchLabelPresenter createSearchLabelPresenter() {
        return new SearchLabelPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_lable_main_layout;
    }

    @Override
    protected void initData() {
        setupViews();
        observeData();
        setListeners();
    }

    private void setupViews() {
        setToolbarTitle("添加标签");
        setEndText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The result is the layout's current labels, so additions made on this page are
                // included.
                data.putStringArrayListExtra(EXTRA_LABEL_TAGS, mSearchLableLayout.getLables());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        selectedTags = getIntent().getStringArrayListExtra(EXTRA_LABEL_TAGS);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        tagAdapter = new LabelAdapter(this);
        mRecyclerView.setAdapter(tagAdapter);
        // The page starts with no suggestions until the user types.
        tagAdapter.setLabels(null);

        // Pre-fills the search layout with the caller's labels.
        mSearchLableLayout.setLables(selectedTags, false);
    }

    private void observeData() {
        viewModel = createSearchLabelPresenter();
        addDisposable(((SearchLabelPresenter) viewModel).dataObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) throws Exception {
                        if (dataEvent.type == 0) {
                            List<String> tagModels = (List<String>) dataEvent.data;
                            // A result that arrives after the field was cleared is dropped, so
                            // stale suggestions do not reappear under an empty field.
                            if (searchKeyword.equals("")) {
                                tagAdapter.setLabels(null);
                            } else {
                                tagAdapter.setLabels(tagModels);
                            }
                        }
                    }
                }));

        addDisposable(((SearchLabelPresenter) viewModel).errorObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) throws Exception {
                        // Every error is only shown as a toast; the suggestion list is left as it
                        // was.
                        ToastUtil.showToast(ArticleLableActivity.this, "" + errorEvent.data);
                    }
                }));

        addDisposable(((SearchLabelPresenter) viewModel).loadingObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) throws Exception {
                    }
                }));
    }

    private void setListeners() {
        mSearchLableLayout.setAutoSearchListener(new SearchLableLayout.AutoSearchListener() {
            @Override
            public void onSearchTextChanged(String text) {
                searchKeyword = text;
                // Empty text clears the suggestions locally without a search request.
                if (searchKeyword.equals("")) {
                    tagAdapter.setLabels(null);
                } else {
                    ((SearchLabelPresenter) viewModel).searchLabels(searchKeyword);
                }
            }
        });

        tagAdapter.setOnLabelClickListener(new LabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(String text) {
                // Adds the tapped suggestion and closes the list; the search text is left to the
                // search layout.
                mSearchLableLayout.addLable(text);
                tagAdapter.setLabels(null);
            }
        });
    }

    /**
     * Started for a result: the caller receives the edited list under EXTRA_LABEL_TAGS with
     * RESULT_OK when confirmed.
     */
    public static void start(Activity activity, ArrayList<String> lables, int requestCode) {
        Intent intent = new Intent(activity, ArticleLableActivity.class);
        intent.putStringArrayListExtra(EXTRA_LABEL_TAGS, lables);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getPageName() {
        return "心得标签页";
    }
}
