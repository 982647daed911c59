/*
 * Abstract chainable URL builder whose constructor parses the base URL into a Uri.Builder that
 * subclasses share; create() returns a BasicUrlBuilder, or an ih instance if construction throws.
 */
package com.drabeza.kiwi.sdk.util.http.builder;

import android.net.Uri;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import obsf.ih;

@Keep
public abstract class UrlBuilder {

    protected Uri.Builder builder;

    protected UrlBuilder(final String baseUrl) {
        builder = Uri.parse(baseUrl).buildUpon();
    }

    public abstract UrlBuilder addQueryParameter(final String key, final String value);
    public abstract UrlBuilder addQueryParameter(final String key, final String value, final boolean mandatory);

    public abstract String build();

    public static UrlBuilder create(final String baseUrl){
        try{
            return new BasicUrlBuilder(baseUrl);
        } catch (Exception e ){
            return new ih();
        }
    }
}
