/*
 * Supplies the AWS-specific singular and plural "hosts imported" string resources for the shared
 * cloud host chooser screen to show.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import com.server.auditor.ssh.client.R;

import app.ui.cloudimport.CloudHostChooserFragment;

public class AwsImportMessages extends CloudHostChooserFragment {
    @Override
    protected int getSingularMessageRes() {
        return R.string.aws_imported_one_host;
    }

    @Override
    protected int getPluralMessageRes() {
        return R.string.aws_imported_many_hosts;
    }
}
