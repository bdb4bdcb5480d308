// Stand-in for Mojang's brigadier, which no registry here serves.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/** What a command node runs; a positive result means success. */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context);
}
