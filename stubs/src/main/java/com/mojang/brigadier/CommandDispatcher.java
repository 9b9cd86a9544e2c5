// Stand-in for Brigadier's CommandDispatcher (stubs/): the registered commands, run from a line of
// space-separated words.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Unknown, refused and incomplete commands throw. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.trim();
        Command<S> command = line.isEmpty() ? null : root.find(line.split(" +"), 0, source);
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(new CommandContext<>(source));
    }
}
