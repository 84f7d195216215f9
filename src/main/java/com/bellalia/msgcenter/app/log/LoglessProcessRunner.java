package com.bellalia.msgcenter.app.log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * Runs an external process in its own thread.
 * Also an opportunistic way to get data out from the stdout of a process
 * and find out the result of the run.
 * If the caller has no need to find out the return value or result, just
 * construct this and start() the thread.
 * 
 * Caller can use the object to return the stdout string and
 * the result value of the run, but should only do so after the
 * process has finished.
 */
public class LoglessProcessRunner extends Thread {
    /**
     * Values in milliseconds, e.g. 60 * 1000 = 60000 for one minute.
     */
    public static final int ONE_MIN_TIMEOUT = 60 * 1000;
    public static final int TWO_MIN_TIMEOUT = 120 * 1000;
    public static final int TEN_MIN_TIMEOUT = 600 * 1000;
    private String name = null;
    /**
     * Stays 1 unless the exit value is actually read.
     */
    private int result = 1; // assume false
    private String stdout = null;
    /**
     * 0 means no byte limit.
     */
    private int maxSize = 0;
    private boolean shouldRead = false;

    public LoglessProcessRunner(String n, boolean needToReadStdOut) {
        name = n;
	super.setName(name);
        shouldRead = needToReadStdOut;
    }
    
    public void setMaxNumBytesToReturnFromStdOut(int valIn) {
        maxSize = valIn;
    }

    public String getStdout() {
        return stdout;
    }

    public int getResult() {
        return result;
    }

    /**
     * Reads the stream to its end in a thread of its own and throws the bytes away, so that a
     * process never blocks on a full pipe that nobody reads.
     */
    static void drain(final InputStream stream) {
        Thread drainer = new Thread() {
            @Override
            public void run() {
                try {
                    byte[] buf = new byte[4096];
                    while (stream.read(buf) != -1)
                        ;
                } catch (Exception e) {
                    // noop, the runner closed the stream
                }
            }
        };
        drainer.setDaemon(true);
        drainer.start();
    }

    @Override
    public void run() {
        Process p = null;
        BufferedInputStream in = null;

        try {
            // exec(String) splits the command on whitespace, so quoted arguments are not kept
            // together.
            p = Runtime.getRuntime().exec(name);
            if (p != null) {
                // stderr is not returned; it is read away so that a full pipe can't block the process.
                drain(p.getErrorStream());
                if (shouldRead) {
                    int c;
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    int count = 0;

                    in = new BufferedInputStream(p.getInputStream());
                    while ((c = in.read()) != -1) {
                        // The bytes are decoded together at the end. A limit of 100 keeps the
                        // first 100 bytes.
                        buf.write(c);
                        if (maxSize != 0) {
                            // Stop once the byte limit is reached
                            if (++count >= maxSize)
                                break;
                        }

                    }
                    stdout = buf.toString();
                } else {
                    drain(p.getInputStream());
                }
                // With no limit, the process is waited for once its output has been read. With a
                // byte limit set, the exit value is never read and result stays 1.
                if (maxSize == 0) {
                    p.waitFor();
                    result = p.exitValue();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt leaves result at 1, and stdout stays null if reading had not finished.
            System.err.println("LoglessProcessRunner.run():waited for too long - " + getName());
        } catch (Exception e) {
            System.err.println("LoglessProcessRunner.run():Failed to run" + e.getMessage());
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
                // noop
            }
            try {
                if (p != null) {
                    InputStream stdOut = p.getInputStream();
                    stdOut.close();
                }
            } catch (Exception e) {
                // noop
            }
            try {
                if (p != null) {
                    InputStream stdErr = p.getErrorStream();
                    stdErr.close();
                }
            } catch (Exception e) {
                // noop
            }
            try {
                if (p != null) {
                    OutputStream stdIn = p.getOutputStream();
                    stdIn.close();
                }
            } catch (Exception e) {
                // noop
            }
            // With a byte limit, the process may still be running here, and destroy ends it.
            try {
                if (p != null)
                    p.destroy();
            } catch (Exception e) {
                // noop
            }

        }
    }
}
