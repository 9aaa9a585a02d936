/*
 * Declares how a terminal screen builds its main view and keeps a scaled screen density;
 * createMainView reports completion through ViewCreatedListener.onReady.
 */
package terminal.ui;

public interface TerminalViewContract {

    void createMainView(ViewCreatedListener listener);

    public interface ViewMarker {

    }

    public void setScaledScreenDensity(float scale);

    public float getScaledScreenDensity();

    public interface ViewCreatedListener{
        void onReady();
    }
}
