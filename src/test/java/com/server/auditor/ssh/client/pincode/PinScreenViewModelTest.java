/*
 * Exercises PinScreenViewModel without PinScreenActivity. Each Host builds its own
 * AppCompatActivity with the PIN layout, obtains the view model scoped to that activity and starts
 * it with an action string. It implements LockNavigator by appending one label per call and, for
 * the screen calls, replacing the fragment in pin_container. Tests type on the inflated PIN pad or
 * feed pattern cells straight to the view model, then compare the recorded labels. A Host created
 * to unlock sees the PIN or pattern that an earlier Host stored, so set-up must come before unlock
 * within each test.
 */
package com.server.auditor.ssh.client.pincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView.Cell;

import app.applock.LockScreenListener;
import app.applock.PinCodeFragment;
import app.pincode.LockPatternFragment;
import app.pincode.PinFragment;

/**
 * The app lock through its state machine and the PIN screens, hosted the way PinScreenActivity
 * hosts them (one container; the navigator swaps the screens).
 */
@RunWith(RobolectricTestRunner.class)
public class PinScreenViewModelTest {

    /** Stands for PinScreenActivity's navigator part: swaps fragments and records the outcome. */
    private static final class Host implements LockScreenListener.LockNavigator {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        /**
         * Each Host gets a fresh view model because it has its own activity.
         */
        final PinScreenViewModel viewModel;

        Host(String action) {
            activity.setContentView(R.layout.ssh_pin_code);
            viewModel = new ViewModelProvider(activity).get(PinScreenViewModel.class);
            // The action picks the mode: setting a 4-digit code, setting a pattern, or entering to
            // unlock.
            viewModel.onCreate(this, action);
            idle();
        }

        /**
         * The label is recorded before the commit, so the order of labels follows the order of
         * navigator calls.
         */
        private void show(String call, Fragment fragment) {
            calls.add(call);
            // commitNow puts the fragment's views, such as the PIN pad, in place before type looks
            // them up.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.pin_container, fragment).commitNow();
        }

        void type(String digits) {
            for (char digit : digits.toCharArray()) {
                // Looks up the button by resource name, for example '5' gives "buttonNumPin5";
                // idling after each press lets the view model handle one digit before the next.
                View button = activity.findViewById(activity.getResources().getIdentifier(
                        "buttonNumPin" + digit, "id", activity.getPackageName()));
                button.performClick();
                idle();
            }
        }

        /**
         * Both PIN lengths use the same fragment, and only the recorded label tells them apart.
         */
        @Override public void showPin4() { show("pin4", new PinCodeFragment()); }
        @Override public void showPin6() { show("pin6", new PinCodeFragment()); }
        @Override public void showPattern() { show("pattern", new LockPatternFragment()); }
        /**
         * Callbacks that change nothing on screen only record a label.
         */
        @Override public void showEnterMasterPassword() { calls.add("password"); }
        @Override public void showLock() { show("lock", new PinFragment()); }
        @Override public void showAttackShield() { calls.add("shield"); }
        @Override public void startBiometricAuthentication() { calls.add("biometric"); }
        @Override public void navigateToPinSetup() { calls.add("ok"); }
        @Override public void navigateToPatternSetup() { calls.add("canceled"); }
        @Override public void performRestart() { calls.add("home"); }
        @Override public void close() { calls.add("close"); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setPinThenLockOutAfterFailedAttemptsThenUnlock() {
        Host setUp = new Host("pin_screen_action_set_code_4");
        setUp.type("1234");
        // A mismatched confirmation restarts set-up, so two more matching entries follow.
        setUp.type("9999");  // does not repeat the first entry: start again
        assertFalse(setUp.calls.contains("ok"));
        setUp.type("1234");
        setUp.type("1234");
        // The PIN screen is shown once for the whole set-up, followed by "ok" and "close".
        assertEquals(List.of("pin4", "ok", "close"), setUp.calls);

        // Marks the app locked before the unlock Host starts; the end of the test checks that the
        // flag was cleared.
        TermiusApplication.setLock(true);
        Host unlock = new Host("pin_screen_action_enter");
        // Five wrong PINs in a row bring up the lock-out screen without closing.
        for (int attempt = 0; attempt < 5; attempt++) {
            unlock.type("0000");
        }
        assertTrue(unlock.calls.contains("lock"));
        assertFalse(unlock.calls.contains("close"));

        // After the lock-out the PIN screen comes back and the right PIN unlocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Two minutes of simulated time end the lock-out, after which the 4-digit PIN screen is
        // the last thing shown.
        assertEquals("pin4", unlock.calls.get(unlock.calls.size() - 1));
        unlock.type("1234");
        assertEquals("close", unlock.calls.get(unlock.calls.size() - 1));
        assertFalse(TermiusApplication.isAppLocked());
    }

    @Test
    public void setPatternThenUnlockWithItOnly() {
        // Four cells: the top row from left to right, then one step down on the right.
        List<Cell> pattern = List.of(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2));
        Host setUp = new Host("pin_screen_action_set_lock_pattern");
        // Setting a pattern takes it twice, each detection followed by a confirm.
        setUp.viewModel.onPatternDetected(pattern);
        setUp.viewModel.onPatternConfirmButtonClick();
        setUp.viewModel.onPatternDetected(pattern);
        setUp.viewModel.onPatternConfirmButtonClick();
        assertEquals(List.of("pattern", "ok", "close"), setUp.calls);

        Host unlock = new Host("pin_screen_action_enter");
        // The stored pattern makes the enter action open the pattern screen first.
        assertEquals("pattern", unlock.calls.get(0));
        // The first three cells alone must not unlock; when entering, detection is enough without
        // a confirm click.
        unlock.viewModel.onPatternDetected(pattern.subList(0, 3));
        assertFalse(unlock.calls.contains("close"));
        unlock.viewModel.onPatternDetected(pattern);
        assertEquals("close", unlock.calls.get(unlock.calls.size() - 1));
    }
}
