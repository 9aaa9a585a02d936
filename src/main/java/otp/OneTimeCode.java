package otp;

/**
 * A one-time code offered for a keyboard-interactive question: the code and the label it is shown
 * under (an empty label shows the code itself).
 */
public final class OneTimeCode {
    private final String code;
    private final String label;

    public OneTimeCode(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
