/*
 * Runs one scripted session against a browser page, mixing Selenium element actions with
 * operating-system mouse events sent through Robot at fixed screen coordinates. It logs in with
 * admin credentials taken from properties, then opens popup windows by mouse clicks, fills their
 * forms, moves between frames to pick entries, and confirms the alerts that follow. The vars map
 * holds window handles: a snapshot of open handles is stored before each click that should open a
 * window, and vars is then passed to CommonUtil.waitForWindow. The steps must run in this exact
 * order, because every switch depends on the window or frame the previous step left active.
 */
package com.belnolio.autots.script.zyong;

import com.belnolio.autots.utils.CommonUtil;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

public class TestC {
	/**
	 * Created fresh on each doTest call, so handles from an earlier run never carry over; the keys
	 * used are window_handles, root, win918, win7402 and win4153.
	 */
	private Map<String, Object> vars;
	JavascriptExecutor js;

	/**
	 * properties must hold ADMIN-USER, ADMIN-PASSWORD, GENERAL-TIME and SPECIAL-TIME; the two time
	 * values are parsed as milliseconds, so a missing or non-numeric entry throws
	 * NumberFormatException at the first pause that reads it.
	 */
	public void doTest(WebDriver driver, Robot robot, String pathStr, String browserType, Map<String, String> properties) {
		js = (JavascriptExecutor) driver;
		vars = new HashMap<String, Object>();
		CommonUtil.waitForElement(driver, By.id("UserName"));
		driver.findElement(By.id("UserName")).click();
		CommonUtil.waitForElement(driver, By.id("UserName"));
		driver.findElement(By.id("UserName")).sendKeys(properties.get("ADMIN-USER"));
		CommonUtil.waitForElement(driver, By.id("Password"));
		driver.findElement(By.id("Password")).clear();
		driver.findElement(By.id("Password")).sendKeys(properties.get("ADMIN-PASSWORD"));
		CommonUtil.waitForElement(driver, By.id("LoginBtn"));
		driver.findElement(By.id("LoginBtn")).click();
		
		// An interrupt during a pause is only printed, and the script carries on at once with a
		// shorter wait than configured.
		try { 
	        Thread.sleep(Integer.parseInt(properties.get("GENERAL-TIME")));
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }

	      // Robot coordinates are absolute screen pixels, so these clicks land on the intended
	      // controls only while the browser window keeps the same position and size on screen.
	      robot.mouseMove(66, 375);
	      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
	      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	      
	      robot.mouseMove(243, 139);
	      robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
	      robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
	      
	      robot.mouseMove(280, 252);
	      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
	      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	
	
	// Taken before the click below that opens a window, so the new handle can be told apart from
	// the existing ones.
	vars.put("window_handles",driver.getWindowHandles());
	
	robot.mouseMove(420, 270);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    
    // root is recorded before the switch, so the script can come back to the main window later.
    vars.put("win918", CommonUtil.waitForWindow(driver, 2000, vars));
    vars.put("root", driver.getWindowHandle());
    driver.switchTo().window(vars.get("win918").toString());
    CommonUtil.waitForElement(driver, By.id("TxtShtCutName"));
    driver.findElement(By.id("TxtShtCutName")).click();
    CommonUtil.waitForElement(driver, By.id("TxtShtCutName"));
    driver.findElement(By.id("TxtShtCutName")).sendKeys("zy1");
    CommonUtil.waitForElement(driver, By.id("BtnOk"));
    driver.findElement(By.id("BtnOk")).click();

    // Throws NoAlertPresentException if the alert has not appeared by the time this runs.
    driver.switchTo().alert().accept(); 
    
    try { 
        Thread.sleep(Integer.parseInt(properties.get("SPECIAL-TIME")));
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    
    
    driver.switchTo().window(vars.get("root").toString());
    robot.mouseMove(284, 159);
    // A press, two moves and a release form one drag gesture, with the button held throughout.
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseMove(255, 355);
    robot.mouseMove(60, 415);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    
    robot.mouseMove(129, 423);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    
    driver.switchTo().alert().accept();
    
    // Re-read after the alert closes, and the later return to the main window uses this value.
    vars.put("root", driver.getWindowHandle());
    
    robot.mouseMove(243, 139);
    robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
    
    robot.mouseMove(282, 194);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    
    vars.put("window_handles",driver.getWindowHandles());
    
    robot.mouseMove(422, 211);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    
    vars.put("win7402", CommonUtil.waitForWindow(driver, 2000, vars));
    driver.switchTo().window(vars.get("win7402").toString());
    // Frames are chosen by index here, so a change in the page's frame order would send the
    // following lookups into the wrong frame.
    driver.switchTo().frame(0);
    // Refreshed while the popup is active, so the window opened by the Enter key below is detected
    // against the set that already includes the popup.
    vars.put("window_handles", driver.getWindowHandles());
    CommonUtil.waitForElement(driver, By.id("BtnSelectDoc_Sansyo"));
    driver.findElement(By.id("BtnSelectDoc_Sansyo")).sendKeys(Keys.ENTER);
    vars.put("win4153", CommonUtil.waitForWindow(driver, 2000, vars));
    driver.switchTo().window(vars.get("win4153").toString());
    driver.switchTo().frame(1);
    
    try { 
        Thread.sleep(Integer.parseInt(properties.get("GENERAL-TIME")));
    } catch (InterruptedException e) {
        e.printStackTrace(); 
    }
    
    driver.findElement(By.linkText("stackFold")).sendKeys(Keys.ENTER);
    
    CommonUtil.waitForElement(driver, By.linkText("stackFold1"));
    driver.findElement(By.linkText("stackFold1")).sendKeys(Keys.ENTER);
    
    CommonUtil.waitForElement(driver, By.linkText("stackFold10"));
    driver.findElement(By.linkText("stackFold10")).sendKeys(Keys.ENTER);
    
    CommonUtil.waitForElement(driver, By.linkText("stackFold100"));
    driver.findElement(By.linkText("stackFold100")).sendKeys(Keys.ENTER);
    // Going back to the top-level document is required before another frame index can be selected,
    // since frame indexes count from the current context.
    driver.switchTo().defaultContent();
    driver.switchTo().frame(0);
    driver.findElement(By.id("ImgBtnChkAll")).sendKeys(Keys.ENTER);
    
    try { 
        Thread.sleep(Integer.parseInt(properties.get("GENERAL-TIME")));
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    
    driver.switchTo().defaultContent();
    driver.switchTo().frame(2);
    CommonUtil.waitForElement(driver, By.id("RptTMDocList_ctl01_chkSelect"));
    driver.findElement(By.id("RptTMDocList_ctl01_chkSelect")).click();
    CommonUtil.waitForElement(driver, By.id("imgBtnOK"));
    driver.findElement(By.id("imgBtnOK")).sendKeys(Keys.ENTER);
    // Returns to the earlier popup by its stored handle once the selection window is done, then
    // enters its frame by name rather than by index.
    driver.switchTo().window(vars.get("win7402").toString());
    driver.switchTo().frame("F_PackagedUpd");
    CommonUtil.waitForElement(driver, By.id("RdoVerLockType_0"));
    driver.findElement(By.id("RdoVerLockType_0")).click();
    CommonUtil.waitForElement(driver, By.id("RdoVerLockType_1"));
    driver.findElement(By.id("RdoVerLockType_1")).click();
    CommonUtil.waitForElement(driver, By.id("ImgBtnPkgDownload"));
    driver.findElement(By.id("ImgBtnPkgDownload")).sendKeys(Keys.ENTER);
    driver.switchTo().defaultContent();
    driver.switchTo().frame(1);
    driver.findElement(By.id("ImgBtnCancel")).sendKeys(Keys.ENTER);
    driver.switchTo().defaultContent();
    driver.switchTo().frame("F_PackagedUpd");
    driver.findElement(By.id("ImgBtnPkgRenDownload")).sendKeys(Keys.ENTER);
    
    try { 
        Thread.sleep(Integer.parseInt(properties.get("GENERAL-TIME")));
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    
    driver.switchTo().alert().accept();
    driver.findElement(By.id("TxtAliasName")).clear();
    // Math.random() gives a value in [0, 1), so the suffix is an integer from 0 to 999; for
    // example 0.4567 becomes 456.
    driver.findElement(By.id("TxtAliasName")).sendKeys("wenjian" + (int)(Math.random() * 1000));
    
    try { 
        Thread.sleep(Integer.parseInt(properties.get("GENERAL-TIME")));
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    
    driver.findElement(By.id("BtnAddDoc")).click();
    driver.findElement(By.id("TxtAliasName")).clear();
    driver.findElement(By.id("TxtAliasName")).sendKeys("wenjianjia" + (int)(Math.random() * 1000));
    driver.findElement(By.id("BtnAddFold")).click();
    driver.findElement(By.id("BtnOK")).click();
    
    try { 
        Thread.sleep(Integer.parseInt(properties.get("GENERAL-TIME")));
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    
    driver.switchTo().alert().accept();
    driver.switchTo().defaultContent();
    
    try { 
        Thread.sleep(Integer.parseInt(properties.get("GENERAL-TIME")));
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    
    driver.switchTo().frame(1);
    {
      WebElement dropdown = driver.findElement(By.id("RptChkInMsg_ctl01_DrpLstVerCmt"));
      Select globalSelect = new Select(dropdown);
      // Index 0 picks the first option in the list, whatever its text.
      globalSelect.selectByIndex(0);
    }
    driver.findElement(By.id("RptChkInMsg_ctl01_ucDocProtectDocument_RdoPDFNonCreate")).click();
    driver.findElement(By.id("BtnOK")).click();
    driver.switchTo().defaultContent();
    
    driver.switchTo().frame(2);
    
    driver.findElement(By.id("BtnOK")).click();
    
    try { 
        Thread.sleep(Integer.parseInt(properties.get("GENERAL-TIME")));
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    
    // Uses the root handle captured after the earlier alert, then waits SPECIAL-TIME before
    // accepting the final alert.
    driver.switchTo().window(vars.get("root").toString());
    
    try { 
        Thread.sleep(Integer.parseInt(properties.get("SPECIAL-TIME")));
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    
    driver.switchTo().alert().accept();
    
	}
}
