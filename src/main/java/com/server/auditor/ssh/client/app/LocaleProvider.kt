package com.server.auditor.ssh.client.app

import java.util.Locale

/**
 * The language the app runs in: the language code of the default locale ("en", "de" ...).
 */
object LocaleProvider {

    fun getLanguage(): String = Locale.getDefault().language
}
