/*
 * Describes a POST to /report naming a target id and an int type, both required by the
 * constructor.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 举报：POST /report
 */
public class ReportRequest extends ApiRequest<Void> {

    private String targetId;
    private int type;
    /**
     * Optional; only setCommonId fills it, and otherwise it stays null.
     */
    private String commonId;

    public ReportRequest(String targetId, int type) {
        super(HttpRequest.HttpMethod.POST, "/report");
        this.targetId = targetId;
        this.type = type;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }
}
