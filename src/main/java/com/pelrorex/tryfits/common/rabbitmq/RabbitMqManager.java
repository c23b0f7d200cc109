/*
 * Keeps one RabbitMQ connection for device messages. connect queues work on a single-thread
 * executor that closes any previous connection, opens a new one to the host of the configured base
 * URL, and starts a consumer on the device's login queue that logs each message as UTF-8 text.
 * Because every connect runs on that one thread, reconnects happen in call order and the
 * connection field is touched only from that thread. Failures are logged, not thrown to the
 * caller.
 */
package com.pelrorex.tryfits.common.rabbitmq;

import android.net.Uri;

import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.Logger;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备消息队列：连到服务器所在主机的 RabbitMQ（默认端口），监听 DeviceBody 指定的队列并记录收到的消息。
 * 连接在后台线程进行，再次 connect 时先断开旧连接。
 */
public class RabbitMqManager {

    private static final String TAG = "RabbitMqManager";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile RabbitMqManager instance;

    /**
     * One worker thread serializes connect calls, so an older connect cannot close a newer
     * connection while it is being set up.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Connection connection;

    public static RabbitMqManager getInstance() {
        if (instance == null) {
            synchronized (RabbitMqManager.class) {
                if (instance == null) {
                    instance = new RabbitMqManager();
                }
            }
        }
        return instance;
    }

    public void connect(final DeviceBody deviceBody) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    disconnectQuietly();
                    ConnectionFactory factory = new ConnectionFactory();
                    // Only the host is taken from the base URL; scheme, path and any port in it
                    // are dropped, so the client library's default port is used.
                    factory.setHost(Uri.parse(ApiConfig.getInstance().getBaseUrl()).getHost());
                    // Automatic recovery lets the client library reconnect after a network loss
                    // without another connect call.
                    factory.setAutomaticRecoveryEnabled(true);
                    connection = factory.newConnection();
                    Channel channel = connection.createChannel();
                    // autoAck true: the broker treats each message as acknowledged once delivered,
                    // before handleDelivery runs.
                    channel.basicConsume(deviceBody.getLoginQueue(), true, new DefaultConsumer(channel) {
                        @Override
                        public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                            Logger.info(TAG, "收到设备消息：" + new String(body, Charset.forName("UTF-8")));
                        }
                    });
                    Logger.info(TAG, "已连接队列：" + deviceBody.getLoginQueue());
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        });
    }

    /**
     * The field is cleared even when close throws, so the next connect always builds a fresh
     * connection.
     */
    private void disconnectQuietly() {
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            connection = null;
        }
    }
}
