/*
 * Stand-in for the Split SDK factory builder (the SDK is not served). It contacts no server: the
 * flags' treatments are read from a local file, one "flag treatment" a line ('#' starts a comment),
 * the app's asset split_treatments.txt, or the file the system property split.treatments.file
 * names. The checked exceptions are those the SDK's build declares.
 */
package io.split.android.client;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.net.URISyntaxException;
import java.util.concurrent.TimeoutException;

import io.split.android.client.api.Key;

public final class SplitFactoryBuilder {

    private SplitFactoryBuilder() {
    }

    public static SplitFactory build(String sdkKey, Key key, SplitClientConfig config, Context context)
            throws IOException, InterruptedException, TimeoutException, URISyntaxException {
        if (sdkKey == null || key == null || config == null) {
            throw new IllegalArgumentException("sdk key, key and config are required");
        }
        return new SplitFactory(readTreatments(context));
    }

    /** Setting that names the treatments file to read in place of the app's asset. */
    public static final String TREATMENTS_FILE_PROPERTY = "split.treatments.file";

    private static Map<String, String> readTreatments(Context context) throws IOException {
        String file = System.getProperty(TREATMENTS_FILE_PROPERTY);
        Map<String, String> treatments = new HashMap<>();
        try (InputStream in = file != null ? new FileInputStream(file) : context.getAssets().open("split_treatments.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
                if (parts.length == 2) {
                    treatments.put(parts[0], parts[1]);
                }
            }
        }
        return treatments;
    }
}
