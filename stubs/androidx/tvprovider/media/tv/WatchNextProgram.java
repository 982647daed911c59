// Stand-in for androidx.tvprovider's WatchNextProgram: the row of a Watch Next program, built into the values the
// TV provider takes.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContract;
import android.net.Uri;

public final class WatchNextProgram {
    private final ContentValues values;

    private WatchNextProgram(ContentValues values) {
        this.values = values;
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setWatchNextType(int watchNextType) {
            values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long time) {
            values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, time);
            return this;
        }

        public Builder setDurationMillis(int duration) {
            values.put(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS, duration);
            return this;
        }

        public Builder setLastPlaybackPositionMillis(int position) {
            values.put(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position);
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            values.put(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        public Builder setType(int type) {
            values.put(TvContract.WatchNextPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setTitle(String title) {
            values.put(TvContract.WatchNextPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.WatchNextPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri posterArtUri) {
            values.put(TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI, posterArtUri == null ? null : posterArtUri.toString());
            return this;
        }

        public Builder setPosterArtAspectRatio(int ratio) {
            values.put(TvContract.WatchNextPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return this;
        }

        public Builder setIntentUri(Uri intentUri) {
            values.put(TvContract.WatchNextPrograms.COLUMN_INTENT_URI, intentUri == null ? null : intentUri.toString());
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(new ContentValues(values));
        }
    }
}
