package com.belnolio.autots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each script through the start, with the shipped settings, against the stand-in in stubs/.
 * Needs a display of 1440x900 with a window manager, Chromium and its driver.
 */
class MainTest {

  private static Process standIn;

  /**
   * A non-static TempDir gives each test its own folder, so the image count in one test never
   * includes another test's files.
   */
  @TempDir
  Path outputFolder;

  @BeforeAll
  static void startStandIn() throws Exception {
    String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    // Both this path and autots.properties are relative, so the tests must run from the project
    // root. Merging stderr means readLine also returns if the server fails with an error instead
    // of listening.
    standIn = new ProcessBuilder(java, "stubs/StandIn.java").redirectErrorStream(true).start();
    // Its first line says that it listens.
    new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
  }

  @AfterAll
  static void stopStandIn() {
    standIn.destroy();
  }

  private void run(String script, String browserType) throws Throwable {
    Properties settings = new Properties();
    try (Reader reader = Files.newBufferedReader(Path.of("autots.properties"))) {
      settings.load(reader);
    }
    settings.setProperty("outputFolder", outputFolder.toString());
    settings.setProperty("BROWSER-TYPE", browserType);
    Path file = outputFolder.resolve("autots.properties");
    try (Writer writer = Files.newBufferedWriter(file)) {
      // Settings are written to a file because Main only accepts a path. store escapes
      // backslashes, so Windows paths survive the reload.
      settings.store(writer, null);
    }
    Main.main(new String[] {file.toString(), "com.belnolio.autots.script." + script});
  }

  @Test
  void scenario2LeavesItsThirteenEvidenceImages() throws Throwable {
    run("dongdejun.Scenario2", "C");
    try (Stream<Path> files = Files.list(outputFolder)) {
      // Files.list is not recursive, so only images written directly into outputFolder count. The
      // copied autots.properties there is left out by the extension filter.
      assertEquals(13, files.filter(file -> file.toString().endsWith(".png")).count());
    }
  }

  @Test
  void wanglinUpdatesADocument() throws Throwable {
    run("wanglin.TestC", "C");
  }

  @Test
  void wuzhianMovesAndUpdatesADocument() throws Throwable {
    run("wuzhian.Test1", "C");
  }

  @Test
  void zyongMakesAShortcutAndUpdatesADocument() throws Throwable {
    run("zyong.TestC", "C");
  }

  @Test
  void anUnknownBrowserTypeStartsNoBrowser() {
    // The settings are still loaded and wanglin.TestC is still instantiated before the switch
    // throws, so that class must exist for this test to pass.
    assertThrows(IllegalArgumentException.class, () -> run("wanglin.TestC", "X"));
  }
}
