package com.bellalia.msgcenter.app.log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** Lays out install folders with the stand-ins of stubs/ and starts JVMs of their own on them. */
final class TestInstall {

	/** This JVM's install folder (ASG_HOME, set by the build), emptied once before MLog starts. */
	private static File home;

	static synchronized File home() throws IOException {
		if (home == null) {
			home = new File(System.getenv("ASG_HOME"));
			delete(home.toPath());
			layOut(home);
		}
		return home;
	}

	/** An install folder with mlfworkr and MlfUpdater in it. */
	static File layOut(File dir) throws IOException {
		dir.mkdirs();
		for (String standIn : new String[] { "mlfworkr", "MlfUpdater" }) {
			Path target = new File(dir, standIn).toPath();
			Files.copy(new File("stubs", standIn).toPath(), target, StandardCopyOption.REPLACE_EXISTING);
			target.toFile().setExecutable(true);
		}
		return dir;
	}

	/** Runs mainClass in a JVM of its own on the install folder, from the working folder; returns its output. */
	static String run(File install, File workDir, String mainClass, String... args) throws Exception {
		// The classes folder comes first, as in a deployment; the test classes go last.
		StringBuilder cp = new StringBuilder();
		String testClasses = null;
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (entry.endsWith("test-classes") || entry.endsWith("test-classes/")) {
				testClasses = entry;
			} else {
				cp.append(entry).append(File.pathSeparator);
			}
		}
		cp.append(testClasses);
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		command.add(cp.toString());
		command.add(mainClass);
		for (String arg : args) {
			command.add(arg);
		}
		ProcessBuilder builder = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true);
		builder.environment().put("ASG_HOME", install.getAbsolutePath());
		Process process = builder.start();
		String output = new String(readAll(process), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new AssertionError(mainClass + " failed:\n" + output);
		}
		return output;
	}

	static String read(File file) throws IOException {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] readAll(Process process) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = process.getInputStream().read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void delete(Path path) throws IOException {
		if (!Files.exists(path)) {
			return;
		}
		try (Stream<Path> walk = Files.walk(path)) {
			walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
