/*
 * Shows a swipeable full-screen preview of images that come from one of three sources chosen by
 * the launch tag: local image items, album models or web URL strings. The intent is read first
 * into the lists and the launch type, and initData then builds one ImagePreviewFragment per image
 * and hands that fragment list to the pager adapter. The activity and the adapter share the same
 * fragment list, so deleting an image removes it from both the item list and the pager. Only local
 * mode shows a delete menu. Leaving by back or by deleting the last image returns the position,
 * and in local mode the remaining items, as the result.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.ImagePreviewFragment;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.pelrorex.tryfits.common.data.ResponseDatas.AlbumModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends AbsMVVMBaseActivity<BasePresenter> {

	public static final String EXTRA_IMAGE_LIST = "IMAGE_LIST";
	public static final String EXTRA_IMAGE_URI_LIST = "IMAGE_URI_LIST";
	public static final String EXTRA_WEB_URL_LIST = "WEB_URL_LIST";
	public static final String EXTRA_POSITION = "IMAGE_POSITION";
	public static final String EXTRA_NO_DELETE = "NO_DELETE";
	public static final String EXTRA_LAUNCH_TAG = "launch_Tag";
	/**
	 * Values for EXTRA_LAUNCH_TAG; the tag picks which of the three lists supplies the pages.
	 */
	public static final int SOURCE_LOCAL = 0;
	public static final int SOURCE_URI = 1;
	public static final int SOURCE_WEB = 2;
	private ViewPager viewPager;
	private PreviewPagerAdapter pagerAdapter;
	private int position;
	private int launchType;
	private List<AlbumModel> albumModels;
	private ArrayList<String> webUrls;
	/**
	 * Same list object the adapter holds, kept index-aligned with imageItems in local mode.
	 */
	private ArrayList<ImagePreviewFragment> fragments;
	private List<CreateImageItemUtils.ImageItem> imageItems;

	public static final String TAG = "ImagePreviewActivity";
	private BottomPopupWindow deleteConfirmMenu;
	/**
	 * Fixed when the pager is built and not lowered on delete, so local mode reads
	 * imageItems.size() for its counter instead.
	 */
	private int imageCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_imagepreview;
	}
	
	@Override
	protected void initData(){
		setupViewPager();
	}

	@Override
	protected void handleIntent(Intent intent) {
		parseIntent(intent);
	}

	private void parseIntent(Intent intent){
		// A missing position defaults to the first page; a missing launch tag gives -1, which
		// matches no source.
		position = intent.getIntExtra(EXTRA_POSITION, 0);
		imageItems =  intent.getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
		albumModels = intent.getParcelableArrayListExtra(EXTRA_IMAGE_URI_LIST);
		webUrls = intent.getStringArrayListExtra(EXTRA_WEB_URL_LIST);
		launchType = intent.getIntExtra(EXTRA_LAUNCH_TAG, -1);
		fragments = new ArrayList<ImagePreviewFragment>();

		// Finishes only when all three lists are null or empty, so a list from a source other than
		// the launch tag can keep the activity open.
		if ((imageItems == null || imageItems.size()==0) && (albumModels == null || albumModels.size()==0) &&
				(webUrls == null || webUrls.size() == 0)){
			ToastUtil.showToast(ImagePreviewActivity.this, R.string.try_again_later_hint);
			finish();
		}
	}

	private void setupViewPager() {
		viewPager = (ViewPager) findViewById(R.id.preview_viewpager);
		// With launchType -1 no branch runs, imageCount stays 0 and the pager gets no pages.
		if (launchType == SOURCE_LOCAL) {
			imageCount = imageItems.size();
			inflateToolbarMenu(R.menu.menu_preview_delete);
		}else if (launchType == SOURCE_URI){
			imageCount = albumModels.size();
		}else if (launchType == SOURCE_WEB) {
			imageCount = webUrls.size();
		}
		for (int idx = 0; idx < imageCount; idx++) {
			if (launchType == SOURCE_LOCAL) {
				fragments.add(ImagePreviewFragment.newInstance(imageItems
						.get(idx).getPath()));
			}else if (launchType == SOURCE_URI) {
				fragments.add(ImagePreviewFragment.newInstance(albumModels.get(idx).getImgUrl()));
			}else if (launchType == SOURCE_WEB) {
				fragments.add(ImagePreviewFragment.newInstance(webUrls.get(idx)));
			}

		}
		
		viewPager.addOnPageChangeListener(pageChangeListener);
		pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(),
				fragments);
		// Keeps one page on each side of the current one, so at most three preview fragments hold
		// images at a time.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
		
		// The counter is one-based, so position 0 of 5 images reads "1/5".
		setMidText(null, Color.BLACK, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, position + 1 + "/" + imageCount);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int selected) {
			position = selected;
			if (launchType == SOURCE_LOCAL) {
				// After deletes the list is shorter than imageCount, so the live size gives the
				// right total.
				setMidText(null, Color.BLACK, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, position + 1 + "/" + imageItems.size());
			}else{
				setMidText(null, Color.BLACK, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, position + 1 + "/" + imageCount);
			}
		}
	};

	@Override
	protected boolean onMenuItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == R.id.menu_preview_delete) {
			showDeleteDialog();
			ret = true;
		}


		return ret;
	}

	private void deleteCurrentImage() {
		// Deleting the only image empties everything and returns the empty list instead of leaving
		// an empty pager.
		if (imageItems.size() == 1) {
			clearAll();
			finishWithResult();
		} else {
			removeImageAt(position);
			// Clamps when the last page was deleted: with 3 images at position 2, removal leaves 2
			// images and position becomes 1.
			if (position >= imageItems.size()) {
				position = imageItems.size() - 1;
			}
			// The adapter returns POSITION_NONE for every page, so this rebuilds all pages from
			// the shortened list.
			pagerAdapter.notifyDataSetChanged();
			// Passes false so the jump to the clamped page happens without a scroll animation.
			viewPager.setCurrentItem(position, false);
			if (launchType == SOURCE_LOCAL) {
				setMidText(null, Color.BLACK, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, position + 1 + "/" + imageItems.size());
			}
		}
	}
	private void clearAll() {
		imageItems.clear();
		fragments.clear();
		pagerAdapter.notifyDataSetChanged();
	}

	private void removeImageAt(int location) {
		// Removes from both lists at the same index so pages and items stay aligned; an
		// out-of-range index changes nothing.
		if (location < imageItems.size()) {
			imageItems.remove(location);
			fragments.remove(location);
		}

	}
	
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_POSITION, position);
		if (launchType == SOURCE_LOCAL) {
			// The cast holds because the list came from getParcelableArrayListExtra, which returns
			// an ArrayList; other modes return only the position.
			intent.putParcelableArrayListExtra(EXTRA_IMAGE_LIST, (ArrayList<CreateImageItemUtils.ImageItem>) imageItems);
		}
		
		setResult(Activity.RESULT_OK, intent);
		finish();
	}


	/**
	 * Shares the activity's page list, so deletions reach the pager.
	 */
	class PreviewPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The constructor replaces this empty list with the activity's list, so the initial value
		 * is only used if nothing is assigned.
		 */
		private List<ImagePreviewFragment> images =
				new ArrayList<>();

		public PreviewPagerAdapter(FragmentManager fm,
								   List<ImagePreviewFragment> images) {
			super(fm);
			this.images = images;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged drop and recreate all pages,
			// which is what lets deletions show up.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null for an index past the end instead of throwing.
			return images !=null && images.size() >position ? images.get(position):null;
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ImagePreviewFragment) object).releaseImage();
			Logger.info(TAG, "position =  "+position +" is clear");
			super.destroyItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return super.isViewFromObject(view, object);
		}
	}

	@Override
	protected BasePresenter createViewModel() {
		return null;
	}

	@Override
	protected void onDestroy() {
		// Dismisses a popup that is still showing so it does not outlive the activity's window.
		if (deleteConfirmMenu != null && deleteConfirmMenu.isShowing()){
			deleteConfirmMenu.dismiss();
		}
		deleteConfirmMenu = null;
		super.onDestroy();
	}

	// 删除照片确认窗口
	private void showDeleteDialog() {
		// Built once and reused for later deletes; the single item is at index 0, so selecting it
		// deletes the current page.
		if (deleteConfirmMenu == null) {
			deleteConfirmMenu = new BottomPopupWindow(this)
					.setTitle("要删除这张照片吗？")
					.setItems(new BottomPopupWindow.OnItemSelectListener() {
						@Override
						public void onItemSelected(CharSequence item, int
								position) {
							if (position == 0) {
								deleteCurrentImage();
							}
						}
					}, "删除");
		}
		deleteConfirmMenu.show();
	}

	@Override
	protected String getPageName() {
		return "照片预览页";
	}

	/**
	 * Returns the intent instead of starting it, leaving the caller to choose how to launch it;
	 * this is the only mode that offers delete and sends back the edited list.
	 */
	public static Intent createLocalIntent(Context context, int position,
										   ArrayList<CreateImageItemUtils.ImageItem> list){
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(EXTRA_LAUNCH_TAG, SOURCE_LOCAL);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putParcelableArrayListExtra(EXTRA_IMAGE_LIST, list);
		return intent;
	}

	public static void startAlbumPreview(Context context, int position,
										 ArrayList<AlbumModel> list, boolean deleteFlag){
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(EXTRA_LAUNCH_TAG, SOURCE_URI);
		// NEW_TASK allows starting from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putParcelableArrayListExtra(EXTRA_IMAGE_URI_LIST, list);
		intent.putExtra(EXTRA_NO_DELETE, deleteFlag);
		context.startActivity(intent);
	}

	public static void startWebPreview(Context context, int position,
														   String[] urls){
		// An empty array returns without starting anything, so the activity never opens with no
		// URLs from this path.
		if (urls.length == 0){
			return;
		}
		// Copies the array into an ArrayList, the form parseIntent reads back with
		// getStringArrayListExtra.
		ArrayList<String> imgUrls = new ArrayList<>();
		for (int i=0; i<urls.length; ++i){
			imgUrls.add(urls[i]);
		}
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(EXTRA_LAUNCH_TAG, SOURCE_WEB);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_WEB_URL_LIST, imgUrls);
		intent.putExtra(EXTRA_NO_DELETE, false);
		context.startActivity(intent);
	}
}
