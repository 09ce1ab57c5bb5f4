// Stand-in (stubs/) for Brigadier's CommandDispatcher: walks the registered tree one space-separated
// token at a time, skipping nodes whose requirement the source fails, and runs the last node's command.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    public static final String UNKNOWN = "Unknown or incomplete command, see below for error";

    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public LiteralArgumentBuilder<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();
        int cursor = 0;
        for (String token : input.split(" ", -1)) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            // Takes the first child, in registration order, that passes its requirement and parses
            // the token, with no backtracking; Brigadier prefers a matching literal over argument
            // nodes and keeps the best of several parses.
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (!child.getRequirement().test(source)) continue;
                try {
                    Object value = child.parse(token);
                    if (value == null) continue;
                    if (child instanceof RequiredArgumentBuilder) arguments.put(child.getName(), value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                if (error == null) error = new CommandSyntaxException(node == root ? UNKNOWN : "Incorrect argument for command");
                throw error.at(input, cursor);
            }
            node = next;
            cursor += token.length() + 1;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN).at(input, input.length());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
