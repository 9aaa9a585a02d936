package shortcuts;

/** Told when the remove button of a group row is tapped. */
public interface GroupRemoveListener {
    void onRemove(int position);
}
