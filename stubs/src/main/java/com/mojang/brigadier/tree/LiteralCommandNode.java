// Stand-in for Brigadier's LiteralCommandNode: a node matching one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return this.literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        String remaining = reader.getRemaining();
        if (!remaining.startsWith(this.literal)
                || remaining.length() > this.literal.length() && remaining.charAt(this.literal.length()) != ' ') {
            // The exception carries only this bare text, with no input or cursor, unlike
            // Brigadier, whose error message also reports the position where reading stopped.
            throw new CommandSyntaxException(new LiteralMessage("Expected literal " + this.literal));
        }
        reader.setCursor(reader.getCursor() + this.literal.length());
    }
}
