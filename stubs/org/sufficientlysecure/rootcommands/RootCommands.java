/*
 * Replacement for the RootCommands library (no registry serves it): root access is given when a
 * shell started through su reports uid 0.
 */
package org.sufficientlysecure.rootcommands;

import org.sufficientlysecure.rootcommands.command.SimpleCommand;

public class RootCommands {
	public static boolean rootAccessGiven() {
		try {
			Shell shell = Shell.startRootShell();
			try {
				return shell.add(new SimpleCommand("id")).getOutput().contains("uid=0");
			} finally {
				shell.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
