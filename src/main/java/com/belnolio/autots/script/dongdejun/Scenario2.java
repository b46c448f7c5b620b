/*
 * Drives a browser with Selenium through a document management web app and saves a screenshot at
 * each checkpoint as evidence. The first account creates a document class. The second account
 * opens that class, rehearses adding and reordering attribute and comment rows in a new-class
 * window, then cancels it. It also opens and cancels the theme registration and attachment
 * windows, visits folder management and logs out. doTest must fill the naming fields before any
 * call to handleEvidenceName. stepNum keeps counting across calls, so each evidence file gets a
 * distinct, ordered number.
 */
package com.belnolio.autots.script.dongdejun;

import com.belnolio.autots.utils.CommonUtil;
import com.belnolio.autots.utils.ScreenshotUtil;

import java.awt.Robot;
import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;

public class Scenario2 {

  /**
   * Holds window handles under the keys "window_handles", "root" and one "win…" key per popup. The
   * whole map is passed to CommonUtil.waitForWindow.
   */
  private Map<String, Object> vars;
  JavascriptExecutor js;
  private String outputFolder;
  private String browserName;
  private String browserVersion;
  private String evidenceType;
  private String scenario = "シナリオ02";
  /**
   * Starts at 1, and doTest takes 13 screenshots, so one run numbers its files 1 to 13. A second
   * doTest call on the same instance continues from 14.
   */
  private int stepNum = 1;

  // Builds the evidence file path and advances the step counter
  private String handleEvidenceName(String stepName) {
    // Joins the parts with a backslash. For example, outputFolder "C:\ev", step "Login", browser
    // "B", version "V", type "png" and stepNum 13 give "C:\ev\<scenario>-Login-B-V-13.png", and
    // stepNum becomes 14.
    return outputFolder + "\\" + scenario + "-" + stepName + "-" + browserName + "-" + browserVersion + "-"
        + stepNum++ + "." + evidenceType;
  }


  public void doTest(WebDriver driver, Robot robot, String browserType,
      Map<String, String> configMap) throws Exception {

    // A missing timing key makes get return null, so toString throws before the browser is
    // touched. A non-numeric value makes parseInt throw NumberFormatException.
    int generalTime = Integer.parseInt(configMap.get("GENERAL-TIME").toString());
    int specialTime = Integer.parseInt(configMap.get("SPECIAL-TIME").toString());

    js = (JavascriptExecutor) driver;
    vars = new HashMap<String, Object>();

    outputFolder = configMap.get("outputFolder");
    browserName = configMap.get("BROWSER-NAME");
    browserVersion = configMap.get("BROWSER-VERSION");
    evidenceType = configMap.get("EVIDENCE-TYPE");

    // Expects the driver to already show the login page.
    driver.findElement(By.id("UserName")).sendKeys("pd-admin");
    driver.findElement(By.id("Password")).clear();
    driver.findElement(By.id("Password")).sendKeys("<PD_ADMIN_PASSWORD>");
    driver.findElement(By.id("LoginBtn")).click();
    driver.switchTo().frame("F_AppArea");
    driver.switchTo().frame("F_DocMngBar");
    CommonUtil.waitForElement(driver, By.id("BtnDocClassMng"));
    driver.findElement(By.id("BtnDocClassMng")).sendKeys(Keys.ENTER);
    // Frame switches are relative to the current frame, so the driver goes back to the top
    // document before descending along the next frame path.
    driver.switchTo().defaultContent();
    driver.switchTo().frame("F_AppArea");
    driver.switchTo().frame("Iframe1");
    driver.switchTo().frame("F_DocClassMngMain");
    driver.switchTo().frame("F_DocClassFuncBar");
    // The handle set is recorded before the click, so waitForWindow is given the set that existed
    // before the popup opened.
    vars.put("window_handles", driver.getWindowHandles());
    CommonUtil.waitForElement(driver, By.id("BtnCreateDocClass"));
    driver.findElement(By.id("BtnCreateDocClass")).sendKeys(Keys.ENTER);
    vars.put("win4280", CommonUtil.waitForWindow(driver, 2000, vars));
    // The main window's handle is saved before switching away, so the driver can return to it
    // after the popup closes.
    vars.put("root", driver.getWindowHandle());
    driver.switchTo().window(vars.get("win4280").toString());
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("文書分類新規作成"), null, false);
    CommonUtil.waitForElement(driver, By.id("TxtDocClassName"));
    driver.findElement(By.id("TxtDocClassName")).click();
    driver.findElement(By.id("TxtDocClassName")).sendKeys("テスト分類1");
    CommonUtil.waitForElement(driver, By.id("ImgBtnAdd"));
    driver.findElement(By.id("ImgBtnAdd")).click();
    // The sleep gives the confirmation dialog time to appear. switchTo().alert() throws
    // NoAlertPresentException if no dialog is open yet.
    Thread.sleep(generalTime);
    driver.switchTo().alert().accept();
    // The attribute row only exists after the add is confirmed, so the wait must follow the alert.
    CommonUtil.waitForElement(driver, By.id("RptDocClassMngAttrInput_ctl01_TxtDciName"));
    driver.findElement(By.id("RptDocClassMngAttrInput_ctl01_TxtDciName")).click();
    driver.findElement(By.id("RptDocClassMngAttrInput_ctl01_TxtDciName")).sendKeys("属性値03");
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("文書分類新規作成"), null, false);

    CommonUtil.waitForElement(driver, By.id("ImgBtnReg"));
    driver.findElement(By.id("ImgBtnReg")).click();
    Thread.sleep(generalTime);
    driver.switchTo().alert().accept();
    driver.switchTo().window(vars.get("root").toString());
    Thread.sleep(generalTime);
    driver.switchTo().defaultContent();
    // Selects the first frame of the top document by index rather than by name.
    driver.switchTo().frame(0);
    driver.findElement(By.cssSelector(".ImgBtn")).click();
    // specialTime covers the logout and the return of the login page, which replaces the frame
    // that the driver was in.
    Thread.sleep(specialTime);
    driver.switchTo().defaultContent();
    driver.findElement(By.id("UserName")).click();
    driver.findElement(By.id("UserName")).sendKeys("gc-admin");
    driver.findElement(By.id("Password")).clear();
    driver.findElement(By.id("Password")).sendKeys("<GC_ADMIN_PASSWORD>");
    driver.findElement(By.id("LoginBtn")).click();
    // Waits for the second account's start page before entering its launcher frame.
    Thread.sleep(specialTime);
    driver.switchTo().frame("F_AppLancher");
    CommonUtil.waitForElement(driver, By.id("BtnDocMng"));
    driver.findElement(By.id("BtnDocMng")).sendKeys(Keys.ENTER);
    driver.switchTo().defaultContent();
    driver.switchTo().frame("F_AppArea");
    driver.switchTo().frame("F_DocMngBar");
    CommonUtil.waitForElement(driver, By.id("BtnDocClassMng"));
    driver.findElement(By.id("BtnDocClassMng")).sendKeys(Keys.ENTER);
    driver.switchTo().defaultContent();
    driver.switchTo().frame("F_AppArea");
    driver.switchTo().frame("Iframe1");
    driver.switchTo().frame("F_DocClassMngMain");
    driver.switchTo().frame("F_DocClassMngTreeField");
    // Finds the class by the name typed at the first login. This works only if the registration on
    // the first account succeeded.
    driver.findElement(By.linkText("テスト分類1")).sendKeys(Keys.ENTER);
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("文書分類管理"), null, false);

    driver.switchTo().defaultContent();
    driver.switchTo().frame("F_AppArea");
    driver.switchTo().frame("Iframe1");
    driver.switchTo().frame("F_DocClassMngMain");
    driver.switchTo().frame("F_DocClassFuncBar");
    vars.put("window_handles", driver.getWindowHandles());
    CommonUtil.waitForElement(driver, By.id("BtnCreateDocClass"));
    driver.findElement(By.id("BtnCreateDocClass")).sendKeys(Keys.ENTER);
    vars.put("win8399", CommonUtil.waitForWindow(driver, 2000, vars));
    // Records root again while the driver is focused on the main window, for the return after the
    // second popup.
    vars.put("root", driver.getWindowHandle());
    driver.switchTo().window(vars.get("win8399").toString());
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("文書分類新規作成"), null, false);
    CommonUtil.waitForElement(driver, By.id("ImgBtnAdd"));
    driver.findElement(By.id("ImgBtnAdd")).sendKeys(Keys.ENTER);
    Thread.sleep(generalTime);
    driver.switchTo().alert().accept();
    // Each confirmed add exposes the next numbered row, so the code waits for ctl02 here and ctl03
    // after the next add.
    CommonUtil.waitForElement(driver, By.id("RptDocClassMngAttrInput_ctl02_TxtDciName"));
    driver.findElement(By.id("RptDocClassMngAttrInput_ctl02_TxtDciName")).click();
    driver.findElement(By.id("RptDocClassMngAttrInput_ctl02_TxtDciName")).sendKeys("001");
    CommonUtil.waitForElement(driver, By.id("ImgBtnAdd"));
    driver.findElement(By.id("ImgBtnAdd")).click();
    Thread.sleep(generalTime);
    driver.switchTo().alert().accept();
    CommonUtil.waitForElement(driver, By.id("RptDocClassMngAttrInput_ctl03_TxtDciName"));
    driver.findElement(By.id("RptDocClassMngAttrInput_ctl03_TxtDciName")).click();
    driver.findElement(By.id("RptDocClassMngAttrInput_ctl03_TxtDciName")).sendKeys("002");
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("文書分類新規作成"), null, false);
    // Moving row ctl02 down and then ctl03 up puts the two rows back in their first order. The
    // screenshot between the moves captures the swapped order.
    CommonUtil.waitForElement(driver, By.id("RptDocClassMngAttrInput_ctl02_ImgBtnDown"));
    driver.findElement(By.id("RptDocClassMngAttrInput_ctl02_ImgBtnDown")).click();
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("文書分類新規作成"), null, false);
    CommonUtil.waitForElement(driver, By.id("RptDocClassMngAttrInput_ctl03_ImgBtnUp"));
    driver.findElement(By.id("RptDocClassMngAttrInput_ctl03_ImgBtnUp")).click();

    // Ticking this box raises a confirmation dialog at once, and accepting it shows the comment
    // rows.
    driver.findElement(By.id("ChkCmtNewDef")).click();
    driver.switchTo().alert().accept();
    CommonUtil.waitForElement(driver, By.id("RptDocClassMngCommentInput_ctl01_TxtComment"));
    driver.findElement(By.id("RptDocClassMngCommentInput_ctl01_TxtComment")).click();
    driver.findElement(By.id("RptDocClassMngCommentInput_ctl01_TxtComment")).sendKeys("001");
    Thread.sleep(generalTime);
    CommonUtil.waitForElement(driver, By.id("RptDocClassMngCommentInput_ctl02_TxtComment"));
    driver.findElement(By.id("RptDocClassMngCommentInput_ctl02_TxtComment")).click();
    driver.findElement(By.id("RptDocClassMngCommentInput_ctl02_TxtComment")).sendKeys("002");
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("文書分類新規作成"), null, false);
    // Same down-then-up pattern as the attribute rows, with a screenshot of the swapped state.
    driver.findElement(By.id("RptDocClassMngCommentInput_ctl01_ImgBtnCmtDown")).click();
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("文書分類新規作成"), null, false);
    driver.findElement(By.id("RptDocClassMngCommentInput_ctl02_ImgBtCmtnUp")).click();
    CommonUtil.waitForElement(driver, By.id("ImgDocClsRegCancel"));
    // Cancels, so this second class is not registered. The driver then returns to the saved main
    // window at its top document, so no defaultContent call is needed.
    driver.findElement(By.id("ImgDocClsRegCancel")).click();
    driver.switchTo().window(vars.get("root").toString());
    driver.switchTo().frame("F_AppArea");
    driver.switchTo().frame("F_DocMngBar");
    CommonUtil.waitForElement(driver, By.id("BtnThemaMng"));
    driver.findElement(By.id("BtnThemaMng")).sendKeys(Keys.ENTER);
    driver.switchTo().defaultContent();
    driver.switchTo().frame("F_AppArea");
    driver.switchTo().frame("Iframe1");
    driver.switchTo().frame("F_ThemaList");
    driver.switchTo().frame("F_ThemaCtlBar");
    // root is not recorded again here. The value saved before the class window opened still points
    // at the main window.
    vars.put("window_handles", driver.getWindowHandles());
    CommonUtil.waitForElement(driver, By.id("BtnNew"));
    driver.findElement(By.id("BtnNew")).sendKeys(Keys.ENTER);
    vars.put("win1452", CommonUtil.waitForWindow(driver, 2000, vars));
    driver.switchTo().window(vars.get("win1452").toString());
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("テーマ登録"), null, false);
    CommonUtil.waitForElement(driver, By.id("ChkLimitNotice"));
    driver.findElement(By.id("ChkLimitNotice")).click();
    Thread.sleep(generalTime);
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("テーマ登録"), null, false);
    // The handle set is taken again because the theme window now exists. Otherwise it would still
    // count as a newly opened window when the attachment window is awaited.
    vars.put("window_handles", driver.getWindowHandles());
    CommonUtil.waitForElement(driver, By.id("ImgBtnAttach"));
    driver.findElement(By.id("ImgBtnAttach")).click();
    vars.put("win7340", CommonUtil.waitForWindow(driver, 2000, vars));
    driver.switchTo().window(vars.get("win7340").toString());
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("添付文書指定"), null, false);
    CommonUtil.waitForElement(driver, By.id("ImgBtnCancel"));
    driver.findElement(By.id("ImgBtnCancel")).click();
    // Closing the attachment dialog leaves focus on a dead handle, so the driver moves back to the
    // theme window before cancelling it.
    driver.switchTo().window(vars.get("win1452").toString());
    CommonUtil.waitForElement(driver, By.id("ImgBtnCancel"));
    driver.findElement(By.id("ImgBtnCancel")).click();
    driver.switchTo().window(vars.get("root").toString());
    driver.switchTo().frame("F_AppArea");
    driver.switchTo().frame("F_DocMngBar");
    CommonUtil.waitForElement(driver, By.id("BtnFolderMng"));
    driver.findElement(By.id("BtnFolderMng")).click();
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("フォルダ管理"), null, false);
    driver.switchTo().defaultContent();
    driver.switchTo().frame("F_AppLancher");
    // Clicks the launcher's image button, and the final screenshot records the screen that follows
    // without any wait.
    driver.findElement(By.cssSelector(".ImgBtn")).click();
    ScreenshotUtil.getScreenshot(driver, handleEvidenceName("Login"), null, false);
  }

}
