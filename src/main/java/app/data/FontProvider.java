/*
 * Resolves the terminal typeface chosen in preferences. getFontList pairs the display names in the
 * FontArray resource with the asset paths in FontValues by position. getTypeface looks up the
 * stored path among those pairs and then loads it from the app's assets. A stored value that is
 * not listed, or an asset that fails to load, yields null instead of a typeface.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import java.util.Iterator;
import java.util.List;

import app.fonts.TerminalFonts;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class FontProvider {
    private final Context context;
    private final InsensitiveKeyValueRepository keyValueRepository;

    public FontProvider(Context context, InsensitiveKeyValueRepository insensitiveKeyValueRepository) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(insensitiveKeyValueRepository, "insensitiveKeyValueRepository");
        this.context = context;
        this.keyValueRepository = insensitiveKeyValueRepository;
    }

    /**
     * zip stops at the shorter array, so the two resource arrays must keep the same length and
     * order or names pair with the wrong paths; for example names [A, B] with values [a] give only
     * (A, a).
     */
    public final List<Pair<String, String>> getFontList() {
        Resources resources = context.getResources();
        String[] fontArray = resources.getStringArray(R.array.FontArray);
        Intrinsics.checkNotNullExpressionValue(fontArray, "context.resources.getStr…gArray(R.array.FontArray)");
        String[] fontValuesArray = resources.getStringArray(R.array.FontValues);
        Intrinsics.checkNotNullExpressionValue(fontValuesArray, "context.resources.getStr…Array(R.array.FontValues)");
        return ArraysKt.zip(fontArray, fontValuesArray);
    }

    public final Typeface getTypeface() {
        SharedPreferences repository = keyValueRepository;
        // The preference holds the asset path, which is the second element of each pair, with the
        // default font asset path used when nothing is saved.
        String fontValue = repository.getString("fontTerminal", "fonts/SourceCodePro-Medium.ttf");
        // Guards against a null read even though a default was supplied.
        String fontAsset = fontValue != null ? fontValue : "fonts/SourceCodePro-Medium.ttf";
        List<Pair<String, String>> fontList = getFontList();
        Iterator<Pair<String, String>> it = fontList.iterator();
        Pair<String, String> valuePair = null;
        // Linear search for the first pair whose asset path equals the stored value; display names
        // are not compared.
        while (true) {
            boolean hasNext = it.hasNext();
            if (!hasNext) {
                valuePair = null;
                break;
            }
            Pair<String, String> next = it.next();
            boolean areEqual = Intrinsics.areEqual(next.getSecond(), fontAsset);
            if (areEqual) {
                valuePair = next;
                break;
            }
        }
        // A stored path that is no longer in FontValues returns null rather than falling back to
        // the default font.
        if (valuePair == null) {
            return null;
        }
        TerminalFonts.FontEntry fontEntry = new TerminalFonts.FontEntry(valuePair.getFirst(), valuePair.getSecond());
        try {
            return Typeface.createFromAsset(context.getAssets(), fontEntry.assetPath);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
