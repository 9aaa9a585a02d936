package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the identity provider's sign-in page given as "auth_url". When the page redirects with a
 * "one_token" query value, the activity finishes with RESULT_OK and that token; a redirect with an
 * "error" code finishes it cancelled, with the code as "web_client_error_result_code".
 */
class EnterpriseSsoWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                finishWith(request.url)
        }
        webView.loadUrl(intent.getStringExtra("auth_url").orEmpty())
    }

    private fun finishWith(uri: Uri): Boolean {
        val token = uri.getQueryParameter("one_token")
        val error = uri.getQueryParameter("error")?.toIntOrNull()
        when {
            token != null -> setResult(Activity.RESULT_OK, Intent().putExtra("one_token", token))
            error != null -> setResult(Activity.RESULT_CANCELED, Intent().putExtra("web_client_error_result_code", error))
            else -> return false
        }
        finish()
        return true
    }
}
