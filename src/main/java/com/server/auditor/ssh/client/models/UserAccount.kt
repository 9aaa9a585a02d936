package com.server.auditor.ssh.client.models

/**
 * The account's plan as UserAccountInteractor builds it from the stored account settings. The
 * timed plans say whether they are active and how long they have left (days, hours and minutes
 * are each the whole time left in that unit, -1 when over) and how much of the period remains
 * in percent.
 */
sealed class UserAccount

/** Settings hold no account name: nothing to show. */
class EmptyAccountState : UserAccount()

/** Signed in on the free plan. */
class LoggedOutAccountState : UserAccount()

/** An account type the promo does not speak about. */
class HiddenPromoAccount : UserAccount()

data class PremiumAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progress: Int
) : UserAccount()

data class PremiumTrialAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progress: Int,
    val teamName: String = ""
) : UserAccount()

/** The team trial ("ixteLix") of a team owner. */
data class TeamTrialAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progress: Int,
    val teamName: String,
    val membersCount: String,
    /** When the team's trial ended and shared access stopped (server date-time); "" while it runs. */
    val suspensionDate: String = ""
) : UserAccount()

data class TeamMemberAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progress: Int,
    val teamName: String,
    val teamMemberName: String
) : UserAccount()

/** A paid team, seen by its owner. */
data class EnterpriseAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progress: Int,
    val teamName: String
) : UserAccount()

data class GithubStudentExpiredAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progress: Int
) : UserAccount()

data class GithubTeacherExpiredAccount(
    val isActive: Boolean,
    val daysLeft: Long,
    val hoursLeft: Long,
    val minutesLeft: Long,
    val progress: Int
) : UserAccount()

/** A personal Premium plan together with a team trial. */
data class AccountWithRenewal(
    val isActive: Boolean,
    val premiumAccount: PremiumAccount,
    val ixteLixAccount: TeamTrialAccount
) : UserAccount()
