/*
 * Lists the four font variants that SharedSourceStyle maps to derived fonts.
 */
package com.dralano.entrance.editor.style;

public enum FontStyle {PLAIN, BOLD, ITALIC, BOLD_ITALIC}
