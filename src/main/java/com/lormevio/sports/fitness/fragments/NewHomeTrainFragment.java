/*
 * Hosts two training pages in a tabbed ViewPager, plus an image button that opens the data center.
 * It relays page start and end callbacks to whichever child page is showing. currentFragment is
 * the shared state: initData sets it to the first page, the page-change listener swaps it, and
 * onPageStart and onPageEnd forward to it, doing nothing before initData has run.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:新训练页
 **/

public class NewHomeTrainFragment extends BaseButterKnifeFragment {
    /**
     * Tab titles by page index. getPageTitle reads them by position, so their order must match the
     * order the fragments are added.
     */
    private static final String[] TITLES = {"健身", "跑步"};

    @BindView(R.id.train_tablayout)
    TabLayout mTablayout;
    @BindView(R.id.train_viewpager)
    ViewPager mViewpager;
    @BindView(R.id.dataImg)
    ImageView dataImg;

    private List<BaseButterKnifeFragment> fragments = new ArrayList<>();

    @Override
    protected BasePresenter createViewModel() {
        // This screen has no presenter of its own; its child pages handle their own data.
        return null;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

        for (int i = 0; i < TITLES.length; i++) {
            mTablayout.addTab(mTablayout.newTab().setText(TITLES[i]));
        }
        fragments.add(new HomeTrainFragment());
        fragments.add(new TrainRunFragment());
        mViewpager.setAdapter(new TrainPagerAdapter(getChildFragmentManager(), fragments));
        mTablayout.setupWithViewPager(mViewpager);
        currentFragment = fragments.get(0);
        // On a switch, analytics for the old page is ended before the new page is started, so
        // currentFragment always names the page that was last started.
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment.onPageEnd();
                currentFragment = fragments.get(position);
                currentFragment.onPageStart();
            }
        });
        dataImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCenterActivity.start(getActivity());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_home_train_layout;
    }

    /**
     * Pages come from a private copy of the list passed in, so that list must be complete before
     * construction; items added to it later are not seen.
     */
    class TrainPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<BaseButterKnifeFragment> fragments = new ArrayList<>();

        public TrainPagerAdapter(FragmentManager fm, List<BaseButterKnifeFragment> list) {
            super(fm);
            fragments.addAll(list);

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
            return TITLES[position];
        }
    }

    BaseButterKnifeFragment currentFragment;

    @Override
    public void onPageStart() {
        // currentFragment is null until initData runs, so early calls do nothing.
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
