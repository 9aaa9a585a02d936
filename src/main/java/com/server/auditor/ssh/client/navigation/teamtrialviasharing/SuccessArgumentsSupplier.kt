/*
 * Returns the fragment's arguments to NavArgsLazy on demand, failing with IllegalStateException
 * when the fragment was given no arguments.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import androidx.fragment.app.Fragment

class SuccessArgumentsSupplier(
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
