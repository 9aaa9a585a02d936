/*
 * Abstract base whose subclasses turn a hostname string into another string through resolve.
 */
package app.resolve;

import java.util.function.Function;

public abstract class StringResolver {

    private final Function<String, String> resolver = this::resolve;

    protected StringResolver() {
    }

    public abstract String resolve(String hostname);

}
