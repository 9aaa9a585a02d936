package com.server.auditor.ssh.client.fragments.userprofile

import android.os.Bundle
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity

/**
 * The account screen (opened from the drawer header and the settings' account item): hosts
 * UserProfileFragment, which the system brings back itself after recreation.
 */
class UserProfileActivity : TransparentStatusBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, UserProfileFragment())
                .commit()
        }
    }
}
