/*
 * Fragment that inflates the licenses layout and reports the licenses title string resource
 * through count().
 */
package app.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.server.auditor.ssh.client.R;

import base.BaseFragment;
import app.mvp.CountProvider;

public class LicensesFragment extends BaseFragment implements CountProvider {
    @Override
    public int count() {
        return R.string.licenses_title;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment framework attaches the returned view itself.
      return inflater.inflate(R.layout.fragment_licenses, container, false);
    }


}
