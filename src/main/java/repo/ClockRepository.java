package repo;

import kotlin.jvm.functions.Function0;

/** The current time, read through the given supplier. */
public final class ClockRepository {

    private final Function0<Boolean> debugFlag;
    private final Function0<Long> currentTime;

    public ClockRepository(Function0<Boolean> debugFlag, Function0<Long> currentTime) {
        this.debugFlag = debugFlag;
        this.currentTime = currentTime;
    }
}
