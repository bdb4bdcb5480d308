// Stand-in for Mojang's brigadier, which no registry here serves.
package com.mojang.brigadier.context;

/** The context a command runs in. */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
