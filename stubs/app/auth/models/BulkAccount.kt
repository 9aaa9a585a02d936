// Stand-in for the account part of the gRPC sign-in reply (see LoginDataSource): the fields the
// sign-in reads; the stand-in sign-in reads it from the cloud stand-in's SRP login reply.
package app.auth.models

class BulkAccount(
    val trial: Trial?,
    val student: Student?,
    val personalSubscription: Subscription?,
    val teamSubscription: Subscription?,
    val account: Account?,
    val team: Team?,
) {
    class Period(val startDate: String?, val endDate: String?)

    class Trial(
        val startDate: String?,
        val endDate: String?,
        val isActive: Boolean,
        val daysLeft: Int,
        val isUsed: Boolean,
    )

    class Student(val startDate: String?, val endDate: String?, val isActive: Boolean, val university: String?)

    class Subscription(
        val id: Int,
        val planName: String?,
        val planId: String?,
        val price: String?,
        val currency: String?,
        val interval: String?,
        val startDate: String?,
        val endDate: String?,
        val status: String?,
        val currentPeriod: Period,
        val isAutoRenew: Boolean,
        val isCancelled: Boolean,
        val trialEnd: String?,
        val isTrial: Boolean,
    )

    class FeatureToggles(val flags: List<String>)

    class AuthorizedFeatures(
        val isSshEnabled: Boolean,
        val isTelnetEnabled: Boolean,
        val isSftpEnabled: Boolean,
        val isSnippetsEnabled: Boolean,
        val isGroupsEnabled: Boolean,
        val isTagsEnabled: Boolean,
    )

    class Promotions(val isEnabled: Boolean)

    class Account(
        val id: Int,
        val level: String?,
        val username: String,
        val isActive: Boolean,
        val isVerified: Boolean,
        val isOtpEnabled: Boolean,
        val isBlocked: Boolean,
        val isFrozen: Boolean,
        val featureToggles: FeatureToggles,
        val authorizedFeatures: AuthorizedFeatures?,
        val sessionToken: String?,
        val publicKey: String?,
        val privateKey: String?,
        val firstName: String?,
        val lastName: String?,
        val timezone: String?,
        val company: String?,
        val currentPeriod: Period?,
        val country: String?,
        val phone: String?,
        val address: String?,
        val avatar: String?,
        val isPremium: Boolean,
        val promotions: Promotions?,
    )

    class Team(
        val id: Int,
        val name: String,
        val createdAt: String?,
        val updatedAt: String?,
        val memberCount: Int,
        val description: String?,
        val avatar: String?,
        val ownerId: Int,
        val role: String?,
        val status: String?,
    )
}
