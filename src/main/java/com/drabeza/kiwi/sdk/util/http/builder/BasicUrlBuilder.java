/*
 * Builds a URL by appending query parameters onto the Uri.Builder the parent creates from the base
 * URL, then renders it as a string. Each add call returns the same builder, so calls can be
 * chained.
 */
package com.drabeza.kiwi.sdk.util.http.builder;

import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class BasicUrlBuilder extends UrlBuilder {

    public BasicUrlBuilder(final String baseUrl) {
        super(baseUrl);
    }

    @Override
    public UrlBuilder addQueryParameter(
        final String key,
        final String value
    ) {
        return this.addQueryParameter(key, value, false);
    }

    @Override
    public UrlBuilder addQueryParameter(
        final String key,
        final String value,
        final boolean mandatory
    ) {
        // A null value is skipped when optional; when mandatory it raises IllegalArgumentException
        // naming the key.
        if (value == null) {
            if (mandatory) {
                throw new IllegalArgumentException("Missing mandatory parameter: " + key);
            }
        } else {
            builder.appendQueryParameter(key, value);
        }

        return this;
    }

    @Override
    public String build() {
        try {
            return builder.build().toString();
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Error building url. message={0}", e.getMessage(), e);
            return null;
        }
    }


}
