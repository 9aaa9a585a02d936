package app.navigation.ixtelix

/**
 * One row of the invite list: a local id, its state (0 sending, 1 failed, 2 sent), the email and
 * the line shown under it.
 */
class GroupMember(
    val localId: Long,
    var itemStatus: Int,
    val email: String,
    var message: String,
)
