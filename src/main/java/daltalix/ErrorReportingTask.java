/*
 * Runnable base that runs a subclass's execute and logs any Exception with its full stack trace
 * instead of letting it escape the thread; Errors still propagate.
 */
package daltalix;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ErrorReportingTask implements Runnable {

	@Override
	public void run() {
		try {
			execute();
		} catch (Exception e) {
			LogUtil.logError("An unexpected Exception has been thrown. Please report the following stacktrace to DaltaLix.\n");
			LogUtil.logError("DaltaLix library version 2.4.0(706)\n");
			try {
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				e.printStackTrace(printWriter);
				printWriter.close();
				LogUtil.logError(writer.toString());
			} catch (Exception e1) {
				// The stack trace goes to stderr only in debug mode, and only when rendering it
				// into the log failed.
				if (SessionManager.isDebugMode()) {
					e.printStackTrace();
				}
			}
		}
	}

	public abstract void execute();
}
