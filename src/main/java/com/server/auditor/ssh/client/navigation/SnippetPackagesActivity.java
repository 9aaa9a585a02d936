package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.server.auditor.ssh.client.R;

/**
 * Hosts the snippet editor ("actionCreateSnippet"), the package selector ("actionSelectPackage")
 * and the package editor ("actionEditPackage") in one navigation graph; the intent extras become the start screen's
 * arguments. The selector answers the caller with its result.
 */
public final class SnippetPackagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snippet_packages_activity);
        if (savedInstanceState != null) {
            return;
        }
        NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.snippet_packages_content);
        NavController navController = navHost.getNavController();
        NavGraph graph = navController.getNavInflater().inflate(R.navigation.snippet_packages_flow);
        String action = getIntent().getAction();
        if ("actionSelectPackage".equals(action)) {
            graph.setStartDestination(R.id.package_selector_fragment);
        } else if ("actionCreateSnippet".equals(action)) {
            graph.setStartDestination(R.id.create_snippet_fragment);
        } else if ("actionEditPackage".equals(action)) {
            graph.setStartDestination(R.id.snippet_packages_editor);
        } else {
            finish();
            return;
        }
        navController.setGraph(graph, getIntent().getExtras());
    }
}
