/*
 * Shows the post being forwarded from the four extras that start() puts on the intent. When the
 * toolbar's end text is tapped, it sends the typed text with the source id through
 * ActionSharePresenter. The presenter reports back on three streams, each observed on the main
 * thread. The loading stream shows the spinner and disables sending while a request runs, the data
 * stream toasts success and closes the page, and the error stream toasts the error's data. Each
 * subscription is handed to addDisposable.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.ActionSharePresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 转发到 Try：写一段文字，与原动态（缩略图、作者、摘要）一起发布。
 */
public class ActionShareTryActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.contentEdit)
    EditText contentEdit;
    @BindView(R.id.mImgView)
    ImageView mImgView;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.nameTv)
    TextView nameTv;

    /**
     * The id of the forwarded item, read from the "source" extra and passed unchanged to shareTry
     * on every send.
     */
    private String source;

    @Override
    protected BasePresenter createViewModel() {
        return createSharePresenter();
    }

    /**
     * Both createViewModel and initData get their presenter here, so a subclass overriding it
     * changes both.
     */
    protected ActionSharePresenter createSharePresenter() {
        return new ActionSharePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_share_try_main_layout;
    }

    @Override
    protected String getPageName() {
        return "转发到Try页";
    }

    @Override
    protected void initData() {
        // viewModel is set again before any subscription, so the send click and the three streams
        // below all use this one presenter instance.
        viewModel = createSharePresenter();
        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        nameTv.setText(intent.getStringExtra("userName"));
        titleTv.setText(intent.getStringExtra("shareText"));
        // A thumbnail that fails to load shows default_thumb_icon instead.
        Glide.with(this).load(intent.getStringExtra("thumbUrl")).dontAnimate().centerCrop()
                .error(R.drawable.default_thumb_icon).into(mImgView);

        setToolbarTitle("转发");
        // The content is trimmed, so text made only of spaces is sent as an empty string.
        setEndText(getString(R.string.lay_send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionSharePresenter) viewModel).shareTry(source, contentEdit.getText().toString().trim());
            }
        });

        addDisposable(((ActionSharePresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        setLoading(event.loading);
                        // Disabling the send text while loading keeps a second tap from starting
                        // another forward before the first one answers.
                        setEndEnabled(!event.loading);
                    }
                }));
        addDisposable(((ActionSharePresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        ToastUtil.showToast(ActionShareTryActivity.this, "转发成功");
                        finish();
                    }
                }));
        addDisposable(((ActionSharePresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        // Joining with "" turns a null event.data into the text "null" instead of
                        // failing.
                        ToastUtil.showToast(ActionShareTryActivity.this, "" + event.data);
                    }
                }));
    }

    /**
     * These extra keys must match the ones initData reads.
     */
    public static void start(Activity activity, String source, String userName, String shareText, String thumbUrl) {
        Intent intent = new Intent(activity, ActionShareTryActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("userName", userName);
        intent.putExtra("shareText", shareText);
        intent.putExtra("thumbUrl", thumbUrl);
        activity.startActivity(intent);
    }
}
