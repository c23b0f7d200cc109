package com.lormevio.sports.fitness.play.view;

import android.widget.RelativeLayout;

/**
 * 控制UI接口. 针对Android平台, 实现类通常为: {@link android.view.View} 或其子类
 */
public interface ControlView {
    /**
     * 显示控制面板
     */
    void show();

    /**
     * 隐藏控制面板
     */
    void hide();

    /**
     * 获取布局参数
     *
     * @return 布局参数
     */
    RelativeLayout.LayoutParams getControlLayoutParams();
}
