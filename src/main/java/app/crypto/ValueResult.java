/*
 * Result carrying a status code and a typed value; passes null as the parent's second argument.
 */
package app.crypto;

public final class ValueResult<T> extends ApiResult<T> {

    private final T value;

    public ValueResult(int code, T value) {
        super(code, null);
        this.value = value;
    }

    public final T getValue() {
        return this.value;
    }
}
