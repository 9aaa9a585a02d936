/*
 * Session event callbacks: four pass a message string, while onClosed and onReset pass none.
 */
package app.events;

public interface SessionEventListener {
    void onAlert(String warning);
    void onWarning(String warning);
    void onClosed();
    void onNotice(String notice);
    void onTimeout(String alert);
    void onReset();
}
