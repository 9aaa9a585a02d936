package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

data class CurrentPeriodReponse(
    @SerializedName("from") val from: String?,
    @SerializedName("until") val until: String?,
)

data class AuthorizedFeaturesResponse(
    @SerializedName("show_create_team_promotions") val showCreateTeamPromotions: Boolean?,
    @SerializedName("is_eligible_for_trial_extend") val isEligibleForTrialExtend: Boolean?,
)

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
)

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
)

data class TrialResponse(@SerializedName("until") val until: String?)

data class StudentResponse(@SerializedName("until") val until: String?)

data class PersonalSubscriptionResponse(@SerializedName("plan") val plan: String?)

data class TeamSubscriptionResponse(@SerializedName("plan") val plan: String?)

/** The account endpoint's answer: the user, the team, and the plan they are on. */
data class BulkAccountResponse(
    @SerializedName("trial") val trial: TrialResponse?,
    @SerializedName("student") val student: StudentResponse?,
    @SerializedName("personal_subscription") val personalSubscription: PersonalSubscriptionResponse?,
    @SerializedName("team_subscription") val teamSubscription: TeamSubscriptionResponse?,
    @SerializedName("account") val account: AccountResponse?,
    @SerializedName("team") val team: TeamResponse?,
)

data class CreateATeamResponse(
    @SerializedName("account") val account: AccountResponse?,
    @SerializedName("team") val team: TeamResponse?,
)

data class CentrifugeToken(@SerializedName("token") val token: String)

data class CellPhoneModel(@SerializedName("phone") val phone: String)

data class StorePublicKeyRequestBody(@SerializedName("public_key") val publicKey: String)
