/*
 * Builds the SrpSaltApiRepository behind AppServices.getGroupRepository from the shared
 * SyncRestProvider, fixed pool dispatcher and plain Gson. Asking for it therefore also fills those
 * three holders if they are still empty.
 */
package com.server.auditor.ssh.client.app;

import app.repo.SrpSaltApiRepository;

final class GroupRepositoryProvider extends kotlin.jvm.internal.Lambda<SrpSaltApiRepository> implements kotlin.jvm.functions.Function0<SrpSaltApiRepository> {

    public static final GroupRepositoryProvider instance = new GroupRepositoryProvider();

    GroupRepositoryProvider() {
        super(0);
    }

    @Override
    public final SrpSaltApiRepository invoke() {
        SyncRestProvider apiKeyHolder = AppServices.instance.getApiKeyHolder();
        return new SrpSaltApiRepository(apiKeyHolder, AppServices.instance.getFixedPoolExecutor(), AppServices.instance.getGson());
    }
}
