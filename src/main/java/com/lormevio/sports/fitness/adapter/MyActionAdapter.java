/*
 * Feeds a RecyclerView with one user's profile timeline. The list is a header row for the user, an
 * optional achievements strip, an optional albums strip, one row per moment chosen by the moment's
 * numeric type, and a closing loading, empty or end-of-list row. refreshData, appendTimeline and
 * removeMoment build or extend the flat items list from the fields userInfo, moments, achievements
 * and albums. Each of them calls hideLoadingFooter first, because that method assumes the loading
 * row is the last item. Row holders turn taps into calls on MomentActionListener,
 * FollowActionListener or the two click listeners, or start detail activities. The follow and like
 * methods change the shared model objects in place and refresh the rows they affect.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ActionShareTryDetailActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.ImageActivity;
import com.lormevio.sports.fitness.activity.PersonalCenterActivity;
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.AlbumModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so holders are created and bound as plain
 * RecyclerView.ViewHolder and onBindViewHolder picks the row kind with instanceof checks.
 */
public class MyActionAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. Each has
     * exactly one branch there, so the values must stay distinct.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ACHIEVEMENTS = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_BODY = 3;
    public static final int TYPE_FOOT = 4;
    public static final int TYPE_EMPTY = 5;
    public static final int TYPE_COMPLETE = 6;
    public static final int TYPE_REPOST = 7;
    public static final int TYPE_ARTICLE = 8;
    public static final int TYPE_RUN = 9;

    private LayoutInflater inflater;
    /**
     * Flattened rows in display order. Each entry pairs a data object with one TYPE_ constant, and
     * the header is row 0 after refreshData or removeMoment. Moment positions handed to listeners
     * index this list, so the header and strip rows are counted in them.
     */
    private List<AdapterItem> items = new ArrayList<>();

    /**
     * Model data from the last refreshData. moments grows with appendTimeline and shrinks with
     * removeMoment, and items is rebuilt or extended from these fields. userInfo is the same
     * object the header row carries.
     */
    private MomentUserInfo userInfo = null;
    private List<MomentInfo> moments = new ArrayList<>();
    private List<AchievementInfo> achievements = new ArrayList<>();
    private List<AlbumModel> albums = new ArrayList<>();

    private Activity activity;
    /**
     * Pixel width given to ImageSizeUtils.resizeImageView when sizing moment images. It is
     * computed once in the constructor.
     */
    private int contentWidth;
    /**
     * Follow status bit flags, tested with a bitwise AND against getFollowStatus(): 1 none, 2
     * following, 4 follower. The mutual value is 2 | 4 = 6, so it contains both of the other bits.
     */
    public static int FOLLOW_NONE = 1;
    public static int FOLLOW_FOLLOWING = 2;
    public static int FOLLOW_FOLLOWER = 4;
    public static int FOLLOW_MUTUAL= FOLLOW_FOLLOWING | FOLLOW_FOLLOWER;
    /**
     * True while a TYPE_FOOT row sits at the end of items. showLoadingFooter and hideLoadingFooter
     * keep this flag and that row in step.
     */
    private boolean loadingFooterShown = false;
    /**
     * Once setNoMoreData sets this, refreshData, appendTimeline and removeMoment end the list with
     * a TYPE_COMPLETE row, except where the empty row is chosen instead. Nothing in this class
     * sets it back to false.
     */
    private boolean noMoreData = false;

    /**
     * Receives like, unlike and delete taps from moment rows. Each row checks it for null at tap
     * time, so it can be set after rows are bound.
     */
    public MomentActionListener momentActionListener;
    /**
     * Receives follow taps from another user's header. When it is null, taps on that header's
     * follow label do nothing.
     */
    public FollowActionListener followActionListener;
    /**
     * Both are optional. The achievement row reads achievementClickListener at tap time.
     * albumClickListener is handed to the album strip's inner adapter at bind time, so a later
     * setAlbumClickListener reaches that strip only after it is rebound.
     */
    private View.OnClickListener achievementClickListener;
    private View.OnClickListener albumClickListener;

    /**
     * Callbacks from moment rows. The position argument is the row's index in items as of binding,
     * not an index into moments.
     */
    public interface MomentActionListener{
        void onMomentMenu(MomentInfo moment);
        void onDeleteMoment(MomentInfo moment);
        void onLikeMoment(int position, String momentId);
        void onUnlikeMoment(int position, String momentId);
    }

    /**
     * onFollowClicked fires straight from the header tap. onUnfollowConfirmed fires only after the
     * user presses the confirm button of the dialog from showUnfollowDialog.
     */
    public interface FollowActionListener{
        void onFollowClicked();
        void onUnfollowConfirmed();
    }

    /**
     * Keeps the activity for inflating layouts, Glide requests, dialogs and starting detail
     * screens.
     */
    public MyActionAdapter(final Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        // Takes the first element of NetworkUtils.getScreenSize as the screen width and subtracts
        // dp2px of 15+15. For example, if dp2px returns 90 on a screen 1080 pixels wide,
        // contentWidth becomes 990.
        int phoneWidth = NetworkUtils.getScreenSize(activity)[0];
        contentWidth = phoneWidth - DensityUtils.dp2px(activity, 15+15);

    }

    /**
     * Replaces all state with a fresh model and rebuilds items from scratch. The model's four
     * getters must return non-null values: size() is called on the three lists and the header
     * binds userInfo directly.
     */
    public void refreshData(TimeLineModel model) {
        // Hiding the loading row first clears loadingFooterShown. If the flag stayed true after
        // items.clear(), the next hideLoadingFooter would delete the last real row instead.
        hideLoadingFooter();

        userInfo = model.getUserInfo();
        // The moments list is stored as the model returns it, and appendTimeline later adds to
        // this same list.
        moments = model.getMoments();
        achievements = model.getAchievements();
        albums = model.getAlbums();
        items.clear();

        // The header always goes first, which followUser and unfollowUser depend on when they read
        // items.get(0).
        items.add(new AdapterItem(userInfo, TYPE_HEADER));

        if (achievements.size() != 0) {
            items.add(new AdapterItem(achievements, TYPE_ACHIEVEMENTS));
        }

        if (albums.size() != 0) {
            items.add(new AdapterItem(albums, TYPE_ALBUM));
        }

        // Moments keep the model's order. A moment whose type is not 0, 1, 2 or 3 stays in
        // moments, so getFirstMomentId and getLastMomentId can still return it, but it gets no
        // row.
        if (moments.size() != 0) {
            for (MomentInfo moment : moments) {
                if(moment.getType()==0){
                    //训练动态的类型为0
                    items.add(new AdapterItem(moment, TYPE_BODY));
                } else if(moment.getType()==2){
                    //转发动态的类型为2
                    items.add(new AdapterItem(moment, TYPE_REPOST));
                }else if(moment.getType()==1){
                    //文章动态的类型为1
                    items.add(new AdapterItem(moment, TYPE_ARTICLE));
                } else if(moment.getType()==3){
                    //跑步动态的类型为3
                    items.add(new AdapterItem(moment, TYPE_RUN));
                }
            }
        }

        // Achievements are not counted here. A user with achievements but no moments or albums
        // gets the empty row below the achievement strip. When there is content, the end row is
        // added only if setNoMoreData was already called.
        if (moments.size() == 0 && albums.size() == 0) {
            items.add(new AdapterItem(null, TYPE_EMPTY));
        } else if (noMoreData) {
            items.add(new AdapterItem(null, TYPE_COMPLETE));
        }

        notifyDataSetChanged();
    }

    /**
     * Adds the next page of moments after the existing rows. The loading row is removed first, so
     * new rows go where it was.
     */
    public void appendTimeline(TimeLineModel model) {
        hideLoadingFooter();

        List<MomentInfo> momentsList = model.getMoments();
        // An empty page adds only the end row, and only when noMoreData is set, with a single
        // insert notification at the last index. Otherwise the list is left exactly as it was.
        if (momentsList.size() == 0) {
            if (noMoreData) {
                items.add(new AdapterItem(null, TYPE_COMPLETE));
                notifyItemInserted(items.size() - 1);
            }
            return;
        }

        // The page joins the same moments list that refreshData stored. As a result
        // getLastMomentId moves to this page's last entry, and the like methods and removeMoment
        // can find these moments.
        moments.addAll(momentsList);

        if (moments.size() != 0) {
            // Only the new page is mapped to rows, using the same type-to-row rules as
            // refreshData.
            for (MomentInfo moment : momentsList) {
                if(moment.getType()==0){
                    //训练动态的类型为0
                    items.add(new AdapterItem(moment, TYPE_BODY));
                } else if(moment.getType()==2){
                    //转发动态的类型为2
                    items.add(new AdapterItem(moment, TYPE_REPOST));
                }else if(moment.getType()==1){
                    //文章动态的类型为1
                    items.add(new AdapterItem(moment, TYPE_ARTICLE));
                }else if(moment.getType()==3){
                    //跑步动态的类型为3
                    items.add(new AdapterItem(moment, TYPE_RUN));
                }
            }
        }

        if (noMoreData) {
            items.add(new AdapterItem(null, TYPE_COMPLETE));
        }

        // The whole list is refreshed even though rows were only appended at the end.
        notifyDataSetChanged();
    }

    /**
     * Returns the id of the first entry in moments, or null when moments is empty. Moments that
     * have no row still count.
     */
    public String getFirstMomentId() {
        String momentId = null;

        if (moments.size() > 0) {
            momentId = moments.get(0).getId();
        }

        return momentId;
    }

    /**
     * Returns the id of the last entry in moments, or null when moments is empty. After
     * appendTimeline this is the last moment of the newest page.
     */
    public String getLastMomentId() {
        String momentId = null;

        if (moments.size() > 0) {
            momentId = moments.get(moments.size() - 1).getId();
        }

        return momentId;
    }

    /**
     * Drops every moment whose id equals momentId, then rebuilds items the same way refreshData
     * does; achievements and albums are kept unchanged. An id that matches nothing still causes a
     * full rebuild.
     */
    public void removeMoment(String momentId) {
        hideLoadingFooter();

        items.clear();

        items.add(new AdapterItem(userInfo, TYPE_HEADER));

        // Builds a new list rather than removing from moments inside the for-each loop, which
        // would throw ConcurrentModificationException. Each moment's id must be non-null, because
        // equals is called on it.
        List<MomentInfo> filterMoments = new ArrayList<>();
        for (MomentInfo moment : moments) {
            if (!moment.getId().equals(momentId)) {
                filterMoments.add(moment);
            }
        }
        moments = filterMoments;

        if (achievements.size() != 0) {
            items.add(new AdapterItem(achievements, TYPE_ACHIEVEMENTS));
        }

        if (albums.size() != 0) {
            items.add(new AdapterItem(albums, TYPE_ALBUM));
        }

        if (moments.size() != 0) {
            for (MomentInfo moment : moments) {
                if(moment.getType()==0){
                    //训练动态的类型为0
                    items.add(new AdapterItem(moment, TYPE_BODY));
                } else if(moment.getType()==2){
                    //转发动态的类型为2
                    items.add(new AdapterItem(moment, TYPE_REPOST));
                }else if(moment.getType()==1){
                    //文章动态的类型为1
                    items.add(new AdapterItem(moment, TYPE_ARTICLE));
                }else if(moment.getType()==3){
                    //跑步动态的类型为3
                    items.add(new AdapterItem(moment, TYPE_RUN));
                }
            }
        }

        // Same empty-or-end rule as refreshData. Deleting the last moment of a user with no albums
        // therefore brings back the empty row.
        if (moments.size() == 0 && albums.size() == 0) {
            items.add(new AdapterItem(null, TYPE_EMPTY));
        } else if (noMoreData) {
            items.add(new AdapterItem(null, TYPE_COMPLETE));
        }

        notifyDataSetChanged();
    }

    public void setAlbumClickListener(View.OnClickListener clickListener){
        this.albumClickListener = clickListener;
    }

    /**
     * Appends the loading row at the end and notifies one insertion; the flag makes repeated calls
     * add only one row. Any method that rebuilds or extends items must hide it first.
     */
    public void showLoadingFooter() {
        if (!loadingFooterShown) {
            loadingFooterShown = true;
            items.add(new AdapterItem(null, TYPE_FOOT));
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Assumes the loading row is still the last item. This holds because every method that adds
     * rows calls this first and no shown code adds rows after the footer.
     */
    public void hideLoadingFooter() {
        if (loadingFooterShown) {
            loadingFooterShown = false;
            items.remove(items.size() - 1);
            // After removal, items.size() equals the removed row's old index. With five rows, the
            // loading row sits at index 4, and after removal the size is 4.
            notifyItemRemoved(items.size());
        }
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * Only sets the flag. The end row appears on the next refreshData, appendTimeline or
     * removeMoment.
     */
    public void setNoMoreData() {
        noMoreData = true;
    }

    /**
     * Inflates one layout per view type. Every TYPE_ constant has a branch, so vh stays null only
     * for a view type that no item carries.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.adapter_myaction_head_main_layout, parent, false);
            vh = new HeaderViewHolder(view);
        } else if (TYPE_ALBUM == viewType) {
            View view = inflater.inflate(R.layout.adapter_myaction_album_main_layout, parent, false);
            vh = new AlbumViewHolder(view);
        } else if (TYPE_ACHIEVEMENTS == viewType) {
            View view = inflater.inflate(R.layout.adapter_myaction_achievements_main_layout, parent, false);
            vh = new AchievementViewHolder(view);
        } else if (TYPE_BODY == viewType) {
            View view = inflater.inflate(R.layout.adapter_find_body_layout, parent, false);
            vh = new BodyViewHolder(view);
        } else if (TYPE_REPOST == viewType) {
            View view = inflater.inflate(R.layout.adapter_find_repost_main_layout, parent, false);
            vh = new RepostViewHolder(view);
        }else if (TYPE_ARTICLE == viewType) {
            View view = inflater.inflate(R.layout.adapter_myaction_article_main_layout, parent, false);
            vh = new ArticleViewHolder(view);
        }else if (TYPE_RUN == viewType) {
            View view = inflater.inflate(R.layout.adapter_myaction_run_moment_layout, parent, false);
            vh = new RunMomentViewHolder(view);
        }else if (TYPE_EMPTY == viewType) {
            View view = inflater.inflate(R.layout.adapter_myaction_empty_main_layout, parent, false);
            vh = new EmptyViewHolder(view);
        } else if (TYPE_FOOT == viewType) {
            View view = inflater.inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            vh = new FootViewHolder(view);
        } else if (TYPE_COMPLETE == viewType) {
            View view = inflater.inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            vh = new CompleteViewHolder(view);
        }

        return vh;
    }

    /**
     * Dispatches on the holder class rather than the view type; loading, empty and end rows have
     * nothing to bind. The unchecked casts rely on each item carrying the data type its TYPE_
     * constant was added with: MomentUserInfo for the header, lists for the strips, and MomentInfo
     * for moment rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((MomentUserInfo) items.get(position).data);
        } else if (holder instanceof AchievementViewHolder) {
            ((AchievementViewHolder) holder).bind((List<AchievementInfo>) items.get(position).data);
        } else if (holder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) holder).bind((List<AlbumModel>) items.get(position).data);
        } else if (holder instanceof BodyViewHolder) {
            ((BodyViewHolder) holder).bind((MomentInfo) items.get(position).data, position);
        } else if (holder instanceof RepostViewHolder) {
            ((RepostViewHolder) holder).bind((MomentInfo) items.get(position).data, position);
        }else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind((MomentInfo) items.get(position).data, position);
        }else if (holder instanceof RunMomentViewHolder) {
            ((RunMomentViewHolder) holder).bind((MomentInfo) items.get(position).data, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the TYPE_ constant stored with the row, which RecyclerView passes to
        // onCreateViewHolder to choose the layout.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Header row showing the profile owner's avatar, cover, location, counts, stats, gender, sign,
     * and a follow or edit label.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView avatarImage;
        TextView addressText;
        TextView momentCountText;
        TextView fanText;
        TextView followText;
        TextView timeText;
        TextView calorieText;
        TextView countText;
        ImageView genderImage;
        TextView followStatusText;
        TextView signText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.coverImageView);
            avatarImage = (ImageView) itemView.findViewById(R.id.useravatarImage);
            addressText = (TextView) itemView.findViewById(R.id.addressTv);
            momentCountText = (TextView) itemView.findViewById(R.id.usermomentCountTv);
            fanText = (TextView) itemView.findViewById(R.id.usermomentFanTv);
            followText = (TextView) itemView.findViewById(R.id.usermomentFollowTv);
            timeText = (TextView) itemView.findViewById(R.id.usertimeTv);
            calorieText = (TextView) itemView.findViewById(R.id.usercalorieTv);
            countText = (TextView) itemView.findViewById(R.id.usercountTv);
            genderImage = (ImageView) itemView.findViewById(R.id.genderImageView);
            followStatusText = (TextView) itemView.findViewById(R.id.followStatusTv);
            signText = (TextView) itemView.findViewById(R.id.signTv);
        }

        /**
         * Each bind sets every view again, because holders are reused. The exception is the avatar
         * image and its click listener, which are set only when an avatar URL is present.
         */
        public void bind(final MomentUserInfo info) {
            if (info.getAvatarUrl() != null) {
                // Glide.with(activity) ties these requests to the activity's lifecycle.
                // default_avatar is shown if the load fails.
                Glide.with(activity)
                        .load(info.getAvatarUrl())
                        .dontAnimate()
                        .error(R.drawable.default_avatar)
                        .into(avatarImage);
                avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageActivity.start(activity, info.getAvatarUrl());
                    }
                });
            }

            // Unlike the avatar, the cover is requested with no null check on its URL,
            // centre-cropped, with user_action_bg as the error drawable.
            Glide.with(activity)
                    .load(info.getCoverUrl())
                    .centerCrop()
                    .dontAnimate()
                    .error(R.drawable.user_action_bg)
                    .into(coverImage);

            // Location shows only when both province and city are non-null, joined by a space.
            // Otherwise it is cleared so a reused row shows no stale text.
            if (info.getProvince() != null && info.getCity() != null) {
                addressText.setText(info.getProvince() + " " + info.getCity());
            } else {
                addressText.setText("");
            }

            // The counts are joined into fixed labels with string concatenation, so any numeric
            // value shows as its plain digits.
            momentCountText.setText("动态: " + info.getMomentCount() + "条");
            fanText.setText("粉丝: " + info.getFan());
            followText.setText("关注: " + info.getFollow());

            // Time passes through DateUtil.toMinutes before display. The three stats get the
            // number typeface on every bind.
            timeText.setText("" + DateUtil.toMinutes(info.getTime()));
            calorieText.setText("" + info.getCalorie());
            countText.setText("" + info.getCount());

            timeText.setTypeface(DensityUtils.getNumberTypeface(activity));
            calorieText.setTypeface(DensityUtils.getNumberTypeface(activity));
            countText.setTypeface(DensityUtils.getNumberTypeface(activity));

            // A null gender hides the icon. A value of 0 picks gender_nan_icon, and any other
            // value picks gender_nv_icon.
            if (info.getGender() == null) {
                genderImage.setVisibility(View.GONE);
            } else if (info.getGender().intValue() == 0) {
                genderImage.setImageResource(R.drawable.gender_nan_icon);
                genderImage.setVisibility(View.VISIBLE);
            } else {
                genderImage.setImageResource(R.drawable.gender_nv_icon);
                genderImage.setVisibility(View.VISIBLE);
            }

            // A null or empty sign hides the line, and both checks are needed before calling
            // equals.
            if (info.getSign() == null) {
                signText.setVisibility(View.GONE);
            } else if (info.getSign().equals("")) {
                signText.setVisibility(View.GONE);
            } else {
                signText.setVisibility(View.VISIBLE);
                signText.setText("" + info.getSign());
            }

            // For another user, the label follows the status bits. Mutual is checked first because
            // 6 also contains the following bit 2: status 6 gives the mutual label, 2 the followed
            // label, and 1 or 4 the follow-button text. On the owner's own profile, the label
            // reads as an edit button.
            if (!info.isSelf()) {
                if ((info.getFollowStatus() & FOLLOW_MUTUAL) == FOLLOW_MUTUAL) {
                    followStatusText.setText("互相关注");
                } else if ((info.getFollowStatus() & FOLLOW_FOLLOWING) == FOLLOW_FOLLOWING) {
                    followStatusText.setText("已关注");
                } else if ((info.getFollowStatus() & FOLLOW_NONE) == FOLLOW_NONE
                        || (info.getFollowStatus() & FOLLOW_FOLLOWER) == FOLLOW_FOLLOWER) {
                    followStatusText.setText("+ 关注");
                }
            } else {
                followStatusText.setText("编辑");
            }

            // The owner's own header opens PersonalCenterActivity. For others, any status with the
            // following bit asks to confirm an unfollow, and status 1 or 4 calls onFollowClicked.
            // The status is read at tap time from the same object that followUser and unfollowUser
            // change.
            followStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isSelf()) {
                        PersonalCenterActivity.start(activity);
                    } else {
                        if (followActionListener != null) {
                            if ((info.getFollowStatus() & FOLLOW_FOLLOWING) == FOLLOW_FOLLOWING
                                    || (info.getFollowStatus() & FOLLOW_MUTUAL) == FOLLOW_MUTUAL) {
                                showUnfollowDialog();
                            } else if ((info.getFollowStatus() & FOLLOW_NONE) == FOLLOW_NONE
                                    || (info.getFollowStatus() & FOLLOW_FOLLOWER) == FOLLOW_FOLLOWER) {
                                followActionListener.onFollowClicked();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Hosts a horizontal nested RecyclerView of achievements. It is built once per holder, so
     * binding only swaps the inner adapter's data.
     */
    class AchievementViewHolder extends RecyclerView.ViewHolder {
        RecyclerView achievementList;
        AchievementAdapter2 achievementAdapter;

        public AchievementViewHolder(View itemView) {
            super(itemView);

            achievementList = (RecyclerView) itemView.findViewById(R.id.mRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            achievementList.setLayoutManager(linearLayoutManager);

            achievementAdapter = new AchievementAdapter2(activity);
            achievementList.setAdapter(achievementAdapter);
            // Taps inside the strip reach achievementClickListener with a null view, so that
            // listener must not depend on its argument.
            achievementAdapter.setOnAchievementClickListener(new AchievementAdapter2.OnAchievementClickListener() {
                @Override
                public void onAchievementClick() {
                    if(achievementClickListener !=null){
                        achievementClickListener.onClick(null);
                    }
                }
            });

            // Taps on the row outside the strip pass the row view to the same listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(achievementClickListener!=null){
                        achievementClickListener.onClick(v);
                    }
                }
            });
        }

        public void bind(List<AchievementInfo> data) {
            achievementAdapter.setAchievements(data);
        }
    }

    /**
     * Hosts a horizontal nested RecyclerView of albums. It is built once per holder, and its data
     * and click listener are set on each bind.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        RecyclerView albumList;
        AlbumAdapter albumAdapter;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            albumList = (RecyclerView) itemView.findViewById(R.id.mRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            albumList.setLayoutManager(linearLayoutManager);
            albumAdapter = new AlbumAdapter(activity);
            albumList.setAdapter(albumAdapter);

        }

        /**
         * The inner adapter gets albumClickListener as it is at bind time. The row's own tap reads
         * the field at tap time instead.
         */
        public void bind(List<AlbumModel> albums) {
            albumAdapter.setAlbums(albums);
            albumAdapter.setClickListener(albumClickListener);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(albumClickListener!=null){
                        albumClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Row for moments added as TYPE_BODY. It shows author, time, optional text and image, a
     * training group, a feedback image, counts, and like and delete controls.
     */
    class BodyViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;

        private TextView nameText;
        private TextView timeText;
        private TextView contentText;
        private ImageView momentImage;
        private TextView titleText;
        private ImageView feedbackImage;
        private TextView commentText;
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeText;
        private View deleteView;
        private View trainGroup;

        public BodyViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);

            nameText = (TextView) itemView.findViewById(R.id.nameTv);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            titleText = (TextView) itemView.findViewById(R.id.titleTv);
            feedbackImage = (ImageView) itemView.findViewById(R.id.feedbackImageView);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeText = (TextView) itemView.findViewById(R.id.likeTv);
            trainGroup =itemView.findViewById(R.id.trainViewGroup);
            deleteView = itemView.findViewById(R.id.deleteView);
        }

        public void bind(final MomentInfo info, final int position) {
            // Type 0 shows the training group and type 1 hides it; any other type leaves its
            // visibility unchanged. getType() must be non-null because intValue() is called on it.
            if(info.getType().intValue() == 0){
                trainGroup.setVisibility(View.VISIBLE);
            }else if(info.getType().intValue() == 1){
                trainGroup.setVisibility(View.GONE);
            }

            Glide.with(activity)
                    .load(info.getAvatarUrl())
                    .dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarImage);

            nameText.setText("" + info.getUserName());
            timeText.setText(DateUtil.formatRelativeTime(info.getCreateTime()));
            // Visibility is set in both branches because the holder may be reused from a row with
            // different content.
            if (info.getContent() == null || info.getContent().equals("")) {
                //无文字
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("" + info.getContent());
            }

            // An image needs a non-empty URL and a non-null size. resizeImageView gets that size
            // and contentWidth before the layout params are read, so Glide's override decodes to
            // whatever width and height that call left on the view.
            if(info.getImgUrl()==null || info.getImgUrl().equals("") || info.getImgSize() == null){
                //无图片
                momentImage.setVisibility(View.GONE);
            }else{
                //有图片
                momentImage.setVisibility(View.VISIBLE);
                ImageSizeUtils.resizeImageView(activity, momentImage, info.getImgSize(), contentWidth);
                ViewGroup.LayoutParams layoutParams = momentImage.getLayoutParams();

                Glide.with(activity)
                        .load(info.getImgUrl())
                        .asBitmap()
                        .override(layoutParams.width, layoutParams.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImage);
            }

            // String concatenation turns a null title into the text "null" rather than throwing.
            titleText.setText("" + info.getTitle());
            Glide.with(activity)
                    .load(info.getFeedbackUrl())
                    .asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .into(feedbackImage);
            // Zero counts show as blank text rather than 0, both here and for likes below.
            if(info.getCommentCount()!=0){
                commentText.setText("" + info.getCommentCount());
            }else {
                commentText.setText("");
            }
            // The like icon follows the liked flag, which likeMoment, unlikeMoment and
            // updateLikeState change before refreshing this row.
            likeImage.setImageResource(info.getLiked()?R.drawable.like_icon:R.drawable.unlike_icon);
            if(info.getLikeCount()!=0){
                likeText.setText("" + info.getLikeCount());
            }else {
                likeText.setText("");
            }

            // Opens a detail screen by moment type, passing 1000, the bound position and the
            // moment id. Type 2 has no branch here, so a tap on such a moment does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(info.getType().intValue() == 0){
                        //动作日志
                        ActionDetailActivity.startForResult(activity, 1000, position, info.getId());
                    }else if(info.getType().intValue()==1){
                        //文章动态
                        ArticleDetailActivity.startForResult(activity, 1000, position, info.getId());
                    }else if(info.getType().intValue() == 3){
                        //跑步动态
                        RunDetailActivity.startDetailForResult(activity, 1000, position, info.getId());
                    }
                }
            });

            // Chooses unlike or like from the liked flag at tap time. The adapter's likeMoment and
            // unlikeMoment take the same position and id and update the model.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(momentActionListener!=null){
                        if(info.getLiked()){
                            momentActionListener.onUnlikeMoment(position, info.getId());
                        }else {
                            momentActionListener.onLikeMoment(position, info.getId());
                        }
                    }
                }
            });

            // Hands the whole MomentInfo to onDeleteMoment, while removeMoment takes only its id.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(momentActionListener!=null){
                        momentActionListener.onDeleteMoment(info);
                    }
                }
            });
        }
    }

    /**
     * Row for a moment that shares another moment. The shared original is shown as a card, or as a
     * deleted marker if it is gone.
     */
    class RepostViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;

        private TextView nameText;
        private TextView timeText;
        private TextView contentText;
        private TextView commentText;
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeText;
        private View deleteView;
        private View repostView;

        private ImageView mediaImage;
        private TextView titleText;
        private TextView bynameText;
        private View repostDeletedView;

        public RepostViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);

            nameText = (TextView) itemView.findViewById(R.id.nameTv);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeText = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
            repostView = itemView.findViewById(R.id.repostView);

            mediaImage = (ImageView) itemView.findViewById(R.id.mImgView);
            titleText = (TextView) itemView.findViewById(R.id.titleTv);
            bynameText = (TextView) itemView.findViewById(R.id.bynameTv);
            repostDeletedView = itemView.findViewById(R.id.repostdeletedView);
        }

        public void bind(final MomentInfo info, final int position) {
            Glide.with(activity)
                    .load(info.getAvatarUrl())
                    .dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarImage);

            nameText.setText("" + info.getUserName());

            // Text is hidden when null or empty, and set visible in the other branch so reused
            // rows stay correct.
            if (info.getContent() == null || info.getContent().equals("")) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("" + info.getContent());
            }

            // getRepostMoment must be non-null for rows added as TYPE_REPOST, because its type is
            // read at once. Its momentType must be non-null as well.
            final RepostMomentModel repostMoment = info.getRepostMoment();
            /*
            0：动作训练, 1:文章, 3：跑步
             */
            if(repostMoment.getMomentType().intValue() == 1){
                // The time label's prefix depends on the original's type: type 1 gets one prefix,
                // every other type the other.
                timeText.setText("分享心得 "+ DateUtil.formatRelativeTime(info.getCreateTime()));
            }else{
                timeText.setText("分享动态 "+DateUtil.formatRelativeTime(info.getCreateTime()));
            }

            // A deleted original swaps the card for the marker view. The card's thumbnail, title
            // and author are set only when the original still exists.
            if (repostMoment.getDeleted()) {
                repostView.setVisibility(View.GONE);
                repostDeletedView.setVisibility(View.VISIBLE);
            } else {
                repostView.setVisibility(View.VISIBLE);
                repostDeletedView.setVisibility(View.GONE);

                // The thumbnail falls back to share_img_error if loading fails.
                Glide.with(activity)
                        .load(repostMoment.getThumbUrl())
                        .dontAnimate()
                        .error(R.drawable.share_img_error)
                        .centerCrop()
                        .into(mediaImage);
                titleText.setText("" + repostMoment.getTitle());
                bynameText.setText("by " + repostMoment.getUserName());
            }

            if (info.getCommentCount() != 0) {
                commentText.setText("" + info.getCommentCount());
            } else {
                commentText.setText("");
            }
            likeImage.setImageResource(info.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            if (info.getLikeCount() != 0) {
                likeText.setText("" + info.getLikeCount());
            } else {
                likeText.setText("");
            }

            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (momentActionListener != null) {
                        if (info.getLiked()) {
                            momentActionListener.onUnlikeMoment(position, info.getId());
                        } else {
                            momentActionListener.onLikeMoment(position, info.getId());
                        }
                    }
                }
            });

            // Opens the shared original by its own type and momentId, not this repost's id, and
            // without a result request. Types other than 0, 1 and 3 do nothing.
            repostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*
                    0：动作训练, 1:文章, 3：跑步
                     */
                    if(repostMoment.getMomentType().intValue() == 0){
                        //转发动态的某一条
                        ActionDetailActivity.start(activity, repostMoment.getMomentId());
                    }else if(repostMoment.getMomentType().intValue() == 1){
                        //转发文章的某一条
                        ArticleDetailActivity.start(activity, repostMoment.getMomentId());
                    }else if(repostMoment.getMomentType().intValue() == 3){
                        //转发跑步的某一条
                        RunDetailActivity.startDetail(activity, repostMoment.getMomentId());
                    }
                }
            });

            // An empty listener makes the marker clickable, so taps on it stop there and do not
            // reach the row's own listener below.
            repostDeletedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // A tap elsewhere on the row opens the repost itself, passing 1000, the bound position
            // and the repost's id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionShareTryDetailActivity.startForResultFromActivity(activity, 1000, position, info.getId());
                }
            });

            // Delete passes this repost's MomentInfo, not the original it shares.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (momentActionListener != null) {
                        momentActionListener.onDeleteMoment(info);
                    }
                }
            });
        }
    }


    /**
     * Row for running moments. It has the same text, image and count handling as the training row,
     * plus a record card with a thumbnail, title and subtitle.
     */
    class RunMomentViewHolder extends RecyclerView.ViewHolder{
        private View runRecordGroup;
        private ImageView mapThumbImage;
        private TextView titleText;
        private TextView subTitleText;

        private ImageView avatarImage;

        private TextView nameText;
        private TextView timeText;
        private TextView contentText;
        private ImageView momentImage;
        private TextView commentText;
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeText;
        private View deleteView;
        public RunMomentViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);

            nameText = (TextView) itemView.findViewById(R.id.nameTv);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeText = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);

            mapThumbImage = (ImageView) itemView.findViewById(R.id.mapThumbImageView);
            titleText = (TextView) itemView.findViewById(R.id.titleTv);
            subTitleText = (TextView) itemView.findViewById(R.id.subTitleTv);
            runRecordGroup = itemView.findViewById(R.id.runRecordGroupView);
        }

        public void bind(final MomentInfo info, final int position){
            Glide.with(activity)
                    .load(info.getAvatarUrl())
                    .dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarImage);

            nameText.setText("" + info.getUserName());
            timeText.setText(DateUtil.formatRelativeTime(info.getCreateTime()));
            if (info.getContent() == null || info.getContent().equals("")) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("" + info.getContent());
            }

            // An image appears only with a non-empty URL and a non-null size, sized through
            // resizeImageView and contentWidth as in the training row.
            if (info.getImgUrl() == null || info.getImgUrl().equals("") || info.getImgSize() == null) {
                momentImage.setVisibility(View.GONE);
            } else {
                momentImage.setVisibility(View.VISIBLE);
                ImageSizeUtils.resizeImageView(activity, momentImage, info.getImgSize(), contentWidth);
                ViewGroup.LayoutParams layoutParams = momentImage.getLayoutParams();

                Glide.with(activity)
                        .load(info.getImgUrl())
                        .asBitmap()
                        .override(layoutParams.width, layoutParams.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImage);
            }


            // The record card's thumbnail comes from getTitleImg, with default_thumb_icon on
            // error.
            Glide.with(activity)
                    .load(info.getTitleImg())
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.default_thumb_icon)
                    .into(mapThumbImage);
            // Null title or subtitle shows as the text "null" through string concatenation.
            titleText.setText("" + info.getTitle());
            subTitleText.setText("" + info.getSubTitle());
            if (info.getCommentCount() != 0) {
                commentText.setText("" + info.getCommentCount());
            } else {
                commentText.setText("");
            }
            likeImage.setImageResource(info.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            if (info.getLikeCount() != 0) {
                likeText.setText("" + info.getLikeCount());
            } else {
                likeText.setText("");
            }

            // Uses the same type switch as the other moment rows. A type 3 moment bound here opens
            // RunDetailActivity with 1000, the position and its id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(info.getType().intValue() == 0){
                        //动作日志
                        ActionDetailActivity.startForResult(activity, 1000, position, info.getId());
                    }else if(info.getType().intValue()==1){
                        //文章动态
                        ArticleDetailActivity.startForResult(activity, 1000, position, info.getId());
                    }else if(info.getType().intValue() == 3){
                        //跑步动态
                        RunDetailActivity.startDetailForResult(activity, 1000, position, info.getId());
                    }
                }
            });

            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(momentActionListener!=null){
                        if(info.getLiked()){
                            momentActionListener.onUnlikeMoment(position, info.getId());
                        }else {
                            momentActionListener.onLikeMoment(position, info.getId());
                        }
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(momentActionListener!=null){
                        momentActionListener.onDeleteMoment(info);
                    }
                }
            });

            // The record card has its own listener, so taps on it open getTitleUrl through
            // TraceMapUtils.openUri instead of the detail screen.
            runRecordGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TraceMapUtils.openUri(activity, info.getTitleUrl());
                }
            });
        }
    }

    /**
     * Row for article moments. It has a cover image area that is always shown, plus text, counts,
     * and like and delete controls.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder{
        private ImageView avatarImage;

        private TextView nameText;
        private TextView timeText;
        private TextView contentText;
        private ImageView momentImage;
        private TextView commentText;
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeText;
        private View deleteView;
        public ArticleViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);

            nameText = (TextView) itemView.findViewById(R.id.nameTv);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);
            contentText = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeText = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
        }

        public void bind(final MomentInfo info, final int position){
            Glide.with(activity)
                    .load(info.getAvatarUrl())
                    .dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarImage);

            nameText.setText("" + info.getUserName());
            // The time label gets a fixed prefix before the relative time.
            timeText.setText("发布心得 "+DateUtil.formatRelativeTime(info.getCreateTime()));
            if (info.getContent() == null || info.getContent().equals("")) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("" + info.getContent());
            }

            // With a usable URL and size, the cover is resized to contentWidth and loaded at that
            // size, showing article_default_cover while loading. Unlike other rows, this view is
            // never hidden.
            if(info.getImgUrl()!=null && !info.getImgUrl().equals("") && info.getImgSize() != null){
                //有图片
                ImageSizeUtils.resizeImageView(activity, momentImage, info.getImgSize(), contentWidth);
                ViewGroup.LayoutParams layoutParams = momentImage.getLayoutParams();
                Glide.with(activity)
                        .load(info.getImgUrl())
                        .asBitmap()
                        .override(layoutParams.width, layoutParams.height)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.article_default_cover)
                        .into(momentImage);
            }else {
                //无图片
                ViewGroup.LayoutParams layoutParams = momentImage.getLayoutParams();
                // Without an image, the view is reset to full width and dp2px(180) height with the
                // default cover. Both branches set a size because a reused view may still carry
                // the previous article's dimensions.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = DensityUtils.dp2px(activity, 180);
                momentImage.setLayoutParams(layoutParams);

                momentImage.setImageResource(R.drawable.article_default_cover);
            }

            if (info.getCommentCount() != 0) {
                commentText.setText("" + info.getCommentCount());
            } else {
                commentText.setText("");
            }
            likeImage.setImageResource(info.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            if (info.getLikeCount() != 0) {
                likeText.setText("" + info.getLikeCount());
            } else {
                likeText.setText("");
            }

            // Uses the same type switch as the other moment rows. A type 1 moment bound here opens
            // ArticleDetailActivity with 1000, the position and its id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(info.getType().intValue() == 0){
                        //动作日志
                        ActionDetailActivity.startForResult(activity, 1000, position, info.getId());
                    }else if(info.getType().intValue()==1){
                        //文章动态
                        ArticleDetailActivity.startForResult(activity, 1000, position, info.getId());
                    }else if(info.getType().intValue() == 3){
                        //跑步动态
                        RunDetailActivity.startDetailForResult(activity, 1000, position, info.getId());
                    }
                }
            });

            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(momentActionListener!=null){
                        if(info.getLiked()){
                            momentActionListener.onUnlikeMoment(position, info.getId());
                        }else {
                            momentActionListener.onLikeMoment(position, info.getId());
                        }
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(momentActionListener!=null){
                        momentActionListener.onDeleteMoment(info);
                    }
                }
            });

        }
    }

    /**
     * Loading, empty and end rows only inflate static layouts and have nothing to bind.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {
        public CompleteViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Marks the profile owner as followed, in place. A status with the follower bit, such as 4,
     * becomes 6; otherwise one with the none bit, such as 1, becomes 2. Either case adds one fan.
     * Calling it before refreshData throws, because items is empty.
     */
    public void followUser() {
        // After refreshData or removeMoment, row 0's data is the same object as userInfo. Reading
        // the status from one and writing to the other therefore touches a single object.
        MomentUserInfo repostUserInfo = (MomentUserInfo) items.get(0).data;
        if ((userInfo.getFollowStatus() & FOLLOW_FOLLOWER) == FOLLOW_FOLLOWER) {
            repostUserInfo.setFollowStatus(FOLLOW_MUTUAL);
            repostUserInfo.setFan(repostUserInfo.getFan() + 1);
        } else if ((userInfo.getFollowStatus() & FOLLOW_NONE) == FOLLOW_NONE) {
            repostUserInfo.setFollowStatus(FOLLOW_FOLLOWING);
            repostUserInfo.setFan(repostUserInfo.getFan() + 1);
        }

        // Setting the same object back and refreshing every row redraws the header with the new
        // label and fan count.
        items.get(0).setData(repostUserInfo);

        notifyDataSetChanged();
    }

    /**
     * Reverses a follow, in place. Status 6 becomes 4 and status 2 becomes 1, each removing one
     * fan; a status with neither bit pattern is left unchanged.
     */
    public void unfollowUser() {
        MomentUserInfo repostUserInfo = (MomentUserInfo) items.get(0).data;
        if ((userInfo.getFollowStatus() & FOLLOW_MUTUAL) == FOLLOW_MUTUAL) {
            repostUserInfo.setFollowStatus(FOLLOW_FOLLOWER);
            repostUserInfo.setFan(repostUserInfo.getFan() - 1);
        } else if ((userInfo.getFollowStatus() & FOLLOW_FOLLOWING) == FOLLOW_FOLLOWING) {
            repostUserInfo.setFollowStatus(FOLLOW_NONE);
            repostUserInfo.setFan(repostUserInfo.getFan() - 1);
        }

        items.get(0).setData(repostUserInfo);

        notifyDataSetChanged();
    }

    /**
     * Syncs one moment with liked and comment values supplied by the caller. The like count moves
     * by one only when the liked flag flips: liked with 5 likes and hasLiked false gives 4, while
     * an unchanged flag keeps the count. The comment count is replaced outright. An unknown id
     * changes nothing.
     */
    public void updateLikeState(int position, String momentId, boolean hasLiked, int commentCount){
        //更新原始数据
        MomentInfo momentInfo = null;
        for(int i=0; i<moments.size(); i++){
            // Moments with a null id are skipped, and only the first match is updated because of
            // the break.
            if(moments.get(i).getId()!=null && moments.get(i).getId().equals(momentId)){
                momentInfo = moments.get(i);

                if(momentInfo.getLiked() && hasLiked==false){
                    momentInfo.setLikeCount(momentInfo.getLikeCount()-1);
                }else if(!momentInfo.getLiked() && hasLiked == true){
                    momentInfo.setLikeCount(momentInfo.getLikeCount()+1);
                }

                momentInfo.setLiked(hasLiked);
                momentInfo.setCommentCount(commentCount);

                // Writes back the same object just read. Rows built from moments hold these same
                // MomentInfo objects, so a matching row already sees the new values.
                moments.set(i, momentInfo);
                break;
            }
        }

        if(momentInfo!=null){
            // The position is checked against items' bounds and the row's id is compared, since
            // rows may have been rebuilt since the listener captured the position. On a mismatch
            // the model still changes, but no row is refreshed.
            AdapterItem adapterItem = position >= 0 && position < items.size() ? items.get(position) : null;
            if(adapterItem!=null && adapterItem.getData() instanceof MomentInfo){
                MomentInfo adapterInfo = (MomentInfo) adapterItem.getData();
                if(adapterInfo!=null && adapterInfo.getId()!=null && adapterInfo.getId().equals(momentId)){
                    items.get(position).setData(momentInfo);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Marks a moment liked and adds one like. If it is already liked, the method returns before
     * changing or refreshing anything, so repeated calls cannot count twice.
     */
    public void likeMoment(int position, String momentId){
        //更新原始数据
        MomentInfo momentInfo = null;
        for(int i=0; i<moments.size(); i++){
            if(moments.get(i).getId()!=null && moments.get(i).getId().equals(momentId)){
                momentInfo = moments.get(i);

                if(momentInfo.getLiked()){
                    return;
                }

                momentInfo.setLiked(true);
                // For example, 7 likes become 8, and the matching row is then refreshed through
                // notifyItemChanged.
                momentInfo.setLikeCount(momentInfo.getLikeCount()+1);
                moments.set(i, momentInfo);
                break;
            }
        }

        if(momentInfo!=null){
            AdapterItem adapterItem = position >= 0 && position < items.size() ? items.get(position) : null;
            if(adapterItem!=null && adapterItem.getData() instanceof MomentInfo){
                MomentInfo adapterInfo = (MomentInfo) adapterItem.getData();
                if(adapterInfo!=null && adapterInfo.getId()!=null && adapterInfo.getId().equals(momentId)){
                    items.get(position).setData(momentInfo);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Mirror of likeMoment. A liked moment with 3 likes becomes unliked with 2, and an already
     * unliked moment returns with no change.
     */
    public void unlikeMoment(int position, String momentId){
        //更新原始数据
        MomentInfo momentInfo = null;
        for(int i=0; i<moments.size(); i++){
            if(moments.get(i).getId()!=null && moments.get(i).getId().equals(momentId)){
                momentInfo = moments.get(i);

                if(!momentInfo.getLiked()){
                    return;
                }

                momentInfo.setLiked(false);
                momentInfo.setLikeCount(momentInfo.getLikeCount()-1);
                moments.set(i, momentInfo);
                break;
            }
        }

        if(momentInfo!=null){
            AdapterItem adapterItem = position >= 0 && position < items.size() ? items.get(position) : null;
            if(adapterItem!=null && adapterItem.getData() instanceof MomentInfo){
                MomentInfo adapterInfo = (MomentInfo) adapterItem.getData();
                if(adapterInfo!=null && adapterInfo.getId()!=null && adapterInfo.getId().equals(momentId)){
                    items.get(position).setData(momentInfo);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Rows read this field at tap time, so it may be set before or after binding.
     */
    public void setMomentActionListener(MomentActionListener momentActionListener) {
        this.momentActionListener = momentActionListener;
    }

    public void setFollowActionListener(FollowActionListener followActionListener) {
        this.followActionListener = followActionListener;
    }

    /**
     * Shows a confirm/cancel dialog whose confirm button calls onUnfollowConfirmed. It relies on
     * followActionListener being non-null, which the header's click handler checks before calling
     * this.
     */
    private void showUnfollowDialog() {
        DialogHelper.showConfirmCancelDialog(activity, "温馨提示", "是否确认取消关注", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followActionListener.onUnfollowConfirmed();
            }
        }, "取消");
    }

    /**
     * The achievement row and its strip read this field at tap time, so a change takes effect
     * without rebinding.
     */
    public void setAchievementClickListener(View.OnClickListener clickListener){
        this.achievementClickListener = clickListener;
    }
}
