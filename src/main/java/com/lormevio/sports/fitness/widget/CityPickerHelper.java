/*
 * Shows a non-cancelable dialog with two linked LoopView wheels: provinces, and the cities of the
 * selected province. The confirmed choice is reported through DetailCallback. provinceIndex and
 * cityIndex live in fields that the wheel listeners update, so they carry over if show is called
 * again on the same helper.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.listener.DetailCallback;
import com.lormevio.sports.fitness.listener.IndexCallback;
import com.pelrorex.tryfits.common.data.commonDatas.ChinaCity;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.widget.CommonDialog;

import java.util.List;

public class CityPickerHelper {

    private Context context;
    private DetailCallback callback;
    private List<ChinaCity> provinces;
    private LoopView cityPicker;

    private int provinceIndex = 0;
    private int cityIndex = 0;

    /**
     * provinceIndex must index into provinces, and cityIndex into that province's cities. Both are
     * read as soon as show runs.
     */
    public CityPickerHelper(Context context, List<ChinaCity> provinces, int provinceIndex, int cityIndex, DetailCallback callback) {
        this.provinces = provinces;
        this.context = context;
        this.callback = callback;

        this.provinceIndex = provinceIndex;
        this.cityIndex = cityIndex;
    }

    public void show(){
        View view = LayoutInflater.from(context).inflate(R.layout.city_picker_layout, null, false);

        LoopView provincePicker = (LoopView) view.findViewById(R.id.picker_province);
        provincePicker.setDataList(provinces);
        provincePicker.setInitPosition(provinceIndex);

        cityPicker = (LoopView) view.findViewById(R.id.picker_city);
        cityPicker.setData(provinces.get(provinceIndex).getCities(), cityIndex);

        provincePicker.setLoopListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                Logger.info("CityPickerHelper", "currentProvinceIndex = " + provinceIndex + "， index = " + index);
                // Out-of-range indexes and repeats of the current province are ignored, so the
                // chosen city is kept unless the province really changes.
                if (index < 0 || index >= provinces.size() || provinceIndex == index) {return;}
                // Example: from province 2, city 5, moving to province 3 sets cityIndex to 0 and
                // reloads the city wheel with province 3's cities at position 0.
                provinceIndex = index;
                cityIndex = 0;
                cityPicker.setData(provinces.get(provinceIndex).getCities(), 0);

            }
        });

        cityPicker.setLoopListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                // Stored without a range check. The confirm handler uses it directly as an index
                // into the current province's cities.
                cityIndex = index;
            }
        });

        new CommonDialog.CommonDialogBuilder(context)
                .setTitle("选择您的城市")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            // Both names are read from the province entry at the stored indexes,
                            // at the moment the button is pressed.
                            ChinaCity city = provinces.get(provinceIndex);
                            callback.onDetail(provinceIndex, city.getName(), cityIndex, city.getCities().get(cityIndex).getName());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();

    }

}
