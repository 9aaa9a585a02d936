/*
 * Supplies an ActionRequiredCallback whose describe text lists fingerprint entries as
 * algorithm/value pairs. The FileTree set from the container is formatted once at construction;
 * the registry's fingerprints are formatted again on each describe call and appended after a
 * space.
 */
package app.registry;

import java.util.Iterator;
import java.util.Set;

import z7.q_2;

public class DependencyProvider implements ActionRequiredCallback {

    private final String summary;
    private final FingerprintRegistry settings;

    DependencyProvider(Set<FileTree> fingerprints, FingerprintRegistry settings) {
        this.summary = formatFingerprints(fingerprints);
        this.settings = settings;
    }

    public static z7.d_2<ActionRequiredCallback> createComponent() {
        return z7.d_2.c(ActionRequiredCallback.class)
                .b(q_2.k(FileTree.class))
                .f(DependencyProvider::createInstance)
                .d();
    }

    private static ActionRequiredCallback createInstance(z7.e_2 container) {
        // The registry object is captured once here, but its fingerprints are read anew on each
        // describe call, so later changes still appear.
        return new DependencyProvider(container.c(FileTree.class), FingerprintRegistry.current());
    }

    // Joins the entries as "algorithm/value", separated by spaces
    private static String formatFingerprints(Set<FileTree> fingerprints) {
        StringBuilder builder = new StringBuilder();
        Iterator<FileTree> iterator = fingerprints.iterator();
        while (iterator.hasNext()) {
            FileTree dependencyRegistry = iterator.next();
            builder.append(dependencyRegistry.getAlgorithm());
            builder.append('/');
            builder.append(dependencyRegistry.getValue());
            // Example: entries sha256/AA and md5/BB give "sha256/AA md5/BB" with no trailing
            // space; order follows the set's iterator, and an empty set yields an empty string.
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String describe() {
        // fingerprints() is called twice, once for the emptiness check and once to format.
        if (settings.fingerprints().isEmpty()) {
            return this.summary;
        } else {
            return this.summary + " " + formatFingerprints(settings.fingerprints());
        }
    }
}
