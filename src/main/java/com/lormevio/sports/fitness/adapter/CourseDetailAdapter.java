/*
 * Shows a training plan as a scrolling list: a header row for the plan itself, followed by one row
 * per shown audio segment and per training segment. setPlan flattens the plan into AdapterItem
 * entries whose type doubles as the RecyclerView view type, and onCreateViewHolder and
 * onBindViewHolder pick one of three holders from it. Later header changes (collect button state,
 * barrage messages) are first written into the Plan object and then pushed with notifyItemChanged
 * and an integer payload, so only the header is partially rebound. Clicks leave through the
 * segment, collect and barrage listener fields, which callers may set before or after setPlan.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.BarrageView;
import com.pelrorex.tryfits.common.data.Enum.SegmentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.BitmapUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter
{

    private Context context;
    /**
     * One entry per row, in display order; once setPlan has run, position 0 holds the Plan header,
     * which every header-update method below relies on.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private CollectClickListener collectClickListener;
    /**
     * Public and read at click time, so assigning it directly or through setOnSegmentClickListener
     * both reach rows that are already bound.
     */
    public SegmentClickListener segmentClickListener;
    /**
     * Handed to the header's BarrageView during each header bind, so a listener set later reaches
     * the view only after the header is rebound.
     */
    public BarrageView.BarrageListener barrageListener;
    /**
     * Payload flags for notifyItemChanged on the header; the partial onBindViewHolder maps each
     * value to one HeadViewHolder update and ignores any other value.
     */
    private static final int PAYLOAD_COLLECT_HIDE = 1;
    private static final int PAYLOAD_COLLECT_SHOW = 0;
    private static final int PAYLOAD_BARRAGE_SET = 2;
    private static final int PAYLOAD_BARRAGE_APPEND = 3;

    public CourseDetailAdapter(Context context)
    {
        // The context is kept for Glide loads and typefaces in the holders.
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rebuilds every row from the plan: the plan becomes the header (type -1), audio segments
     * become type 0 only when isShow is true, training segments become type 1, and segments of any
     * other type are dropped. For example, content [shown audio, training, hidden audio, training]
     * yields rows [header, audio, training, training] at positions 0 to 3. A null plan or a null
     * content list throws.
     */
    public void setPlan(Plan plan)
    {
        items.clear();
        items.add(new AdapterItem(plan, -1));

        List<TimerSegment> segs = plan.getContent();

        for (TimerSegment segment : segs)
        {
            // Types are compared with enum ordinals, so a segment's numeric type must follow
            // SegmentType's declaration order.
            if (segment.getType() == SegmentType.audio.ordinal())
            {
                if (segment.isShow())
                {
                    items.add(new AdapterItem(segment, 0));
                }
            }
            else if (segment.getType() == SegmentType.train.ordinal())
            {
                items.add(new AdapterItem(segment, 1));
            }
        }

        // A full refresh is used because both the row count and the row types may change.
        notifyDataSetChanged();
    }

    /**
     * Partial-bind path: an empty payload list falls back to super, which calls the two-argument
     * onBindViewHolder for a full bind; otherwise only the header reacts, and rows of other types
     * keep their current content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads)
    {
        if (payloads.isEmpty())
        {
            super.onBindViewHolder(holder, position, payloads);
        }
        else
        {
            if (holder instanceof HeadViewHolder)
            {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // Every payload is read in order, so flags from several notifyItemChanged calls
                // that RecyclerView merges before binding are all applied.
                for (Object payload : payloads)
                {
                // Payloads arrive as Integers boxed by notifyItemChanged(0, int), so this cast
                // throws if a non-integer payload is ever posted.
                int flag = (int) payload;

                if (flag == PAYLOAD_COLLECT_HIDE)
                {
                    headViewHolder.hideCollectState();
                }
                else if (flag == PAYLOAD_COLLECT_SHOW)
                {
                    headViewHolder.showCollectState();
                }
                else if (flag == PAYLOAD_BARRAGE_SET)
                {
                    headViewHolder.showBarrage();
                }
                else if (flag == PAYLOAD_BARRAGE_APPEND)
                {
                    headViewHolder.appendBarrage();
                }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        View view;

        // View types -1, 0 and 1 match those assigned in setPlan; any other type leaves holder
        // null.
        if (viewType == -1)
        {
            view = inflater.inflate(R.layout.adapter_course_detail_head_mian, parent, false);
            holder = new HeadViewHolder(view);
        }
        else if (viewType == 0)
        {
            view = inflater.inflate(R.layout.adapter_course_detail_audio_main, parent, false);
            holder = new AudioViewHolder(view);
        }
        else if (viewType == 1)
        {
            view = inflater.inflate(R.layout.adapter_course_detail_action_main, parent, false);
            holder = new ActionViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof HeadViewHolder)
        {
            HeadViewHolder titleViewHolder = (HeadViewHolder) holder;
            // The header item's data is the Plan stored by setPlan, so bind re-reads collect
            // visibility and barrages that the update methods wrote into it earlier.
            final Plan plan = (Plan) items.get(position).data;
            com.pelrorex.tryfits.common.utils.DummyLog.log("onBindViewHolder titleViewHolder.initViews");
            titleViewHolder.bind(plan);
        }
        else if (holder instanceof AudioViewHolder)
        {
            final TimerSegment segment = (TimerSegment) items.get(position).data;
            ((AudioViewHolder) holder).bind(segment);
        }
        else if (holder instanceof ActionViewHolder)
        {
            final ActionViewHolder actionViewHolder = (ActionViewHolder) holder;

            final TimerSegment segment = (TimerSegment) items.get(position).data;
            actionViewHolder.bind(segment,position);

            // The listener is replaced on every bind, so a recycled row reports the segment it now
            // shows, together with its player view, row view and right icon for the caller to use.
            actionViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (segmentClickListener != null)
                    {
                        segmentClickListener.onSegmentClick(segment,
                                actionViewHolder.getPlayerView(),actionViewHolder.itemView,actionViewHolder.rightIconView);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns the type stored in the AdapterItem, so view types come only from setPlan.
        return items.get(position).type;
    }

    public interface SegmentClickListener
    {
        void onSegmentClick(TimerSegment timerSegment, SimplePlayerView playerView, View itemView, ImageView coverPlayView);
    }

    /**
     * Records the hidden state in the Plan before notifying, so a later full rebind of the header
     * draws the same state that the payload applied. Nothing happens before setPlan has added
     * rows.
     */
    public void hideCollectView()
    {
        if (getItemCount() != 0)
        {
            Plan plan = (Plan) items.get(0).data;

            if (plan != null)
            {
                plan.setCollectViewVisible(false);
                notifyItemChanged(0, PAYLOAD_COLLECT_HIDE);
            }
        }
    }

    /**
     * Mirror of hideCollectView, with the visible state and the SHOW payload.
     */
    public void showCollectView()
    {
        if (getItemCount() != 0)
        {
            Plan plan = (Plan) items.get(0).data;

            if (plan != null)
            {
                plan.setCollectViewVisible(true);
                notifyItemChanged(0, PAYLOAD_COLLECT_SHOW);
            }
        }
    }

    /**
     * Stores the messages on the plan and asks the header to restart its barrage from them.
     */
    public void setBarrageList(List<String> barrages)
    {
        if (getItemCount() != 0)
        {
            Plan plan = (Plan) items.get(0).data;

            if (plan != null)
            {
                plan.setBarrageLists(barrages);
                notifyItemChanged(0, PAYLOAD_BARRAGE_SET);
            }
        }
    }

    /**
     * Like setBarrageList, this stores the given list on the plan; the difference is on the holder
     * side, where the APPEND payload hands the list to setMessages instead of start.
     */
    public void appendBarrageList(List<String> barrages)
    {
        if (getItemCount() != 0)
        {
            Plan plan = (Plan) items.get(0).data;

            if (plan != null)
            {
                plan.setBarrageLists(barrages);
                notifyItemChanged(0, PAYLOAD_BARRAGE_APPEND);
            }
        }
    }

    /**
     * Holds the header views and the last bound Plan; the payload methods below read that plan, so
     * they take effect only after bind has run at least once.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder
    {
        private TextView durationView;
        private TextView descriptionView;
        private ImageView coverView;
        private TextView nameView;
        private TextView intensityView;
        private TextView calorieView;
        TextView equipmentView;
        private View collectView;
        private TextView downloadView;
        private BarrageView barrageView;
        private HorizontalScrollView scrollView;
        private Plan plan;

        public HeadViewHolder(View itemView)
        {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.coverImageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            descriptionView = (TextView) itemView.findViewById(R.id.descriptionTv);
            durationView = (TextView) itemView.findViewById(R.id.durationTv);
            intensityView = (TextView) itemView.findViewById(R.id.intensityTv);
            calorieView = (TextView) itemView.findViewById(R.id.calorieTv);
            equipmentView = (TextView) itemView.findViewById(R.id.train_equipment);

            // The three numeric fields share the typeface from DensityUtils.
            durationView.setTypeface(DensityUtils.getTypeface(context));
            intensityView.setTypeface(DensityUtils.getTypeface(context));
            calorieView.setTypeface(DensityUtils.getTypeface(context));
            collectView = itemView.findViewById(R.id.collectPlanView);
            downloadView = (TextView) itemView.findViewById(R.id.downloadPlanTv);
            barrageView = (BarrageView) itemView.findViewById(R.id.mbarrageView) ;
            scrollView = (HorizontalScrollView) itemView.findViewById(R.id.mHScrollView);
        }

        public void bind(Plan plan)
        {
            this.plan = plan;
            // If the cover load fails, default_couse_icon is shown instead.
            com.bumptech.glide.Glide.with(context).load(plan.getCover()).error(R.drawable.default_couse_icon).into(coverView);
            // Concatenating with an empty string turns a null name or description into the text
            // "null" rather than throwing.
            nameView.setText("" + plan.getName());
            descriptionView.setText("" + plan.getDescription());
            durationView.setText("" + DateUtil.toMinutes(plan.getDuration()));
            intensityView.setText("" + plan.getIntensity());
            calorieView.setText("" + plan.getCalorie());
            equipmentView.setText(plan.getEquipment());

            collectView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (collectClickListener != null)
                    {
                        collectClickListener.onCollectClick();
                    }
                }
            });

            // The collect button and the download label are exclusive: while collect is visible
            // the download label is hidden; otherwise the label shows only for downloaded plans.
            collectView.setVisibility(plan.isCollectViewVisible() ? View.VISIBLE : View.GONE);

            if (plan.isCollectViewVisible())
            {
                downloadView.setVisibility(View.GONE);
            }
            else
            {
                downloadView.setVisibility(plan.isDownload() ? View.VISIBLE : View.GONE);
            }

            // The barrage starts only when the view reports it has not ended and the plan holds at
            // least one message; the list is copied, so BarrageView gets its own list instance
            // separate from the plan's.
            if (barrageView != null && !barrageView.isEnd() && this.plan != null && this.plan.getBarrageLists() != null && this.plan.getBarrageLists().size() != 0)
            {
                barrageView.setVisibility(View.VISIBLE);
                List<String> barrageList = new ArrayList<String>();
                barrageList.addAll(this.plan.getBarrageLists());
                barrageView.start(barrageList);
            }

            // Consume all touches so the barrage strip cannot be scrolled by hand
            scrollView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return true;
                }
            });

            barrageView.setBarrageListener(barrageListener);
        }

        /**
         * Payload handler for PAYLOAD_COLLECT_SHOW; it keeps the same exclusive rule as bind by
         * hiding the download label.
         */
        public void showCollectState()
        {
            if (collectView != null)
            {
                collectView.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.GONE);
            }
        }

        /**
         * When the plan is not downloaded, the download label keeps whatever visibility it already
         * had.
         */
        public void hideCollectState()
        {
            if (collectView != null)
            {
                collectView.setVisibility(View.GONE);

                if (plan != null && plan.isDownload())
                {
                    downloadView.setVisibility(plan.isDownload() ? View.VISIBLE : View.GONE);
                }
            }
        }

        /**
         * Restarts the barrage from a copy of the plan's messages; unlike bind, it does not check
         * isEnd first.
         */
        public void showBarrage()
        {
            if (barrageView != null && plan != null && plan.getBarrageLists() != null && plan.getBarrageLists().size() != 0)
            {
                barrageView.setVisibility(View.VISIBLE);
                List<String> barrageList = new ArrayList<String>();
                barrageList.addAll(plan.getBarrageLists());
                barrageView.start(barrageList);
            }
        }

        /**
         * Same guard as showBarrage, but the copy goes to setMessages rather than restarting
         * through start.
         */
        public void appendBarrage()
        {
            if (barrageView != null && plan != null && plan.getBarrageLists() != null && plan.getBarrageLists().size() != 0)
            {
                barrageView.setVisibility(View.VISIBLE);
                List<String> barrageList = new ArrayList<String>();
                barrageList.addAll(plan.getBarrageLists());
                barrageView.setMessages(barrageList);
            }
        }
    }

    /**
     * Audio rows show only the segment title and get no click listener.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder
    {

        private TextView titleView;

        public AudioViewHolder(final View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
        }

        public void bind(final TimerSegment timerSegment)
        {
            titleView.setText("" + timerSegment.getTitle());
        }
    }

    class ActionViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView coverView;
        private TextView durationView;
        private TextView nameView;
        private SimplePlayerView playerView;
        public ImageView rightIconView;

        public ActionViewHolder(final View itemView)
        {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.planImageView);
            nameView = (TextView) itemView.findViewById(R.id.planNameTv);
            durationView = (TextView) itemView.findViewById(R.id.durationTv);
            rightIconView = (ImageView) itemView.findViewById(R.id.rightIconView);

            playerView = (SimplePlayerView) itemView.findViewById(R.id.simplePlayerView);
        }

        public void bind(final TimerSegment segment, int position)
        {
            // For mirrored segments the image is loaded as a Bitmap and passed through
            // BitmapUtils.transform before display. This path has a placeholder but no error
            // drawable, while the other path has an error drawable but no placeholder.
            if (segment.isVideoMirror())
            {
                com.bumptech.glide.Glide.with(context).load(segment.getImgUrl()).asBitmap()
                        .placeholder(R.drawable.default_small_course_icon).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(coverView)
                {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation)
                    {
                        coverView.setImageBitmap(BitmapUtils.transform(resource));
                    }
                });
            }
            else
            {
                com.bumptech.glide.Glide.with(context).load(segment.getImgUrl()).error(R.drawable.default_small_course_icon)
                        .into(coverView);
            }

            nameView.setText("" + segment.getTitle());
            // Count and unit are joined with no separator; for example, target count 30 and a unit
            // whose string form is "s" give "30s".
            durationView.setText(segment.getTargetCount() + "" + segment.getUnitType());
            // The adapter position becomes the player view's tag, so code that receives the player
            // in onSegmentClick can tell which row it came from.
            playerView.setTag(position);
        }

        public SimplePlayerView getPlayerView()
        {
            return playerView;
        }
    }

    public void setOnSegmentClickListener(SegmentClickListener l)
    {
        this.segmentClickListener = l;
    }

    public void setOnCollectClickListener(CollectClickListener l)
    {
        this.collectClickListener = l;
    }

    public void setBarrageListener(BarrageView.BarrageListener l)
    {
        this.barrageListener = l;
    }

    public interface CollectClickListener
    {
        void onCollectClick();
    }
}
