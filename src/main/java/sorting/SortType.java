package sorting;

/**
 * How the hosts and groups lists are ordered (stored by name in the settings), and the order of a
 * file list: Abc_show/Abc_hide show or hide hidden (dot) files in name order.
 */
public enum SortType {
    ByName, ByDate, Abc_show, Abc_hide
}
