package app.time;

/** Where the wall-clock time comes from; DEFAULT is the system clock. */
public interface TimeSource {

    TimeSource DEFAULT = System::currentTimeMillis;

    long currentTimeMillis();
}
