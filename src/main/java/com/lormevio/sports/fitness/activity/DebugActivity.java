/*
 * A debug screen that shows the current API base address and build channel. It lets the tester
 * pick one of three preset server routes or type a host. Choosing a route only records it in
 * currentUrl. Pressing OK saves the chosen address under ApiConfig.URL_KEY, posts a logout event
 * on EventBus and closes the screen. A second button opens the pass-train screen.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

public class DebugActivity extends AbsMVVMBaseActivity {
    @BindView(R.id.currentUrlTv)
    TextView currentUrlTv;
    @BindView(R.id.urlRG)
    RadioGroup urlRG;
    @BindView(R.id.releaseRB)
    RadioButton releaseRB;
    @BindView(R.id.debugRB)
    RadioButton debugRB;
    @BindView(R.id.defaultRB)
    RadioButton defaultRB;
    @BindView(R.id.okBT)
    Button okBT;
    @BindView(R.id.buildtime)
    TextView buildtime;
    @BindView(R.id.buildchannel)
    TextView buildchannel;
    @BindView(R.id.debug_edittext)
    EditText editText;

    @BindView(R.id.pass_train)
    Button passTrain;

    /**
     * This is the base address when the screen opens. Comparing currentUrl against it tells the OK
     * handler whether a different preset was picked.
     */
    private String originalUrl;
    private String currentUrl;

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_main_layout;
    }

    @Override
    protected void initData() {
        setToolbarTitle("Debug页");
        // This is read once, so currentUrl and originalUrl start equal and only a radio change can
        // make them differ.
        currentUrl = ApiConfig.getInstance().getBaseUrl();
        buildtime.setText("打包时间：2017-11-17 11:33:37");
        buildchannel.setText("打包渠道： " + DensityUtils.getChannel(this, false));
        originalUrl = currentUrl;
        currentUrlTv.setText("当前路线:" + currentUrl);
        releaseRB.setText("正式路线:https://app.server.example");
        debugRB.setText("4g测试路线:http://localtest.server.example:18097");
        defaultRB.setText("debug线路:http://localtest.server.example:3500");
        // Checking a radio button only updates currentUrl, and nothing is saved until OK is
        // pressed. An id not listed in the switch leaves currentUrl unchanged.
        urlRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.releaseRB:
                        currentUrl = "https://app.server.example";
                        break;
                    case R.id.debugRB:
                        currentUrl = "http://localtest.server.example:18097";
                        break;
                    case R.id.defaultRB:
                        currentUrl = "http://localtest.server.example:3500";
                        break;

                }
            }
        });
        okBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no other route selected: use the typed address, if any
                if (currentUrl.equals(originalUrl)) {
                    // This branch is also taken when the chosen preset equals the current address,
                    // so the text field decides what happens.
                    final Editable text = editText.getText();
                    if (text != null && text.length() > 0) {
                        String newHost = text.toString().trim();
                        String uri = newHost;
                        if (!newHost.startsWith("http://") && !newHost.startsWith("https://")) {
                            uri = "http://" + newHost;
                        }
                        switchServer(uri);
                    } else {
                        // An empty field with no route change closes the screen without saving
                        // anything or posting a logout.
                        finish();
                    }
                } else {
                    switchServer(currentUrl);
                }
            }
        });

        passTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassTrainActivity.Companion.start(DebugActivity.this);
            }
        });
    }

    // Stores the chosen server address and posts a logout event.
    private void switchServer(String url) {
        AppInitializer.getInstance(getApplicationContext()).putString(ApiConfig.URL_KEY, url);
        EventBus.getDefault().post(new LogOutData(true));
        finish();
    }


}
