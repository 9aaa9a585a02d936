package transport.s3

import com.amazonaws.services.s3.model.S3ObjectSummary
import java.util.Date

/**
 * The folders and files of one bucket listing, built from the object keys: "a/b/c.txt" gives the
 * folders "a" and "a/b" and the file "c.txt" below them. A key ending in "/" is a folder marker.
 */
class FileTree {
    private val root = FileTreeNode("", "", true)

    fun root(): FileTreeNode = root

    fun isEmpty(): Boolean = root.children().isEmpty()

    fun add(key: String, summary: S3ObjectSummary) {
        val parts = key.split("/").filter { it.isNotEmpty() }
        var node = root
        var path = ""
        for ((index, part) in parts.withIndex()) {
            path += part
            val last = index == parts.size - 1
            val folder = !last || key.endsWith("/")
            node = node.child(part, path, folder)
            path += "/"
        }
        if (node !== root) {
            node.summary = summary
        }
    }
}

/**
 * One folder or file of a FileTree. key() is its own name, name() its whole key in the bucket.
 * Folders made up from key prefixes have no summary.
 */
class FileTreeNode(private val key: String, private val name: String, val isFolder: Boolean) {
    private val children = LinkedHashMap<String, FileTreeNode>()
    internal var summary: S3ObjectSummary? = null

    fun key(): String = key

    fun name(): String = name

    fun summary(): S3ObjectSummary? = summary

    fun children(): Collection<FileTreeNode> = children.values

    internal fun child(key: String, name: String, folder: Boolean): FileTreeNode =
            children.getOrPut(key) { FileTreeNode(key, name, folder) }

    /** The newest change of the objects below this node, or null when none has a summary. */
    fun date(): Date? = children.values
            .mapNotNull { it.summary?.lastModified ?: it.date() }
            .maxOrNull()

    /** The node under this one for a relative key ("a/b/" or "a/b"); "" is this node itself. */
    fun find(path: String): FileTreeNode? {
        var node: FileTreeNode = this
        for (part in path.split("/").filter { it.isNotEmpty() }) {
            node = node.children[part] ?: return null
        }
        return node
    }
}
