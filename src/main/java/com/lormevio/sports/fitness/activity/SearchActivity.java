/*
 * Runs a search screen that switches between a saved-history list and four tabbed result pages.
 * History comes from FitnessDbManager into recordList, is shown by RecordAdapter, and is reread
 * after a search has been saved. A search, typed or picked from history, hides the keyboard and
 * then, on the main thread, saves the keyword, shows the tabs and pager, gives the keyword to
 * every SearchResultFragment and loads the current page. Touching the search box brings the
 * history back and hides the results, and the currentFragment page-tracking calls follow tab
 * switches, pauses and resumes only while results are shown.
 */
package com.lormevio.sports.fitness.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.RecordAdapter;
import com.lormevio.sports.fitness.fragments.SearchResultFragment;
import com.lormevio.sports.fitness.listener.BackPressedListener;
import com.lormevio.sports.fitness.listener.OnItemSelectListener;
import com.lormevio.sports.fitness.widget.CleanableEditText;
import com.lormevio.sports.fitness.widget.DividerItemDecoration;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.SearchRecordData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends AbsMVVMBaseActivity {
    private static final String TAG = "SearchActivity";
    /**
     * Tab titles: position i holds the fragment built with newInstance(i) in setupViews, and
     * getPageTitle indexes this array, so the pager count must not exceed these four entries.
     */
    private static final String[] TAB_TITLES = new String[]{"用户", "心得", "动态", "课程"};

    @BindView(R.id.search_edit)
    CleanableEditText searchEdit;
    @BindView(R.id.search_result_tablayout)
    TabLayout tablayout;
    @BindView(R.id.search_result_viewpage)
    ViewPager viewpage;
    @BindView(R.id.empty_search_record)
    TextView emptyView;
    @BindView(R.id.search_record_recyclerview)
    RecyclerView recordRecycler;

    private RecordAdapter recordAdapter;
    private List<SearchRecordData> recordList;

    /**
     * The result page whose onPageStart and onPageEnd calls are active; it starts as the first
     * fragment and changes in the pager listener and in instantiateItem.
     */
    private SearchResultFragment currentFragment;
    private ArrayList<SearchResultFragment> fragments = new ArrayList<>();
    // Set once a search has been saved, so the history is reloaded from the database
    private boolean historyDirty;
    /**
     * True only while the pager and tabs are shown, so onResume and onPause touch
     * currentFragment's tracking only when results are on screen.
     */
    private boolean resultsVisible = false;

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Loads the saved history before the views are built; setupViews passes this list to the
        // adapter, and a null or empty list shows the empty view instead.
        recordList = FitnessDbManager.getInstance(this).loadSearchRecords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_layout;
    }

    @Override
    protected String getPageName() {
        return "搜索页";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(currentFragment != null && resultsVisible) currentFragment.onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(currentFragment != null && resultsVisible) currentFragment.onPageEnd();
    }

    @Override
    protected void initData() {
        setupViews();
        bindListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for a search action on non-blank text, so other IME actions
                // and a blank box are left to the default handling.
                boolean consumed = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(searchEdit.getText() != null && searchEdit.getText().toString().trim().length() > 0) {
                        consumed = true;
                        // The text is trimmed before searching and saving, so "  run " is stored
                        // as "run".
                        performSearch(searchEdit.getText().toString().trim(), true);
                    }
                }
                return consumed;
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Each touch-down rereads history if needed and swaps back from results to the
                    // history list; returning false lets the edit text still handle the touch
                    // itself.
                    refreshRecordVisibility();
                }
                return false;
            }
        });
        searchEdit.setmListener(new BackPressedListener() {
            @Override public void onBackPressed() {
                SearchActivity.this.onBackPressed();
            }
        });
        viewpage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                // Ends tracking on the page being left, then starts tracking and loads the newly
                // selected page with the keyword already set by performSearch.
                currentFragment.onPageEnd();
                currentFragment = fragments.get(position);
                currentFragment.onPageStart();
                currentFragment.loadSearch();
            }
        });
    }

    private void setupViews() {
        for (String title : TAB_TITLES) tablayout.addTab(tablayout.newTab().setText(title));
        // Keeps the four fragments from being added twice if setupViews runs again; the list is
        // filled only while it does not hold one per tab.
        if(fragments.size() != TAB_TITLES.length) {
            fragments.add(SearchResultFragment.newInstance(0));
            fragments.add(SearchResultFragment.newInstance(1));
            fragments.add(SearchResultFragment.newInstance(2));
            fragments.add(SearchResultFragment.newInstance(3));
            currentFragment = fragments.get(0);
        }
        tablayout.setFocusable(true);
        viewpage.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        tablayout.setupWithViewPager(viewpage);
        viewpage.setCurrentItem(0);
        // A limit of 5 is above the four pages, so no page is dropped when moving between tabs.
        viewpage.setOffscreenPageLimit(5);

        recordRecycler.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new RecordAdapter(this, new OnItemSelectListener() {
            @Override public void onItemSelect(String keyword, int pos) {
                // With three records, positions 0 to 2 search their keyword and position 3, the
                // row after them, wipes the list, the database table and the adapter; nothing
                // happens while recordList is null.
                if(recordList != null) {
                    // The position right after the last record clears the whole history
                    if(pos == recordList.size()) {
                        recordList.clear();
                        FitnessDbManager.getInstance(SearchActivity.this).clearSearchRecords();
                        emptyView.setVisibility(View.VISIBLE);
                        recordAdapter.setRecords(null);
                        recordRecycler.setVisibility(View.GONE);
                    } else {
                        searchFromRecord(keyword);
                    }
                }
            }
        });
        recordAdapter.setRecords(recordList);
        recordRecycler.setAdapter(recordAdapter);
        // Dividers are light grey and 0.5 dp thick, converted to pixels for the screen density,
        // with none under the last row.
        DividerItemDecoration decoration = new DividerItemDecoration(Color.parseColor("#D7D7D7"), DensityUtils.dp2px(this, 0.5f));
        decoration.hideLastDivider();
        recordRecycler.addItemDecoration(decoration);
        refreshRecordVisibility();
    }

    private void refreshRecordVisibility() {
        // Once any search has been saved, every later call rereads the table so the newest keyword
        // shows; otherwise the list stays as loaded in handleIntent.
        if(historyDirty) {
            recordList = FitnessDbManager.getInstance(this).loadSearchRecords();
            recordAdapter.setRecords(recordList);
        }
        if(recordList != null && recordList.size() > 0) {
            recordRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recordRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Hiding the results also ends tracking on currentFragment and clears resultsVisible, so
        // onPause and onResume stop reporting for it.
        if(viewpage.getVisibility() == View.VISIBLE) {
            viewpage.setVisibility(View.GONE);
            tablayout.setVisibility(View.GONE);
            resultsVisible = false;
            currentFragment.onPageEnd();
        }
    }

    private void searchFromRecord(final String keyword) {
        Logger.info(TAG, "onClick Record = " + keyword);
        searchEdit.setText(keyword);
        searchEdit.setSelection(searchEdit.length());
        performSearch(keyword, true);
    }

    private void performSearch(final String keyword, final boolean save) {
        Logger.info(TAG, "开始搜索 " + keyword);
        DensityUtils.hideSoftKeyboard(this);
        // The view changes run after a 50 ms timer and are delivered on the main thread; the
        // subscription is handed to addDisposable.
        addDisposable(Flowable.timer(50L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override public void accept(Long l) throws Exception {
                        emptyView.setVisibility(View.GONE);
                        // Setting historyDirty makes the next history display reread the database
                        // so this keyword appears.
                        if(save) {
                            FitnessDbManager.getInstance(SearchActivity.this).saveSearchRecord(keyword);
                            historyDirty = true;
                        }
                        viewpage.setVisibility(View.VISIBLE);
                        tablayout.setVisibility(View.VISIBLE);
                        resultsVisible = true;
                        // Every page receives the keyword but only the current one loads now; the
                        // others load when selected through onPageSelected.
                        for (SearchResultFragment fragment : fragments) fragment.setKeyword(keyword);
                        currentFragment.onPageStart();
                        currentFragment.loadSearch();
                    }
                }));
    }

    class SearchPagerAdapter extends FragmentStatePagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the prebuilt fragment for the position rather than creating a new one, so
            // the fragments list holds the page instances.
            return position < fragments.size() ? fragments.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the pager reuses restored fragments, so the list is pointed at them.
            SearchResultFragment fragment = (SearchResultFragment) super.instantiateItem(container, position);
            // If the entry being replaced was currentFragment, the field follows it to the
            // instance the pager actually shows, keeping tracking and loading on the visible page.
            if(currentFragment == fragments.get(position)) currentFragment = fragment;
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }

    /**
     * Opens the search screen with no extras; its history comes from the database, not from the
     * intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
}
