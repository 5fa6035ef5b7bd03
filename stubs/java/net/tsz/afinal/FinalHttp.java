// Stand-in for the afinal library's FinalHttp: GET and POST over Apache HttpClient on a background thread, with the answer handed to the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

    /** Shared by FinalHttp and FinalBitmap; daemon threads, so they never keep the JVM alive. */
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "afinal-http");
            t.setDaemon(true);
            return t;
        }
    });

    private CookieStore cookieStore;
    private int timeout = 10000;

    public void configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * A client that honours the JVM's proxy settings (http(s).proxyHost/Port) and uses the given cookie store, if any.
     * Its own connection manager keeps HttpClient from setting up its TLS classes, which clash with the older
     * org.apache.http.conn.ssl classes that android-all carries; https goes through {@link Tls} instead.
     */
    static CloseableHttpClient buildClient(CookieStore cookieStore, int timeout) {
        Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", new Tls()).build();
        HttpClientBuilder builder = HttpClientBuilder.create().useSystemProperties()
                .setConnectionManager(new BasicHttpClientConnectionManager(schemes))
                .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(timeout)
                        .setSocketTimeout(timeout).setConnectionRequestTimeout(timeout).build());
        if (cookieStore != null) {
            builder.setDefaultCookieStore(cookieStore);
        }
        return builder.build();
    }

    public <T> void get(final String url, AjaxCallBack<T> callBack) {
        send(url, null, callBack);
    }

    public <T> void post(final String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send(url, params == null ? new AjaxParams() : params, callBack);
    }

    /** A GET when params is null, else a POST. onStart runs here, the rest on the main looper. */
    private <T> void send(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (CloseableHttpClient client = buildClient(cookieStore, timeout)) {
                    HttpUriRequest request;
                    if (params == null) {
                        request = new HttpGet(url);
                    } else {
                        HttpPost post = new HttpPost(url);
                        post.setEntity(params.getEntity());
                        request = post;
                    }
                    HttpResponse response = client.execute(request);
                    final int code = response.getStatusLine().getStatusCode();
                    final String reason = response.getStatusLine().getReasonPhrase();
                    final String body = response.getEntity() == null ? null
                            : EntityUtils.toString(response.getEntity(), "UTF-8");
                    handler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callBack.onSuccess((T) body);
                            } else {
                                callBack.onFailure(new HttpResponseException(code, reason), code, reason);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, 0, e.toString());
                        }
                    });
                }
            }
        });
    }

    /** https over the platform's default TLS socket factory, with its trust store and the host name checked. */
    static final class Tls implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                InetSocketAddress local, HttpContext context) throws IOException {
            Socket s = socket != null ? socket : createSocket(context);
            if (local != null) {
                s.bind(local);
            }
            s.connect(remote, timeout);
            return createLayeredSocket(s, host.getHostName(), remote.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            ssl.startHandshake();
            return ssl;
        }
    }
}
