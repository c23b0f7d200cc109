/*
 * Checks the app's RabbitMQ listener through log lines under the RabbitMqManager tag. Around each
 * test, Logger's static enabled flag is set by reflection and the captured log is cleared, so
 * checks see only that test's lines. The first test logs in, waits for the connected line naming
 * the device queue, publishes to it with a separate client and waits for the receipt line. The
 * second passes a queue name the broker does not have and expects exactly one error entry.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Log;
import android.widget.EditText;
import com.google.gson.Gson;
import com.lormevio.sports.fitness.activity.LoginActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.presenter.LoginPresenter;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The device's message queue on the local rabbitmq-server: named by the backend, listened to by the app. */
public class DeviceQueueTest extends FreshAppTestBase {
    @Before
    public void logOn() throws Exception {
        logging(true);
        // Cleared after enabling, so earlier tests' lines cannot satisfy this test's checks.
        ShadowLog.clear();
    }

    @After
    public void logOff() throws Exception {
        // Turns logging back off so later tests do not inherit it.
        logging(false);
    }

    @Test
    public void theLoginScreenListensOnTheQueueTheServerNamesAndAMessagePutThereReachesTheApp() throws Exception {
        registerUser("13800000481", "device", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.nameEdit)).setText("13800000481");
        ((EditText) login.findViewById(R.id.passwordEdit)).setText("secret1");
        login.findViewById(R.id.login_submit).performClick();
        // The expected queue name is the fixed prefix followed by this device's id from
        // DensityUtils.
        String queue = "device.login." + DensityUtils.getUdid(app);
        assertTrue(waitUntil(() -> logged("已连接队列：" + queue)));

        ConnectionFactory factory = new ConnectionFactory();
        // The broker is reached on the stub server's host, at the client's default AMQP port.
        factory.setHost(Uri.parse(server.baseUrl()).getHost());
        try (Connection c = factory.newConnection()) {
            // The default exchange "" routes straight to the queue of the same name; the body is
            // sent as UTF-8 bytes.
            c.createChannel().basicPublish("", queue, null, "扫码登录".getBytes("UTF-8"));
        }
        assertTrue(waitUntil(() -> logged("收到设备消息：扫码登录")));
    }

    @Test
    public void aQueueTheBrokerDoesNotHaveIsReportedAndNothingListens() throws Exception {
        registerUser("13800000482", "device2", "secret1");
        // Only loginQueue is set in the DeviceBody, pointing at a queue name the broker does not
        // have.
        DeviceBody body = new Gson().fromJson("{\"loginQueue\":\"device.login.none\"}", DeviceBody.class);
        new LoginPresenter(app).startRabbitMq(body);
        assertTrue(waitUntil(() -> !ShadowLog.getLogsForTag("RabbitMqManager").isEmpty()));
        // Extra time for any further log lines to arrive before asserting that exactly one was
        // written.
        Thread.sleep(200);
        ShadowLog.LogItem only = ShadowLog.getLogsForTag("RabbitMqManager").get(0);
        assertEquals(Log.ERROR, only.type);
        assertEquals(1, ShadowLog.getLogsForTag("RabbitMqManager").size());
    }

    /**
     * Matches a substring of any entry logged under the tag.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RabbitMqManager")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static void logging(boolean on) throws Exception {
        // enabled is a private static field, so it is set with a null target after setAccessible.
        Field f = Logger.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, on);
    }
}
