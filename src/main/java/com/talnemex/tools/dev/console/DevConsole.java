package com.talnemex.tools.dev.console;

import android.text.TextUtils;

import com.talnemex.utils.LogTv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Developer commands typed into a text field (the search box): "#name params" runs the command
 * registered under name.
 */
public class DevConsole {
    public static final String PREFIX = "#";

    private static DevConsole sInstance;

    private final Map<String, Command> mCommands = new LinkedHashMap<>();

    public static synchronized DevConsole getInstance() {
        if (sInstance == null) {
            sInstance = new DevConsole();
        }
        return sInstance;
    }

    public void registerCommand(String name, Command command) {
        mCommands.put(name, command);
    }

    /**
     * Runs the text as a command when it is one.
     *
     * @return true when a command ran, false when the text is no command
     */
    public boolean processCommand(String text) {
        if (TextUtils.isEmpty(text)) return false;
        String trimmed = text.trim();
        if (!trimmed.startsWith(PREFIX)) return false;
        String line = trimmed.substring(PREFIX.length()).trim();
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String params = space < 0 ? "" : line.substring(space + 1).trim();
        Command command = mCommands.get(name);
        if (command == null) return false;
        LogTv.d(this, "run command", name, params);
        command.run(params);
        return true;
    }
}
