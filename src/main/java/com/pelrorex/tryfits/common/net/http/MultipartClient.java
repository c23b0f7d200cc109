/*
 * Sends multipart form uploads synchronously with OkHttp and wraps each reply in an AbsResponse:
 * an avatar image, new and edited posts, batches of files, moments and run records. Each upload
 * method builds a MultipartBody, then a Request. All but uploadHeadImage route the Request through
 * addHeaders for the X-Token, X-Channel, X-Time and X-Version headers. Each then takes a fresh
 * builder from createHttpClient, configures TLS trust through SslHelper.installCertificates and
 * blocks on execute(). A 2xx status counts as success, any other status goes through parseError,
 * and an IOException returns AbsResponse(-2) at once.
 */
package com.pelrorex.tryfits.common.net.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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

    /**
     * Created lazily by getInstance; the class holds no mutable state, so one instance can serve
     * every caller.
     */
    public static MultipartClient instance = null;
    private final String logTag = getClass().getSimpleName();

    /**
     * The unlocked null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating one.
     */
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

    /**
     * Sends the image as part "file" with file name "headimage", and the scene number as "type". A
     * 2xx body is decoded into SourceResponse. The request is built without addHeaders, so none of
     * the X- headers are sent here.
     */
    public AbsResponse<SourceResponse> uploadHeadImage(Context context, String url, int scene, byte[] file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse(getMediaType()), file);
        // The int is sent as its decimal text, e.g. scene 3 becomes "3".
        String sceneStr = "" + scene;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "headimage", requestFile)
                .addFormDataPart("type", sceneStr);
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder().url(url)
                .method(HttpRequest.HttpMethod.POST.name(), requestBody).build();

        OkHttpClient.Builder clientBuilder = createHttpClient();
        // Must run before build(), because the socket factory and hostname verifier are set on the
        // builder; a client built earlier would not get them.
        SslHelper.installCertificates(context, clientBuilder);
        OkHttpClient httpClient = clientBuilder.build();
        Gson gson = new Gson();
        String respString = null;
        // The -1 survives only if execute() throws, and that path returns early, so the status
        // check below always sees a real HTTP code.
        int respCode = -1;
        SourceResponse sourceResponse = null;
        try {
            Response response = httpClient
                    .newCall(request)
                    .execute();
            respCode = response.code();
            // bytes() reads the whole body into memory and closes it; new String(data) decodes
            // with the platform default charset, which is UTF-8 on Android.
            byte[] data = response.body().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            // Any transport failure, such as a timeout, no connection or a failed TLS handshake,
            // ends here without a body being read.
            return new AbsResponse<SourceResponse>(-2);
        }
        // Success is any status from 200 to 299, e.g. 200 or 201; every other status takes the
        // error branch.
        if (respCode >= 200 && respCode < 300) {
            // A malformed success body is not caught here; the Gson exception propagates to the
            // caller.
            sourceResponse = gson.fromJson(respString, SourceResponse.class);
            return new AbsResponse<SourceResponse>(sourceResponse);
        } else {
            ErrorResponse errorResponse = parseError(gson, respString);
            // null means parseError could not read the error body, which is reported as
            // AbsResponse(-1).
            if (errorResponse == null) {
                return new AbsResponse<SourceResponse>(-1);
            }
            // Otherwise the server's own code and message are passed through unchanged.
            return new AbsResponse<SourceResponse>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * 发帖
     */
    public AbsResponse<Void> publishPost(Context context, String url, byte[] file, String title, List<String> tags, String content) {
        // Builds the post form: an optional image part, then title and content, then one "tag"
        // part per tag in list order, e.g. tags [run, yoga] add two "tag" parts.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The image is optional; with a null file the form carries only text parts.
        if (file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse(getMediaType()), file);
            builder.addFormDataPart("file", "headimage", requestFile);
        }
        // title and content must be non-null, because OkHttp encodes the value string directly.
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("content", content);
        if (tags != null) {
            for (String tag : tags) {
                builder.addFormDataPart("tag", tag);
            }
        }
        MultipartBody requestBody = builder.build();
        // addHeaders both adds the shared headers and builds the Request, so nothing can be added
        // to the builder afterwards.
        Request request = addHeaders(context, new Request.Builder()
                .url(url)
                .method(HttpRequest.HttpMethod.POST.name(), requestBody));

        OkHttpClient.Builder clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        OkHttpClient httpClient = clientBuilder.build();

        Gson gson = new Gson();
        String respString = null;

        int respCode = -1;

        try {
            Response response = httpClient
                    .newCall(request)
                    .execute();
            respCode = response.code();
            byte[] data = response.body().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<Void>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            // The 2xx body is read but not parsed; success is reported as AbsResponse(10000).
            return new AbsResponse<Void>(10000);
        } else {
            ErrorResponse errorResponse = parseError(gson, respString);
            if (errorResponse == null) {
                return new AbsResponse<Void>(-1);
            }
            return new AbsResponse<Void>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * 更新贴子
     */
    public AbsResponse<Void> updatePost(Context context, String url, byte[] file, String title, List<String> tags, String content, int postId) {
        // Builds the same form as publishPost plus a "version" part, and sends it with PUT instead
        // of POST.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse(getMediaType()), file);
            builder.addFormDataPart("file", "headimage", requestFile);
        }
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("content", content);
        if (tags != null) {
            for (String tag : tags) {
                builder.addFormDataPart("tag", tag);
            }
        }
        // postId is sent under the name "version" as text, e.g. 42 becomes "42".
        builder.addFormDataPart("version", "" + postId);
        MultipartBody requestBody = builder.build();
        Request request = addHeaders(context, new Request.Builder()
                .url(url)
                .method(HttpRequest.HttpMethod.PUT.name(), requestBody));

        OkHttpClient.Builder clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        OkHttpClient httpClient = clientBuilder.build();

        Gson gson = new Gson();
        String respString = null;

        int respCode = -1;

        try {
            Response response = httpClient
                    .newCall(request)
                    .execute();
            respCode = response.code();
            byte[] data = response.body().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<Void>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            return new AbsResponse<Void>(10000);
        } else {
            ErrorResponse errorResponse = parseError(gson, respString);
            if (errorResponse == null) {
                return new AbsResponse<Void>(-1);
            }
            return new AbsResponse<Void>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * Posts a message with any number of files. Each part is named "file" with file names file0,
     * file1 and so on in list order, so three arrays become file0 to file2.
     */
    public AbsResponse<Void> uploadFiles(String url, String msg, List<byte[]> files, Context context) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("msg", "" + msg);
        // A null or empty list sends only the msg part.
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                byte[] fileBytes = files.get(i);
                RequestBody requestFile = RequestBody.create(MediaType.parse(getMediaType()), fileBytes);
                builder.addFormDataPart("file", "file" + i, requestFile);
            }
        }
        MultipartBody requestBody = builder.build();

        Request request = addHeaders(context, new Request.Builder()
                .url(url)
                .method(HttpRequest.HttpMethod.POST.name(), requestBody));

        OkHttpClient.Builder clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        OkHttpClient httpClient = clientBuilder.build();

        Gson gson = new Gson();
        String respString = null;
        int respCode = -1;

        try {
            Response response = httpClient
                    .newCall(request)
                    .execute();
            respCode = response.code();
            byte[] data = response.body().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<Void>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            // Success carries null data; the 2xx body is discarded.
            return new AbsResponse<Void>(null);
        } else {
            ErrorResponse errorResponse = parseError(gson, respString);
            if (errorResponse == null) {
                return new AbsResponse<Void>(-1);
            }
            return new AbsResponse<Void>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * 发布动态消息
     */
    public AbsResponse<MomentModel> postMoment(String url, String content, String heat, byte[] file, Context context) {

        // A null content falls back to "". heat is sent under the name "trainId", and through "" +
        // a null heat becomes "null".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content == null ? "" : content)
                .addFormDataPart("trainId", "" + heat);
        if (file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse(getMediaType()), file);
            // The optional image part uses the file name "actionfile".
            builder.addFormDataPart("file", "actionfile", requestFile);
        }
        MultipartBody requestBody = builder.build();

        Request request = addHeaders(context, new Request.Builder()
                .url(url)
                .method(HttpRequest.HttpMethod.POST.name(), requestBody));

        OkHttpClient.Builder clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        OkHttpClient httpClient = clientBuilder.build();

        int respCode = -1;
        Gson gson = new Gson();
        String respString = null;

        try {
            Response response = httpClient
                    .newCall(request)
                    .execute();
            respCode = response.code();
            byte[] data = response.body().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<MomentModel>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            // A 2xx body is decoded into MomentModel, the same mapping postRun uses.
            MomentModel momentModel = gson.fromJson(respString, MomentModel.class);
            return new AbsResponse<MomentModel>(momentModel);
        } else {
            ErrorResponse errorResponse = parseError(gson, respString);
            if (errorResponse == null) {
                return new AbsResponse<MomentModel>(-1);
            }
            return new AbsResponse<MomentModel>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * 跑步动态
     */
    public AbsResponse<MomentModel> postRun(Context context, String url, byte[] file, boolean protect, String runId, String content) {
        // protect is sent as "true" or "false"; runId goes through "" +, so a null runId becomes
        // "null".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content == null ? "" : content)
                .addFormDataPart("runId", "" + runId)
                .addFormDataPart("protect", "" + protect);
        if (file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse(getMediaType()), file);
            // The optional image part uses the file name "runImg".
            builder.addFormDataPart("file", "runImg", requestFile);
        }
        MultipartBody requestBody = builder.build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .method(HttpRequest.HttpMethod.POST.name(), requestBody);
        Request request = addHeaders(context, requestBuilder);

        OkHttpClient.Builder clientBuilder = createHttpClient();
        SslHelper.installCertificates(context, clientBuilder);
        OkHttpClient httpClient = clientBuilder.build();

        int respCode = -1;
        Gson gson = new Gson();
        String respString = null;

        try {
            Response response = httpClient
                    .newCall(request)
                    .execute();
            respCode = response.code();
            byte[] data = response.body().bytes();
            respString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
            return new AbsResponse<MomentModel>(-2);
        }

        if (respCode >= 200 && respCode < 300) {
            MomentModel momentModel = gson.fromJson(respString, MomentModel.class);
            return new AbsResponse<MomentModel>(momentModel);
        } else {
            ErrorResponse errorResponse = parseError(gson, respString);
            if (errorResponse == null) {
                return new AbsResponse<MomentModel>(-1);
            }
            return new AbsResponse<MomentModel>(errorResponse.code, errorResponse.msg);
        }
    }

    /**
     * Catches JsonParseException, which also covers Gson's JsonSyntaxException, and returns null.
     * Callers then map an unreadable error body to AbsResponse(-1).
     */
    private ErrorResponse parseError(Gson gson, String respString) {
        try {
            return gson.fromJson(respString, ErrorResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Adds the four common headers and builds the Request. Token, channel and time go through
     * emptyIfNull because OkHttp's addHeader throws on a null value. The int version code becomes
     * text, e.g. 57 gives "57". Only channel and version are logged, never the token.
     */
    private Request addHeaders(Context context, Request.Builder builder) {
        String token = emptyIfNull(TokenManager.getInstance(context).getToken());
        builder.addHeader("X-Token", token);
        String channel = emptyIfNull(DensityUtils.getChannel(context, false));
        builder.addHeader("X-Channel", channel);
        builder.addHeader("X-Time", emptyIfNull(NetworkUtils.getTime()));
        String versionCode = "" + NetworkUtils.getVersionCode(context);
        builder.addHeader("X-Version", versionCode);
        Request request = builder.build();
        Logger.info(logTag, "channel = " + channel + ", versionCode = " + versionCode);
        return request;
    }

    /**
     * Returns a builder rather than a client, so callers can install certificates before build();
     * connect, read and write each time out after 30 seconds.
     */
    @NonNull
    private OkHttpClient.Builder createHttpClient() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        httpBuilder.readTimeout(30L, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        return httpBuilder;
    }

    /**
     * Every file part in this class is labelled with this content type, whatever bytes it holds.
     */
    public String getMediaType() {
        return "application/json; charset=utf-8";
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so null comes back as ""
     * and every other value comes back unchanged.
     */
    private String emptyIfNull(String src) {
        return TextUtils.isEmpty(src) ? "" : src;
    }
}
