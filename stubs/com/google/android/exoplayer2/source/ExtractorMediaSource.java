// Stand-in for ExoPlayer 2.9's ExtractorMediaSource: one media file at an address.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.Collections;
import java.util.List;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public List<Uri> getUris() {
        return Collections.singletonList(uri);
    }

    public static final class Factory {
        /**
         * Ignores the data source factory, which ExoPlayer's Factory reads the media through.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
