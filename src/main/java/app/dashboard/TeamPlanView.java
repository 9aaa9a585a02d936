package app.dashboard;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/**
 * The expired team trial's clarification sheet: its arguments and pictures appear one by one, the
 * deactivate button shows its progress, and it leads to the extension request, the plan choice or
 * the error sheet.
 */
public interface TeamPlanView extends TrialFlowView {

    @AddToEndSingle
    void updateFirstArgumentVisibility(boolean isVisible);

    @AddToEndSingle
    void updateSecondArgumentVisibility(boolean isVisible);

    @AddToEndSingle
    void updateThirdArgumentVisibility(boolean isVisible);

    @AddToEndSingle
    void updateDoggoImageVisibility(boolean isVisible);

    @AddToEndSingle
    void updateDudeImageVisibility(boolean isVisible);

    @AddToEndSingle
    void updatePhoneImageVisibility(boolean isVisible);

    @AddToEndSingle
    void updateBottomSectionVisibility(boolean isVisible);

    @AddToEndSingle
    void expandDialogToFullHeight();

    @OneExecution
    void updateDeactivateTeamButtonState(ProgressButton.ProgressButtonState state);

    @OneExecution
    void navigateToErrorDialog();

    @OneExecution
    void navigateToChooseTeamPlanScreen();

    @OneExecution
    void navigateToTrialExtensionDialog();

    @OneExecution
    void navigateBack();
}
