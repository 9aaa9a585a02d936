package com.server.auditor.ssh.client.presenters.ixtelix

import kotlinx.coroutines.CoroutineScope

/**
 * Bound to one loading presenter; its syncHelperWrapper is read when invoked, not at
 * construction.
 */
internal class KeysGeneratedCoroutine(
    private val presenter: CreateIxteLixLoadingPresenter
) : suspend (CoroutineScope) -> Unit {

    /** Keys are generated, continue. */
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.syncHelperWrapper.activate(true)
    }
}
