package adapters;

/** Holds the callback through which a list picker hands back the item the user chose. */
public final class ItemAdapter {

    public interface SelectionCallback<T> {
        void onSelected(T item);
    }

    private ItemAdapter() {
    }
}
