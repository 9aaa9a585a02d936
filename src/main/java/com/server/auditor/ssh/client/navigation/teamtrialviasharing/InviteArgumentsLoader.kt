/*
 * Returns the fragment's arguments for lazy argument parsing, throwing IllegalStateException when
 * the bundle is null.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import androidx.fragment.app.Fragment

class InviteArgumentsLoader(
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments
            ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
