/*
 * Lists background music tracks and lets the user download one, pick the current one and toggle
 * playback of local music. MusicPresenter loads the list and saves a selection; the chosen id
 * waits in pendingBgmId until the save succeeds, then becomes bgmId and is written into the
 * activity result. Downloads go through DownloadScheduler, whose callbacks update the row on the
 * main thread. On completion they store a MusicSource row, so the track counts as downloaded. The
 * result is set in initData and again after each successful save, so the caller receives the
 * latest confirmed bgmId.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MusicDisplayAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Music;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.net.DownloadCallback;
import com.pelrorex.tryfits.common.net.DownloadProgress;
import com.pelrorex.tryfits.common.net.DownloadScheduler;
import com.pelrorex.tryfits.common.presenter.ActionPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.MusicPresenter;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 背景音乐列表：下载音乐（存入 MusicSource）、选择当前音乐（保存到服务器）、开关本地音乐。
 * 返回结果码 100，选中的 bgmId 放在 MusicAndVolumeControlActivity.EXTRA_MUSIC_VOLUME_STATE 下。
 */
public class MusicDisplayActivity extends AbsMVVMBaseActivity {

    /**
     * Extra key for the currently selected track id, written by createIntent and read in
     * handleIntent.
     */
    private static final String EXTRA_BGM_ID = "bgmId";
    public static final int RESULT_CODE_MUSIC = 100;

    private CommonView commonview;
    private MusicDisplayAdapter adapter;
    /**
     * showMusics replaces this with the sorted list it also gives the adapter, so adapter
     * positions index into it.
     */
    private List<Music> musics = new ArrayList<>();
    private String bgmId;
    /**
     * 正在保存到服务器的选择，成功后才成为 bgmId
     */
    private String pendingBgmId;

    @Override
    protected BasePresenter createViewModel() {
        return createMusicPresenter();
    }

    protected MusicPresenter createMusicPresenter() {
        return new MusicPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_display_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            bgmId = intent.getStringExtra(EXTRA_BGM_ID);
        }
    }

    @Override
    protected String getPageName() {
        return "背景音乐列表页";
    }

    @Override
    protected void initData() {
        setToolbarTitle(getString(R.string.lay_music_title));
        commonview = (CommonView) findViewById(R.id.commonview);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.music_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MusicDisplayAdapter(this);
        // The local-music switch defaults to on when the preference was never stored.
        adapter.setSwitchOn(AppInitializer.getInstance(this).getBoolean("PLAY_LOCAL_OTHER_MUSIC", true));
        adapter.setListener(new MusicDisplayAdapter.OnMusicActionListener() {
            @Override
            public void onMusicSelected(int position) {
                // The choice is stored as pending first; bgmId changes only when the save reports
                // success.
                pendingBgmId = musics.get(position).getId();
                ((MusicPresenter) viewModel).performAction(pendingBgmId);
            }

            @Override
            public void onMusicDownloadRequested(int position, String url, String md5, Integer size) {
                downloadMusic(position, url, md5, size);
            }

            @Override
            public void onSwitchChanged(boolean switchOn) {
                // The switch is only saved in local preferences.
                AppInitializer.getInstance(MusicDisplayActivity.this).putBoolean("PLAY_LOCAL_OTHER_MUSIC", switchOn);
            }
        });
        recyclerView.setAdapter(adapter);
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((MusicPresenter) viewModel).loadMusic();
            }
        });
        // 调用方在返回时重新读取本地音乐，下载过的音乐因此会出现在它的列表里
        updateResult();
        // Observers are bound last, once the adapter and status view exist, because
        // bindPresenterObservers also starts the first load.
        bindPresenterObservers();
    }

    private void bindPresenterObservers() {
        // viewModel is replaced by a new presenter here; the subscriptions below and the
        // listeners' later calls use it.
        viewModel = createMusicPresenter();
        addDisposable(((MusicPresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // A save (ActionPresenter.TYPE_ACTION) blocks the page with the loading
                        // state. For other types only the start of loading is shown; the data or
                        // error view that follows replaces it.
                        if (event.type == ActionPresenter.TYPE_ACTION) {
                            setLoading(event.loading);
                        } else if (event.loading) {
                            commonview.showLoading();
                        }
                    }
                }));
        addDisposable(((MusicPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        // Only list-loading errors change the status view: -2 shows the network
                        // error and other codes the service error; save errors and any others
                        // become a toast.
                        if (event.arg == MusicPresenter.TYPE_MUSIC) {
                            if (event.code == -2) {
                                commonview.showNetError();
                            } else {
                                commonview.showServiceError();
                            }
                        } else {
                            ToastUtil.showToast(MusicDisplayActivity.this, "" + event.data);
                        }
                    }
                }));
        addDisposable(((MusicPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        if (event.type == MusicPresenter.TYPE_MUSIC) {
                            showMusics((List<Music>) event.data);
                        } else if (event.type == ActionPresenter.TYPE_ACTION) {
                            // The save succeeded, so the pending choice becomes current and the
                            // result is rewritten with it.
                            bgmId = pendingBgmId;
                            updateResult();
                        }
                    }
                }));
        ((MusicPresenter) viewModel).loadMusic();
    }

    /**
     * 已下载的音乐为就绪状态（1），其余为未下载（0）；排序后就绪的在前
     */
    private void showMusics(List<Music> list) {
        if (list == null || list.size() == 0) {
            commonview.showEmpty();
            return;
        }
        FitnessDbManager db = FitnessDbManager.getInstance(this);
        for (Music music : list) {
            // A track counts as downloaded when FitnessDbManager holds a MusicSource for its id.
            music.setStateType(db.hasMusicSource(music.getId()) ? 1 : 0);
            // With no bgmId, the current flags keep whatever the server sent.
            if (bgmId != null) {
                music.setCurrent(bgmId.equals(music.getId()));
            }
        }
        // Sorting uses Music's own ordering.
        Collections.sort(list);
        musics = list;
        adapter.setMusicList(list);
        commonview.showContent();
        for (int i = 0; i < list.size(); i++) {
            // Only a current track that is also downloaded is highlighted; a current track that is
            // not downloaded stays unselected.
            if (list.get(i).isCurrent() && list.get(i).getStateType() == 1) {
                adapter.selectMusic(i);
            }
        }
    }

    private void downloadMusic(final int position, String url, String md5, Integer size) {
        // The Music object is captured now, so onComplete still records this track's id, name and
        // url.
        final Music music = musics.get(position);
        // A one-file download request built from the row's url, md5 and size.
        FileResourceResponse file = new FileResourceResponse();
        file.setUrl(url);
        file.setMd5(md5);
        file.setSize(size);
        List<FileResourceResponse> files = new ArrayList<>();
        files.add(file);
        // 回调来自下载线程，界面更新切回主线程
        DownloadScheduler.getInstance(getApplicationContext()).enqueue(files, new DownloadCallback() {
            @Override
            public void onPause() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A pause puts the row back into the not-downloaded state.
                        adapter.markNotDownloaded(position);
                    }
                });
            }

            @Override
            public void onProgress(final DownloadProgress progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percentage is truncated, so 42.9 shows as 42.
                        adapter.updateProgress(position, (int) progress.getPercent());
                    }
                });
            }

            @Override
            public void onComplete() {
                // The MusicSource is saved on the callback thread before the row is marked ready,
                // so a reload after this point sees the track as downloaded.
                MusicSource source = new MusicSource();
                source.setBgmId(music.getId());
                source.setName(music.getName());
                source.setUrl(music.getUrl());
                FitnessDbManager.getInstance(MusicDisplayActivity.this).saveMusicSource(source);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.markReady(position);
                    }
                });
            }
        });
    }

    private void updateResult() {
        Intent data = new Intent();
        // The id is whatever bgmId holds; it is null when none was passed in and no save has
        // succeeded.
        data.putExtra(MusicAndVolumeControlActivity.EXTRA_MUSIC_VOLUME_STATE, bgmId);
        setResult(RESULT_CODE_MUSIC, data);
    }

    /**
     * Builds the launch intent; the caller starts it for a result to receive RESULT_CODE_MUSIC.
     */
    public static Intent createIntent(Context context, String bgmId) {
        Intent intent = new Intent(context, MusicDisplayActivity.class);
        intent.putExtra(EXTRA_BGM_ID, bgmId);
        return intent;
    }
}
