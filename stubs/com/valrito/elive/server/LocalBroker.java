// The local broker standing in for the app's MQTT service (not the real service): a Moquette
// broker on a free 127.0.0.1 port that accepts any account/password, keeps its data in a temp dir,
// and lets the server stand-in push comments onto a room's topic.
package com.valrito.elive.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

public final class LocalBroker {
    public static final String HOST = "127.0.0.1";

    private static Server server;
    private static final Set<String> subscribed = ConcurrentHashMap.newKeySet();

    private LocalBroker() {
    }

    /** Starts the broker once on a free port (so test JVMs side by side don't collide); returns its port. */
    public static synchronized int start() throws IOException {
        if (server != null) {
            return server.getPort();
        }
        File dataDir = Files.createTempDirectory("local-broker").toFile();
        dataDir.deleteOnExit();
        Properties props = new Properties();
        props.setProperty("host", HOST);
        props.setProperty("port", "0");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("data_path", dataDir.getPath() + "/");
        props.setProperty("telemetry_enabled", "false");
        Server s = new Server();
        s.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "local-broker";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribed.add(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        // Moquette binds its port asynchronously and reports 0 until then: hand out only the bound port.
        long end = System.currentTimeMillis() + 10000;
        while (s.getPort() == 0) {
            if (System.currentTimeMillis() > end) {
                s.stopServer();
                throw new IOException("broker did not bind a port");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        server = s;
        return s.getPort();
    }

    /** Whether some client has subscribed to the topic since the broker started (what it publishes there is heard). */
    public static boolean subscribed(String topic) {
        return subscribed.contains(topic);
    }

    /** QoS 0, not retained. */
    public static synchronized void publish(String topic, String payload) {
        if (server == null) {
            throw new IllegalStateException("broker not started");
        }
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .qos(MqttQoS.AT_MOST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build(), "local-server");
    }
}
