/*
 * Loads history commands on a background thread and turns each distinct command into a SnippetItem
 * titled with its first word.
 */
package app.snippets;

import android.content.Context;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

class SnippetListLoader extends SnippetListLoaderBase {

    private final HistoryCommandsFragment.CommandsSource historyProvider;

    SnippetListLoader(Context context, HistoryCommandsFragment.CommandsSource historyProvider) {
        super(context);
        this.historyProvider = historyProvider;
    }

    @Override
    public List<SnippetItem> loadInBackground() {
        List<SnippetItem> snippets = new ArrayList<>();
        List<String> commands = historyProvider.getCommands();
        if (commands == null || commands.isEmpty())
            return snippets;

        Collection<String> commandsSet = new HashSet<>();
        String command;
        // A HashSet of seen commands skips any repeat after its first occurrence, so ["ls", "pwd",
        // "ls"] yields two items.
        for (int i = 0; i < commands.size(); i++) {
            command = commands.get(i);
            if (commandsSet.contains(command))
                continue;
            else commandsSet.add(command);

            // "git  status" splits on runs of whitespace into ["git", "status"], giving title
            // "git"; a command with leading whitespace gets an empty first piece and so an empty
            // title.
            String[] splitCommand = commands.get(i).split("\\s+");
            if (splitCommand.length > 0)
                command = splitCommand[0];

            // The third value counts down from the list size by index, so three commands give 3,
            // 2, 1, and skipped duplicates leave gaps.
            snippets.add(new SnippetItem(command, commands.get(i), commands.size() - i));
        }

        return snippets;
    }
}
