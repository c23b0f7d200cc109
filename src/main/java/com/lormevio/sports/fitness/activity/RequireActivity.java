/*
 * Shows the fitness-need templates passed in by the launching screen as a swipeable image pager,
 * with a name and description for the page in view, then forwards the filled-in profile request to
 * the next step. The static start method packs the request and template list into the Intent, and
 * initData reads them back under the same keys before building one page per template in list
 * order. Page index and template index therefore match, so the page-change listener and the arrow
 * and next handlers share currentIndex to look up the chosen template. A looping raw video plays
 * while the screen is resumed and pauses on stop.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.play.control.SimplePlayerControl;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RequireActivity extends AbsMVVMBaseActivity<BasePresenter> implements View.OnClickListener {

    private static final String PROFILE_TEMPLATE_TAG = "ProfileTemplateModel.Tag";
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;
    @BindView(R.id.leftView)
    View leftView;
    @BindView(R.id.rightView)
    View rightView;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.typeTv)
    TextView typeTv;
    @BindView(R.id.descriptionTv)
    TextView descriptionTv;
    @BindView(R.id.nextBt)
    View nextBt;

    /**
     * Initial values are replaced in initData by whatever the Intent carries.
     */
    private ProfileV2Request profileRequest = new ProfileV2Request();
    private ArrayList<ProfileTemplateModel> templates = new ArrayList<>();

    private ImagePagerAdapter adapter;
    /**
     * Index into templates of the page in view; kept in step with the pager by onPageSelected.
     */
    private int currentIndex = 0;
    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_require_main_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so playback restarts after the screen returns from another
        // activity.
        SimplePlayerControl.getInstance().playRawResource(simplePlayerView, R.raw.page_04);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SimplePlayerControl.getInstance().pausePlayback(simplePlayerView);
    }

    @Override
    protected void initData() {
        // The key must match the one written in start.
        profileRequest = getIntent().getParcelableExtra("ProfileV2Request.Tag");
        templates = getIntent().getParcelableArrayListExtra(PROFILE_TEMPLATE_TAG);
        setTrackActivity(true);
        setToolbarTitle("健身需求");
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        nextBt.setOnClickListener(this);
        List<View> images = new ArrayList<>();
        currentIndex = 0;
        // Requires at least one template; with an empty list get(0) throws before any page is
        // built.
        typeTv.setText(templates.get(0).getName());
        descriptionTv.setText(templates.get(0).getDescription());
        for (ProfileTemplateModel p : templates) {
            View view = LayoutInflater.from(this).inflate(R.layout.adapter_require_image_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.mImageView);
            // Gender 0 selects the nan_defulat_shape fallback image and any other value the
            // nv_defulat_shape one, shown when a template image fails to load.
            if (profileRequest.getGender().intValue() == 0) {
                Glide.with(this).load(p.getImgUrl()).dontAnimate().centerCrop().error(R.drawable.nan_defulat_shape).into(imageView);
            } else {
                Glide.with(this).load(p.getImgUrl()).dontAnimate().centerCrop().error(R.drawable.nv_defulat_shape).into(imageView);
            }
            // Pages are added in template order, so page position N shows template N.
            images.add(view);
        }
        adapter = new ImagePagerAdapter(images);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and the arrow buttons land here, because setCurrentItem also fires
                // this callback, which keeps the labels and currentIndex current.
                typeTv.setText(templates.get(position).getName());
                descriptionTv.setText(templates.get(position).getDescription());
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBt:
                // The template id is stored before either branch so both next screens receive it
                // in the request.
                profileRequest.setTemplateId(templates.get(currentIndex).getId());
                // Templates flagged to skip positions go straight to the injury step; others go to
                // the shaping step with that template's positions.
                if (templates.get(currentIndex).isSkipPosition()) {
                    InjuryActivity.start(this, profileRequest);
                } else {
                    ShapingActivity.start(this, profileRequest, (ArrayList) templates.get(currentIndex).getPositions());
                }
                break;
            case R.id.leftView:
                int previousPosition = mViewPager.getCurrentItem() - 1;
                // Stops at the first page, e.g. from page 0 the target -1 is ignored.
                if (previousPosition >= 0) {
                    mViewPager.setCurrentItem(previousPosition);
                }
                break;
            case R.id.rightView:
                int nextPosition = mViewPager.getCurrentItem() + 1;
                // Stops at the last page, e.g. with 3 pages, from page 2 the target 3 is not below
                // 3 and is ignored.
                if (nextPosition < adapter.getCount()) {
                    mViewPager.setCurrentItem(nextPosition);
                }
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "引导-健身需求";
    }
    /**
     * Serves prebuilt page views rather than creating them on demand, so each page keeps its
     * loaded image.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity test works because instantiateItem returns the page view itself as the key
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the view lets the same instance be added again when the page scrolls back
            // into range, since a view can have only one parent.
            container.removeView(views.get(position));
        }
    }

    /**
     * Static entry point that carries the request and templates this screen needs.
     */
    public static void start(Activity activity, ProfileV2Request request, ArrayList<ProfileTemplateModel> templateModels) {
        Intent intent = new Intent(activity, RequireActivity.class);
        intent.putExtra("ProfileV2Request.Tag", request);
        intent.putParcelableArrayListExtra(PROFILE_TEMPLATE_TAG, templateModels);
        activity.startActivity(intent);
    }
}
