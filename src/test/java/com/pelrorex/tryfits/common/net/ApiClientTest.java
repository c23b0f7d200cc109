/*
 * Tests the HTTP client in two ways. Header handling is checked against a JDK HttpServer on a free
 * loopback port: the client's stored domain is pointed at that server and the request headers are
 * captured. Multipart upload runs against the base class's backend: a user is registered, a tiny
 * PNG is uploaded with text, and the stored image is downloaded from the returned URL and compared
 * byte for byte. Each test takes the client singleton from the app in @Before.
 */
package com.pelrorex.tryfits.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormevio.sports.fitness.FreshAppTestBase;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.TokenManager;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;

/** ApiClient against the backend stand-in (and a plain server or a closed port where the stand-in can't show it). */
public class ApiClientTest extends FreshAppTestBase {
    private ApiClient api;

    @Before
    public void freshClient() {
        api = ApiClient.getInstance(app);
    }

    @Test
    public void theFourHeadersAreSent() throws Exception {
        final AtomicReference<Headers> got = new AtomicReference<Headers>();
        // Port 0 lets the system choose a free port, read back from getAddress for the domain.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            got.set(exchange.getRequestHeaders());
            byte[] body = "{\"name\":\"h\"}".getBytes("UTF-8");
            // The declared length must equal the body's byte count, since a fixed-length response
            // is sent.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        try {
            // The domain stored under ApiConfig.KEY_DOMAIN decides where the client sends
            // requests, so it must be set before the call.
            AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, "http://127.0.0.1:" + plain.getAddress().getPort());
            TokenManager.getInstance(app).setToken("tok-1");
            long before = System.currentTimeMillis();
            assertEquals("h", api.getUserInfo().data.getName());
            Headers headers = got.get();
            assertEquals("tok-1", headers.getFirst("X-Token"));
            assertEquals("official", headers.getFirst("X-Channel"));
            long time = Long.parseLong(headers.getFirst("X-Time"));
            // X-Time must be a millisecond time within the call, between the times taken before
            // and after it.
            assertTrue(time >= before && time <= System.currentTimeMillis());
            assertEquals("14", headers.getFirst("X-Version"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            plain.stop(0);
        }
    }

    @Test
    public void multipartUploadSendsFieldsAndFile() throws Exception {
        registerUser("13800000103", "uploader", "secret1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 RGB image is encoded as PNG, so the server reports its size as width x height,
        // "3x2".
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        AbsResponse<MomentModel> response = api.uploadMomentImage(app, "first moment", null, png.toByteArray());
        // Code 10000 marks success, and the server's message is the failure text.
        assertEquals(response.msg, 10000, response.code);
        assertEquals("first moment", response.data.getContent());
        assertEquals("3x2", response.data.getImgSize());
        try (InputStream in = new URL(response.data.getImg()).openStream()) {
            ByteArrayOutputStream stored = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies until read returns -1 at end of stream, keeping only the n bytes read each
            // time.
            for (int n; (n = in.read(buf)) > 0; ) {
                stored.write(buf, 0, n);
            }
            assertArrayEquals(png.toByteArray(), stored.toByteArray());
        }
    }
}
