package restapi

/** The account's e-mail change on the cloud API, under the name the 2FA step gives it. */
typealias RestApiRepository = auth.AuthDataSource
