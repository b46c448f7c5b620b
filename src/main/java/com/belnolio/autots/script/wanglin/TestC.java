/*
 * Runs one scripted web-UI scenario from start to finish. It logs in and opens an update window
 * through Robot clicks at fixed screen coordinates, then attaches a local file and picks nested
 * folders in a second popup. It then sets lock and alias options, confirms the check-in and sends
 * mail from a third popup. doTest mixes WebDriver element calls with java.awt.Robot input, so the
 * pauses from configMap and the on-screen window layout decide whether clicks land. waitForWindow
 * finds each popup by diffing handles against the "window_handles" snapshot in vars, so every
 * snapshot has to be stored before the click that opens its window.
 */
package com.belnolio.autots.script.wanglin;

import com.belnolio.autots.utils.CommonUtil;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.Select;

public class TestC {
  /**
   * Reset at each doTest: "window_handles" holds the latest handle snapshot, "root" the main
   * window, and the other keys hold popup handles returned by waitForWindow.
   */
  private Map<String, Object> vars;
  JavascriptExecutor js;
  /**
   * Sleeps for timeout ms, then returns a handle missing from the snapshot stored under
   * "window_handles". That snapshot must be taken before the action that opens the window. If no
   * window was added, NoSuchElementException ends the step.
   */
  public String waitForWindow(WebDriver driver, int timeout) {
    try {
      Thread.sleep(timeout);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    Set<String> whNow = driver.getWindowHandles();
    Set<String> whThen = (Set<String>) vars.get("window_handles");
    // Only handles opened since the snapshot remain; if two or more are new, which one
    // iterator().next() yields is not fixed by the Set contract.
    whNow.removeAll(whThen);
    return whNow.iterator().next();
  }
  /**
   * configMap must give "TEST-USER", "TEST-PASSWORD" and "GENERAL-TIME", plus "SPECIAL-TIME" when
   * browserType is "E", the pauses as integer milliseconds; a missing or non-numeric pause makes
   * Integer.parseInt throw NumberFormatException and ends the run.
   */
  public void doTest(WebDriver driver, Robot robot, String url, String browserType, Map<String, String> configMap) throws Exception {
    js = (JavascriptExecutor) driver;
    // A fresh map per run keeps handles from an earlier run out of waitForWindow's comparison.
    vars = new HashMap<String, Object>();
    driver.get(url);
    driver.findElement(By.id("UserName")).click();
    driver.findElement(By.id("UserName")).sendKeys(configMap.get("TEST-USER"));
    driver.findElement(By.id("Password")).click();
    driver.findElement(By.id("Password")).sendKeys(configMap.get("TEST-PASSWORD"));
    driver.findElement(By.id("LoginBtn")).click();
    // Selenium waits do not cover Robot input, so this pause lets the page settle before the
    // clicks at absolute screen pixels.
    Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    robot.mouseMove(55, 294);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    // Snapshot taken before the click sequence below, so the update window it opens is the one new
    // handle found later; root is saved for the final return.
    vars.put("window_handles", driver.getWindowHandles());
    vars.put("root", driver.getWindowHandle());
    // A right click, then two left clicks, all at fixed screen positions that only hit their
    // targets when the browser window has the same placement and size.
    robot.mouseMove(280, 136);
    robot.mousePress(InputEvent.BUTTON3_MASK);
    robot.mouseRelease(InputEvent.BUTTON3_MASK);
    robot.mouseMove(355, 201);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    robot.mouseMove(510, 218);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    vars.put("文書更新", waitForWindow(driver, 2000));
    Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    driver.switchTo().window(vars.get("root").toString());
    Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    driver.switchTo().window(vars.get("文書更新").toString());
    // findElement searches only the current frame, so the frame named F_PackagedUpd must be
    // entered before the file input is looked up.
    driver.switchTo().frame("F_PackagedUpd");
    CommonUtil.waitForElement(driver,By.id("ucLinkReviewDoc_fileLinkDoc"));
    if("C".equals(browserType)){
        // 1 | click      | id=ucLinkReviewDoc_fileLinkDoc       |
        // chrome内置控件无法被 findElement查找sendkeys的文本内容，所以进行点击查找即可sendkey
        driver.findElement(By.id("ucLinkReviewDoc_fileLinkDoc")).click();
    }
    driver.findElement(By.id("ucLinkReviewDoc_fileLinkDoc")).sendKeys("D:\\123.txt");
    Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    // Fresh baseline before the select button is pressed, so the folder popup is the only new
    // handle when waitForWindow runs.
    vars.put("window_handles", driver.getWindowHandles());
    CommonUtil.waitForElement(driver,By.id("ucLinkReviewDoc_ImgBtnReviewDocPDSel"));
    // 9 | sendKeys   | id=ucLinkReviewDoc_ImgBtnReviewDocPDSel | ${KEY_ENTER}                          | 
    driver.findElement(By.id("ucLinkReviewDoc_ImgBtnReviewDocPDSel")).sendKeys(Keys.ENTER);
    vars.put("文書指定", waitForWindow(driver, 2000));
    driver.switchTo().window(vars.get("文書指定").toString());
    driver.switchTo().defaultContent();
    // Frame indexes count from 0 in document order, so frame(1) is the popup's second frame,
    // entered from the top-level document.
    driver.switchTo().frame(1);
    CommonUtil.waitForElement(driver,By.linkText("stackFold"));
    // 11   | sendKeys   | linkText=stackFold                      | ${KEY_ENTER}                          | 
    driver.findElement(By.linkText("stackFold")).sendKeys(Keys.ENTER);
    // Each folder link appears only after the one above it is opened, so each level is waited for
    // before it is used.
    CommonUtil.waitForElement(driver,By.linkText("stackFold1"));
    driver.findElement(By.linkText("stackFold1")).sendKeys(Keys.ENTER);
    CommonUtil.waitForElement(driver,By.linkText("stackFold10"));
    driver.findElement(By.linkText("stackFold10")).sendKeys(Keys.ENTER);
    CommonUtil.waitForElement(driver,By.linkText("stackFold100"));
    driver.findElement(By.linkText("stackFold100")).sendKeys(Keys.ENTER);
    // "E" picks the folder with Robot clicks; "I" and "C" pick a version in frame 2 instead; any
    // other browserType does neither and goes straight back to the update window.
    if("E".equals(browserType)){
        robot.mouseMove(172, 397);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
        robot.mouseMove(165, 435);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
        robot.mouseMove(186, 457);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
        robot.mouseMove(203, 476);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);

        robot.mouseMove(486, 231);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
        robot.mouseMove(525, 566);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
        robot.mouseMove(542, 586);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
        vars.put("window_handles", driver.getWindowHandles());
        // expect这个页面底部就弹出来窗口
        robot.mouseMove(637, 599);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
    }else if("I".equals(browserType) || "C".equals(browserType)){
        robot.mouseMove(511, 218);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
        driver.switchTo().defaultContent();
        driver.switchTo().frame(2);
        Select versionSelect = new Select(driver.findElement(By.id("DrpLstVersion")));
        // 17 | select     | id=DrpLstVersion | 2.0
        versionSelect.selectByIndex(1);
        CommonUtil.waitForElement(driver,By.id("OkBtn"));
        // 18 | click      | id=OkBtn         |
        driver.findElement(By.id("OkBtn")).click();
    }
    driver.switchTo().window(vars.get("文書更新").toString());
    // defaultContent clears any frame context from before, so F_PackagedUpd is found from the
    // top-level document.
    driver.switchTo().defaultContent();
    driver.switchTo().frame("F_PackagedUpd");
    CommonUtil.waitForElement(driver,By.id("RdoVerLockType_0"));
    driver.findElement(By.id("RdoVerLockType_0")).click();
    CommonUtil.waitForElement(driver,By.id("RdoVerLockType_2"));
    driver.findElement(By.id("RdoVerLockType_2")).click();
    CommonUtil.waitForElement(driver,By.id("RdoVerLockType_1"));
    // Clicked in order 0, 2, 1; if the three form one radio group, RdoVerLockType_1 ends up
    // selected.
    driver.findElement(By.id("RdoVerLockType_1")).click();
    CommonUtil.waitForElement(driver,By.id("TxtAliasName"));
    driver.findElement(By.id("TxtAliasName")).click();
    driver.findElement(By.id("TxtAliasName")).sendKeys("aliasfold1");
    CommonUtil.waitForElement(driver,By.id("BtnAddFold"));
    driver.findElement(By.id("BtnAddFold")).click();
    driver.findElement(By.id("TxtAliasName")).click();
    // sendKeys does not clear the field, so any text still in it is kept ahead of the new alias.
    driver.findElement(By.id("TxtAliasName")).sendKeys("aliasfold2");
    CommonUtil.waitForElement(driver,By.id("BtnAddDoc"));
    driver.findElement(By.id("BtnAddDoc")).click();
    CommonUtil.waitForElement(driver,By.id("BtnOK"));
    driver.findElement(By.id("BtnOK")).click();
    // edge、ie9,遇到确认框，如果不做处理则不会触发后续动作
    driver.switchTo().alert().accept();
    Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    driver.switchTo().defaultContent();
    if("E".equals(browserType)){
      // With "E", extra SPECIAL-TIME pauses come before and after entering frame 1.
      Thread.sleep(Integer.parseInt(configMap.get("SPECIAL-TIME")));
    }
    driver.switchTo().frame(1);
    if("E".equals(browserType)){
      Thread.sleep(Integer.parseInt(configMap.get("SPECIAL-TIME")));
    }
    CommonUtil.waitForElement(driver,By.id("RptChkInMsg_ctl01_ucDocProtectDocument_RdoPDFNonCreate"));
    // 37 | click      | id=RptChkInMsg_ctl01_ucDocProtectDocument_RdoPDFNonCreate |
    driver.findElement(By.id("RptChkInMsg_ctl01_ucDocProtectDocument_RdoPDFNonCreate")).click();
    CommonUtil.waitForElement(driver,By.id("ChkSendMail"));
    // 38 | click      | id=ChkSendMail |
    driver.findElement(By.id("ChkSendMail")).click();
    vars.put("window_handles", driver.getWindowHandles());
    CommonUtil.waitForElement(driver,By.id("BtnOK"));
    // 40 | click      | id=BtnOK       |
    driver.findElement(By.id("BtnOK")).click();
    driver.switchTo().defaultContent();
    driver.switchTo().frame(2);
    driver.findElement(By.id("BtnOK")).click();
    Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    Set<String> whThen = (Set<String>) vars.get("window_handles");
    whThen.remove("文書更新");
    whThen.remove("文書指定");
    driver.switchTo().window(vars.get("root").toString());
    // The baseline is taken in the root window before the alert below is accepted, so a window
    // opened by accepting it is the new handle waitForWindow returns.
    vars.put("window_handles", driver.getWindowHandles());
    if("E".equals(browserType)){
      Thread.sleep(Integer.parseInt(configMap.get("SPECIAL-TIME")));
    }else{
      Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    }
    driver.switchTo().alert().accept();
    if("E".equals(browserType)){
      Thread.sleep(Integer.parseInt(configMap.get("SPECIAL-TIME")));
    }else{
      Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    }
    vars.put("URLMESSEAGE", waitForWindow(driver, 2000));
    driver.switchTo().window(vars.get("URLMESSEAGE").toString());
    CommonUtil.waitForElement(driver,By.id("BtnSendMail"));
    // 61 | click      | id=BtnSendMail                        |                                       | 
    // 设置两个确认alert
    // edge、ie9,遇到确认框，如果不做处理则不会触发后续动作
    driver.findElement(By.id("BtnSendMail")).click();
    if("E".equals(browserType)){
      Thread.sleep(Integer.parseInt(configMap.get("SPECIAL-TIME")));
    }else{
      Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    }
    // BtnSendMail brings up two dialogs in a row; each is accepted after its own pause, since
    // alert switching has no built-in wait.
    driver.switchTo().alert().accept();
    if("E".equals(browserType)){
      Thread.sleep(Integer.parseInt(configMap.get("SPECIAL-TIME")));
    }else{
      Thread.sleep(Integer.parseInt(configMap.get("GENERAL-TIME")));
    }
    driver.switchTo().alert().accept();
    CommonUtil.waitForElement(driver,By.id("ImgBtnCancel"));
    driver.findElement(By.id("ImgBtnCancel")).click();
    // Leaves the main window current for whatever runs next on this driver.
    driver.switchTo().window(vars.get("root").toString());
      
  }
}
