package app.registry;

import kotlin.KotlinVersion;

public final class LibraryVersionReader {

    // Returns null when the Kotlin runtime is not available
    public static String readVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        }
        catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
