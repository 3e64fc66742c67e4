// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a line and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    /** Runs one command line (without the leading '/') for the source. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = this.parse(this.root, new StringReader(input), source, arguments);
        if (command == null) {
            // Every failure here gives this one message, whether a word is unknown, a requirement
            // fails or the last node has no command. Brigadier reports the kind of error and its
            // position in the input.
            throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command"));
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Walks the children the source may use: a literal that matches the next word, else the
     * argument nodes. Returns the command of the node the input ends on, or null.
     */
    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        if (!reader.canRead()) {
            return node.getCommand();
        }
        if (node != this.root) {
            if (reader.peek() != ' ') {
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.getRemaining().split(" ", -1)[0];
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getName().equals(word)) {
                candidates = List.of(child);
                break;
            }
            if (child instanceof ArgumentCommandNode<S, ?>) {
                candidates.add(child);
            }
        }
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
            } catch (CommandSyntaxException e) {
                continue;
            }
            // The first candidate, in registration order, whose branch ends on a command wins, and
            // only its arguments are kept. Brigadier parses all candidates and ranks the results.
            Command<S> command = this.parse(child, reader, source, childArguments);
            if (command != null) {
                arguments.putAll(childArguments);
                return command;
            }
        }
        return null;
    }
}
