package unnamed;

import com.google.gson.JsonElement;

/**
 * The envelope some calls answer with: {"code":0,"message":"ok","data":<JSON>}. getData() gives
 * the data as JSON text for the caller to parse.
 */
public class ApiResult {
    private JsonElement data;

    public String getData() {
        return data == null ? null : data.toString();
    }
}
