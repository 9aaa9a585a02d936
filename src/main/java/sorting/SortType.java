package sorting;

/** How the hosts and groups lists are ordered; stored by name in the settings. */
public enum SortType {
    ByName, ByDate
}
