/*
 * Fills a two-variable snippet through the presenter with a FormView that records what it binds
 * and enables. The snippet's structure is a Gson-serialised list of text and variable parts, given
 * with the raw script to a SnippetItem. After attach, the test writes a value into the bound
 * SnippetVariableInfo and reports it with onSpanChangedEvent. The action button then moves to the
 * empty variable, and once both hold values, running hands the view a snippet with the values
 * substituted. Every presenter call is followed by idling the main looper, so posted updates reach
 * the view before the checks.
 */
package com.server.auditor.ssh.client.presenters.snippets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;
import com.server.auditor.ssh.client.models.snippet.SnippetSourceOrigin;
import com.server.auditor.ssh.client.widget.textview.TextRoundedBgAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.snippets.model.SnippetStructureType;
import snippetsetup.SnippetVariableSetupView;

@RunWith(RobolectricTestRunner.class)
public class SnippetVariableSetupPresenterTest {

    /** Stands where the SnippetVariableSetup fragment is: it types the values into the bound variable. */
    private static class FormView implements SnippetVariableSetupView {
        /**
         * Replaced on each setupEditTextControlWith call, so after the action-button click it
         * refers to the newly selected variable.
         */
        SnippetVariableSetupPresenter.SnippetVariableInfo bound;
        boolean inputVisible;
        boolean runEnabled;
        SnippetItem ran;

        @Override public void initView() { }
        @Override public void updateSnippetScriptPreview(Editable editableText) { }
        @Override public void invalidateSnippetScriptPreview() { }
        @Override public void updateRunButtonState(boolean enabled) { runEnabled = enabled; }
        @Override public void runSnippet(SnippetItem snippet, int sessionId, boolean immediately, SnippetSourceOrigin origin) { ran = snippet; }
        @Override public void setupEditTextControlWith(SnippetVariableSetupPresenter.SnippetVariableInfo info) { bound = info; }
        @Override public void updateActionButtonVisibility(boolean visible) { }
        @Override public void cancelSnippetExecution() { }
        @Override public void updateDoneButtonVisibility(boolean done) { }
        @Override public void finishScreen() { }
        @Override public void updateEditTextVisibility(boolean visible) { inputVisible = visible; }
        @Override public void updateSpanBackgroundColor(TextRoundedBgAnnotation span, boolean isSelected, boolean isEditing) { }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void variablesAreFilledInTurnWrappingToTheFirstBeforeTheSnippetRuns() {
        // The parts rebuild the script in order: text "ping -c ", variable count, text " ",
        // variable host. The variable names match the {{...}} placeholders in the raw script.
        String structure = new Gson().toJson(Arrays.asList(
                new SnippetScriptStructure(SnippetStructureType.TEXT, "ping -c "),
                new SnippetScriptStructure(SnippetStructureType.VARIABLE, "count"),
                new SnippetScriptStructure(SnippetStructureType.TEXT, " "),
                new SnippetScriptStructure(SnippetStructureType.VARIABLE, "host")));
        SnippetItem snippet = new SnippetItem("ping", "ping -c {{count}} {{host}}", 5L, null, structure, 0L);
        SnippetVariableSetupPresenter presenter =
                new SnippetVariableSetupPresenter(snippet, 3, false, SnippetSourceOrigin.SNIPPETS_SCREEN);
        FormView view = new FormView();

        presenter.attachView(view);
        idle();
        // The first variable bound after attach is host, the last in the structure, not count.
        assertEquals("host", view.bound.getVariableName());
        view.bound.setVariableValue("db.example.org");
        // The presenter learns of the value through onSpanChangedEvent. With count still empty,
        // running stays disabled.
        presenter.onSpanChangedEvent();
        idle();
        assertFalse(view.runEnabled);

        // "next" from the last variable wraps round to the first one still empty
        presenter.onActionButtonClicked();
        idle();
        // The input field is shown again for the variable reached by the wrap.
        assertTrue(view.inputVisible);
        assertEquals("count", view.bound.getVariableName());
        view.bound.setVariableValue("3");
        presenter.onSpanChangedEvent();
        idle();
        // Both variables now hold values, so the run button is enabled.
        assertTrue(view.runEnabled);

        presenter.onRunButtonClicked();
        idle();
        assertNotNull(view.ran);
        // Traced: "ping -c " + "3" + " " + "db.example.org" gives "ping -c 3 db.example.org", with
        // the placeholders gone.
        assertEquals("ping -c 3 db.example.org", view.ran.getScript());
    }
}
