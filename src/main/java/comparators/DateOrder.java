package comparators;

/** Orders "yyyy-MM-dd HH:mm:ss"-style dates as text, newest first, missing ones last. */
final class DateOrder {

    private DateOrder() {
    }

    static int newestFirst(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : 1) : -1;
        }
        return second.compareTo(first);
    }
}
