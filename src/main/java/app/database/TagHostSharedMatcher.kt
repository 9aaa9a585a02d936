/*
 * Predicate that accepts tag-host links for the given tag id only when the link is flagged shared.
 */
package app.database

import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class TagHostSharedMatcher(
    private val tagId: Long
) : (TagHostDBModel) -> Boolean {
    override operator fun invoke(model: TagHostDBModel): Boolean {
        return model.tagId == tagId && model.isShared
    }
}
