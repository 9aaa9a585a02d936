package callbacks;

/** Told when the keys derived at sign-in have been stored. */
public interface KeyStoredListener {
    void onKeyStored();
}
