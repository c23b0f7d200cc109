/*
 * Shows the message center as three swipeable tabs. Each tab is a MessageFragment for one
 * NotificationHelper type, titled from the titles array at the same index. initData builds the
 * fragment list, feeds it to a pager adapter that swaps in the instances the FragmentManager
 * actually uses, and links the tab bar to the pager. currentFragment follows the visible page.
 * Page changes, onResume and onPause call onPageStart and onPageEnd on it, so each start is paired
 * with an end, and refreshIfFirstLoad runs when a page is selected.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.MessageFragment;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：互动、评论、系统三个 tab，每个 tab 是一个 MessageFragment（类型 0/1/2）。
 */
public class NotificationCenterActivity extends AbsMVVMBaseActivity<BasePresenter> {

    /**
     * Order must match the fragments list: index 0 interaction, 1 comment, 2 system. getPageTitle
     * reads this array by pager position.
     */
    private final String[] titles = new String[]{"互动", "评论", "系统"};
    private final List<MessageFragment> fragments = new ArrayList<>();
    private MessageFragment currentFragment;

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_center_layout;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initData() {
        setToolbarTitle("消息");
        ViewPager viewPager = (ViewPager) findViewById(R.id.mViewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        fragments.clear();
        fragments.add(MessageFragment.newInstance(NotificationHelper.TYPE_INTERACTION));
        fragments.add(MessageFragment.newInstance(NotificationHelper.TYPE_COMMENT));
        fragments.add(MessageFragment.newInstance(NotificationHelper.TYPE_SYSTEM));
        // A limit of 3 covers every other page on either side, so none of the three fragments is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // If the FragmentManager already holds a fragment for this position, as after the
                // activity is recreated, super returns that one instead of calling getItem. The
                // list entry is then replaced with it, and currentFragment follows it if it
                // pointed at the old entry.
                MessageFragment fragment = (MessageFragment) super.instantiateItem(container, position);
                if (currentFragment == fragments.get(position)) {
                    currentFragment = fragment;
                }
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // 只有互动页在绑定时加载，其余 tab 第一次切到时才加载
        currentFragment = fragments.get(0);
        // Ends the previous page before starting the new one. For example, swiping from 互动 to 评论
        // calls onPageEnd on fragment 0, then onPageStart and refreshIfFirstLoad on fragment 1.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment.onPageEnd();
                currentFragment = fragments.get(position);
                currentFragment.onPageStart();
                currentFragment.refreshIfFirstLoad();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onPageEnd();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationCenterActivity.class));
    }
}
