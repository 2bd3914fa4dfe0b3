/*
 * Replacement for the RootCommands library (no registry serves it): a root shell, the su binary
 * run as a child process, that runs commands one after another.
 */
package org.sufficientlysecure.rootcommands;

import org.sufficientlysecure.rootcommands.command.SimpleCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class Shell {
	private static final String END = "--rootcommands-end--";
	private final Process process;
	private final Writer in;
	private final BufferedReader out;

	private Shell(Process process) {
		this.process = process;
		in = new OutputStreamWriter(process.getOutputStream());
		out = new BufferedReader(new InputStreamReader(process.getInputStream()));
	}

	/** Starts su with stderr joined to stdout; fails where su is missing. */
	public static Shell startRootShell() throws IOException {
		return new Shell(new ProcessBuilder("su").redirectErrorStream(true).start());
	}

	/** Runs the command's lines in this shell and returns the command once they are done. */
	public SimpleCommand add(SimpleCommand command) throws IOException {
		for (String line : command.getCommands())
			in.write(line + "\n");
		in.write("echo " + END + "\n");
		in.flush();
		String line;
		while ((line = out.readLine()) != null && !line.equals(END))
			command.output(line);
		if (line == null)
			throw new IOException("root shell ended");
		command.finish();
		return command;
	}

	public void close() throws IOException, InterruptedException {
		in.write("exit\n");
		in.flush();
		process.waitFor();
		process.destroy();
	}
}
