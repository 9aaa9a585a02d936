/*
 * Reads terminal behavior preferences once, at construction, into fixed fields: actions bound to
 * the volume keys and to shaking, bell options, sleep prevention and a few display settings. There
 * are no setters, so changed preferences need a new instance. A missing key falls back to the
 * default written beside its read.
 */
package terminal.ui;

import actions.TerminalAction;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

public class TerminalSettings {

    private TerminalAction volumeUpAction;
    private TerminalAction volumeDownAction;
    private TerminalAction shakeAction;

    private double shakeThreshold;
    private boolean bellEnabled = false;
    private boolean bellVibration = false;
    private boolean bellSound = false;
    private boolean preventSleeping;
    private boolean additionalPopupShowing;

    private String tabsSetting;
    private String styleSetting;


    public TerminalSettings(InsensitiveKeyValueRepository prefs){

        // Each action is built from a stored string, with "Disabled" as the default.
        volumeUpAction = new TerminalAction(prefs.getString("volumeUp", "Disabled"));
        volumeDownAction = new TerminalAction(prefs.getString("volumeDown", "Disabled"));
        shakeAction = new TerminalAction(prefs.getString("shake_action", "Disabled"));

        // Stored as an int with a default of 50. Values below 1 are raised to 1, and the upper end
        // is not capped.
        double shakeValue = prefs.getInt("shake_sensitivity", 50);

        if (shakeValue < 1){
            shakeValue = 1;
        }
        // A higher sensitivity gives a lower shake threshold
        double maxValue = 101;
        // Maps sensitivity s to ((101 - s) + 20) / 100 * 5.4. The default 50 gives 71 / 100 * 5.4
        // = 3.834, 100 gives 1.134 and 1 gives 6.48.
        shakeThreshold = ((maxValue - shakeValue) + 20) / 100.0 * 5.4;

        preventSleeping = prefs.getBoolean("preventSleeping", false);


        additionalPopupShowing = prefs.getBoolean("additional_popup_showing_settings", true);

        // These reads always overwrite the false field initializers, so the effective defaults are
        // true.
        bellEnabled = prefs.getBoolean("bell_settings", true);
        bellVibration = prefs.getBoolean("bell_vibration", true);
        bellSound = prefs.getBoolean("bell_sound", true);

        tabsSetting = prefs.getString("terminal_tabs_settings", "show_always");

        styleSetting = prefs.getString("terminal_style_setting", "Material Light");
    }

    public TerminalAction getShakeAction(){
        return shakeAction;
    }

    /**
     * Returns the threshold derived in the constructor, not the stored sensitivity value.
     */
    public double getShakeSensitivity(){
        return shakeThreshold;
    }

    public TerminalAction getVolumeDownAction(){
        return volumeDownAction;
    }

    public TerminalAction getVolumeUpAction(){
        return volumeUpAction;
    }

    public boolean isBellEnabled() {
        return bellEnabled;
    }

    public boolean isPreventSleeping() {
        return preventSleeping;
    }

    public boolean isBellSound() {
        return bellSound;
    }

    public boolean isBellVibration() {
        return bellVibration;
    }
}
