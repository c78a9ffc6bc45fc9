/*
 * Lazily builds and caches one Retrofit ApiService for the current base URL, and rebuilds it when
 * AppConstant's URL changes. An OkHttp interceptor stamps each request with picture-proxy and
 * reader-mode headers. When a token is known, it also adds a Bearer Authorization header. Token,
 * proxy flag and mode are static state read at request time, so the setters affect the next
 * request without a rebuild.
 */
package unnamed;

import android.text.TextUtils;

import com.oblalor.manga.utils.AppConstant;
import com.oblalor.manga.utils.SettingsPrefs;
import com.oblalor.network.ApiService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ApiService over OkHttp for AppConstant's API address. Every request carries the
 * token and the picture-proxy and reader-mode values set here.
 */
public class ApiClient {
    private static String token;
    private static volatile boolean picProxy;
    private static volatile int readerMode;
    private static ApiService service;
    private static String serviceUrl;

    public static synchronized ApiService getApi() {
        String url = AppConstant.getApiBaseUrl();
        // Rebuilds when nothing is cached or the URL differs from the one the cached service was
        // built with. The method is synchronized, so two threads never build at once.
        if (service == null || !url.equals(serviceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request.Builder request = chain.request().newBuilder()
                                    .header("X-Pic-Proxy", picProxy ? "1" : "0")
                                    .header("X-Reader-Mode", String.valueOf(readerMode));
                            // The token is read for each request, not when the client is built. A
                            // token set later through setToken therefore applies to an
                            // already-built service.
                            String current = getToken();
                            if (!TextUtils.isEmpty(current)) {
                                request.header("Authorization", "Bearer " + current);
                            }
                            return chain.proceed(request.build());
                        }
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            // This URL is remembered so the next getApi call can notice a change of base URL.
            serviceUrl = url;
        }
        return service;
    }

    /** The token set last, else the one Splash stored under "esagagqa". */
    public static synchronized String getToken() {
        // A null field falls back to the stored preference. An empty string set through setToken
        // is returned as is, and the request then carries no Authorization header.
        return token != null ? token : SettingsPrefs.getStringPref("esagagqa");
    }

    public static synchronized void setToken(String value) {
        token = value;
    }

    public static synchronized void setPicProxy(boolean enabled) {
        picProxy = enabled;
    }

    public static synchronized void setReaderMode(int mode) {
        readerMode = mode;
    }
}
