package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;

import app.util.ThemeUtils;

/**
 * Opens one screen of the router graph, chosen by the intent action ("purchasePlanOverviewFlow",
 * "snippetVariablesSetupScreen" ...); the intent extras are that screen's arguments. An action
 * with no screen in the graph closes the activity at once.
 */
public class NavigationRouterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme is applied before super.onCreate, so the screens' views use it.
        ThemeUtils.applyTheme(this, AppStorage.getInstance().getThemeMode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_router_layout);

        Integer startDestination = getStartDestination(getIntent().getAction());
        if (startDestination == null) {
            finish();
            return;
        }
        NavHostFragment navHostFragment =
                (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        NavController navController = navHostFragment.getNavController();
        NavGraph graph = navController.getNavInflater().inflate(R.navigation.navigation_router_graph);
        graph.setStartDestination(startDestination);
        // setGraph hands the extras to the start destination as its arguments.
        navController.setGraph(graph, getIntent().getExtras());
    }

    private static Integer getStartDestination(String action) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case "purchasePlanOverviewFlow":
                return R.id.purchasePlanOverviewFlow;
            case "snippetVariablesSetupScreen":
                return R.id.snippetVariablesSetupScreen;
            case "keepBiometricKeysOnLogoutFeature":
                return R.id.keepBiometricKeysOnLogoutFeature;
            case "backupAndSyncFlow":
                return R.id.backupAndSyncFlow;
            case "backUpAndSyncDevicesScreen":
                return R.id.backUpAndSyncDevicesScreen;
            default:
                return null;
        }
    }
}
