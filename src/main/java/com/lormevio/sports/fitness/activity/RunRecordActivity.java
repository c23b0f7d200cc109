/*
 * Shows the detail of one recorded run: text figures for distance, finish time, duration, pace and
 * calories, plus the run's trace drawn on an AMap map. initData reads the run id from the
 * launching intent or a deep-link URI. It then subscribes to the presenter's data, error and
 * loading streams and asks the presenter to load that run. A data event feeds showRunDetail, which
 * fills the text views and stores the splits that refreshMap draws. The map-type checkbox and the
 * location button also re-run refreshMap, which clears the map and redraws everything from fields
 * cached on the first draw.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.RunDetailPresenter;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RunRecordActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which start passes the run id; a deep-link URI read in initFromIntent
     * can override it.
     */
    public static final String EXTRA_RUN_ID = "RUN_ID_TAG";

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mMap)
    MapView mapView;
    @BindView(R.id.mapTypeCB)
    CheckBox mapTypeCB;
    @BindView(R.id.locationImageView)
    ImageView locationImageView;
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

    /**
     * One polyline per split, built on the first refreshMap call and reused on every later redraw
     * after aMap.clear().
     */
    private List<PolylineOptions> polylines;
    /**
     * First point of the first split and last point of the last split; each stays null when no
     * trace point reaches it, and then no marker is drawn for it.
     */
    private LatLng startPoint, endPoint;
    /**
     * Computed from the splits on the first draw and reused; both the camera fit and the two
     * overlay polygons use it.
     */
    private LatLngBounds bounds;
    private AMap aMap;
    private String runId;
    private ArrayList<RunSplitModel> splitModels = null;
    /**
     * When true, refreshMap lays an opaque white polygon over the trace bounds beneath the dark
     * overlay; set from the run data and flipped by the map-type checkbox.
     */
    private boolean protect = true;
    /**
     * Set by the location button so the next refreshMap refits the camera right away; refreshMap
     * clears it again.
     */
    private boolean pendingCameraMove = false;
    /**
     * True until the first showRunDetail finishes, so only the first map draw moves the camera
     * immediately.
     */
    private boolean firstLoad = true;

    /**
     * Keeps at least one integer digit and exactly two decimals; showRunDetail switches it to DOWN
     * rounding so values are truncated, not rounded.
     */
    final DecimalFormat distanceFormat = new DecimalFormat("#####0.00");

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    @Override
    protected void initSavedState(Bundle savedInstanceState) {
        // The map view must get onCreate with the saved state before its map is used; the
        // lifecycle overrides below forward the remaining callbacks the same way.
        mapView.onCreate(savedInstanceState);
    }

    protected RunDetailPresenter newPresenter() {
        return new RunDetailPresenter(this);
    }

    @Override
    protected String getPageName() {
        return "跑步记录详情页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_record_main_layout;
    }

    @Override
    protected void initData() {
        // initFromIntent must run first because bindViewModel starts the load with runId.
        initFromIntent();
        bindViewModel();
        bindListeners();
    }

    private void initFromIntent() {
        setToolbarTitle("跑步记录");

        runId = getIntent().getStringExtra(EXTRA_RUN_ID);

        // A URI whose host is run replaces the extra with its id query parameter; if that
        // parameter is absent, runId becomes null.
        Uri uri = getIntent().getData();
        if (uri != null && "run".equals(uri.getHost())) {
            runId = uri.getQueryParameter("id");
        }

        distanceTv.setTypeface(DensityUtils.getTypeface(this));
        currentTimeTv.setTypeface(DensityUtils.getTypeface(this));
        kmTimeTv.setTypeface(DensityUtils.getTypeface(this));
        durationTv.setTypeface(DensityUtils.getTypeface(this));
        caloriesTv.setTypeface(DensityUtils.getTypeface(this));
    }

    private void showRunDetail(RunDetailModel runDetailModel) {
        // Set before formatting so distances are truncated, e.g. 5238.7 m gives 5.2387 km and is
        // shown as 5.23.
        distanceFormat.setRoundingMode(RoundingMode.DOWN);
        splitModels = runDetailModel.getSplits();
        // Must come before refreshMap, which reads getColorPercentage from the trace points of
        // these same splits to colour the polylines.
        TraceMapUtils.computeSpeedColorPercentages(splitModels);
        setToolbarTitle(runDetailModel.getName() + "的跑步记录");

        protect = runDetailModel.isProtect();
        float distance = runDetailModel.getDistance();
        distanceTv.setText(distanceFormat.format(distance / 1000.0) + "");

        currentTimeTv.setText(DateUtil.formatMonthDayTime(runDetailModel.getFinishTime()));
        // Duration arrives in milliseconds and the integer division drops the fraction. Example:
        // 3725000 ms is 3725 s, giving seconds 05, minutes 62 % 60 = 02 and hours 01, shown as
        // 01:02:05. Hours are not wrapped, so 100 h or more prints three digits.
        int durationSecond = runDetailModel.getDuration() / 1000;
        String second = durationSecond % 60 < 10 ? "0" + (durationSecond % 60) : (durationSecond % 60) + "";
        String minute = (durationSecond / 60) % 60 < 10 ? "0" + ((durationSecond / 60) % 60) : ((durationSecond / 60) % 60) + "";
        String hour = (durationSecond / 3600) < 10 ? "0" + (durationSecond / 3600) : (durationSecond / 3600) + "";
        durationTv.setText(hour + ":" + minute + ":" + second);

        // Pace in seconds per kilometre from float division: 1800000 ms over 5000 m gives 1800 / 5
        // = 360 s, shown as 6′00″, and minutes are not padded. With zero distance the quotient is
        // infinite and the cast yields Integer.MAX_VALUE; with zero distance and zero duration it
        // is NaN and yields 0.
        int averageTimePerKm = (int) (runDetailModel.getDuration() / 1000f / (distance / 1000f));
        second = averageTimePerKm % 60 < 10 ? "0" + averageTimePerKm % 60 : averageTimePerKm % 60 + "";
        minute = averageTimePerKm / 60 + "";

        kmTimeTv.setText(String.format("%s′%s″", minute, second));
        caloriesTv.setText(runDetailModel.getCalorie() + "");
        // refreshMap runs while firstLoad is still true, so this first draw fits the camera to the
        // trace bounds.
        refreshMap();
        firstLoad = false;
        mCommonView.showContent();
    }

    private void refreshMap() {
        // Nothing is drawn until showRunDetail has stored the splits, so the checkbox or the
        // location button does nothing before data arrives.
        if (splitModels == null) {
            return;
        }
        if (aMap == null) {
            // The map object and its settings are fetched once and kept for later redraws.
            aMap = mapView.getMap();
            aMap.setMapType(1);
            aMap.showMapText(false);
        }
        if (bounds == null) {
            // Bounds come from the first splits seen and are not recomputed on later calls.
            bounds = TraceMapUtils.getTraceBounds(splitModels);
        }
        // Clearing removes every polygon, polyline and marker added earlier, so each call re-adds
        // all the overlays below.
        aMap.clear();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-100);
        // Refits the camera to the cached bounds when the map reports that it has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                CameraUpdate cameraUpdate = TraceMapUtils.getBoundsCameraUpdate(bounds, RunRecordActivity.this);
                if (cameraUpdate != null) {
                    aMap.moveCamera(cameraUpdate);
                }
            }
        });
        // An immediate fit happens only on the first draw or after the location button, so
        // toggling the checkbox keeps the current view.
        if (pendingCameraMove || firstLoad) {
            CameraUpdate cameraUpdate = TraceMapUtils.getBoundsCameraUpdate(bounds, this);
            if (cameraUpdate != null) {
                aMap.moveCamera(cameraUpdate);
            }
            pendingCameraMove = false;
        }
        // Added before the dark polygon so that, when protect is on, the white fill lies beneath
        // it over the same bounds corners.
        if (protect) {
            aMap.addPolygon(new PolygonOptions().
                    addAll(TraceMapUtils.getBoundsCorners(bounds)).
                    fillColor(Color.parseColor("#FFFFFF")));
        }
        // Always drawn; the colour's leading c8 byte is its alpha, so this layer is
        // semi-transparent over the area inside the bounds.
        aMap.addPolygon(new PolygonOptions().
                addAll(TraceMapUtils.getBoundsCorners(bounds)).
                fillColor(Color.parseColor("#c8262A32")));

        if (polylines == null) {
            polylines = new ArrayList<>();
            // Each split becomes its own polyline with one colour per vertex; a split with no
            // trace points yields an empty polyline.
            for (int i = 0; i < splitModels.size(); i++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                List<Integer> colors = new ArrayList<>();
                List<TraceLocation> traceList = splitModels.get(i).getTraceLocations();
                for (int j = 0; j < traceList.size(); j++) {
                    TraceLocation trace = traceList.get(j);
                    LatLng latLng = new LatLng(trace.getLocation().getLatitude(),
                            trace.getLocation().getLongitude());
                    polylineOptions.add(latLng);
                    colors.add(TraceMapUtils.getGradientColor(trace.getColorPercentage()));
                    if (i == 0 && j == 0) {
                        startPoint = latLng;
                    }
                    // Only the very last point of the last split qualifies; if that split has no
                    // points, endPoint is never set because polylines are built only once.
                    if ((i + 1) == splitModels.size() && (j + 1) == traceList.size()) {
                        endPoint = latLng;
                    }
                }
                // Line width is 4 dp converted to pixels for the device density.
                polylineOptions.colorValues(colors)
                        .width(DensityUtils.dp2px(this, 4.0f));
                polylines.add(polylineOptions);
            }

        }

        for (int index = 0; index < polylines.size(); index++) {
            aMap.addPolyline(polylines.get(index));
        }

        if (startPoint != null) {
            MarkerOptions startMarker = new MarkerOptions();
            startMarker.position(startPoint);
            startMarker.icon(BitmapDescriptorFactory.
                    fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.start_point_icon)));
            // Anchors the icon at its centre so it sits on the point.
            startMarker.anchor(0.5f, 0.5f);
            aMap.addMarker(startMarker);
        }
        if (endPoint != null) {
            MarkerOptions endMarker = new MarkerOptions();
            endMarker.position(endPoint);
            endMarker.icon(BitmapDescriptorFactory.
                    fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.end_point_icon)));
            endMarker.anchor(0.5f, 0.5f);
            aMap.addMarker(endMarker);
        }
    }

    private void bindViewModel() {
        // Subscriptions are made on the presenter created here and stored in viewModel, and
        // loadRunDetail is called only after all three are in place. The casts rely on
        // newPresenter returning a RunDetailPresenter.
        viewModel = newPresenter();
        // Events are observed on the main thread because the handlers touch views; only data
        // events of type 0 are cast to RunDetailModel and shown.
        addDisposable(((RunDetailPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) throws Exception {
                        if (dataEvent.type == 0) {
                            RunDetailModel runDetailModel = (RunDetailModel) dataEvent.data;
                            showRunDetail(runDetailModel);
                        }
                    }
                }));
        addDisposable(((RunDetailPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) throws Exception {
                        // Only errors with arg 0 are handled: code -2 shows the network error
                        // state, any other code the generic error, and both also toast the error
                        // data.
                        if (errorEvent.arg == 0) {
                            if (-2 == errorEvent.code) {
                                mCommonView.showNetError();
                            } else {
                                mCommonView.showError();
                            }
                            ToastUtil.showToast(RunRecordActivity.this, errorEvent.data + "");
                        }
                    }
                }));
        addDisposable(((RunDetailPresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) throws Exception {
                        // Only a type 0 event with loading true changes the view; the content
                        // state comes back through showRunDetail, not through a loading-false
                        // event.
                        if (loadingEvent.type == 0) {
                            if (loadingEvent.loading) {
                                mCommonView.showLoading();
                            }
                        }
                    }
                }));
        ((RunDetailPresenter) viewModel).loadRunDetail(runId);
    }

    private void bindListeners() {
        // Retry from the error view reloads the same runId; the next showRunDetail still reuses
        // the cached bounds and polylines.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((RunDetailPresenter) viewModel).loadRunDetail(runId);
            }
        });

        mapTypeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // protect is the inverse of the checkbox, so checked means no white cover, and the
                // map is redrawn at once.
                protect = !isChecked;
                refreshMap();
            }
        });

        locationImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationImageView:
                // Makes this redraw refit the camera to the whole trace.
                pendingCameraMove = true;
                refreshMap();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards pause and resume to the map view; the null check skips this when the field is
        // not set.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Launches the screen for one run; the id goes in as the EXTRA_RUN_ID extra that
     * initFromIntent reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, RunRecordActivity.class);
        intent.putExtra(EXTRA_RUN_ID, id);
        context.startActivity(intent);
    }
}
