/*
 * Builds the DownloadTeamMemberAvatarApiRepository returned by AppServices.getExport, from the
 * shared SyncRestProvider and the fixed pool dispatcher. Its holder, exportStore, is a default
 * lazy, so concurrent first calls still build one repository.
 */
package com.server.auditor.ssh.client.app;

import app.data.DownloadTeamMemberAvatarApiRepository;

final class ExportProvider extends kotlin.jvm.internal.Lambda<DownloadTeamMemberAvatarApiRepository> implements kotlin.jvm.functions.Function0<DownloadTeamMemberAvatarApiRepository> {

    public static final ExportProvider instance = new ExportProvider();

    ExportProvider() {
        super(0);
    }

    @Override
    public final DownloadTeamMemberAvatarApiRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new DownloadTeamMemberAvatarApiRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor());
    }
}
