/*
 * Describes a parameterless GET to /music/list whose reply is declared as a list of Music items.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.Music;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 背景音乐列表：GET /music/list
 */
public class MusicListRequest extends ApiRequest<List<Music>> {

    public MusicListRequest() {
        super(HttpRequest.HttpMethod.GET, "/music/list");
    }
}
