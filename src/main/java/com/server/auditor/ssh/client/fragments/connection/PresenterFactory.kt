/*
 * Factory that creates a new NewConnectionFlowPresenter through its no-argument constructor on
 * each call.
 */
package com.server.auditor.ssh.client.fragments.connection

import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter

internal val presenterFactory: () -> NewConnectionFlowPresenter = ::NewConnectionFlowPresenter
