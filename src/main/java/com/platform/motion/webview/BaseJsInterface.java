package com.platform.motion.webview;

/**
 * Base of the newer pages' JS bridges (the object a page reaches as "android").
 */
public class BaseJsInterface {
}
