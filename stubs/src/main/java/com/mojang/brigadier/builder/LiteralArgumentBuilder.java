// Stand-in for Brigadier's LiteralArgumentBuilder (stubs/): a word of a command, with its
// permission check, the words that may follow and what it runs.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        children.put(child.literal, child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * Host-internal: the command that words[i..] name below this node, if the source may use
     * every node on the way; else null.
     */
    public Command<S> find(String[] words, int i, S source) {
        if (!requirement.test(source)) return null;
        if (i == words.length) return command;
        LiteralArgumentBuilder<S> child = children.get(words[i]);
        return child == null ? null : child.find(words, i + 1, source);
    }
}
