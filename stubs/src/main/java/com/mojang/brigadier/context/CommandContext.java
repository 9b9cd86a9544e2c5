// Stand-in for Brigadier's CommandContext (stubs/): who runs the command.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    /** Host-internal: made by CommandDispatcher.execute. */
    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
