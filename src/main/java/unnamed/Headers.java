package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Map;

/**
 * Request headers for Glide (its Headers, built through LazyHeaders).
 */
public class Headers implements com.bumptech.glide.load.model.Headers {

    private final LazyHeaders headers;

    private Headers(LazyHeaders headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    /** Equal headers give Glide equal cache keys. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Headers && headers.equals(((Headers) o).headers);
    }

    @Override
    public int hashCode() {
        return headers.hashCode();
    }

    public static class Builder {
        private final LazyHeaders.Builder builder = new LazyHeaders.Builder();

        public Builder add(String key, String value) {
            builder.addHeader(key, value);
            return this;
        }

        public Headers build() {
            return new Headers(builder.build());
        }
    }
}
