package com.server.auditor.ssh.client.fragments.loginregistration;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.server.auditor.ssh.client.R;

/**
 * Hosts the account flows of the login_flow graph. The intent action picks the start destination:
 * "welcomeFlowAction" the welcome slides, "loginFlowAction" the login screen,
 * "registrationFlowAction" the registration screen, "masterPasswordFlow" the master password
 * screen; the intent extras are the start destination's arguments (LoginFragmentArgs,
 * RegistrationFragmentArgs, MasterPasswordArgs). The screens set the result and finish.
 */
public final class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        if (savedInstanceState != null) {
            // The navigation state was restored with the activity.
            return;
        }
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        NavController navController = host.getNavController();
        NavGraph graph = navController.getNavInflater().inflate(R.navigation.login_flow);
        graph.setStartDestination(startDestinationFor(getIntent()));
        navController.setGraph(graph, getIntent().getExtras());
    }

    private static int startDestinationFor(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return R.id.welcome;
        }
        switch (action) {
            case "loginFlowAction":
                return R.id.login;
            case "registrationFlowAction":
                return R.id.registration;
            case "masterPasswordFlow":
                return R.id.masterPassword;
            case "welcomeFlowAction":
            default:
                return R.id.welcome;
        }
    }
}
