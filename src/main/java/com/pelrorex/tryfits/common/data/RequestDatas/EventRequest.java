/*
 * Reports an event by id to the event path, optionally with a value and a plan id.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 事件反馈：POST /event
 */
public class EventRequest extends ApiRequest<Void> {

    private String eventId;
    private String value;
    private String planId;

    public EventRequest(String eventId) {
        super(HttpRequest.HttpMethod.POST, "/event");
        this.eventId = eventId;
    }

    /**
     * value and planId stay null unless their setters are called.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
