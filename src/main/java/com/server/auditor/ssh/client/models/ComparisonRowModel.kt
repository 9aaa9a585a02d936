package com.server.auditor.ssh.client.models

import kotlinx.serialization.Serializable

/**
 * One section of the plan comparison (res/raw/plan_feature_comparison.json): its title over the
 * features, each marked as in the first (free) plan and in the second (Pro) plan.
 */
@Serializable
data class ComparisonRowModel(val title: String, val features: List<Feature>) {

    @Serializable
    data class Feature(val name: String, val availableInFirstPlan: Boolean, val availableInSecondPlan: Boolean)
}
