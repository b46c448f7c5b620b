/*
 * Static helpers that scripts call between steps: one waits for an element to appear, and one
 * finds the window that a step opened by comparing the current handles with an earlier snapshot.
 */
package com.belnolio.autots.utils;

import java.time.Duration;
import java.util.Map;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Waits shared by the scripts.
 */
public class CommonUtil {

  /**
   * Waits up to 30 s until the element is in the current frame; when it never comes, Selenium's
   * TimeoutException ends the step.
   */
  public static void waitForElement(WebDriver driver, By by) {
    new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.presenceOfElementLocated(by));
  }

  /**
   * Sleeps for timeout ms, then returns a handle missing from the snapshot stored in vars under
   * "window_handles". That snapshot must be taken before the action that opens the window. If no
   * window was added, NoSuchElementException ends the step.
   */
  @SuppressWarnings("unchecked")
  public static String waitForWindow(WebDriver driver, int timeout, Map<String, Object> vars) {
    try {
      Thread.sleep(timeout);
    } catch (InterruptedException e) {
      // An interrupt only prints its trace, and the handle comparison then runs at once without
      // the full wait.
      e.printStackTrace();
    }
    Set<String> whNow = driver.getWindowHandles();
    Set<String> whThen = (Set<String>) vars.get("window_handles");
    // This removes entries from the set the driver returned, not from the snapshot. With a
    // snapshot of {root} and handles {root, popup}, popup is left. If two windows opened,
    // whichever one the iterator yields first is returned.
    whNow.removeAll(whThen);
    return whNow.iterator().next();
  }
}
