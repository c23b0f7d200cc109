/*
 * Posts to the data-center path with an optional sinceId, null unless setSinceId is called; the
 * result type is DataCenterBean.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 数据中心：POST /data/center
 */
public class DataCenterRequest extends ApiRequest<DataCenterBean> {

    private String sinceId;

    public DataCenterRequest() {
        super(HttpRequest.HttpMethod.POST, "/data/center");
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }
}
