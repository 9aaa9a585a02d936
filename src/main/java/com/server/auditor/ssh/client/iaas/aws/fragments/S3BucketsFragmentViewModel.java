/*
 * ViewModel with no state or behaviour of its own; it declares nothing beyond ViewModel.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import androidx.lifecycle.ViewModel;

public final class S3BucketsFragmentViewModel extends ViewModel {
}
