/*
 * Three horizontal alignment choices: left, centered or right.
 */
package com.midario.ui;

public enum Alignment {
	LEFT, CENTER, RIGHT
}
