package unnamed;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

/**
 * Two roles selected by {@link #mode}: {@code 0} reads the bridge's stdout
 * ({@code BLINKBRIDGE_*} markers + diagnostics), any other value drains its stderr to
 * {@code su:} debug logs.
 */
public final class BridgeOutputPump implements Runnable {
    public final int mode;
    public final BridgeSession session;

    public BridgeOutputPump(BridgeSession session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final void run() {
    	switch(this.mode) {
    	case 0: {
    	    Function1 callback;
    	    String reason;
    		
    		reason = "the bridge ended";
    		try {
    				BufferedReader reader;
    				
    				reader = new BufferedReader(new InputStreamReader(this.session.process.getInputStream(), CharsetConstants2.US_ASCII), 8192);

    				while(true) {
    					String line;
    					String trimmed;
    					
    					line = reader.readLine();
    					
    					if (line == null) break;
    					
    					trimmed = StringsKt.trim(line, '\r', '\n', ' ', '\u0000');
    					
    					if (trimmed.length() == 0) continue; // blank line
    					
    					if (StringUtils.startsWith(trimmed, false, "BLINKBRIDGE_PID ")) {
			    			this.session.pidKnown = true;
			    			
    						this.session.readerPid = StringsKt.trim((CharSequence) StringsKt.removePrefix(trimmed, "BLINKBRIDGE_PID ")).toString();
    						
    						Log4.info("NativeAA: [BLINK] bridge up on /dev/auto_serial (reader pid " + this.session.readerPid + ")");
    						continue;
    					}
    					
    					if (StringUtils.startsWith(trimmed, false, "BLINKBRIDGE_ERR ")) {
			    			this.session.errorSeen = true;
			    			reason = StringsKt.removePrefix(trimmed, "BLINKBRIDGE_ERR ");
    						continue;
    					}
    					
    					if (this.session.stopped)
    						continue; // shutting down; ignore late output
    					
    					this.session.lineHandler.accept(trimmed);
    				}
			} 
    		catch (IOException e) {
    			if (!this.session.stopped) {
    				reason = "read failed: " + e.getMessage();
    			}
    		}
    		catch (Exception e) {
    			reason = "reader crashed: " + e.getClass().getSimpleName() + ": " + e.getMessage();
    			Log4.error("NativeAA: [BLINK] " + reason, e);
    		}
            finally {
    			Integer exitCode;
    			if (UiCompat.waitForProcess(this.session.process, 1000L)) {
    				Object exitValue;
    				try {
    					exitValue = this.session.process.exitValue();
    				} catch (Throwable t) {
    					exitValue = new ErrorResult2(t);
    				}
    				exitCode = (Integer) (exitValue instanceof ErrorResult2 ? null : exitValue);
    			} else {
    				exitCode = null;
    			}
    			
    			this.session.exitCode = exitCode;
    			
    			if (!this.session.stopped) {
	    			this.session.stopped = true;
	    			callback = this.session.callback;
	    			
	    			reason += (exitCode != null ? " (exit " + exitCode.intValue() + ')' : "");
	    			callback.invoke(reason);
    			}
            }
    		break;
    	}
    	default:
    		Closeable closeable;
    		BridgeSession pumpSession = this.session;
    		
    		try {
    			InputStream bridgeStdErr = pumpSession.process.getErrorStream();
	    		InputStreamReader reader = new InputStreamReader(bridgeStdErr, CharsetConstants2.UTF_8);
	    		closeable = new BufferedReader(reader, 8192);
    		}
    		catch (Throwable throwable) {
    			return;
    		}
			
			try {
				for (Iterator lines = kotlin.io.TextStreamsKt.lineSequence((BufferedReader) closeable).iterator(); lines.hasNext();)
					Log4.debug("NativeAA: [BLINK] su: " + (String)lines.next());
			}
			catch (Throwable throwable1) {
				try {
					throw throwable1;
				}
				catch (Throwable throwable) {
					try {
						UiCompat.closeWithCause(closeable, throwable1);
						throw throwable;
					}
					catch (Throwable throwable2) {
						// failures while draining stderr are ignored
						return;
					}
				}
			}
	
			try {
				closeable.close();
			}
			catch (Throwable throwable1) {
				// close failures are ignored
			}
    		break;
    	}
    }
}
