/*
 * Wraps the fragment_create_team_trial_account layout as typed properties. Each property is
 * resolved once by id when the object is built, in declaration order. The action bar and the
 * password strength section are handed to their own bind methods.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.ActionBarBinding
import app.ui.binding.PassphraseStrengthBinding
import com.google.android.material.button.MaterialButton
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R

/** Views of fragment_create_team_trial_account, the account step of the team trial via sharing. */
class FragmentCreateTeamTrialAccountBinding private constructor(val root: View) {

    val actionBar: ActionBarBinding = ActionBarBinding.bind(root.findViewById(R.id.action_bar))
    val editTextLogin: MaterialEditText = root.findViewById(R.id.editTextLogin)
    val editTextPassword: MaterialEditText = root.findViewById(R.id.editTextPassword)
    val passwordStrengthSection: PassphraseStrengthBinding =
        PassphraseStrengthBinding.bind(root.findViewById(R.id.password_strength_section))
    val continueButton: MaterialButton = root.findViewById(R.id.continue_button)

    companion object {
        // attachToParent goes straight to LayoutInflater.inflate; when it is true and parent is
        // set, inflate returns parent, so root and every lookup below use the parent's tree.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentCreateTeamTrialAccountBinding(
                inflater.inflate(R.layout.fragment_create_team_trial_account, parent, attachToParent)
            )
    }
}
