/*
 * Wraps WheelView for a province and city picker: the set methods map ChinaCity entries to their
 * names in list order, so a wheel index equals the index in the list passed in, and
 * setLoopListener reports only that index.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lormevio.sports.fitness.listener.IndexCallback;
import com.pelrorex.tryfits.common.data.commonDatas.ChinaCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of province or city names for the city picker.
 */
public class LoopView extends WheelView {

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffset(2);
    }

    public void setDataList(List<ChinaCity> provinces) {
        List<String> names = new ArrayList<>();
        for (ChinaCity province : provinces) {
            names.add(province.getName());
        }
        setItems(names);
    }

    public void setData(List<ChinaCity.CityBean> cities, int position) {
        List<String> names = new ArrayList<>();
        for (ChinaCity.CityBean city : cities) {
            names.add(city.getName());
        }
        setItems(names);
        // Items are set before the selection, so position is applied against the new city list.
        setInitPosition(position);
    }

    public void setInitPosition(int position) {
        setSelectedIndex(position);
    }

    public void setLoopListener(final IndexCallback callback) {
        setOnWheelListener(new OnWheelListener() {
            @Override
            public void onWheelChanged(boolean isUser, int index, String item) {
                // isUser and item are dropped, so the callback gets the same call for every
                // onWheelChanged the wheel makes; callback must be non-null.
                callback.onIndex(index);
            }
        });
    }
}
