/*
 * Turns an ApiRequest into an HttpRequest carrying the four common X- headers and runs it
 * synchronously on HttpClient. The ApiRequest parses its own reply: 2xx bodies go to
 * parseNetworkResponse with the headers, and other statuses go to parseErrorResponse. Every
 * exception becomes a bare AbsResponse code, so execute never throws. Token, channel, time and
 * version are read fresh for each request.
 */
package com.pelrorex.tryfits.common.net.http;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.HttpResponse;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.net.exception.ApiException;
import com.pelrorex.tryfits.common.net.exception.NetworkException;
import com.pelrorex.tryfits.common.net.request.ApiRequest;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.TokenManager;

import java.util.HashMap;
import java.util.Map;

public class RequestExecutor {

    public static final String TAG = "Request";
    private Context context;
    private HttpClient client;

    /**
     * Keeps only the application context, which outlives any Activity passed in.
     */
    public RequestExecutor(Context context) {
        this.context = context.getApplicationContext();
        client = new HttpClient(this.context);
    }

    public <T> AbsResponse<T> execute(ApiRequest<T> request) {
        AbsResponse absResponse = null;
        try {
            HttpRequest httpRequest = buildRequest(request);
            HttpResponse response = client.execute(httpRequest);
            if (response.getCode() >= 200 && response.getCode() < 300) {
                absResponse = request.parseNetworkResponse(response.getHeaders(), response.getBody());
            } else {
                absResponse = request.parseErrorResponse(response.getBody());
            }
        } catch (ApiException e) {
            e.printStackTrace();
            absResponse = new AbsResponse(-1);
        } catch (NetworkException e) {
            e.printStackTrace();
            absResponse = new AbsResponse(-2);
        } catch (Exception e) {
            e.printStackTrace();
            absResponse = new AbsResponse(-1);
        }
        return absResponse;
    }

    public HttpRequest buildRequest(ApiRequest<?> request)
            throws NetworkException, ApiException {
        Map<String, String> headers = buildHeaders(request);
        try{
            Gson gson = new Gson();
            String jsonHeaders = gson.toJson(headers);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Body and URL come straight from the ApiRequest through SslHelper's pass-through helpers.
        byte[] body = SslHelper.requestBody(request);
        String url = SslHelper.requestUrl(context, request);
        return new HttpRequest(url, headers, body, request.getMethod());
    }

    private Map<String, String> buildHeaders(ApiRequest<?> request)
            throws NetworkException, ApiException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Token", getToken());
        headers.put("X-Channel", getChannel());
        headers.put("X-Time", getTimestamp());
        headers.put("X-Version", getVersionCode());
        return headers;
    }

    private String getToken() {
        String token = TokenManager.getInstance(context).getToken();
        // A null token is sent as an empty header value.
        if (token == null) token = "";
        return token ;
    }

    public String getChannel() {
        String channel = DensityUtils.getChannel(context.getApplicationContext(), false);
        // A null channel falls back to the literal "channel", while MultipartClient sends an empty
        // value in that case.
        if (channel == null) channel = "channel";
        return channel;
    }

    public String getTimestamp() {
        return NetworkUtils.getTime();
    }

    public String getVersionCode() {
        // The int version code is sent as text, e.g. 57 gives "57".
        return "" + NetworkUtils.getVersionCode(context);
    }

}
