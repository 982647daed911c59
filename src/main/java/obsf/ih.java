package obsf;

import com.drabeza.kiwi.sdk.util.http.builder.UrlBuilder;

/**
 * The URL builder used when a base URL can't be read: it builds no URL.
 */
public class ih extends UrlBuilder {

    public ih() {
        super("");
    }

    @Override
    public UrlBuilder addQueryParameter(String key, String value) {
        return this;
    }

    @Override
    public UrlBuilder addQueryParameter(String key, String value, boolean mandatory) {
        return this;
    }

    @Override
    public String build() {
        return null;
    }
}
