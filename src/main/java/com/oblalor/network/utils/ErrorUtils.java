package com.oblalor.network.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.HttpException;

/**
 * The one reading of a failed call: the HTTP status, and the code and type of the server's error
 * body {"code":…, "type":…, "message":…}. A failure with no HTTP answer has code 40000.
 */
public class ErrorUtils {
    public static final int NO_HTTP_ANSWER = 40000;

    public static int getStatusCode(Throwable e) {
        return e instanceof HttpException ? ((HttpException) e).code() : NO_HTTP_ANSWER;
    }

    /** The body's code when it has a non-zero one, else the HTTP status. */
    public static int getErrorCode(Throwable e) {
        int code = readInt(e, "code");
        return code != 0 ? code : getStatusCode(e);
    }

    public static int getErrorType(Throwable e) {
        return readInt(e, "type");
    }

    private static int readInt(Throwable e, String name) {
        if (!(e instanceof HttpException) || ((HttpException) e).response() == null) {
            return 0;
        }
        ResponseBody body = ((HttpException) e).response().errorBody();
        if (body == null) {
            return 0;
        }
        try {
            // Read a copy so the body stays readable for the next helper.
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            JsonElement json = new JsonParser().parse(source.buffer().clone().readUtf8());
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has(name) && object.get(name).isJsonPrimitive()) {
                    return object.get(name).getAsInt();
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
