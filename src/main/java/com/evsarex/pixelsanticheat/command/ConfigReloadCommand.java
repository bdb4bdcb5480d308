package com.evsarex.pixelsanticheat.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.evsarex.pixelsanticheat.PixelsAntiCheat;
import com.evsarex.pixelsanticheat.config.ServerConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Command to reload the PixelsAntiCheat configuration.
 */
public class ConfigReloadCommand {
    
    /**
     * Registers the pac command.
     * 
     * @param dispatcher The command dispatcher
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Level 4 is the highest operator permission level. A bare /pac shows help, and /pac
        // reload reruns configuration loading.
        dispatcher.register(
            Commands.literal("pac")
                .requires(source -> source.hasPermission(4))
                .executes(ConfigReloadCommand::showHelp)
                .then(Commands.literal("reload")
                    .executes(ConfigReloadCommand::reloadConfig))
        );
    }
    
    /**
     * Executes the pac command without arguments (shows help).
     */
    private static int showHelp(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        source.sendSuccess(() -> Component.translatable("pixelsanticheat.command.help"), false);
        
        // Brigadier treats a positive return value as success.
        return 1;
    }
    
    /**
     * Executes the pac reload command.
     */
    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        PixelsAntiCheat.LOG.info("Reloading PixelsAntiCheat configuration...");
        
        // Measure time for reloading the config
        long startTime = System.nanoTime();
        
        // Reload goes through the same init as start-up. The mod hash is not recomputed here.
        ServerConfig.init();
        
        // Calculate the time taken in milliseconds
        double timeTaken = (System.nanoTime() - startTime) / 1_000_000.0;
        
        PixelsAntiCheat.LOG.info("Configuration reloaded in {} ms", timeTaken);
        
        // false keeps the message from being broadcast to other operators.
        context.getSource().sendSuccess(() -> 
            Component.translatable("pixelsanticheat.config.reload.success", 
                timeTaken), 
            false
        );
        
        return 1;
    }
}
