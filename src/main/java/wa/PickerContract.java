package wa;

/** What a list screen in picker mode hands back: the item the user tapped. */
public interface PickerContract {

    interface ItemPicker<T> {
        void onItemPicked(T item);
    }
}
