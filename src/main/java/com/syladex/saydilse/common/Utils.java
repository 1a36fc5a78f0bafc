package com.syladex.saydilse.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The HTTP client every server call goes through, plus small number and date helpers.
 */
public class Utils {

    /**
     * Body text the callers read as "no internet".
     */
    private static final String NO_CONNECTION = "NOCONNECTION";

    private static OkHttpClient httpClient;

    /**
     * One shared client with the app's timeouts. When the server cannot be reached at all (no
     * network, unknown host, connection refused) the call is answered locally with the body
     * "NOCONNECTION", which the callers show as the no-internet alert; other failures still reach
     * onFailure.
     */
    public static synchronized OkHttpClient gethttpclient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            try {
                                return chain.proceed(request);
                            } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
                                return new Response.Builder()
                                        .request(request)
                                        .protocol(Protocol.HTTP_1_1)
                                        .code(200)
                                        .message("OK")
                                        .body(ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), NO_CONNECTION))
                                        .build();
                            }
                        }
                    })
                    .build();
        }
        return httpClient;
    }

    /**
     * The one factor that fits an image of imgH x imgW inside a screen of devH x devW, keeping its
     * aspect ratio.
     */
    public static float getScaleSize(int imgH, int imgW, int devH, int devW) {
        if (imgH <= 0 || imgW <= 0) {
            return 1f;
        }
        float scaleH = (float) devH / imgH;
        float scaleW = (float) devW / imgW;
        return Math.min(scaleH, scaleW);
    }

    /**
     * Shows a stored or server date as "dd MMM yyyy, hh:mm a", e.g. "05 Mar 2017, 04:30 PM". It
     * reads "dd/MM/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss" and epoch
     * milliseconds; any other text is returned unchanged.
     */
    public static String returndate(String date) {
        if (date == null) {
            return "";
        }
        String value = date.trim();
        SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
        String[] patterns = {"dd/MM/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss"};
        // The AM/PM form is written by the screens in the default locale and by the server in
        // English.
        Locale[] locales = {Locale.getDefault(), Locale.US};
        for (String pattern : patterns) {
            for (Locale locale : locales) {
                SimpleDateFormat in = new SimpleDateFormat(pattern, locale);
                in.setLenient(false);
                try {
                    Date d = in.parse(value);
                    return out.format(d);
                } catch (ParseException e) {
                    // try the next form
                }
            }
        }
        if (value.matches("\\d{10,}")) {
            return out.format(new Date(Long.parseLong(value)));
        }
        return date;
    }
}
