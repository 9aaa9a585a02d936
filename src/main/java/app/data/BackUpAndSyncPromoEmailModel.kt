package app.data

/**
 * The backup-and-sync desktop promo mails the same desktop download link as the quick import's
 * desktop promo, through the cloud API's one promo e-mail route.
 */
typealias BackUpAndSyncPromoEmailModel = SendQuickImportPromoEmailRepository
