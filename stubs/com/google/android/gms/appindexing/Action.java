// Stand-in for Play services' app-indexing Action (see AppIndex): what the user does with a Thing.
package com.google.android.gms.appindexing;

public class Action {
    public final String type;
    public final Thing object;

    private Action(String type, Thing object) {
        this.type = type;
        this.object = object;
    }

    public static class Builder {
        private final String type;
        private Thing object;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Action build() {
            return new Action(type, object);
        }
    }
}
