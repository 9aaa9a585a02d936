package app.repo

/** The in-app notifications kept on the device: a header and the items, each for the personal vault (team 0) or a team. */
class CacheContent {
    data class CacheContentItem(val id: Int, val teamId: Int, val action: String)

    data class CacheContentSnapshot(val header: String, val items: List<CacheContentItem>)
}
