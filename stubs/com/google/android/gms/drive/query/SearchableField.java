// Stand-in for the old Google Drive Android API (not served by any registry): the fields a query
// can filter on.
package com.google.android.gms.drive.query;

public enum SearchableField {
    TITLE,
    MIME_TYPE
}
