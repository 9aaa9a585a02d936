/*
 * Models the account endpoint's JSON for Gson, with BulkAccountResponse nesting the trial,
 * student, subscription, account and team parts. Several classes also have a secondary constructor
 * taking a long sign-in-style argument list. It keeps a few arguments, maps them into the
 * serialized fields and fills the rest with null, false or empty values, discarding the others.
 * AccountResponse's constructor maps by position: username becomes email, level becomes planType,
 * isOtpEnabled becomes twoFactorAuth and isPremium becomes proMode. In that constructor now,
 * userType and expiredScreenType become null, and team and hasSSO become false.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/**
 * Both period bounds are kept as the raw strings the server sends, and either may be null.
 */
data class CurrentPeriodReponse(
    @SerializedName("from") val from: String?,
    @SerializedName("until") val until: String?,
)

/**
 * The secondary constructor ignores all six feature switches, so an object built that way has both
 * promotion fields null.
 */
data class AuthorizedFeaturesResponse(
    @SerializedName("show_create_team_promotions") val showCreateTeamPromotions: Boolean?,
    @SerializedName("is_eligible_for_trial_extend") val isEligibleForTrialExtend: Boolean?,
) {
    /** The sign-in reply's form (per-feature switches), which names neither promotion. */
    constructor(ssh: Boolean, telnet: Boolean, sftp: Boolean, snippets: Boolean, groups: Boolean, tags: Boolean) :
        this(null, null)
}

/** The account's feature flags, those on by name, as the sign-in reply carries them. */
data class FeatureTogglesResponse(@SerializedName("flags") val flags: List<String>)

/** The account's promotions: whether a desktop device of the account is signed in. */
data class PromotionsResponse(@SerializedName("has_desktop_device") val isEnabled: Boolean)

/** The signed-in user as the account endpoint returns it. */
data class AccountResponse(
    @SerializedName("user_id") val userId: Int,
    @SerializedName("email") val email: String,
    @SerializedName("plan_type") val planType: String?,
    @SerializedName("now") val now: String?,
    @SerializedName("user_type") val userType: String?,
    @SerializedName("team") val team: Boolean,
    @SerializedName("pro_mode") val proMode: Boolean,
    @SerializedName("has_sso") val hasSSO: Boolean,
    @SerializedName("two_factor_auth") val twoFactorAuth: Boolean,
    @SerializedName("expired_screen_type") val expiredScreenType: String?,
    @SerializedName("current_period") val currentPeriod: CurrentPeriodReponse?,
    @SerializedName("authorized_features") val authorizedFeatures: AuthorizedFeaturesResponse?,
    @SerializedName("feature_toggles") val featureToggles: FeatureTogglesResponse? = null,
    @SerializedName("promotions") val promotions: PromotionsResponse? = null,
) {
    /** The sign-in reply's form of the account: its id, level (plan), email, 2FA and premium state. */
    constructor(
        id: Int, level: String?, username: String, isActive: Boolean, isVerified: Boolean, isOtpEnabled: Boolean,
        isBlocked: Boolean, isFrozen: Boolean, featureToggles: FeatureTogglesResponse,
        authorizedFeatures: AuthorizedFeaturesResponse, sessionToken: String?, publicKey: String?, privateKey: String?,
        firstName: String?, lastName: String?, timezone: String?, company: String?, currentPeriod: CurrentPeriodReponse?,
        country: String?, phone: String?, address: String?, avatar: String?, isPremium: Boolean, promotions: PromotionsResponse,
    ) : this(
        id, username, level, null, null, false, isPremium, false, isOtpEnabled, null, currentPeriod, authorizedFeatures,
        featureToggles, promotions,
    )
}

/**
 * The secondary constructor sets owner to an empty string, isOwner and twoFactorAuth to false, and
 * encryptionSchema and trialUntil to null. It drops updatedAt, description, avatar and status, and
 * passes memberCount through as slotsCount, so a team of 5 members gets slotsCount 5.
 */
data class TeamResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("owner_email") val owner: String,
    @SerializedName("owner_id") val ownerId: Int,
    @SerializedName("is_owner") val isOwner: Boolean,
    @SerializedName("role") val role: String?,
    @SerializedName("slots_count") val slotsCount: Int,
    @SerializedName("encryption_schema") val encryptionSchema: String?,
    @SerializedName("require_two_factor_auth") val twoFactorAuth: Boolean,
    @SerializedName("trial_until") val trialUntil: String?,
    @SerializedName("created_at") val createdAt: String? = null,
) {
    /** The sign-in reply's form of the team: id, name, creation, size, owner id and role. */
    constructor(
        id: Int, name: String, createdAt: String?, updatedAt: String?, memberCount: Int, description: String?,
        avatar: String?, ownerId: Int, role: String?, status: String?,
    ) : this(id, name, "", ownerId, false, role, memberCount, null, false, null, createdAt)
}

/**
 * The secondary constructor keeps only endDate, as until, and discards startDate, isActive,
 * daysLeft and isUsed.
 */
data class TrialResponse(@SerializedName("until") val until: String?) {
    /** The sign-in reply's form: the trial runs until its end date. */
    constructor(startDate: String?, endDate: String?, isActive: Boolean, daysLeft: Int, isUsed: Boolean) : this(endDate)
}

/**
 * Same shape as TrialResponse, read from the "student" key instead of "trial".
 */
data class StudentResponse(@SerializedName("until") val until: String?) {
    /**
     * Keeps endDate as until and drops the start date, the active flag and the university.
     */
    constructor(startDate: String?, endDate: String?, isActive: Boolean, university: String?) : this(endDate)
}

/**
 * Of the fourteen constructor arguments only planName survives, as plan; a null planName leaves
 * plan null.
 */
data class PersonalSubscriptionResponse(@SerializedName("plan") val plan: String?) {
    /** The sign-in reply's form: the plan is its plan name. */
    constructor(
        id: Int, planName: String?, planId: String?, price: String?, currency: String?, interval: String?,
        startDate: String?, endDate: String?, status: String?, currentPeriod: CurrentPeriodReponse,
        isAutoRenew: Boolean, isCancelled: Boolean, trialEnd: String?, isTrial: Boolean,
    ) : this(planName)
}

/**
 * Same shape as PersonalSubscriptionResponse, read from the "team_subscription" key.
 */
data class TeamSubscriptionResponse(@SerializedName("plan") val plan: String?) {
    /**
     * Keeps only planName as plan, like PersonalSubscriptionResponse's secondary constructor.
     */
    constructor(
        id: Int, planName: String?, planId: String?, price: String?, currency: String?, interval: String?,
        startDate: String?, endDate: String?, status: String?, currentPeriod: CurrentPeriodReponse,
        isAutoRenew: Boolean, isCancelled: Boolean, trialEnd: String?, isTrial: Boolean,
    ) : this(planName)
}

/** The account endpoint's answer: the user, the team, and the plan they are on. */
data class BulkAccountResponse(
    @SerializedName("trial") val trial: TrialResponse?,
    @SerializedName("student") val student: StudentResponse?,
    @SerializedName("personal_subscription") val personalSubscription: PersonalSubscriptionResponse?,
    @SerializedName("team_subscription") val teamSubscription: TeamSubscriptionResponse?,
    @SerializedName("account") val account: AccountResponse?,
    @SerializedName("team") val team: TeamResponse?,
)

/**
 * Answer to creating a trial team: the account and team after creation, either of which may be
 * null.
 */
data class CreateATeamResponse(
    @SerializedName("account") val account: AccountResponse?,
    @SerializedName("team") val team: TeamResponse?,
)

/**
 * The token requestCentrifugoToken returns, read from its "token" key.
 */
data class CentrifugeToken(@SerializedName("token") val token: String)

/**
 * Phone number posted when registering two-factor authentication through Authy.
 */
data class CellPhoneModel(@SerializedName("phone") val phone: String)

/**
 * Request body for storePublicKey, which sends the key under "public_key".
 */
data class StorePublicKeyRequestBody(@SerializedName("public_key") val publicKey: String)
