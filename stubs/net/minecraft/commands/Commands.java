// Stand-in (stubs/) for Minecraft's Commands: node builders, and running a command line as the game does,
// reporting a syntax error with the ten characters before it and "<--[HERE]".
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

public class Commands {

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static int performCommand(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack source, String input) {
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.m_237113_(e.getMessage()));
            // This line is sent even when no cursor was set; the game skips it then.
            int cursor = Math.min(e.getInput().length(), e.getCursor());
            source.sendFailure(Component.m_237113_((cursor > 10 ? "..." : "")
                    + e.getInput().substring(Math.max(0, cursor - 10)) + "<--[HERE]"));
            return 0;
        }
    }
}
