package app.database

import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class TagHostTagIdMatcher(
    private val tagId: Long
) : (TagHostDBModel) -> Boolean {
    override operator fun invoke(model: TagHostDBModel): Boolean {
        // The shared flag is required as well as the tag id, as in TagHostSharedMatcher.
        return model.tagId == tagId && model.isShared
    }
}
