// Stand-in for the old Google Drive Android API (not served by any registry): only the title is
// used (it names the local file or directory); MIME type, starred and pinned are not stored.
package com.google.android.gms.drive;

public final class MetadataChangeSet {
    final String title;
    final String mimeType;
    final boolean starred;
    final boolean pinned;

    private MetadataChangeSet(Builder builder) {
        this.title = builder.title;
        this.mimeType = builder.mimeType;
        this.starred = builder.starred;
        this.pinned = builder.pinned;
    }

    public static class Builder {
        private String title;
        private String mimeType;
        private boolean starred;
        private boolean pinned;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public Builder setPinned(boolean pinned) {
            this.pinned = pinned;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
