package com.quadenex.baselibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

// Runs the app as Android would: a config server on the setting's port, background work let through.
public abstract class AppRun {

    protected HttpServer server;

    @Before
    public void forgetConfig() {
        RemoteConfig.configLoaded = false;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    // Serves config, with ' for ", to a new start of the app and opens its main screen.
    protected MainActivity mainWith(String config) throws Exception {
        stopServer();
        forgetConfig();
        server = serve(config.replace('\'', '"'));
        return main();
    }

    static HttpServer serve(final String config) throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.config_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = config.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    // Waits for the AsyncTasks queued so far, then runs what they handed to the main thread.
    static void settle() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    static MainActivity main() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        settle();
        return activity;
    }

    // Installs an app that views link.
    static void appFor(String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    static String opened(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }
}
