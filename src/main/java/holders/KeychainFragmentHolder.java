package holders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

import app.keys.KeychainFragment;

/**
 * A page that holds a KeychainFragment as its child, so the drawer can open the keychain as a
 * page of its own (SshNavigationDrawerActivity.FragmentNavigator.openSnippetsFragment).
 */
public class KeychainFragmentHolder extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.keychain_holder_frame);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.keychain_holder_frame, new KeychainFragment())
                    .commit();
        }
    }
}
