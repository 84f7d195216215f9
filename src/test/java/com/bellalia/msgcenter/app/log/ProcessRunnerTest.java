/*
 * Tests ProcessRunner and LoglessProcessRunner, two threads that each run one command:
 * ProcessRunner from an argument array with optional environment, LoglessProcessRunner from a
 * single command line. The checks cover captured stdout, the exit value, a byte cap on stdout, and
 * commands that write more than a pipe buffer to both streams. The helper starts a runner and
 * waits for it before any getter is read.
 */
package com.bellalia.msgcenter.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProcessRunnerTest {

	@BeforeClass
	public static void install() throws Exception {
		TestInstall.home();
	}

	/**
	 * Waits at most a minute, so a runner that never ends makes the assertions fail instead of
	 * holding up the build.
	 */
	private static <T extends Thread> T finish(T runner) throws InterruptedException {
		runner.start();
		runner.join(60000);
		return runner;
	}

	@Test
	public void processRunnerStdoutExitValueAndEnvironment() throws Exception {
		ProcessRunner runner = finish(new ProcessRunner(new String[] { "sh", "-c", "echo $GREETING; exit 3" },
				new String[] { "GREETING=hello" }, true));
		assertEquals("hello\n", runner.getStdout());
		assertEquals(3, runner.getResult());
	}

	@Test
	public void processRunnerByteLimitAndNoWait() throws Exception {
		ProcessRunner limited = new ProcessRunner(new String[] { "echo", "abcdef" }, true);
		// With a cap of three bytes only "abc" of "abcdef" comes back, and getResult then reports
		// 1, not echo's 0; with the last constructor argument false it reports 1 as well.
		limited.setMaxNumBytesToReturnFromStdOut(3);
		assertEquals("abc", finish(limited).getStdout());
		assertEquals(1, limited.getResult());
		ProcessRunner noWait = finish(new ProcessRunner(new String[] { "true" }, null, false, false));
		assertEquals(1, noWait.getResult());
	}

	@Test
	public void outputPastThePipeBufferDoesNotBlock() throws Exception {
		// Writes 100000 bytes to each stream, more than a pipe buffer commonly holds; the child
		// could only exit, with code 3, if both streams were drained, whether stdout is kept or
		// not.
		String script = "head -c 100000 /dev/zero; head -c 100000 /dev/zero >&2; exit 3";
		ProcessRunner read = finish(new ProcessRunner(new String[] { "sh", "-c", script }, true));
		assertEquals(100000, read.getStdout().length());
		assertEquals(3, read.getResult());
		assertEquals(3, finish(new ProcessRunner(new String[] { "sh", "-c", script }, false)).getResult());
		LoglessProcessRunner logless = finish(new LoglessProcessRunner("head -c 100000 /dev/zero", true));
		assertEquals(100000, logless.getStdout().length());
		// dd writes 100 blocks of 1000 bytes to stderr, which must be drained for the exit value 0
		// to come back.
		assertEquals(0, finish(new LoglessProcessRunner("dd if=/dev/zero of=/dev/stderr bs=1000 count=100", false)).getResult());
	}

	@Test
	public void loglessProcessRunner() throws Exception {
		LoglessProcessRunner runner = finish(new LoglessProcessRunner("echo hello", true));
		assertEquals("hello\n", runner.getStdout());
		assertEquals(0, runner.getResult());
		LoglessProcessRunner limited = new LoglessProcessRunner("echo hello", true);
		limited.setMaxNumBytesToReturnFromStdOut(2);
		assertEquals("he", finish(limited).getStdout());
		// A command that fails gives a nonzero result.
		assertNotEquals(0, finish(new LoglessProcessRunner("ls /no/such/folder", false)).getResult());
	}
}
