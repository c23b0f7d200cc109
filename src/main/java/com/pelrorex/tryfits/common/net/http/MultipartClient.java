package com.pelrorex.tryfits.common.net.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import b.ab;
import b.ac;
import b.ad;
import b.w;
import b.x;
import b.y;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ErrorResponse;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.TokenManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MultipartClient {

    public static MultipartClient instance = null;
    private final String logTag = getClass().getSimpleName();

    public static MultipartClient getInstance() {
        if (instance == null) {
            synchronized (MultipartClient.class) {
                if (instance == null) {
                    instance = new MultipartClient();
                }
            }
        }
        return instance;
    }

    public AbsResponse<SourceResponse> uploadHeadImage(Context context, String url, int scene, byte[] file) {
        ac requestFile = ac.a(w.a(getMediaType()), file);
        String sceneStr = "" + scene;
        x.a_2 builder = new x.a_2().a(x.e)
                .a("file", "headimage", requestFile)
                .a("type", sceneStr);
        x requestBody = builder.a();
        ab request = new ab.a_2().a(url)
                .a(HttpRequest.HttpMethod.POST.name(), requestBody).d();

        y.a_2 clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        y httpClient = clientBuilder.c();
        Gson gson = new Gson();
        String respString = null;
        int respCode = -1;
        SourceResponse sourceResponse = null;
        try {
            ad response = httpClient
                    .a(request)
                    .b();
            respCode = response.c();
            byte[] data = response.h().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<SourceResponse>(-2);
        }
        if (respCode >= 200 && respCode < 300) {
            sourceResponse = gson.fromJson(respString, SourceResponse.class);
            return new AbsResponse<SourceResponse>(sourceResponse);
        } else {
            ErrorResponse errorResponse = gson.fromJson(respString, ErrorResponse.class);
            return new AbsResponse<SourceResponse>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * 发帖
     */
    public AbsResponse<Void> publishPost(Context context, String url, byte[] file, String title, List<String> tags, String content) {
        x.a_2 builder = new x.a_2().a(x.e);
        if (file != null) {
            ac requestFile = ac.a(w.a(getMediaType()), file);
            builder.a("file", "headimage", requestFile);
        }
        builder.a("title", title);
        builder.a("content", content);
        if (tags != null) {
            for (String tag : tags) {
                builder.a("tag", tag);
            }
        }
        x requestBody = builder.a();
        ab request = addHeaders(context, new ab.a_2()
                .a(url)
                .a(HttpRequest.HttpMethod.POST.name(), requestBody));

        y.a_2 clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        y httpClient = clientBuilder.c();

        Gson gson = new Gson();
        String respString = null;

        int respCode = -1;

        try {
            ad response = httpClient
                    .a(request)
                    .b();
            respCode = response.c();
            byte[] data = response.h().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<Void>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            return new AbsResponse<Void>(10000);
        } else {
            ErrorResponse errorResponse = gson.fromJson(respString, ErrorResponse.class);
            return new AbsResponse<Void>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * 更新贴子
     */
    public AbsResponse<Void> updatePost(Context context, String url, byte[] file, String title, List<String> tags, String content, int postId) {
        x.a_2 builder = new x.a_2().a(x.e);
        if (file != null) {
            ac requestFile = ac.a(w.a(getMediaType()), file);
            builder.a("file", "headimage", requestFile);
        }
        builder.a("title", title);
        builder.a("content", content);
        if (tags != null) {
            for (String tag : tags) {
                builder.a("tag", tag);
            }
        }
        builder.a("version", "" + postId);
        x requestBody = builder.a();
        ab request = addHeaders(context, new ab.a_2()
                .a(url)
                .a(HttpRequest.HttpMethod.PUT.name(), requestBody));

        y.a_2 clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        y httpClient = clientBuilder.c();

        Gson gson = new Gson();
        String respString = null;

        int respCode = -1;

        try {
            ad response = httpClient
                    .a(request)
                    .b();
            respCode = response.c();
            byte[] data = response.h().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<Void>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            return new AbsResponse<Void>(10000);
        } else {
            ErrorResponse errorResponse = gson.fromJson(respString, ErrorResponse.class);
            return new AbsResponse<Void>(errorResponse.code, errorResponse.msg);
        }
    }

    public AbsResponse<Void> uploadFiles(String url, String msg, List<byte[]> files, Context context) {
        x.a_2 builder = new x.a_2().a(x.e)
                .a("msg", "" + msg);
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                byte[] fileBytes = files.get(i);
                ac requestFile = ac.a(w.a(getMediaType()), fileBytes);
                builder.a("file", "file" + i, requestFile);
            }
        }
        x requestBody = builder.a();

        ab request = addHeaders(context, new ab.a_2()
                .a(url)
                .a(HttpRequest.HttpMethod.POST.name(), requestBody));

        y.a_2 clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        y httpClient = clientBuilder.c();

        Gson gson = new Gson();
        String respString = null;
        int respCode = -1;

        try {
            ad response = httpClient
                    .a(request)
                    .b();
            respCode = response.c();
            byte[] data = response.h().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<Void>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            return new AbsResponse<Void>(null);
        } else {
            ErrorResponse errorResponse = gson.fromJson(respString, ErrorResponse.class);
            return new AbsResponse<Void>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * 发布动态消息
     */
    public AbsResponse<MomentModel> postMoment(String url, String content, String heat, byte[] file, Context context) {

        x.a_2 builder = new x.a_2().a(x.e)
                .a("content", content == null ? "" : content)
                .a("trainId", "" + heat);
        if (file != null) {
            ac requestFile = ac.a(w.a(getMediaType()), file);
            builder.a("file", "actionfile", requestFile);
        }
        x requestBody = builder.a();

        ab request = addHeaders(context, new ab.a_2()
                .a(url)
                .a(HttpRequest.HttpMethod.POST.name(), requestBody));

        y.a_2 clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        y httpClient = clientBuilder.c();

        int respCode = -1;
        Gson gson = new Gson();
        String respString = null;

        try {
            ad response = httpClient
                    .a(request)
                    .b();
            respCode = response.c();
            byte[] data = response.h().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<MomentModel>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            MomentModel momentModel = gson.fromJson(respString, MomentModel.class);
            return new AbsResponse<MomentModel>(momentModel);
        } else {
            ErrorResponse errorResponse = gson.fromJson(respString, ErrorResponse.class);
            return new AbsResponse<MomentModel>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * 跑步动态
     */
    public AbsResponse<MomentModel> postRun(Context context, String url, byte[] file, boolean protect, String runId, String content) {
        x.a_2 builder = new x.a_2().a(x.e)
                .a("content", content == null ? "" : content)
                .a("runId", "" + runId)
                .a("protect", "" + protect);
        if (file != null) {
            ac requestFile = ac.a(w.a(getMediaType()), file);
            builder.a("file", "runImg", requestFile);
        }
        x requestBody = builder.a();

        ab.a_2 requestBuilder = new ab.a_2()
                .a(url)
                .a(HttpRequest.HttpMethod.POST.name(), requestBody);
        ab request = addHeaders(context, requestBuilder);

        y.a_2 clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        y httpClient = clientBuilder.c();

        int respCode = -1;
        Gson gson = new Gson();
        String respString = null;

        try {
            ad response = httpClient
                    .a(request)
                    .b();
            respCode = response.c();
            byte[] data = response.h().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<MomentModel>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            MomentModel momentModel = gson.fromJson(respString, MomentModel.class);
            return new AbsResponse<MomentModel>(momentModel);
        } else {
            ErrorResponse errorResponse = gson.fromJson(respString, ErrorResponse.class);
            return new AbsResponse<MomentModel>(errorResponse.code, errorResponse.msg);
        }
    }

    private ab addHeaders(Context context, ab.a_2 builder) {
        String token = emptyIfNull(TokenManager.getInstance(context).getToken());
        builder.b("X-Token", token);
        String channel = emptyIfNull(DensityUtils.getChannel(context, false));
        builder.b("X-Channel", channel);
        builder.b("X-Time", emptyIfNull(NetworkUtils.getTime()));
        String versionCode = "" + NetworkUtils.getVersionCode(context);
        builder.b("X-Version", versionCode);
        ab request = builder.d();
        Logger.info(logTag, "channel = " + channel + ", versionCode = " + versionCode);
        return request;
    }

    @NonNull
    private y.a_2 createHttpClient() {
        y.a_2 httpBuilder = new y.a_2();
        httpBuilder.b(30L, TimeUnit.SECONDS);
        httpBuilder.a(30L, TimeUnit.SECONDS);
        httpBuilder.c(30L, TimeUnit.SECONDS);
        return httpBuilder;
    }

    public String getMediaType() {
        return "application/json; charset=utf-8";
    }

    private String emptyIfNull(String src) {
        return TextUtils.isEmpty(src) ? "" : src;
    }
}
