package app.connection.flow;

/** The text a step's field shows in place of a typed secret once it is sent. */
public final class PasswordMask {

    private PasswordMask() {
    }

    public static String ofLength(int length) {
        char[] mask = new char[length];
        java.util.Arrays.fill(mask, '*');
        return new String(mask);
    }
}
