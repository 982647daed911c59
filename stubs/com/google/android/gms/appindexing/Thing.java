// Stand-in for Play services' app-indexing Thing (see AppIndex): the indexed item.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Unlike Play services' Thing, its fields are public and its builder has no setId or setType.
 */
public class Thing {
    public final String name;
    public final Uri url;
    public final String description;

    private Thing(Builder builder) {
        name = builder.name;
        url = builder.url;
        description = builder.description;
    }

    public static class Builder {
        private String name;
        private Uri url;
        private String description;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Thing build() {
            return new Thing(this);
        }
    }
}
