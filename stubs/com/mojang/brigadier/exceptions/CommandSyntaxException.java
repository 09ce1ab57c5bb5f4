// Stand-in (stubs/) for Brigadier's CommandSyntaxException: a message, the input and the cursor in it.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Empty, not null as in Brigadier.
     */
    private String input = "";
    private int cursor = -1;

    public CommandSyntaxException(String message) { super(message); }

    public CommandSyntaxException at(String input, int cursor) {
        this.input = input;
        this.cursor = cursor;
        return this;
    }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }
}
