// Stand-in for the IDE's CommandProcessor.getCurrentCommandName(), which the served core's CommandProcessor lacks, so
// callers call this instead. The core's CoreCommandProcessor keeps the running command, with its name, in a field.
package com.intellij.openapi.command;

import com.intellij.openapi.command.impl.CoreCommandProcessor;

import java.lang.reflect.Field;

public final class CommandProcessorStandIn {
    private CommandProcessorStandIn() {
    }

    /** The name of the command that runs now, or null outside a command. */
    public static String getCurrentCommandName(CommandProcessor processor) {
        // Any other processor gives null here, unlike the IDE's getCurrentCommandName.
        if (!(processor instanceof CoreCommandProcessor) || processor.getCurrentCommand() == null) {
            return null;
        }
        try {
            Field current = CoreCommandProcessor.class.getDeclaredField("myCurrentCommand");
            current.setAccessible(true);
            Object command = current.get(processor);
            if (command == null) {
                return null;
            }
            Field name = command.getClass().getDeclaredField("myName");
            name.setAccessible(true);
            return (String) name.get(command);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
