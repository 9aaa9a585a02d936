package shortcuts;

/** Moves one row of a list to another index while it is dragged. */
public interface ItemMover {
    void move(int from, int to);
}
