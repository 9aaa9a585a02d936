package app.database

import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class TagHostTagIdMatcher(
    private val tagId: Long
) : (TagHostDBModel) -> Boolean {
    override operator fun invoke(model: TagHostDBModel): Boolean {
        // Only the tag id is compared; the shared flag is left to TagHostSharedMatcher.
        return model.tagId == tagId
    }
}
