/*
 * Shows the result of a finished run and uploads it to the server. The activity receives the run's
 * splits and summary strings through the intent, shows the strings, and draws the same colored
 * trace on two MapViews. It screenshots the hidden second map for upload and the visible map for
 * the publish and share screens. Each upload passes a numeric type, and the presenter's data,
 * error and loading streams are handled by that same number: 1 after Back, 2 from the send button,
 * 3 from gotoLL, 4 for a published moment. runId stays null until an upload returns a record, and
 * that decides whether a click uploads first or acts directly.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunRecordResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.RunRecordPresenter;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import android.util.Base64;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunFinishActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    /**
     * Intent keys written by startWithRunData and read back in setupViews.
     */
    public static final String EXTRA_SPLIT_MODELS = "splitModels_Tag";
    public static final String EXTRA_DISTANCE = "distance_Tag";
    public static final String EXTRA_KM_TIME = "kmTime_Tag";
    public static final String EXTRA_DURATION = "duration_Tag";
    public static final String EXTRA_CALORIES = "calories_Tag";

    @BindView(R.id.mMap)
    MapView mapView;

    @BindView(R.id.mScreenshotMapView)
    MapView mScreenshotMapView;

    @BindView(R.id.mapTypeCB)
    CheckBox mapTypeCB;

    @BindView(R.id.locationImageView)
    ImageView locationImageView;

    @BindView(R.id.gotoLL)
    View gotoLL;

    @BindView(R.id.distanceTv)
    TextView distanceTv;

    @BindView(R.id.currentTimeTv)
    TextView currentTimeTv;

    @BindView(R.id.kmTimeTv)
    TextView kmTimeTv;

    @BindView(R.id.durationTv)
    TextView durationTv;

    @BindView(R.id.caloriesTv)
    TextView caloriesTv;

    @BindView(R.id.sendTv)
    View sendTv;

    /**
     * Filled from the intent in setupViews. The strings are displayed and forwarded as they are
     * and are never parsed.
     */
    private ArrayList<RunSplitModel> splitModels;
    public String distance;
    private String kmTime;
    private String duration;
    private String calories;

    /**
     * Obtained lazily from their MapViews on the first setup call and reused on every redraw.
     */
    private AMap map;
    private AMap screenshotMap;

    /**
     * Driven by mapTypeCB. Here it only adds a white underlay beneath the mask, and it is
     * forwarded to publishMoment and PublishRunActivity. The map type itself stays
     * MAP_TYPE_NORMAL.
     */
    private boolean satelliteMode = false;
    /**
     * One-shot flag set by the location button and consumed and reset by setupMap.
     */
    private boolean locateRequested = false;

    /**
     * Computed once from splitModels by whichever setup method runs first, then shared by both
     * maps.
     */
    private LatLngBounds bounds;

    /**
     * Cached trace lines, one per split, built on the first setup call and re-added after every
     * map clear. startPoint and endPoint are set in the same pass.
     */
    private List<PolylineOptions> polylines;
    private LatLng startPoint;
    private LatLng endPoint;

    /**
     * Base64 PNG of the screenshot map, set only when publishRun's screenshot arrives. The local
     * save in showExitDialog stores it even if it is still null.
     */
    private String traceImage = null;
    /**
     * Set from the first record of an upload response. Null means the run has not been uploaded
     * yet.
     */
    private String runId;
    /**
     * PNG bytes of the most recent screenshot of the visible map, handed to the next screen.
     */
    private byte[] screenshot;

    private String titleImg;
    private String title;
    private String subTitle;

    /**
     * setupSubscriptions later assigns a separate presenter instance to viewModel, and all
     * subscriptions and later presenter calls go through that instance.
     */
    @Override
    protected BasePresenter createViewModel() {
        return createRunViewModel();
    }

    @Override
    protected void initSavedState(Bundle savedInstanceState) {
        // Each MapView must receive onCreate with the saved state before its map is used. The
        // remaining lifecycle callbacks are forwarded near the end of the class.
        mapView.onCreate(savedInstanceState);
        mScreenshotMapView.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageName() {
        return "跑步完成页";
    }

    protected RunRecordPresenter createRunViewModel() {

        return new RunRecordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_finish_main_layout;
    }

    @Override
    protected void initData() {
        // setupViews runs first so that map and screenshotMap exist before any subscription
        // callback or listener can use them.
        setupViews();
        setupSubscriptions();
        setupListeners();
    }

    private void setupViews() {

        setToolbarTitle("完成");
        distanceTv.setTypeface(DensityUtils.getNumberTypeface(this));
        currentTimeTv.setTypeface(DensityUtils.getNumberTypeface(this));
        kmTimeTv.setTypeface(DensityUtils.getNumberTypeface(this));
        durationTv.setTypeface(DensityUtils.getNumberTypeface(this));
        caloriesTv.setTypeface(DensityUtils.getNumberTypeface(this));

        // The loops in setupMap call splitModels.size() without a null check, so the extra must be
        // present. start() passes an empty list for this reason.
        splitModels = getIntent().getParcelableArrayListExtra(EXTRA_SPLIT_MODELS);
        distance = getIntent().getStringExtra(EXTRA_DISTANCE);
        kmTime = getIntent().getStringExtra(EXTRA_KM_TIME);
        duration = getIntent().getStringExtra(EXTRA_DURATION);
        calories = getIntent().getStringExtra(EXTRA_CALORIES);

        // Must run before the polylines are built, because each trace point's color is read from
        // getColorPercentage().
        TraceMapUtils.computeSpeedColorPercentages(splitModels);

        distanceTv.setText(distance);
        // Formats the current clock time as month/day hour:minute, not the run's own start or end
        // time.
        String timeDate = new SimpleDateFormat("MM/dd HH:mm").format(new Date(System.currentTimeMillis()));
        currentTimeTv.setText("TRY跑步 " + timeDate);
        kmTimeTv.setText(kmTime);
        durationTv.setText(duration);
        caloriesTv.setText(calories);
        setupMap();
        setupScreenshotMap();
    }

    /**
     * Called from setupViews, from the map-type checkbox and from the location button. Each call
     * clears the map and redraws the underlay, mask, trace and markers from the cached state.
     */
    private void setupMap() {
        if (map == null) {
            map = mapView.getMap();
            // 设置地图模式
            map.setMapType(AMap.MAP_TYPE_NORMAL);
            map.showMapText(false);
        }

        if (bounds == null) {
            bounds = TraceMapUtils.getTraceBounds(splitModels);
        }

        // Removes all overlays from the previous call so that redrawing does not stack duplicate
        // polygons, lines and markers.
        map.clear();

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoBottomMargin(-100);

        // Registered again on every call. Once the map has loaded, it moves the camera to fit the
        // trace bounds. A null update from getBoundsCameraUpdate leaves the camera where it is.
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                CameraUpdate cameraUpdate = TraceMapUtils.getBoundsCameraUpdate(bounds, RunFinishActivity.this);
                if (null != cameraUpdate) {
                    map.moveCamera(cameraUpdate);
                }
            }
        });

        // Refits the camera to the trace right away when the user has pressed the location button.
        // The flag is reset so that later redraws, such as a map-type toggle, do not move the
        // camera.
        if (locateRequested) {
            CameraUpdate cameraUpdate = TraceMapUtils.getBoundsCameraUpdate(bounds, this);
            if (null != cameraUpdate) {
                map.moveCamera(cameraUpdate);
            }
            locateRequested = false;
        }

        // Added before the mask so the white fill lies under the translucent layer inside the
        // trace bounds.
        if (satelliteMode) {
            // 勾选时先在轨迹范围铺一层白色底
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(TraceMapUtils.getBoundsCorners(bounds));
            polygonOptions.fillColor(Color.parseColor("#FFFFFF"));
            map.addPolygon(polygonOptions);
        }
        // 轨迹范围的半透明遮罩
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(TraceMapUtils.getBoundsCorners(bounds));
        // In the #AARRGGBB form, alpha c8 is 200 of 255, so the dark mask is about 78% opaque over
        // the map.
        polygonOptions.fillColor(Color.parseColor("#c8262A32"));
        map.addPolygon(polygonOptions);

        // Each split becomes one polyline with one color per vertex. The start point is the first
        // location of split 0, and the end point is the last location of the last split. For
        // example, with splits of 3 and 4 points, the start is split 0 point 0 and the end is
        // split 1 point 3. If the last split has no points, endPoint stays null and no end marker
        // is drawn.
        if (polylines == null) {
            polylines = new ArrayList<>();
            for (int split = 0; split < splitModels.size(); split++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                List<Integer> colorValues = new ArrayList<>();
                List<TraceLocation> traceLocations = splitModels.get(split).getTraceLocations();
                for (int location = 0; location < traceLocations.size(); location++) {
                    TraceLocation traceLocation = traceLocations.get(location);
                    LatLng latLng = new LatLng(traceLocation.getLocation().getLatitude(), traceLocation.getLocation().getLongitude());
                    polylineOptions.add(latLng);

                    colorValues.add(TraceMapUtils.getGradientColor(traceLocation.getColorPercentage()));
                    if (split == 0 && location == 0) {
                        startPoint = latLng;
                    }
                    if (split + 1 == splitModels.size() && location + 1 == traceLocations.size()) {
                        endPoint = latLng;
                    }
                }
                // Converts 4 dp to pixels, so the line keeps the same visual thickness on any
                // screen density.
                polylineOptions.colorValues(colorValues).width(DensityUtils.dp2px(this, 4.0F));
                polylines.add(polylineOptions);
            }
        }

        // The cached options are added again on every call because map.clear() removed the
        // previous lines.
        for (int polyline = 0; polyline < polylines.size(); polyline++) {
            map.addPolyline(polylines.get(polyline));
        }

        // Anchor 0.5/0.5 centers each icon on its coordinate instead of placing the icon's bottom
        // edge there.
        if (startPoint != null) {
            MarkerOptions startPointOptions = new MarkerOptions();
            startPointOptions.position(startPoint);
            startPointOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start_point_icon)));
            startPointOptions.anchor(0.5f, 0.5f);
            map.addMarker(startPointOptions);
        }

        if (endPoint != null) {
            MarkerOptions endPointOptions = new MarkerOptions();
            endPointOptions.position(endPoint);
            endPointOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end_point_icon)));
            endPointOptions.anchor(0.5f, 0.5f);
            map.addMarker(endPointOptions);
        }
    }

    /**
     * Mirrors setupMap for the second MapView, the one that publishRun screenshots for upload. It
     * differs in the camera update, which uses the three-argument form with true, and it ignores
     * the location button.
     */
    private void setupScreenshotMap() {
        if (screenshotMap == null) {
            screenshotMap = mScreenshotMapView.getMap();
            // 设置地图模式
            screenshotMap.setMapType(AMap.MAP_TYPE_NORMAL);
            screenshotMap.showMapText(false);
        }

        if (bounds == null) {
            bounds = TraceMapUtils.getTraceBounds(splitModels);
        }

        // Cleared and redrawn on every map-type toggle, so the uploaded image matches the overlays
        // the user currently sees.
        screenshotMap.clear();

        UiSettings uiSettings = screenshotMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoBottomMargin(-100);

        screenshotMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                CameraUpdate cameraUpdate = TraceMapUtils.getBoundsCameraUpdate(bounds, RunFinishActivity.this, true);
                if (null != cameraUpdate) {
                    screenshotMap.moveCamera(cameraUpdate);
                }
            }
        });

        if (satelliteMode) {
            // 勾选时先在轨迹范围铺一层白色底
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(TraceMapUtils.getBoundsCorners(bounds));
            polygonOptions.fillColor(Color.parseColor("#FFFFFF"));
            screenshotMap.addPolygon(polygonOptions);
        }
        // 轨迹范围的半透明遮罩
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(TraceMapUtils.getBoundsCorners(bounds));
        polygonOptions.fillColor(Color.parseColor("#c8262A32"));
        screenshotMap.addPolygon(polygonOptions);

        // setupViews calls setupMap first, so the cache normally already exists here and this
        // build only runs if the call order changes.
        if (polylines == null) {
            polylines = new ArrayList<>();
            for (int split = 0; split < splitModels.size(); split++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                List<Integer> colorValues = new ArrayList<>();
                List<TraceLocation> traceLocations = splitModels.get(split).getTraceLocations();
                for (int location = 0; location < traceLocations.size(); location++) {
                    TraceLocation traceLocation = traceLocations.get(location);
                    LatLng latLng = new LatLng(traceLocation.getLocation().getLatitude(), traceLocation.getLocation().getLongitude());
                    polylineOptions.add(latLng);

                    colorValues.add(TraceMapUtils.getGradientColor(traceLocation.getColorPercentage()));
                    if (split == 0 && location == 0) {
                        startPoint = latLng;
                    }
                    if (split + 1 == splitModels.size() && location + 1 == traceLocations.size()) {
                        endPoint = latLng;
                    }
                }
                polylineOptions.colorValues(colorValues).width(DensityUtils.dp2px(this, 4.0F));
                polylines.add(polylineOptions);
            }
        }

        // Adds the same PolylineOptions objects that the visible map uses, so both maps show an
        // identical trace.
        for (PolylineOptions polylineOptions : polylines) {
            screenshotMap.addPolyline(polylineOptions);
        }

        if (startPoint != null) {
            MarkerOptions startPointOptions = new MarkerOptions();
            startPointOptions.position(startPoint);
            startPointOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start_point_icon)));
            startPointOptions.anchor(0.5f, 0.5f);
            screenshotMap.addMarker(startPointOptions);
        }

        if (endPoint != null) {
            MarkerOptions endPointOptions = new MarkerOptions();
            endPointOptions.position(endPoint);
            endPointOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end_point_icon)));
            endPointOptions.anchor(0.5f, 0.5f);
            screenshotMap.addMarker(endPointOptions);
        }
    }

    /**
     * Every handler runs on the main thread, and each subscription is registered through
     * addDisposable.
     */
    private void setupSubscriptions() {
        viewModel = createRunViewModel();

        addDisposable(((RunRecordPresenter) viewModel).dataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 dataEvent) throws Exception {
                // Types 1 to 3 carry a list of RunRecordResponse, and only its first record is
                // used. Type 1 follows the Back upload and shows the exit dialog. With runId now
                // set, confirming that dialog no longer saves the run locally. An empty list for
                // type 1 does nothing.
                if (dataEvent.type == 1) {
                    List<RunRecordResponse> runRecordResponses = (List<RunRecordResponse>) dataEvent.data;
                    if (runRecordResponses != null && runRecordResponses.size() > 0) {
                        runId = runRecordResponses.get(0).getId();
                        titleImg = runRecordResponses.get(0).getTitleImg();
                        title = runRecordResponses.get(0).getTitle();
                        subTitle = runRecordResponses.get(0).getSubTitle();
                        showExitDialog();
                    }
                } else if (dataEvent.type == 2) {
                    List<RunRecordResponse> runRecordResponses = (List<RunRecordResponse>) dataEvent.data;
                    if (runRecordResponses != null && runRecordResponses.size() > 0) {
                        runId = runRecordResponses.get(0).getId();
                        titleImg = runRecordResponses.get(0).getTitleImg();
                        title = runRecordResponses.get(0).getTitle();
                        subTitle = runRecordResponses.get(0).getSubTitle();
                        ((RunRecordPresenter) viewModel).publishMoment(null, satelliteMode, runId, "");
                    } else {
                        ToastUtil.showToast(RunFinishActivity.this, "动态发布失败!");
                    }
                } else if (dataEvent.type == 3) {
                    List<RunRecordResponse> runRecordResponses = (List<RunRecordResponse>) dataEvent.data;
                    if (runRecordResponses != null && runRecordResponses.size() > 0) {
                        runId = runRecordResponses.get(0).getId();
                        titleImg = runRecordResponses.get(0).getTitleImg();
                        title = runRecordResponses.get(0).getTitle();
                        subTitle = runRecordResponses.get(0).getSubTitle();

                        map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                            @Override
                            public void onMapScreenShot(Bitmap bitmap) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                screenshot = baos.toByteArray();
                                PublishRunActivity.launch(RunFinishActivity.this, runId, titleImg, title, subTitle, satelliteMode, screenshot, distance, kmTime, duration, calories);
                                finish();
                            }

                            @Override
                            public void onMapScreenShot(Bitmap bitmap, int i) {

                            }
                        });
                    } else {
                        ToastUtil.showToast(RunFinishActivity.this, "训练记录提交失败!");
                    }
                } else if (dataEvent.type == 4) {

                    // Type 4 carries the published MomentModel. The visible map is captured, the
                    // share screen is opened with the flag false, a success toast is shown and
                    // this activity finishes.
                    final MomentModel mMomentModel = (MomentModel) dataEvent.data;

                    map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            screenshot = baos.toByteArray();
                            ActionAndRunShareActivity.start(RunFinishActivity.this, false, screenshot, mMomentModel, distance, kmTime, duration, calories);
                            ToastUtil.showToast(RunFinishActivity.this, "动态发布成功!");
                            finish();
                        }

                        @Override
                        public void onMapScreenShot(Bitmap bitmap, int i) {

                        }
                    });
                }
            }
        }));

        addDisposable(((RunRecordPresenter) viewModel).errorObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 errorEvent) throws Exception {
                // The error arg matches the upload type. A failed Back upload still shows the exit
                // dialog, and because runId is still null, confirming it saves the run locally.
                if (errorEvent.arg == 1) {
                    showExitDialog();
                } else if (errorEvent.arg == 2) {
                    ToastUtil.showToast(RunFinishActivity.this, "动态发布失败!");
                } else if (errorEvent.arg == 3) {
                    ToastUtil.showToast(RunFinishActivity.this, "训练记录提交失败!");
                } else if (errorEvent.arg == 4) {
                    // Concatenating with "" turns a null error payload into the text "null"
                    // instead of throwing.
                    ToastUtil.showToast(RunFinishActivity.this, errorEvent.data + "");
                }
            }
        }));

        // All four types drive the same loading indicator. Types outside 1 to 4 are ignored.
        addDisposable(((RunRecordPresenter) viewModel).loadingObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 loadingEvent) throws Exception {
                if (loadingEvent.type == 1) {
                    setLoading(loadingEvent.loading);
                } else if (loadingEvent.type == 2) {
                    setLoading(loadingEvent.loading);
                } else if (loadingEvent.type == 3) {
                    setLoading(loadingEvent.loading);
                } else if (loadingEvent.type == 4) {
                    setLoading(loadingEvent.loading);
                }
            }
        }));
    }

    private void setupListeners() {
        mapTypeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both maps are redrawn so the image uploaded later reflects the new mode.
                satelliteMode = isChecked;
                setupMap();
                setupScreenshotMap();
            }
        });

        locationImageView.setOnClickListener(this);
        gotoLL.setOnClickListener(this);
        sendTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Without a runId, the run is uploaded first with type 2, and the moment is then
            // published from the data handler. Otherwise the moment is published directly.
            case R.id.sendTv:
                if (runId == null) {
                    publishRun(2);
                } else {
                    ((RunRecordPresenter) viewModel).publishMoment(null, satelliteMode, runId, "");
                }
                break;
            case R.id.locationImageView:
                // setupMap reads this flag and clears it after moving the camera.
                locateRequested = true;
                setupMap();
                break;
            case R.id.gotoLL:

                // Without a runId, the run is uploaded with type 3, and the type 3 handler opens
                // the publish screen.
                if (runId == null) {
                    publishRun(3);
                } else {
                    // Screenshots the visible map before launching, so the publish page always
                    // gets a trace image.
                    map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            screenshot = baos.toByteArray();
                            PublishRunActivity.launch(RunFinishActivity.this, runId, titleImg, title, subTitle, satelliteMode, screenshot, distance, kmTime, duration, calories);
                            finish();
                        }

                        @Override
                        public void onMapScreenShot(Bitmap bitmap, int i) {

                        }
                    });
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed() is never called, so Back does not close the activity. Leaving
        // always goes through the exit dialog: directly if a runId exists, otherwise after the
        // type 1 upload succeeds or fails.
        if (runId == null) {
            //not upload data
            publishRun(1);
        } else {
            showExitDialog();
        }


    }

    /**
     * Only the confirm button finishes the activity. When runId is still null, meaning the upload
     * never returned a record, the splits and trace image are first saved to the local database.
     */
    private void showExitDialog() {
        DialogHelper.showConfirmCancelDialog(this, "温馨提示", "您还未发布动态，是否确认退出", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (runId == null) {
                    RunCreateModel runCreateModel = new RunCreateModel();
                    runCreateModel.setTraceImg(traceImage);
                    runCreateModel.setSplits(splitModels);
                    FitnessDbManager.getInstance(RunFinishActivity.this).saveRun(runCreateModel);
                    ToastUtil.showToast(RunFinishActivity.this, "暂无网络连接，跑步数据已保存于本地，待有网络后上传!");
                }
                finish();

            }
        }, "取消");
    }


    // 截取轨迹图后上传跑步记录，type 决定上传结果的后续处理
    public void publishRun(final int type) {

        // The hidden screenshot map is captured, not the visible one, so the uploaded trace uses
        // that map's own camera fit.
        screenshotMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bs = baos.toByteArray();
                // A list holding this single run is built and passed to uploadRunRecords.
                List<RunCreateModel> runCreateModels = new ArrayList<>();
                RunCreateModel runCreateModel = new RunCreateModel();
                // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
                traceImage = Base64.encodeToString(bs, 0);
                runCreateModel.setTraceImg(traceImage);
                runCreateModel.setSplits(splitModels);
                runCreateModels.add(runCreateModel);
                ((RunRecordPresenter) viewModel).uploadRunRecords(runCreateModels, type);

                // The bitmap is recycled only after it has been compressed. The other screenshot
                // callbacks in this class do not recycle theirs.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each MapView's resume, pause, state-saving and destroy calls are forwarded. The null
        // checks skip any view that was never bound.
        if (mapView != null) {
            mapView.onResume();
        }

        if (mScreenshotMapView != null) {
            mScreenshotMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

        if (mScreenshotMapView != null) {
            mScreenshotMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }

        if (mScreenshotMapView != null) {
            mScreenshotMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (mScreenshotMapView != null) {
            mScreenshotMapView.onDestroy();
        }

    }

    /**
     * Entry point used with a finished run. Every value is put into the intent under the EXTRA_
     * keys that setupViews reads.
     */
    public static void startWithRunData(Context context, ArrayList<RunSplitModel> splitModels, String distance, String kmTime, String duration, String calories) {
        Intent intent = new Intent(context, RunFinishActivity.class);

        intent.putParcelableArrayListExtra(EXTRA_SPLIT_MODELS, splitModels);
        intent.putExtra(EXTRA_DISTANCE, distance);
        intent.putExtra(EXTRA_KM_TIME, kmTime);
        intent.putExtra(EXTRA_DURATION, duration);
        intent.putExtra(EXTRA_CALORIES, calories);

        context.startActivity(intent);
    }

    /**
     * Passes an empty split list so setupViews never meets a null list. The four summary extras
     * are absent, so their TextViews receive null text.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RunFinishActivity.class).putParcelableArrayListExtra(EXTRA_SPLIT_MODELS, new ArrayList<RunSplitModel>()));
    }
}
