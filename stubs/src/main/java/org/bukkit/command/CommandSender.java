/*
 * Stand-in for Bukkit's CommandSender: whoever runs a command and reads its replies.
 */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean isOp();

    boolean hasPermission(String name);

    String getName();
}
