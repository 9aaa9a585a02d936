/*
 * Lets an object turn itself into an Android ContentValues map of column values.
 */
package app.mvp;

import android.content.ContentValues;

public interface ContentValuesConvertible {
    ContentValues toContentValues();
}
