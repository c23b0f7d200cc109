package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserRunModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import com.pelrorex.tryfits.common.net.NetworkUtils;

/**
 * Draws a running track with the runners placed on it by distance.
 *
 */
public class RunnerMap extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "RunnerMap";
    private static final int KM_DIVISOR = 1000;
    // ensure runners are separated by at least a little bit of distance
    private static final int MIN_DISTANCE_GAP = 1000;
    private static final int METERS_PER_KM = 1000;
    private static final Random random = new Random();
    private int markMarginLeft;
    private int markMarginRight;
    private int avatarOffsetPx;
    private int selfBodyWidth;
    private int selfBodyHeight;
    private boolean fullRange; // whether show all distance span
    private int screenWidth;    // width of the screen
    private int trackWidth;     // width of the track
    private int halfTrackWidth; // half width of the track


    private int firstImageBottom;
    private int secondImageBottom;
    private int thirdImageBottom;
    private int shadowBodyWidth;
    private int shadowBodyViewHeight;
    private int plainBodyViewHeight;//头像 身体高度
    private int plainBodyWidth;
    // the width of the show moment point
    private int momentPointWidth;
    private Integer startDistance;  // distance for the most leftish runner
    private Integer endDistance;    // distance for the most rightish runner
    private Integer midDistance;    // just the middle between startDistance and endDistance
    private UserRunModel momentRunner; // the first runner that has a moment
    private UserRunModel lastRunner;   // the last runner of the given list
    private int momentIndex = -1;
    private List<UserRunModel> runners = new ArrayList<UserRunModel>();

    //map views
    private View shuffleContainer;//头部广播视图
    private RoundImageView avatarView;
    private TextView userNameView;
    private ImageView likeIcon;
    private TextView detailView;
    private TextView likedCountView;
    private ImageView pointView;
    private RelativeLayout mapContainer;//底部地图视图容器
    private TextView startDistanceView;
    private TextView midDistanceView;
    private TextView maxDistanceView;
    private TextView maxDistanceKmView;
    private TextView startDistanceKmView;
    private RunnerActionListener listener;

    public RunnerMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All constructors route to the three-argument one, which inflates the layout and loads
     * dimensions once.
     */
    public RunnerMap(Context context) {
        this(context, null);
    }

    public RunnerMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.run_virtual_map, this, true);
        shuffleContainer = rootView.findViewById(R.id.shuffle_container);
        Typeface typeface = DensityUtils.getTypeface(context);
        avatarView = (RoundImageView) rootView.findViewById(R.id.shuffle_moment_user_avatar);
        userNameView = (TextView) rootView.findViewById(R.id.shuffle_moment_user_name);
        likeIcon = (ImageView) rootView.findViewById(R.id.shuffle_moment_user_like);
        detailView = (TextView) rootView.findViewById(R.id.shuffle_moment_detail);
        likedCountView = (TextView) rootView.findViewById(R.id.shuffle_moment_liked_count);
        pointView = (ImageView) rootView.findViewById(R.id.shuffle_moment_point);
        mapContainer = (RelativeLayout) rootView.findViewById(R.id.runner_map_container);
        startDistanceView = (TextView) rootView.findViewById(R.id.runner_start_distance);
        midDistanceView = (TextView) rootView.findViewById(R.id.runner_mid_distance);
        maxDistanceView = (TextView) rootView.findViewById(R.id.runner_max_distance);
        maxDistanceKmView = (TextView) rootView.findViewById(R.id.runner_max_distance_km);
        startDistanceKmView = (TextView) rootView.findViewById(R.id.runner_start_distanc_km);
        loadDimensions();
        startDistanceView.setTypeface(typeface);
        midDistanceView.setTypeface(typeface);
        maxDistanceView.setTypeface(typeface);
    }

    public RunnerMap setListener(RunnerActionListener listener) {
        this.listener = listener;
        return this;
    }

    public RunnerMap setDistanceRange(Integer start, Integer end) {
        if (start == null || end == null)
            throw new NullPointerException("start or end distance num is null");
        // Exactly 0..10000 switches to full range; midDistance becomes 0 and the start label is
        // hidden.
        if (start == 0 && end == 10000) { // a range of 0 to 10000 shows the full range.
            startDistance = 0;
            midDistance = 0;
            endDistance = 10000;
            fullRange = true;
        } else {
            fullRange = false;
            startDistance = start;
            endDistance = end;
            // Integer division: 2000 and 7000 give 4500, shown as 4 after KM_DIVISOR.
            midDistance = (int) ((end + start) / 2);
        }
        return this;
    }

    public RunnerMap setRunners(List<UserRunModel> runners) {
        // An empty list throws IndexOutOfBoundsException here. The list is copied, so sorting
        // never reorders the caller's list.
        lastRunner = runners.get(runners.size() - 1);
        this.runners.clear();
        this.runners.addAll(runners);
        return this;
    }

    public void refresh() {
        // Runs on the UI thread after 100 ms. setDistanceRange must have been called first, or
        // unboxing a null distance throws.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no runners, momentRunner and the runner views keep their values from the
                // previous refresh.
                if (runners.size() > 0) {
                    // The order here matters: sort by distance, then place (which mutates
                    // distances), then regroup by track, then add views.
                    Collections.sort(runners); // natural order of the runners
                    assignTracks(); // assign a track (which horizontal line the runner is seated) to each runner
                    sortRunners(); // sort the runners according to the tracks
                    populateRunners();
                }
                layoutDistanceLabels();
                updateDistanceTexts();
                updateMomentVisibility();
                invalidate();
            }
        }, 100);
    }

    /**
     * Loads all the dynamic dimensions to be used for laying out components on the map.
     */
    private void loadDimensions() {
        Resources r = getResources();

        selfBodyWidth = r.getDimensionPixelOffset(R.dimen.runner_body_self_widht);//自己 典型高宽
        selfBodyHeight = r.getDimensionPixelOffset(R.dimen.runner_body_self_height);
        screenWidth = NetworkUtils.getScreenSize(getContext())[0];
        markMarginLeft = r.getDimensionPixelOffset(R.dimen.runner_mark_margin_left);//最左侧数字坐标
        markMarginRight = r.getDimensionPixelOffset(R.dimen.runner_mark_margin_right);//最有侧数字坐标
        avatarOffsetPx = DensityUtils.dp2px(getContext(), 2.0F);

        int tracksView1MarginTop = r.getDimensionPixelOffset(R.dimen.runner_body_margin_top);//r上跑道 带顶部身体高
        int topBodyViewHeight = r.getDimensionPixelOffset(R.dimen.runner_avatar_height);//头部高
        firstImageBottom = r.getDimensionPixelOffset(R.dimen.runner_image_margin_first_bottom);//上跑道 底坐标
        secondImageBottom = r.getDimensionPixelOffset(R.dimen.runner_image_margin_second_bottom);//r中跑道 底坐标
        thirdImageBottom = r.getDimensionPixelOffset(R.dimen.runner_image_margin_third_bottom);//r下跑道 底坐标
        shadowBodyWidth = r.getDimensionPixelOffset(R.dimen.runner_body_with_shadow_width);//小人加影子宽
        // This height and plainBodyViewHeight both include the avatar height and the top margin
        // above the body.
        shadowBodyViewHeight = r.getDimensionPixelOffset(R.dimen.runner_body_with_shadow_height)//小人加影子高
                + topBodyViewHeight + tracksView1MarginTop;
        plainBodyWidth = r.getDimensionPixelOffset(R.dimen.runner_body_without_shadow_width);//小人没有影子 宽
        plainBodyViewHeight = tracksView1MarginTop + topBodyViewHeight//带头部的身体
                + r.getDimensionPixelOffset(R.dimen.runner_body_without_shadow_height);//身体
        momentPointWidth = r.getDimensionPixelOffset(R.dimen.runner_moment_img_point_width);
        // Based on the screen width measured at construction, not this view's measured width.
        trackWidth = screenWidth - markMarginRight - markMarginLeft;//跑道总长度（除去数字标示位置）
        halfTrackWidth = trackWidth / 2;
    }

    /**
     * Updates the margins in the TextView's for the distance markers on the map.
     */
    private void layoutDistanceLabels() {
        // Integer division truncates: 4500 is labelled 4.
        String startString = startDistance / KM_DIVISOR + "";//起点公里数
        String endString = endDistance / KM_DIVISOR + "";//终点
        float startTextWidth = startDistanceView.getPaint().measureText(startString);
        float endTextWidth = maxDistanceView.getPaint().measureText(endString);
        float kmTextWidth = maxDistanceKmView.getPaint().measureText(maxDistanceKmView.getText().toString());
        RelativeLayout.LayoutParams startTVParams = (RelativeLayout.LayoutParams) startDistanceView.getLayoutParams();
        // Centres the label under the mark at markMarginLeft + avatarOffsetPx, clamped at 0 when
        // the text is wider than twice that offset.
        float startDistanceMarginLeft = markMarginLeft + avatarOffsetPx - (startTextWidth / 2);
        startTVParams.leftMargin = (startDistanceMarginLeft >= 0) ? Math.round(startDistanceMarginLeft) : 0;//最左侧公里标示
        startDistanceView.setLayoutParams(startTVParams);

        RelativeLayout.LayoutParams endTVParams = (RelativeLayout.LayoutParams) maxDistanceView.getLayoutParams();
        RelativeLayout.LayoutParams kmTxtVParams = (RelativeLayout.LayoutParams) maxDistanceKmView.getLayoutParams();

        float endDistanceMarginRight = markMarginRight + avatarOffsetPx - (endTextWidth / 2);//终点公里数
        Logger.info(TAG, "right distance should margin right = " + endDistanceMarginRight + "， KM width = " + kmTextWidth);
        // Example: margin 30 + 4 - 20 / 2 = 24. With km text 18 wide, 24 is kept; with km text 30
        // wide, 30 is used instead.
        int endDisMrgRt = endDistanceMarginRight - kmTextWidth >= 0 ? Math.round(endDistanceMarginRight) : Math.round(kmTextWidth);
        endTVParams.rightMargin = endDisMrgRt;
        // The km suffix gets the same margin, negated.
        kmTxtVParams.leftMargin = -endDisMrgRt;
        maxDistanceView.setLayoutParams(endTVParams);
        maxDistanceKmView.setLayoutParams(kmTxtVParams);
    }

    /**
     * Updates the TextViews for various distances on the track map.
     */
    private void updateDistanceTexts() {
        if (fullRange) {
            startDistanceView.setVisibility(GONE);
            startDistanceKmView.setVisibility(GONE);
        } else {
            startDistanceView.setVisibility(VISIBLE);
            startDistanceKmView.setVisibility(VISIBLE);
        }
        startDistanceView.setText(startDistance / KM_DIVISOR + "");
        midDistanceView.setText(midDistance / KM_DIVISOR + "");
        maxDistanceView.setText(endDistance / KM_DIVISOR + "");

    }

    /**
     * set liked or unliked.
     *
     * @param liked the new liked state of the shown moment
     */
    public void setLiked(boolean liked) {
        if (momentRunner != null) {
            if (momentRunner.getMoment().isLiked() != liked) {
                momentRunner.getMoment().setLiked(liked);
                Integer likeCount = momentRunner.getMoment().getLikeCount();
                // A null or zero count is treated as none: liking gives 1, unliking stays 0, so
                // this branch never goes negative.
                if (likeCount == null || likeCount == 0) {
                    likeCount = liked ? 1 : 0;
                    likedCountView.setText(likeCount != 0 ? likeCount + "" : "");
                    momentRunner.getMoment().setLikeCount(likeCount);
                } else {
                    // Example: 1 unliked gives 0, shown as empty text.
                    likeCount = liked ? likeCount + 1 : likeCount - 1;
                    momentRunner.getMoment().setLikeCount(likeCount);
                    likedCountView.setText(likeCount != 0 ? likeCount + "" : "");
                }
                likeIcon.setImageResource(liked ?
                        R.drawable.like_icon : R.drawable.unlike_icon);
            }
        }
    }

    /**
     * Updates the visibility and information displayed about the moment details for the user if they have something present.
     */
    private void updateMomentVisibility() {
        // The top margin depends on whether the moment header is shown.
        LayoutParams layoutParams = (LayoutParams) mapContainer.getLayoutParams();
        if (momentRunner == null) {
            shuffleContainer.setVisibility(View.GONE);//隐藏头部广播
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.runner_body_no_moment_margin_top);
            mapContainer.setLayoutParams(layoutParams);
        } else {
            shuffleContainer.setVisibility(View.VISIBLE);//显示头部广播
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.runner_map_margin_top);
            mapContainer.setLayoutParams(layoutParams);
            bindMoment();
        }
    }

    private void bindMoment() {
        com.bumptech.glide.Glide.with(getContext()).load(momentRunner.getAvatar()).error(R.drawable.default_avatar)
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                avatarView.setImageDrawable(resource);
            }
        });
        UserShuffleMoment moment = momentRunner.getMoment();
        userNameView.setText(moment.getUserName());
        likeIcon.setImageResource(moment.isLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
        if (moment.getLikeCount() == null || moment.getLikeCount() == 0) {
            likedCountView.setText("");
        } else {
            likedCountView.setText("" + moment.getLikeCount());
        }
        detailView.setText(moment.getContent());
        avatarView.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
    }

    //sort the runner according to tracks
    private void sortRunners() {
        // Higher tracks sort first and are added to mapContainer first, so track 0 runners are
        // added last and drawn on top; within a track, nearer distances come first.
        Collections.sort(runners, new Comparator<UserRunModel>() {
            @Override
            public int compare(UserRunModel r1, UserRunModel r2) {
                if (r1.getRunTrack() < r2.getRunTrack()) {
                    return 1;
                } else if (r1.getRunTrack() > r2.getRunTrack()) {
                    return -1;
                } else {
                    return r1.getDistance().compareTo(r2.getDistance());
                }
            }
        });
        // momentIndex indexes the list in this track order, which populateRunners and
        // RunnerAvatarClickListener also use; re-sorting afterwards would break those indices.
        momentRunner = null;
        momentIndex = -1;
        for (int i = 0; i < runners.size(); i++) {
            if (runners.get(i).getMoment() != null) {
                momentRunner = runners.get(i);
                momentIndex = i;
                break;
            }
        }
        if (momentRunner != null) {
            layoutModel(momentRunner, momentRunner.getRunTrack());
        }
    }

    /**
     * Walks runners in natural order so each adjustDistance compares a runner with its left
     * neighbour. Distances are overwritten on the models, and a pushed runner pushes the next one:
     * 3000, 3200, 3500 become 3000, 4000, 5000.
     */
    private void assignTracks() {
        UserRunModel model;
        int track;
        // the last runner of the given list is used as reference
        int index = runners.indexOf(lastRunner);
        for (int i = 0; i < runners.size(); i++) {
            model = runners.get(i);
            Integer distance = model.getDistance();
            if (i == index - 1) { // reference runner's previous one
                if (i > 0) { // not the first one
                    UserRunModel previousModel = runners.get(i - 1);
                    // make distance parts apart for at least MIN_DISTANCE_GAP
                    adjustDistance(distance, model, previousModel);
                    // Alternates with the previous runner between tracks 1 and 2, so the runner
                    // just left of the reference never shares track 0 with it.
                    track = previousModel.getRunTrack() == 1 ? 2 : 1;
                } else { // the first one
                    // Both neighbours of the reference runner avoid track 0, leaving it alone
                    // there among them.
                    track = randomTrackExcept(0); // except track 0 which is kept for the reference runner
                }
            } else if (i == index + 1) { // reference runner's next one
                adjustDistance(distance, model, runners.get(i - 1));
                track = randomTrackExcept(0);
            } else if (i == index) { // reference runner always moves in track 0
                if (i > 0) {
                    adjustDistance(distance, model, runners.get(i - 1));
                }
                model.setRunTrack(0);
                track = 0;
            } else if (i > 0) { // other users
                UserRunModel previousModel = runners.get(i - 1);
                adjustDistance(distance, model, previousModel);
                track = randomTrackExcept(previousModel.getRunTrack());
            } else {
                track = getRunTrack(); // first one so pick a random track
            }
            model.setRunTrack(track);
            // Uses the adjusted distance, not the local distance read before adjustDistance.
            layoutModel(model, model.getRunTrack()); // layout user runner indicator
        }
    }

    /**
     * adjust the distance between model and previous model shows on the screen we do this because too close model just
     * looks silly
     *
     * @param distance      the distance of the model
     * @param model         the model to adjust
     * @param previousModel the model placed before it
     */
    private void adjustDistance(Integer distance, UserRunModel model, UserRunModel previousModel) {
        Integer previousDistance = previousModel.getDistance();
        // Uses the previous runner's already adjusted distance. Example: previous 3000, this 3400
        // becomes 4000; this 4500 stays 4500.
        model.setDistance((distance - previousDistance) < MIN_DISTANCE_GAP ? previousDistance + MIN_DISTANCE_GAP
                : distance);
    }

    /**
     * Get a random runner lane.
     *
     * @return a track between 0 and 2
     */
    private int getRunTrack() {
        return randomInt(3);
    }

    /**
     * Gets a random number between 0(inclusive) and max(exclusive).
     *
     * @param max the max value.
     * @return a random number between 0(inclusive) and max(exclusive)
     */
    private int randomInt(int max) {
        return random.nextInt(max);
    }

    /**
     * Picks a random track other than the given one.
     *
     * @param exceptional the track to avoid
     * @return a random track different from exceptional
     */
    private int randomTrackExcept(int exceptional) {
        int track;
        do {
            track = randomInt(3);
        } while (track == exceptional);
        return track;
    }

    /**
     * 对跑道的人物的关系赋值
     *
     * @param model model 跑人model
     * @param index int 跑道号
     * @return the given model
     */
    private UserRunModel layoutModel(UserRunModel model, int index) {
        boolean self = model.isSelf();
        int margin_bottom;
        int userViewWidth;
        int userViewHeight;
        // The index is the track number. Tracks 0 and 1 size the view for self or a shadowed body;
        // any other track uses the plain body size even for self.
        if (index == 0) {
            margin_bottom = firstImageBottom;//底部间隔距离
            if(self){
                userViewWidth = selfBodyWidth;//人物宽高
            }else{
                userViewWidth = shadowBodyWidth;//影宽
            }
            userViewHeight = self ? selfBodyHeight : shadowBodyViewHeight;//影高
        }else if (index == 1) {
            margin_bottom = secondImageBottom;
            if(self){
                userViewWidth = selfBodyWidth;
            }else{
                userViewWidth = shadowBodyWidth;
            }
            userViewHeight = self ? selfBodyHeight : shadowBodyViewHeight;
        } else {
            margin_bottom = thirdImageBottom;
            userViewWidth = plainBodyWidth;
            userViewHeight = plainBodyViewHeight;
        }
        int margin_left = computeLeftPosition(model.getDistance(), userViewWidth);
        model.setMarginLeft(margin_left);
        model.setMarginBottom(margin_bottom);
        model.setUserViewWidth(userViewWidth);
        model.setUserViewHeight(userViewHeight);
        // pointView is shared: every runner with a moment moves it, so the last one laid out
        // decides its position.
        if (model.getMoment() != null) {
            LayoutParams args = (LayoutParams) pointView.getLayoutParams();
            // Past the track midpoint the right-pointing image is shifted left by its own width so
            // it ends at the runner's left edge.
            if (margin_left > halfTrackWidth) {//中点
                pointView.setImageResource(R.drawable.shuffle_moment_user_right_point);
                args.leftMargin = margin_left - momentPointWidth;
            } else {
                pointView.setImageResource(R.drawable.shuffle_moment_user_left_point);
                args.leftMargin = margin_left;
            }
            pointView.setLayoutParams(args);
        }
        return model;
    }

    /**
     * Calculates the left position based on the users run distance on the track.
     *
     * @param distance  the distance the user has ran.
     * @param userWidth 用户当前宽度
     * @return the left position of the user on the track.
     */
    private int computeLeftPosition(Integer distance, int userWidth) {

        if (distance == null)
            throw new NullPointerException("UserRunModel distance is null");

        float margin_left = fullRange ? halfTrackWidth : 0;
        // Worked example with trackWidth 800, markMarginLeft 40, userWidth 60 and range
        // 2000..6000: distance 4000 gives 800 / 4000 * 2000 + 40 - 30 = 410. In full range the
        // runner is mapped onto the right half only, so distance 5000 gives 400 + 400 / 10000 *
        // 5000 + 40 - 30 = 610. The division is in float, so equal start and end yield infinity or
        // NaN instead of throwing.
        margin_left += (float) (fullRange ? halfTrackWidth : trackWidth) / (endDistance - startDistance)
                * (distance - startDistance) + markMarginLeft - userWidth / 2;
        // Only the right side is clamped; a distance below startDistance gives a negative margin.
        return margin_left < trackWidth ? Math.round(margin_left) : trackWidth;
    }

    /**
     * Adds a view for each runner at its previously computed position.
     */
    private void populateRunners() {
        mapContainer.removeAllViews();
        for (int index = 0; index < runners.size(); index++) {
            UserRunModel runner = runners.get(index);
            Logger.info(TAG, runner.toString());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(runner.getUserViewWidth(), runner.getUserViewHeight());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = runner.getMarginLeft();
            params.bottomMargin = runner.getMarginBottom();

            if (runner.isSelf()) {//设置个人模型
                ImageView imageTwo = new ImageView(getContext());
                imageTwo.setImageResource(R.drawable.run_self_image);
                mapContainer.addView(imageTwo, params);
            } else {
                RunnerImage imageOne;
                if (runner.getRunTrack() == 2) {//底层跑道特殊
                    imageOne = new RunnerThirdTrackImage(getContext());
                } else {//上两跑道
                    imageOne = new RunnerImage(getContext());
                }
                imageOne.setListener(new RunnerAvatarClickListener(index));
                imageOne.setAvatar(runner.getAvatar());
                mapContainer.addView(imageOne, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shuffle_moment_user_avatar:
                // These click listeners are set only in bindMoment, which runs only when
                // momentRunner is set, so momentRunner is not null here.
                String userId = momentRunner.getUserId();
                if (listener != null) {
                    listener.onAvatarClick(userId);
                }
                break;
            case R.id.shuffle_moment_user_like:
                UserShuffleMoment moment = momentRunner.getMoment();
                boolean isLiked = moment.isLiked();
                String momentId = moment.get_id();
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // The view toggles at once, but the listener gets the state from before the
                    // toggle. Offline, nothing changes and only the toast shows.
                    setLiked(!isLiked);
                    if (listener != null) {
                        listener.onLikeClick(momentId, isLiked);
                    }
                } else {
                    ToastUtil.showToast(getContext(), "网络连接失败，请检查你的网络");
                }
                break;
        }
    }

    /**
     * Holds a position in the track-sorted runners list, so it stays valid only until the next
     * setRunners and refresh.
     */
    public class RunnerAvatarClickListener implements OnClickListener {
        private String userId;

        public RunnerAvatarClickListener(int index) {
            userId = runners.get(index).getUserId();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAvatarClick(userId);
            }
        }
    }

    public interface RunnerActionListener {
        void onAvatarClick(String userId);

        void onLikeClick(String momentId, boolean isLiked);
    }
}
