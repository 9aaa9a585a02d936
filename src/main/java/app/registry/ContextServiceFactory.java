/*
 * Builds z7.d_2 registrations that yield a FileTree from an algorithm and either a fixed
 * fingerprint or a string derived from a Context.
 */
package app.registry;

import android.content.Context;

import z7.q_2;

public class ContextServiceFactory {

    public static z7.d_2<?> createContextComponent(String algorithm, ContextMapper<Context> mapper) {
        return z7.d_2.j(FileTree.class)
                .b(q_2.i(Context.class))
                .f(container -> createFromContext(algorithm, mapper, container))
                .d();
    }

    public static z7.d_2<?> createNamedComponent(String algorithm, String fingerprint) {
        // The fingerprint is fixed when this method is called, not looked up later.
        return z7.d_2.i(FileTree.of(algorithm, fingerprint), FileTree.class);
    }

    private static FileTree createFromContext(
            String algorithm,
            ContextMapper mapper,
            z7.e_2 container
    ) {
        return FileTree.of(
                algorithm,
                mapper.map(container.a(Context.class))
        );
    }

    public interface ContextMapper<T> {

        String map(T value);

    }
}
