/*
 * Shows a music picker whose row 0 is an on/off switch and whose later rows are tracks, each with
 * a download state, a selected flag and a current flag. Row r shows musicList index r-1, so every
 * method that takes a list index notifies row index+1. Callers load data with setMusicList and
 * report downloads with updateProgress, markReady, markNotDownloaded and markAllDownloading. Taps
 * go out through OnMusicActionListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.NewSwitchButton;
import com.pelrorex.tryfits.common.data.ResponseDatas.Music;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import com.pelrorex.tryfits.common.utils.FileUtils;

public class MusicDisplayAdapter extends RecyclerView.Adapter {
    /**
     * Payload that makes onBindViewHolder run only bindMusic instead of a full bind.
     */
    private static final String PAYLOAD_MUSIC_DISPLAY = "MusicDisplayAdapter";
    private Context context;
    private List<Music> musicList;
    /**
     * List index of the selected track, or -1 for none; it is not a row position.
     */
    private int selectedPosition = -1;
    private OnMusicActionListener listener;
    /**
     * State shown by the switch row. setSwitchOn does not refresh that row, so a new value appears
     * on its next bind.
     */
    private boolean switchOn = true;

    public MusicDisplayAdapter(Context context) {
        this.context = context;
        musicList = new ArrayList<>();
    }

    public void setSwitchOn(boolean on) {
        this.switchOn = on;
    }

    @Override
    public int getItemViewType(int position) {
        // With tracks present, position 0 is the switch (type 1) and every other position is a
        // track (type 2). With no tracks, getItemCount is 0.
        if (musicList != null && musicList.size() > 0) {
            if (position == 0) {
                return 1;
            }

            return 2;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        // Only the first payload is checked. On a track row, a match maps the row back to list
        // index position-1 and redraws only the state parts, keeping the title, subtitle and
        // listeners from the last full bind. Anything else falls back to a full bind.
        if (payloads != null && payloads.size() > 0 && PAYLOAD_MUSIC_DISPLAY.equals(payloads.get(0))) {
            if (holder instanceof MusicItemViewHolder) {
                MusicItemViewHolder viewHolder = (MusicItemViewHolder) holder;
                Music music = musicList.get(position - 1);
                viewHolder.bindMusic(music);
            }

        } else {
            onBindViewHolder(holder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 returns null; getItemViewType gives only those two while
        // rows exist.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.music_display_switch_button, parent, false);
            holder = new MusicSwitchViewHolder(view);

        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.music_display_item, parent, false);
            holder = new MusicItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicItemViewHolder) {
            ((MusicItemViewHolder) holder).bind(position);

        } else if (holder instanceof MusicSwitchViewHolder) {
            ((MusicSwitchViewHolder) holder).bind();
        }

    }

    /**
     * The given list is copied into the adapter's own list. selectedPosition is set to the selected
     * music in the new list, or -1 if none is selected.
     */
    public void setMusicList(List<Music> musics) {
        musicList.clear();
        // A null argument makes addAll throw NullPointerException after the old list has already
        // been cleared.
        musicList.addAll(musics);
        selectedPosition = -1;
        // The loop has no break, so when several tracks are flagged the last one wins: flags at 1
        // and 3 give selectedPosition 3.
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).isSelectType()) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public void updateProgress(int position, int progress) {
        Music music = musicList.get(position);
        // Progress is stored in every state, but the row is redrawn only while downloading. List
        // index 2 redraws row 3.
        music.setProgress(progress);

        // 3: downloading
        if (music.getStateType() == 3) {
            notifyItemChanged(position + 1, PAYLOAD_MUSIC_DISPLAY);
        }
    }

    /**
     * Sets the state to ready (1) and redraws the row; markNotDownloaded does the same with state
     * 0. Neither changes the selection.
     */
    public void markReady(int position) {
        Music music = musicList.get(position);
        music.setStateType(1);
        notifyItemChanged(position + 1, PAYLOAD_MUSIC_DISPLAY);
    }

    public void markNotDownloaded(int position) {
        Music music = musicList.get(position);
        music.setStateType(0);
        notifyItemChanged(position + 1, PAYLOAD_MUSIC_DISPLAY);
    }

    /**
     * Selects a track from code. It clears and redraws the old selection when that differs, then
     * flags and redraws the new one. Unlike a tap, it does not call the listener.
     */
    public void selectMusic(int position) {
        Music music = musicList.get(position);

        if (selectedPosition != -1 && position != selectedPosition) {
            musicList.get(selectedPosition).setSelectType(false);
            notifyItemChanged(selectedPosition + 1, PAYLOAD_MUSIC_DISPLAY);
        }

        selectedPosition = position;
        music.setSelectType(true);
        notifyItemChanged(position + 1, PAYLOAD_MUSIC_DISPLAY);
    }


    public void setListener(OnMusicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the switch. An empty or null list shows no rows at all, including no
        // switch.
        return musicList != null && musicList.size() > 0 ? musicList.size() + 1 : 0;
    }

    /**
     * Every track that is not ready, whether in state 0, 2 or 3, is set to state 3, and the whole
     * list is redrawn.
     */
    public void markAllDownloading(){
        if(musicList!=null){
            for(Music music : musicList){
                if(music.getStateType()!=1){
                    music.setStateType(3);
                }
            }

            notifyDataSetChanged();
        }
    }

    public class MusicItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView stateImageView;
        TextView stateTextView;
        ProgressBar waitProgress;
        ProgressBar downloadProgress;
        View itemContainer;
        View auditionView;

        public MusicItemViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.item_view);
            auditionView = itemView.findViewById(R.id.music_audition);
            titleView = (TextView) itemView.findViewById(R.id.music_title);
            stateTextView = (TextView) itemView.findViewById(R.id.music_current_state);
            subtitleView = (TextView) itemView.findViewById(R.id.music_subtitle);
            stateImageView = (ImageView) itemView.findViewById(R.id.music_state);
            waitProgress = (ProgressBar) itemView.findViewById(R.id.music_wait_state);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.music_wait_state_download);
        }

        public void bind(final int position) {
            // position 0 is the switch row
            final int dataIndex = position - 1;
            // Row 0 gives -1, which equals NO_POSITION, so nothing is bound for it.
            if (dataIndex != RecyclerView.NO_POSITION) {
                downloadProgress.setTag(dataIndex);
                Music music = musicList.get(dataIndex);
                titleView.setText(music.getName());
                subtitleView.setText(music.getSubtitle());
                bindMusic(music);

                // A row tap acts only on a ready track (state 1) that is not already selected.
                itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = dataIndex;
                        Music music = musicList.get(pos);

                        if (music.getStateType() == 1) {
                            if (selectedPosition != pos) {
                                // The old index is checked against the list size before it is
                                // cleared.
                                if (selectedPosition != -1 && selectedPosition < musicList.size()) {
                                    musicList.get(selectedPosition).setSelectType(false);
                                    notifyItemChanged(selectedPosition + 1, PAYLOAD_MUSIC_DISPLAY);
                                }

                                selectedPosition = pos;
                                music.setSelectType(true);
                                if(listener!=null){
                                    listener.onMusicSelected(pos);
                                    notifyItemChanged(pos + 1, PAYLOAD_MUSIC_DISPLAY);
                                }

                            }
                        }
                    }
                });

                // The state icon starts a download only for a not-downloaded track when a listener
                // is set. The listener gets the url, md5 and size. The row then shows the
                // downloading look at once, before any updateProgress call.
                stateImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = dataIndex;
                        Music music = musicList.get(pos);
                        int stateType = music.getStateType();

                        if (stateType == 0) {
                            if (listener != null) {
                                listener.onMusicDownloadRequested(pos, music.getUrl(), music.getMd5(), music.getSize());

                                music.setStateType(3);
                                notifyItemChanged(pos + 1, PAYLOAD_MUSIC_DISPLAY);
                            }
                        }
                    }
                });
            }
        }

        // state: 0 not downloaded, 1 ready, 2 waiting, 3 downloading
        public void bindMusic(Music music) {
            int stateType = music.getStateType();
            auditionView.setVisibility(music.isSelectType() ? View.VISIBLE : View.GONE);
            itemContainer.setSelected(music.isSelectType());

            // The text and icon show for a not-downloaded track, or for a ready track that is
            // current; every other case hides both.
            boolean stateTextShow = stateType == 0 || (stateType == 1 && music.isCurrent());
            stateTextView.setVisibility(stateTextShow ? View.VISIBLE : View.GONE);
            if (stateTextShow) {
                // Dark text marks the ready current track and every other shown text is gray. For
                // state 0 the branch below resets the text to the file size, even when the track
                // is current.
                int stateTextColor = (stateType == 1 && music.isCurrent())
                        ? R.color.dark_color : R.color.text_color_b1b1b1;
                stateTextView.setTextColor(context.getResources().getColor(stateTextColor));
                stateTextView.setText(music.isCurrent()
                        ? context.getResources().getString(R.string.muisc_list_current_bgm)
                        : FileUtils.formatFileSize(music.getSize()));
            }

            stateImageView.setVisibility(stateTextShow ? View.VISIBLE : View.GONE);
            waitProgress.setVisibility(stateType == 2 ? View.VISIBLE : View.GONE);
            downloadProgress.setVisibility(stateType == 3 ? View.VISIBLE : View.GONE);

            if (stateType == 0) {
                // The icons are drawable resource ids loaded through Glide. A ready track that is
                // not current gets no new icon, but the icon is hidden in that case.
                Glide.with(itemContainer.getContext()).load(Integer.valueOf(R.drawable.icon_music_not_down)).into(stateImageView);
                stateTextView.setText(FileUtils.formatFileSize(music.getSize()));

            } else if (stateType == 1) {
                if (music.isCurrent()) {
                    Glide.with(itemContainer.getContext()).load(Integer.valueOf(R.drawable.icon_music_current_bgm)).into(stateImageView);
                }

            } else if (stateType == 2) {

            } else if (stateType == 3) {
                // The bar runs out of 100 and shows the value last stored by updateProgress.
                downloadProgress.setMax(100);
                downloadProgress.setProgress(music.getProgress());
            }
        }
    }

    public class MusicSwitchViewHolder extends RecyclerView.ViewHolder {
        private final NewSwitchButton switchButton;

        public MusicSwitchViewHolder(View inflate) {
            super(inflate);
            switchButton = (NewSwitchButton) inflate.findViewById(R.id.music_switch_botton);
        }

        public void bind() {
            switchButton.setChecked(switchOn);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.info("CloseButtonViewHolder", "isChecked = " + isChecked);
                    // Only a real change from switchOn is stored and reported, so a repeated event
                    // with the same value reaches the listener once.
                    if (isChecked != switchOn) {
                        switchOn = isChecked;
                        if (listener != null) {
                            listener.onSwitchChanged(isChecked);
                        }
                    }
                }
            });
        }
    }

    /**
     * Every callback position is a musicList index, not a row position.
     */
    public interface OnMusicActionListener{
        void  onMusicSelected(int position);
        void  onMusicDownloadRequested(int position,String url,String md5,Integer size);
        void  onSwitchChanged(boolean switchOn);
    }
}
