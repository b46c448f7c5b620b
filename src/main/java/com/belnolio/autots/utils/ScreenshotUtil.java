/*
 * Writes a screenshot to a file. The image comes from one element, the browser viewport, or the
 * whole desktop through an AWT Robot.
 */
package com.belnolio.autots.utils;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Saves evidence images.
 */
public class ScreenshotUtil {

  /**
   * Saves what the browser shows (only element, when one is given; the whole screen, when
   * wholeScreen is set) to filePath, in the image format that its extension names. The scripts
   * build Windows paths, so a backslash stands for this system's separator.
   */
  public static void getScreenshot(WebDriver driver, String filePath, WebElement element, boolean wholeScreen)
      throws Exception {
    File file = new File(filePath.replace('\\', File.separatorChar));
    // filePath must include a folder: a bare file name has no parent, and this call then throws
    // NullPointerException.
    file.getParentFile().mkdirs();
    // Selenium's WebElement already extends TakesScreenshot, so only the driver needs a cast, and
    // that cast fails for a driver that can't take screenshots.
    TakesScreenshot source = element != null ? element : (TakesScreenshot) driver;
    // wholeScreen wins over element and captures the entire primary screen, including any other
    // windows on top of the browser.
    BufferedImage image = wholeScreen
        ? new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()))
        : ImageIO.read(new ByteArrayInputStream(source.getScreenshotAs(OutputType.BYTES)));
    // The text after the last dot is the format. For example, "C:\ev\step1.png" gives "png". An
    // extension that ImageIO has no writer for makes write return false.
    String type = filePath.substring(filePath.lastIndexOf('.') + 1);
    if (!ImageIO.write(image, type, file)) {
      throw new IOException("No image writer for " + type);
    }
  }
}
