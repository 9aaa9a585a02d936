package startup;

import java.util.ArrayList;

/** The stored JSON of ForcedActionStore: the notification ids whose forced action was recorded. */
public final class ForcedActionIds {
    private final ArrayList<Integer> ids;

    public ForcedActionIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }
}
