/*
 * Counts failed unlock attempts and works out a lockout that grows along the Fibonacci sequence.
 * The count and the lock start time are static, so every instance shares them, and each change is
 * also written to storage as text. restoreState reloads both from storage. The query methods all
 * derive the lockout end from these two values via LockoutDurationCalculator and compare it with
 * SystemClock.elapsedRealtime.
 */
package app.applock;

import android.os.SystemClock;

import java.nio.charset.Charset;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import parsing.NumberParser;
import storage.KeyValueStorage;

public final class PinAttemptLimiter implements LockScreenListener.LockTimer {

    /**
     * Shared across instances and mirrored to storage; reset by startLockTimer and incremented by
     * stopLockTimer.
     */
    private static int failedAttempts;

    /**
     * An elapsedRealtime value, meaning milliseconds since boot, not wall-clock time; 0 means no
     * lockout base.
     */
    private static long lockedAtElapsedMillis;
    public static final LockoutDurationCalculator Companion = new LockoutDurationCalculator(null);
    private final KeyValueStorage keyValueStorage;

    public static final class LockoutDurationCalculator {

        static final class SecondElementGetter extends Lambda implements Function1 {
            public static final SecondElementGetter INSTANCE = new SecondElementGetter();

            SecondElementGetter() {
                super(1);
            }

            public final Integer invoke(Pair<Integer, Integer> pair) {
                Intrinsics.checkNotNullParameter(pair, "it");
                return pair.getSecond();
            }

            @Override
            public Object invoke(Object obj) {
                return invoke((Pair) obj);
            }
        }

        static final class FibonacciStep extends Lambda implements Function1 {
            public static final FibonacciStep INSTANCE = new FibonacciStep();

            FibonacciStep() {
                super(1);
            }

            public final Pair<Integer, Integer> invoke(Pair<Integer, Integer> pair) {
                Intrinsics.checkNotNullParameter(pair, "it");
                return TuplesKt.to(
                        pair.getSecond(),
                        pair.getFirst() + pair.getSecond()
                );
            }

            @Override
            public Object invoke(Object obj) {
                return invoke((Pair) obj);
            }
        }

        private LockoutDurationCalculator() {}

        public /* synthetic */ LockoutDurationCalculator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final long getLockoutDuration(LockoutDurationCalculator calculator) {
            return calculator.computeLockoutDuration();
        }

        private final long computeLockoutDuration() {
            // The lockout end equals the lock start plus fibonacci(attempts) minutes. For example,
            // 3 failures recorded at 10,000 ms give 10,000 + 3 × 60,000 = 190,000 ms.
            return getLockedAtElapsedMillis() + fibonacci(getFailedAttempts()) * 60000L;
        }

        private final int fibonacci(int n) {
            if (n <= 0) return 0;
            // The generated pairs are (1,1), (1,2), (2,3), (3,5), and so on; their second elements
            // are 1, 2, 3, 5, 8. Element n−1 therefore maps n = 1, 2, 3, 4 to 1, 2, 3, 5 minutes.
            return (Integer) SequencesKt.elementAt(
                    SequencesKt.map(
                            SequencesKt.generateSequence(TuplesKt.to(1, 1), FibonacciStep.INSTANCE),
                            SecondElementGetter.INSTANCE
                    ),
                    n - 1
            );
        }
    }

    @Override
    public void startLockTimer() {
        // With zero attempts the duration adds nothing, and with a zero base the end is 0, so
        // isLocked becomes false immediately.
        failedAttempts = 0;
        String zeroAttemptsString = String.valueOf(0);
        Charset charset = Charsets.UTF_8;
        byte[] zeroAttemptsBytes =
                zeroAttemptsString.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(zeroAttemptsBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.put("6C6F636B5F74696D655F6D756C7469706C6965725F6B6579", zeroAttemptsBytes);
        lockedAtElapsedMillis = 0L;
        byte[] zeroLockedBytes =
                "0".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(zeroLockedBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.put("6C6F636B65645F74696D655F6B6579", zeroLockedBytes);
    }

    @Override
    public void stopLockTimer() {
        // Each call adds one attempt and restarts the base at the current elapsed time, so the
        // next lockout is measured from this failure.
        int updatedAttempts = failedAttempts + 1;
        failedAttempts = updatedAttempts;
        String attemptsString = String.valueOf(updatedAttempts);
        Charset charset = Charsets.UTF_8;
        byte[] attemptsBytes =
                attemptsString.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(attemptsBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.put("6C6F636B5F74696D655F6D756C7469706C6965725F6B6579", attemptsBytes);
        long now = SystemClock.elapsedRealtime();
        lockedAtElapsedMillis = now;
        byte[] nowBytes =
                String.valueOf(now).getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(nowBytes, "this as java.lang.String).getBytes(charset)");
        keyValueStorage.put("6C6F636B65645F74696D655F6B6579", nowBytes);
    }

    @Override
    public boolean isLocked() {
        long elapsed = SystemClock.elapsedRealtime();
        return elapsed < LockoutDurationCalculator.getLockoutDuration(Companion);
    }

    @Override
    public long getLockEndTime() {
        long elapsed = SystemClock.elapsedRealtime();
        // Remaining whole seconds, truncated by integer division; the value turns zero or negative
        // once the lockout has passed.
        return (LockoutDurationCalculator.getLockoutDuration(Companion) - elapsed) / 1000L;
    }

    public PinAttemptLimiter(KeyValueStorage keyValueStorage) {
        Intrinsics.checkNotNullParameter(keyValueStorage, "keyValueStorage");
        this.keyValueStorage = keyValueStorage;
    }

    public void restoreState() {
        Charset charset = Charsets.UTF_8;
        byte[] savedAttemptsBytes =
                keyValueStorage.get(
                        "6C6F636B5F74696D655F6D756C7469706C6965725F6B6579",
                        "0".getBytes(charset)
                );
        // Parsed with Integer.parseInt, while the lock time below falls back to 0 through
        // parseLongOrDefault.
        failedAttempts = Integer.parseInt(new String(savedAttemptsBytes, charset));
        byte[] savedLockedTimeBytes =
                keyValueStorage.get(
                        "6C6F636B65645F74696D655F6B6579",
                        "0".getBytes(charset)
                );
        lockedAtElapsedMillis = NumberParser.parseLongOrDefault(
                new String(savedLockedTimeBytes, charset),
                0L
        );
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime restarts at boot, so a saved start later than now means the device
        // rebooted. Clearing the base ends the lockout but keeps the attempt count, so the next
        // failure still escalates.
        if (failedAttempts > 0 && lockedAtElapsedMillis > now) {
            lockedAtElapsedMillis = 0L;
            byte[] zeroBytes = "0".getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(zeroBytes, "this as java.lang.String).getBytes(charset)");
            keyValueStorage.put("6C6F636B65645F74696D655F6B6579", zeroBytes);
        }
    }

    public static final int getFailedAttempts() {
        return failedAttempts;
    }

    public static final long getLockedAtElapsedMillis() {
        return lockedAtElapsedMillis;
    }

    @Override
    public long getRemainingLockTime() {
        // The same difference as getLockEndTime, but in milliseconds and without truncation.
        return LockoutDurationCalculator.getLockoutDuration(Companion)
                - SystemClock.elapsedRealtime();
    }
}
