package com.iflytek.ui.helper;

/**
 * The UI helper the application object can be given; it carries no state of its own.
 */
public class UiHelper {
}
