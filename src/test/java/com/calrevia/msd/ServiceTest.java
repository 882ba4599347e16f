/*
 * Exercises the push service and the HTTP helpers against a local com.sun HttpServer bound to a
 * free port on 127.0.0.1. Each request the server receives is queued as method plus URI, headers
 * and body, and callback replies are collected, so tests check both what was sent and what came
 * back. The server answers /file with a fixed 10000-byte pattern, /fail with status 500 and any
 * other path with a success JSON. startCapture runs before each test and stopCapture after it; one
 * test stops the server early to simulate it being down.
 */
package com.calrevia.msd;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrevia.msd.activity.MainActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.receiver.MyPushIntentService;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpRequestUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.MyFileCallBack;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push message and the HTTP helpers, HttpUtils' NETWORK_ERROR; requests caught by a small server here. */
public class ServiceTest extends AppTest {
    /**
     * The success reply; the signed-post and GET tests wait for this exact string among replies.
     */
    private static final String OK = "{\"respCode\":\"0000\",\"respMsg\":\"成功\",\"data\":{}}";
    /**
     * Base64 certificate fed to configHttps before the GET.
     */
    private static final String CERT = "MIIBcTCCARegAwIBAgIUOavbKZk7UwXslAR8BiDnc1j9d14wCgYIKoZIzj0EAwIwDjEMMAoGA1UEAwwDbXNk"
            + "MB4XDTI2MTIxNjE5NDUxM1oXDTM2MTIxMzE5NDUxM1owDjEMMAoGA1UEAwwDbXNkMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE5NEc"
            + "zzFlzgu1egl8Ej/QiV6gDlKzlNxJ7afjDggx4auxM+e3Ih7Xk+jrLzlh9Tehw3EQauEw0H7q3IZ8/U6406NTMFEwHQYDVR0OBBYEFCNL"
            + "B3HoxDp6lrGXVLLwJ0vpwwLbMB8GA1UdIwQYMBaAFCNLB3HoxDp6lrGXVLLwJ0vpwwLbMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0E"
            + "AwIDSAAwRQIgNofPGET8QtLfsZVvmNxMyKfZbEJ4hWJ6O6O+jCb99KQCIQCgk+arDa6392RWr8PeOOyFO2VGlJweNkaK0aYThyg5ag==";
    private static final byte[] FILE = new byte[10000];
    static {
        // Byte i holds i mod 256, so a truncated or reordered download fails the comparison.
        for (int i = 0; i < FILE.length; i++) FILE[i] = (byte) i;
    }
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object[]> requests = new LinkedBlockingQueue<>();  // {method+uri, headers, body}
    /**
     * Collects what the shared callback receives: response strings, or "error " followed by the
     * exception.
     */
    private final List<String> replies = new ArrayList<>();
    private HttpServer http;

    @Before
    public void startCapture() throws Exception {
        // Port 0 takes any free port, and url() reads the actual one back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.add(new Object[]{ex.getRequestMethod() + " " + ex.getRequestURI(), ex.getRequestHeaders(),
                    new String(readAll(ex.getRequestBody()), "ISO-8859-1")});
            byte[] out = path.equals("/file") ? FILE : OK.getBytes("UTF-8");
            // The content length is sent up front, so /file's total is known to the download
            // progress.
            ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
    }

    @After
    public void stopCapture() {
        http.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private final StringCallback callback = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            replies.add("error " + e);
        }

        @Override
        public void onResponse(String response) {
            replies.add(response);
        }
    };

    /** The request's "sign" verifies with Config.RSAkey over the sorted, URL-encoded headers and params. */
    private static void assertSigned(Object[] req, Map<String, String> headers, Map<String, String> params) throws Exception {
        // Rebuilds the signed text: every header except sign, with the value the server received,
        // plus the params. Entries are sorted by key in the TreeMap and joined as k=v with &,
        // values URL-encoded in UTF-8. For example, header a=1 and param paramsMap={} give
        // "a=1&paramsMap=%7B%7D".
        Headers got = (Headers) req[1];
        TreeMap<String, String> all = new TreeMap<>();
        for (String k : headers.keySet()) if (!k.equals("sign")) all.put(k, got.getFirst(k));
        all.putAll(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet())
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        Signature s = Signature.getInstance("SHA1withRSA");
        // Config.RSAkey is decoded as an X.509 public key, and the Base64 sign header must verify
        // with SHA1withRSA.
        s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(Config.RSAkey))));
        s.update(sb.toString().getBytes("UTF-8"));
        assertTrue(s.verify(Base64.getDecoder().decode(got.getFirst("sign"))));
    }

    /**
     * Starts the push service with a JSON body and checks that exactly one notification carries
     * the text as ticker and in its custom view, and that it opens MainActivity.
     */
    @Test
    public void pushMessageShowsNotificationOpeningMain() {
        Intent intent = new Intent().putExtra("body", "{\"text\":\"您有一笔新订单\"}");
        Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, 1);
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("您有一笔新订单", all.get(0).tickerText.toString());
        // Inflating the notification's RemoteViews gives a view tree whose text can be read.
        assertEquals("您有一笔新订单", text(all.get(0).contentView.apply(app, null), R.id.id_notifyinfo));
        Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void signedPostAndPostWithFile() throws Exception {
        Map<String, String> headers = DataUtils.HttpHeaderPostComm(app);
        Map<String, String> params = new HashMap<>();
        params.put("paramsMap", "{\"merNo\":\"M 1\",\"name\":\"新品\"}");
        HttpRequestUtils.post(app, url("/post"), headers, params, callback);
        // Waits up to 15 s for the server to record the request.
        Object[] req = requests.poll(15, TimeUnit.SECONDS);
        assertEquals("POST /post", req[0]);
        // The body is form-encoded; decoding it gives back the raw JSON, with its space and
        // Chinese intact.
        assertEquals("paramsMap=" + params.get("paramsMap"), URLDecoder.decode((String) req[2], "UTF-8"));
        assertSigned(req, headers, params);
        waitFor("reply", () -> replies.contains(OK));

        File manual = new File(app.getCacheDir(), "manual.pdf");
        Files.write(manual.toPath(), "说明书".getBytes("UTF-8"));
        Map<String, File> files = new HashMap<>();
        files.put("file", manual);
        Map<String, String> headers2 = DataUtils.HttpHeaderPostComm(app);
        HttpRequestUtils.postParamsAndFile(app, url("/upload"), headers2, params, files, callback);
        req = requests.poll(15, TimeUnit.SECONDS);
        assertTrue(((Headers) req[1]).getFirst("Content-Type").startsWith("multipart/form-data"));
        // The body was captured as ISO-8859-1 text, and turning it back into bytes and decoding as
        // UTF-8 restores the Chinese.
        String body = new String(((String) req[2]).getBytes("ISO-8859-1"), "UTF-8");
        assertTrue(body, body.contains("name=\"paramsMap\"") && body.contains(params.get("paramsMap")));
        // The file part is named after its map key and also gets "file" as filename, not
        // manual.pdf.
        assertTrue(body, body.contains("name=\"file\"; filename=\"file\"") && body.contains("说明书"));
        // The multipart request is signed over the same headers and params, without the file.
        assertSigned(req, headers2, params);
    }

    /**
     * Downloads the 10000-byte /file while recording progress, then sets up HTTPS from the
     * certificate and sends a GET with a query.
     */
    @Test
    public void downloadWithProgressAndGetAfterHttpsSetup() throws Exception {
        final List<Float> progress = new ArrayList<>();
        final File[] done = new File[1];
        HttpRequestUtils.downloadFile(app, url("/file"), new MyFileCallBack(app.getCacheDir() + "/dl", "a.bin") {
            @Override
            public void inProgress(float p, long total) {
                // total must equal the Content-Length the server sent.
                assertEquals(FILE.length, total);
                progress.add(p);
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(File response) {
                done[0] = response;
            }
        });
        waitFor("download", () -> done[0] != null);
        assertArrayEquals(FILE, Files.readAllBytes(done[0].toPath()));
        // More than one callback, the first below 1, shows progress is reported in steps; the last
        // value must be exactly 1.
        assertTrue(progress.size() > 1 && progress.get(0) < 1f);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);

        HttpRequestUtils.configHttps(new ByteArrayInputStream(Base64.getDecoder().decode(CERT)));
        Map<String, String> params = new HashMap<>();
        params.put("q", "芒果 干");
        // Cleared so the next poll returns the GET request rather than the download.
        requests.clear();
        HttpRequestUtils.get(app, url("/get"), params, callback);
        waitFor("reply", () -> replies.contains(OK));
        // The query travels URL-encoded; decoding yields the original value with its space.
        assertEquals("GET /get?q=芒果 干", URLDecoder.decode((String) requests.poll()[0], "UTF-8"));
    }

    /**
     * HttpUtils reports failures to the handler as a Bundle with respCode NETWORK_ERROR. A 500
     * status gives 访问失败，请重试, and a stopped server gives 网络异常，请重试.
     */
    @Test
    public void httpUtilsReportsNetworkErrorForNon200AndServerDown() throws Exception {
        final List<Bundle> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.getData());
            }
        };
        HttpUtils.post(app, url("/fail"), "paramsMap={}", handler);
        waitFor("non-200", () -> got.size() == 1);
        assertEquals("NETWORK_ERROR", got.get(0).getString("respCode"));
        assertEquals("访问失败，请重试", got.get(0).getString("respMsg"));
        // The URL is built before stopping, since url() reads the running server's address.
        String down = url("/ok");
        http.stop(0);
        HttpUtils.post(app, down, "paramsMap={}", handler);
        waitFor("server down", () -> got.size() == 2);
        assertEquals("NETWORK_ERROR", got.get(1).getString("respCode"));
        assertEquals("网络异常，请重试", got.get(1).getString("respMsg"));
    }
}
