// Stand-in for Brigadier's syntax error, for the stand-in host (stubs/).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
