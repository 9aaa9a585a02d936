package sorting;

/**
 * How a list is ordered; stored by name in the settings. Abc_show/Abc_hide (file lists) show or
 * hide hidden (dot) files in name order.
 */
public enum SortType {
    ByName, ByDate, Abc_show, Abc_hide
}
