package com.talnemex.tools.dev.console;

/**
 * A developer console command.
 */
public interface Command {
    /**
     * @param params the text typed after the command's name, trimmed; empty when none
     */
    void run(String params);
}
