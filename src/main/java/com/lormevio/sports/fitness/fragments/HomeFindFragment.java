/*
 * Hosts the discovery screen: a toolbar with a search action and a tab strip over a ViewPager of
 * four child pages. The titles array and the fragments list are index-aligned. When the page
 * changes, the pager listener moves page-view tracking from the old current page to the new one by
 * calling onPageEnd and then onPageStart. An EventBus event can switch the pager to a given index,
 * and this fragment's own onPageStart and onPageEnd are forwarded to whichever page is current.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.pelrorex.tryfits.common.data.eventData.FindIndexData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFindFragment extends BaseButterKnifeFragment{
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    private FindPagerAdapter pagerAdapter;
    /**
     * Title i belongs to page i of fragments, so both must keep the same length and order.
     */
    private String[] titles = new String[] {"精选", "心得", "关注", "课程"};
    private List<BaseButterKnifeFragment> fragments = new ArrayList<>();
    /**
     * The page whose onPageStart was called last; it starts as page 0 to match setCurrentItem(0).
     */
    private BaseButterKnifeFragment currentFragment = null;

    @Override
    protected BasePresenter createViewModel() {
        // No presenter, because this fragment only hosts pages.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_find_main_layout;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        mToolbar.inflateMenu(R.menu.menu_find_search);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.find_search) {
                    SearchActivity.start(getActivity());
                }
                // Returns true for any item, which marks every click as handled.
                return true;
            }
        });

        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }
        // Cleared first so that a second initData does not add another set of pages.
        fragments.clear();
        fragments.add(new FindChoiceFragment());
        fragments.add(new FindArticlesFragment());
        fragments.add(new FindFollowFragment());
        fragments.add(new NewFindCourseFragment());
        // Pages are hosted by this fragment's child manager, so they follow this fragment's lifecycle.
        pagerAdapter = new FindPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from getPageTitle, which reads the same titles
        // array, so the tabs added above are replaced by matching ones.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        currentFragment = fragments.get(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ends tracking on the old page before starting the new one. With four pages the
                // position is 0 to 3, so the modulo leaves it unchanged.
                currentFragment.onPageEnd();
                currentFragment = fragments.get(position % titles.length);
                currentFragment.onPageStart();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(FindIndexData indexData){
        // The pager is null when the views are not bound, and an event that arrives then is
        // ignored.
        if(mViewPager != null) {
            mViewPager.setCurrentItem(indexData.getIndex());
        }
    }

    class FindPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseButterKnifeFragment> fragments = new ArrayList<>();

        public FindPagerAdapter(FragmentManager fm, List<BaseButterKnifeFragment> fragments) {
            super(fm);
            // Keeps the caller's list rather than a copy, so the fragment and the adapter share
            // one list.
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position % titles.length];
        }

        /**
         * Left empty, so a page that scrolls away is never removed from the child manager and all
         * four page fragments stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    public void onPageStart() {
        // Checked for null because these callbacks can arrive before initData has set a current
        // page.
        if (currentFragment != null) {
            currentFragment.onPageStart();
        }
    }

    @Override
    public void onPageEnd() {
        if (currentFragment != null) {
            currentFragment.onPageEnd();
        }
    }
}
