/*
 * Hosts the app's three main tabs, training, find and me, as fragments in one container and
 * switches between them with radio buttons. initData reads the launch intent, reuses or adds the
 * three fragments by tag, shows training, then attaches the tab listeners. Checking a button swaps
 * the visible fragment and moves the page-tracking calls. EventBus events can select a tab by
 * index or, as a sticky event, start push setup. A launch flagged as coming from domain selection
 * opens the find tab on the next resume. Back must be pressed twice within 2.5 seconds to finish.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.application.Fitness;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.lormevio.sports.fitness.fragments.BaseButterKnifeFragment;
import com.lormevio.sports.fitness.fragments.HomeFindFragment;
import com.lormevio.sports.fitness.fragments.HomeMeFragment;
import com.lormevio.sports.fitness.fragments.NewHomeTrainFragment;
import com.pelrorex.tryfits.common.data.eventData.FindIndexData;
import com.pelrorex.tryfits.common.data.eventData.HomeIndexData;
import com.pelrorex.tryfits.common.data.eventData.SelectDomainData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.NotificationHelper;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AbsMVVMBaseActivity<BasePresenter> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Fragment tags let initFragments find fragments the manager already holds after the activity
     * is recreated.
     */
    private static final String TRAIN_TAG_NAME = "TRAIN_TAG";
    private static final String FIND_TAG_NAME = "Find_TAG";
    private static final String ME_TAG_NAME = "ME_TAG";
    /**
     * Intent extra holding a URI string that is opened on launch or on a new intent.
     */
    private static final String TRY_URL_KEY = "TRY_URL";
    private static final String SELECT_TAG_KEY = "Select_TAG";
    @BindView(R.id.trainRB)
    RadioButton trainRB;
    @BindView(R.id.findRB)
    RadioButton findRB;
    @BindView(R.id.meRB)
    RadioButton meRB;

    private NewHomeTrainFragment homeTrainFragment;
    private HomeFindFragment homeFindFragment;
    private HomeMeFragment homeMeFragment;
    /**
     * The fragment now shown; onPageStart and onPageEnd calls follow it as tabs change and the
     * activity resumes or pauses.
     */
    private BaseButterKnifeFragment currentFragment;

    /**
     * Set from the intent extra and used up in the next onResume.
     */
    private boolean fromSelectDomain = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_main_layout;
    }

    @Override
    protected void initData() {
        parseIntent(getIntent());
        initFragments();
        bindTabListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onPageStart();
        }

        // Reset first so later resumes do not switch tabs again. Calling onIndexEvent with 1
        // checks findRB, whose listener then shows the find fragment.
        if (fromSelectDomain) {
            fromSelectDomain = false;
            onIndexEvent(new HomeIndexData(1));
            eventBus.post(new FindIndexData(0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onPageEnd();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-parsing handles a URI or domain-selection flag arriving while the activity is already
        // running.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        String uriStr = intent.getStringExtra(TRY_URL_KEY);
        Logger.info("Soucre = " + DensityUtils.getChannel(getApplicationContext(), true));
        Logger.info("Channel name = " + DensityUtils.getChannel(getApplicationContext(), false));
        Logger.info("Uri = " + uriStr);
        if (uriStr != null) {
            TraceMapUtils.openUri(this, uriStr);
        }
        // Overwritten on every parse; a missing extra gives false.
        fromSelectDomain = intent.getBooleanExtra(SELECT_TAG_KEY, false);
    }

    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reusing fragments found by tag prevents adding a second copy of each fragment on
        // recreation.
        homeTrainFragment = (NewHomeTrainFragment) fragmentManager.findFragmentByTag(TRAIN_TAG_NAME);
        if (homeTrainFragment == null) {
            homeTrainFragment = new NewHomeTrainFragment();
            fragmentManager.beginTransaction().add(R.id.homePageVew, homeTrainFragment, TRAIN_TAG_NAME).commit();
        }
        homeFindFragment = (HomeFindFragment) fragmentManager.findFragmentByTag(FIND_TAG_NAME);
        if (homeFindFragment == null) {
            homeFindFragment = new HomeFindFragment();
            fragmentManager.beginTransaction().add(R.id.homePageVew, homeFindFragment, FIND_TAG_NAME).commit();
        }
        homeMeFragment = (HomeMeFragment) fragmentManager.findFragmentByTag(ME_TAG_NAME);
        if (homeMeFragment == null) {
            homeMeFragment = new HomeMeFragment();
            fragmentManager.beginTransaction().add(R.id.homePageVew, homeMeFragment, ME_TAG_NAME).commit();
        }
        // The screen always starts on the training tab, even if a recreated fragment manager held
        // another tab visible.
        fragmentManager.beginTransaction().show(homeTrainFragment).hide(homeFindFragment).hide(homeMeFragment).commit();
        currentFragment = homeTrainFragment;
        setStatusBarColorRes(R.color.color_statusbar_bg);

    }

    private void bindTabListeners() {
        trainRB.setOnCheckedChangeListener(this);
        findRB.setOnCheckedChangeListener(this);
        meRB.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Calls for buttons being unchecked are ignored, so each change acts only for the newly
        // checked tab.
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.trainRB:
                    switchFragment(homeTrainFragment);
                    setStatusBarColorRes(R.color.color_statusbar_bg);
                    break;
                case R.id.findRB:
                    switchFragment(homeFindFragment);
                    setStatusBarColorRes(R.color.color_statusbar_bg);
                    break;
                case R.id.meRB:
                    // The me tab uses a white status bar; the other two share the default colour.
                    setStatusBarColorRes(R.color.white_color);
                    switchFragment(homeMeFragment);
                    break;
            }
        }
    }

    /**
     * Shows the target and hides the current fragment in one transaction, then ends tracking for
     * the old page before starting it for the new one.
     */
    private void switchFragment(BaseButterKnifeFragment targetFragment) {
        getSupportFragmentManager().beginTransaction().show(targetFragment).hide(currentFragment).commit();
        currentFragment.onPageEnd();
        currentFragment = targetFragment;
        currentFragment.onPageStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexEvent(HomeIndexData event) {
        // Checking a button fires onCheckedChanged, which does the actual switch; indexes other
        // than 0 to 2 do nothing.
        switch (event.index) {
            case 0:
                trainRB.setChecked(true);
                break;
            case 1:
                findRB.setChecked(true);
                break;
            case 2:
                meRB.setChecked(true);
                break;
        }
    }

    /**
     * As a sticky subscriber this also receives an event posted before registration. Removing the
     * sticky event stops it from being delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSelectDomain(SelectDomainData data) {
        Fitness.initPushSdk();
        SelectDomainData stickyEvent = eventBus.getStickyEvent(SelectDomainData.class);
        eventBus.removeStickyEvent(stickyEvent);
    }

    @Override
    protected BasePresenter createViewModel() {
        // This screen has no presenter of its own.
        return null;
    }

    /**
     * Starts at 0, so the first back press is always far more than 2500 ms later and only shows
     * the toast.
     */
    private long lastBackPressTime = 0;

    // Back pressed twice within 2.5 seconds exits the app
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentTime = System.currentTimeMillis();
                // For example, a press at t and another at t+2000 ms gives 2000 <= 2500, so the
                // app finishes. A second press at t+3000 ms only resets the timer and shows the
                // toast again.
                if (currentTime - lastBackPressTime <= 2500) {
                    NotificationHelper.dispose();
                    finish();
                } else {
                    lastBackPressTime = currentTime;
                    ToastUtil.showToast(this, "再按一次退出");
                }
                // Back is always consumed here, so the default back handling never runs; other
                // keys return false.
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's hold on this activity when the activity is destroyed.
        UMShareAPI.get(this).release();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Sets the flag that onResume reads to jump to the find tab.
     */
    public static void startFromSelectDomain(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(SELECT_TAG_KEY, true);
        activity.startActivity(intent);
    }

}
