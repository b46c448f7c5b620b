/*
 * Tests waitForWindow with a proxy in place of a browser: one case where a window was added since
 * the snapshot, and one where none was.
 */
package com.belnolio.autots.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.WebDriver;

class CommonUtilTest {

  // A driver whose only answer is the given window handles.
  private static WebDriver withWindows(String... handles) {
    // Every method called on the proxy answers with a new mutable set, because waitForWindow
    // removes handles from what it gets and Set.of could not be changed.
    return (WebDriver) Proxy.newProxyInstance(WebDriver.class.getClassLoader(), new Class<?>[] {WebDriver.class},
        (proxy, method, args) -> new LinkedHashSet<String>(Set.of(handles)));
  }

  @Test
  void waitForWindowGivesTheWindowMissingFromTheSnapshotElseFails() {
    Map<String, Object> vars = new HashMap<String, Object>();
    vars.put("window_handles", Set.of("root"));
    // A timeout of 0 skips the wait. The snapshot {root} against {root, popup} leaves popup.
    assertEquals("popup", CommonUtil.waitForWindow(withWindows("root", "popup"), 0, vars));
    // vars can be reused because waitForWindow changes only the driver's set. With no added
    // window, the iterator's next throws.
    assertThrows(NoSuchElementException.class, () -> CommonUtil.waitForWindow(withWindows("root"), 0, vars));
  }
}
