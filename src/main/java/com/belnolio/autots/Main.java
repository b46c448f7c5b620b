/*
 * Reads the settings file named by the first argument into a string map, starts Chrome, Edge or
 * Internet Explorer as BROWSER-TYPE picks, and opens URL maximized. It then passes that driver, a
 * Robot, and the settings to every public doTest method of the script class named by the second
 * argument. The browser is quit whether the script passes or throws.
 */
package com.belnolio.autots;

import java.awt.Robot;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.chromium.ChromiumOptions;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.edge.EdgeOptions;
import org.openqa.selenium.ie.InternetExplorerDriver;

/**
 * Runs one script: java com.belnolio.autots.Main &lt;settings file&gt; &lt;script class&gt;.
 */
public class Main {

  public static void main(String[] args) throws Throwable {
    Properties settings = new Properties();
    try (Reader reader = Files.newBufferedReader(Path.of(args[0]))) {
      settings.load(reader);
    }
    Map<String, String> configMap = new HashMap<String, String>();
    settings.stringPropertyNames().forEach(key -> configMap.put(key, settings.getProperty(key)));
    String url = configMap.get("URL");
    String browserType = configMap.get("BROWSER-TYPE");
    // The script is built before any browser starts, so a missing class or a missing public
    // no-argument constructor fails without opening a window.
    Object script = Class.forName(args[1]).getDeclaredConstructor().newInstance();
    // A settings file without BROWSER-TYPE leaves browserType null, and a switch on a null string
    // throws NullPointerException rather than reaching default.
    WebDriver driver = switch (browserType) {
      case "C" -> new ChromeDriver(hideAutomationBar(new ChromeOptions()));
      case "E" -> new EdgeDriver(hideAutomationBar(new EdgeOptions()));
      case "I" -> new InternetExplorerDriver();
      default -> throw new IllegalArgumentException("BROWSER-TYPE must be C, E or I: " + browserType);
    };
    try {
      // The scripts' Robot coordinates were recorded in a maximized window.
      driver.manage().window().maximize();
      driver.get(url);
      Robot robot = new Robot();
      robot.setAutoDelay(100);
      // getMethods also returns inherited public methods, and every one named doTest is run. A
      // doTest with four parameters gets no url; a doTest with any other count is given five
      // arguments.
      for (Method doTest : script.getClass().getMethods()) {
        if (doTest.getName().equals("doTest")) {
          doTest.invoke(script, doTest.getParameterCount() == 4
              ? new Object[] {driver, robot, browserType, configMap}
              : new Object[] {driver, robot, url, browserType, configMap});
        }
      }
    } catch (InvocationTargetException e) {
      // Rethrowing the cause lets the script's own failure, such as a Selenium TimeoutException,
      // reach the caller; finally still quits the browser.
      throw e.getCause();
    } finally {
      driver.quit();
    }
  }

  // The scripts' coordinates assume no "controlled by automated test software" bar.
  private static <T extends ChromiumOptions<?>> T hideAutomationBar(T options) {
    // The bound on ChromiumOptions lets one method serve both ChromeOptions and EdgeOptions, and
    // it returns the same type that each driver's constructor needs.
    options.setExperimentalOption("excludeSwitches", List.of("enable-automation"));
    return options;
  }
}
