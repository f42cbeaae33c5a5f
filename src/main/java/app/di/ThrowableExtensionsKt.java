/*
 * Renders the full stack trace of a throwable into a string.
 */
package app.di;

import kotlin.io.CloseableKt;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ThrowableExtensionsKt {
   public static final String stackTraceToString(Throwable throwable) {
      StringWriter sw = new StringWriter(256);
      Throwable writerError = null;

      try {
         // autoFlush is false, so the explicit flush is what pushes the output into the
         // StringWriter before it is read.
         PrintWriter pw = new PrintWriter(sw, false);
         Throwable printError = null;

         try {
            throwable.printStackTrace(pw);
            pw.flush();
         } catch (Throwable e) {
            printError = e;
            throw e;
         } finally {
            // closeFinally closes the writer and attaches any failure on close to a pending error
            // as a suppressed exception.
            CloseableKt.closeFinally(pw, printError);
         }

         sw.flush();
      } catch (Throwable e) {
         writerError = e;
         throw e;
      } finally {
         CloseableKt.closeFinally(sw, writerError);
      }

      return sw.toString();
   }
}
