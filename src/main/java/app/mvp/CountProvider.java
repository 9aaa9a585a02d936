/*
 * Declares one no-argument method that yields an int count.
 */
package app.mvp;

public interface CountProvider {
    int count();
}
