/*
 * Replacement for the RootCommands library (no registry serves it): shell command lines and what
 * they printed, stdout and stderr.
 */
package org.sufficientlysecure.rootcommands.command;

public class SimpleCommand {
	private final String[] commands;
	private final StringBuilder output = new StringBuilder();
	private boolean finished;

	public SimpleCommand(String... commands) {
		this.commands = commands;
	}

	public String[] getCommands() {
		return commands;
	}

	public void output(String line) {
		output.append(line).append('\n');
	}

	public synchronized void finish() {
		finished = true;
		notifyAll();
	}

	/** Blocks until the shell has run every line. */
	public synchronized void waitForFinish() throws InterruptedException {
		while (!finished)
			wait();
	}

	public String getOutput() {
		return output.toString();
	}
}
