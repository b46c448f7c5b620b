/*
 * Runs a second check-in scenario on whatever page the driver already shows, which must contain
 * UserName, Password and LoginBtn. It logs in, opens the update window with a Robot
 * press-move-release and clicks, then attaches D:\Test.txt and picks nested folders plus an option
 * in a popup. It adds an alias, checks in and closes the mail window. waitForWindow diffs handles
 * against the snapshot under "window_handles", so each snapshot is taken before the action that
 * opens a window. mouseOver positions the pointer before Robot presses, first routing it through a
 * screen corner when the target lies in the browser header band.
 */
package com.belnolio.autots.script.wuzhian;

import com.belnolio.autots.utils.CommonUtil;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;

public class Test1 {
  
  private Map<String, Object> vars;
  private int windowsHeight =900;       // 当前windows高度
  private int windowsWidth =1440;      // 当前windows宽度
  /**
   * Only mouseOver reads these three values.
   */
  private int browserHeaderHeight=120;  // 当前浏览器显示控件占用的高度。用于区分鼠标移动后坐标的有效性判断。
  JavascriptExecutor js;
  /**
   * Sleeps timeout ms, then returns a handle present now but missing from the "window_handles"
   * snapshot; if none is new, iterator().next() throws NoSuchElementException.
   */
  public String waitForWindow(WebDriver driver, int timeout) {
    try {
      Thread.sleep(timeout);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    Set<String> whNow = driver.getWindowHandles();
    Set<String> whThen = (Set<String>) vars.get("window_handles");
    whNow.removeAll(whThen);
    return whNow.iterator().next();
  }
  /**
   * configMap is raw and its values are read through toString, so a missing "GENERAL-TIME" or
   * "SPECIAL-TIME" gives a NullPointerException before any page action.
   */
  public void doTest(WebDriver driver, Robot robot, String url, String browserType, Map configMap) throws Exception {
    int gTime = Integer.parseInt(configMap.get("GENERAL-TIME").toString());
    int sTime = Integer.parseInt(configMap.get("SPECIAL-TIME").toString());
    js = (JavascriptExecutor) driver;
    vars = new HashMap<String, Object>();
    driver.findElement(By.id("UserName")).click();
    driver.findElement(By.id("UserName")).sendKeys("testuser");
    driver.findElement(By.id("Password")).click();
    driver.findElement(By.id("Password")).sendKeys("<PASSWORD>");
    driver.findElement(By.id("LoginBtn")).click();
    // Baseline for the update window found by the first waitForWindow call below.
    vars.put("window_handles", driver.getWindowHandles());
    Thread.sleep(sTime);
    mouseOver(296, 157);
    // The pointer is shared system-wide, so this press happens where mouseOver's own Robot left
    // it; moving through (399, 215) to (54, 334) before release makes it a drag.
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseMove(399, 215);
    robot.mouseMove(54, 334);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    robot.mouseMove(140, 362);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    // Accepted straight after the click; it throws if no dialog is open yet.
    driver.switchTo().alert().accept();
    // 有时候尽管设置准确窗口大小，但是浏览器指定的元素可能不在窗口内。因此需要单独点击一下。
    robot.mouseMove(56, 334);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    robot.mouseMove(296, 196);
    robot.mousePress(InputEvent.BUTTON3_MASK);
    robot.mouseRelease(InputEvent.BUTTON3_MASK);
    robot.mouseMove(336, 261);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    robot.mouseMove(481, 277);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    vars.put("win8610", waitForWindow(driver, 2000));
    // No window switch has happened yet, so getWindowHandle still returns the main window here.
    vars.put("root", driver.getWindowHandle());
    driver.switchTo().window(vars.get("win8610").toString());
    driver.switchTo().frame("F_PackagedUpd");
    // For "I" the path is typed directly; every other type clicks the input first, then clicks at
    // (747, 547) through mouseOver.
    if ("I".equals(browserType)){
      driver.findElement(By.id("ucLinkReviewDoc_fileLinkDoc")).sendKeys("D:\\Test.txt");
    }else{
      driver.findElement(By.id("ucLinkReviewDoc_fileLinkDoc")).click();
      driver.findElement(By.id("ucLinkReviewDoc_fileLinkDoc")).sendKeys("D:\\Test.txt");
      mouseOver(747, 547);
      robot.mousePress(InputEvent.BUTTON1_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_MASK);
    }
    // Baseline before BtnSelectDoc_Sansyo, whose popup is then found as the only new handle.
    vars.put("window_handles", driver.getWindowHandles());
    CommonUtil.waitForElement(driver,By.id("BtnSelectDoc_Sansyo"));
    driver.findElement(By.id("BtnSelectDoc_Sansyo")).sendKeys(Keys.ENTER);
    vars.put("win8047", waitForWindow(driver, 2000));
    driver.switchTo().window(vars.get("win8047").toString());
    driver.switchTo().frame(1);
    Thread.sleep(gTime);
    driver.findElement(By.linkText("stackFold")).sendKeys(Keys.ENTER);
    Thread.sleep(gTime);
    driver.findElement(By.linkText("stackFold1")).sendKeys(Keys.ENTER);
    Thread.sleep(gTime);
    driver.findElement(By.linkText("stackFold10")).sendKeys(Keys.ENTER);
    Thread.sleep(gTime);
    driver.findElement(By.linkText("stackFold100")).sendKeys(Keys.ENTER);
    Thread.sleep(gTime);
    driver.switchTo().defaultContent();
    driver.switchTo().frame(0);
    driver.findElement(By.id("ImgBtnChkAll")).sendKeys(Keys.ENTER);
    robot.mouseMove(434, 309);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    driver.switchTo().defaultContent();
    driver.switchTo().frame(2);
    driver.findElement(By.id("imgBtnOK")).sendKeys(Keys.ENTER);
    Thread.sleep(gTime);
    // Switching windows puts focus on that window's top-level document, so frame(0) is counted
    // from there without a defaultContent call.
    driver.switchTo().window(vars.get("win8610").toString());
    driver.switchTo().frame(0);
    driver.findElement(By.id("TxtAliasName")).click();
    driver.findElement(By.cssSelector(".TblCellPadding_0 > tbody > tr > td:nth-child(2)")).click();
    driver.findElement(By.id("TxtAliasName")).click();
    Thread.sleep(gTime);
    driver.findElement(By.id("TxtAliasName")).sendKeys("alias2_test");
    CommonUtil.waitForElement(driver,By.id("BtnAddFold"));
    driver.findElement(By.id("BtnAddFold")).sendKeys(Keys.ENTER);
    CommonUtil.waitForElement(driver,By.id("BtnOK"));
    driver.findElement(By.id("BtnOK")).click();
    driver.switchTo().alert().accept();
    driver.switchTo().defaultContent();
    Thread.sleep(gTime);
    driver.switchTo().frame(1);
    // 26 | click      | id=RptChkInMsg_ctl01_RdoOverWrite                         |                                                           | 
    // 下一步的PDF保护设置窗口会触发遮罩 loading
    CommonUtil.waitForElement(driver,By.id("RptChkInMsg_ctl01_RdoOverWrite"));
    driver.findElement(By.id("RptChkInMsg_ctl01_RdoOverWrite")).click();
    driver.findElement(By.id("RptChkInMsg_ctl01_ucDocProtectDocument_RdoPDFNonCreate")).click();
    driver.findElement(By.id("PnlChkInInfoField")).click();
    driver.findElement(By.id("ChkSendMail")).click();
    // 31 | click      | id=BtnOK                                                  |                                                           | 
    driver.findElement(By.id("BtnOK")).click();
    driver.switchTo().defaultContent();
    driver.switchTo().frame(2);
    CommonUtil.waitForElement(driver, By.id("BtnOK"));
    // Baseline for win3835, taken before this OK: the mail window opens once its alert is accepted.
    vars.put("window_handles", driver.getWindowHandles());
    driver.findElement(By.id("BtnOK")).click();
    // The check-in alert is accepted from the main window, and the main window is current again
    // when waitForWindow compares handles.
    driver.switchTo().window(vars.get("root").toString());
    driver.switchTo().alert().accept();
    driver.switchTo().window(vars.get("root").toString());
    vars.put("win3835", waitForWindow(driver, 2000));
    driver.switchTo().window(vars.get("win3835").toString());
    if("I".equals(browserType)){
      // ie模式下，通过点击坐标关闭画面
      robot.mouseMove(780, 750);
      //执行关闭窗口的画面
      robot.mousePress(InputEvent.BUTTON1_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_MASK);
    }else {
      CommonUtil.waitForElement(driver, By.id("ImgBtnCancel"));
      driver.findElement(By.id("ImgBtnCancel")).click();
    }
  }
  /**
   * Creates a new Robot on each call and throws AWTException if none can be made. A target with y
   * below browserHeaderHeight sends the pointer to (windowsWidth, windowsHeight) first. For
   * example, mouseOver(296, 157) moves straight there because 157 ≥ 120, while y = 100 would pass
   * through (1440, 900).
   */
  private void mouseOver(int pX ,int pY) throws AWTException{
    Robot robot=new Robot();
    if(pY < browserHeaderHeight){
      robot.mouseMove(windowsWidth,windowsHeight);
    }
    robot.mouseMove(pX, pY);
  }
}
