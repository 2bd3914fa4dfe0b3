/*
 * Runs one shell command as root and returns its output, or a fixed marker string that callers
 * compare against.
 */
package com.velderex.arpguard;

import org.sufficientlysecure.rootcommands.RootCommands;
import org.sufficientlysecure.rootcommands.Shell;
import org.sufficientlysecure.rootcommands.command.SimpleCommand;

public class RootUtil {

	public String exec_com(String com){
		
		// Stays as the result when starting the shell or running the command throws.
		String result = "Error executing";
		
		if (RootCommands.rootAccessGiven()) {
		    Shell rootShell = null;
		    try {
		        // Each call opens a new root shell and closes it once the command finishes.
		        rootShell = Shell.startRootShell();
		        SimpleCommand command = new SimpleCommand(com);
		        rootShell.add(command).waitForFinish();
		        rootShell.close();
		       
		        result = command.getOutput();
		    } catch (Exception e) {
				//Error executing command
		    	e.printStackTrace();
		    	try {
		    		if (rootShell != null) rootShell.close();
		    	} catch (Exception closing) {
		    		closing.printStackTrace();
		    	}
		    }
		}else{
			// A different marker from the exception case.
			result = "No root access";
		}
		
		return result;
		
	}
}
