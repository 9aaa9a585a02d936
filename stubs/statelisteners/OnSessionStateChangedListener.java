// Stand-in for the terminal library's session state listener.
package statelisteners;

public interface OnSessionStateChangedListener {
    void onConnect();

    void onFailed(int state, int errorCode, String errorMessage);

    void onDisconnect();

    void onPause();

    void onResume();

    void onMetadataUpdate();
}
