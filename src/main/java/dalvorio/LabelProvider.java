/*
 * Turns a value of type T into display text; HostLabelProvider is the version for hosts.
 */
package dalvorio;

interface LabelProvider<T> {
    String format(T t);
}
