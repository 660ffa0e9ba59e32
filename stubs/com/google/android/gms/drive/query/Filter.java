// Stand-in for the old Google Drive Android API (not served by any registry): one equality
// condition on a field.
package com.google.android.gms.drive.query;

public final class Filter {
    final SearchableField field;
    final String value;

    Filter(SearchableField field, String value) {
        this.field = field;
        this.value = value;
    }

    boolean matches(String title, String mimeType) {
        String actual = field == SearchableField.TITLE ? title : mimeType;
        return value != null && value.equals(actual);
    }
}
