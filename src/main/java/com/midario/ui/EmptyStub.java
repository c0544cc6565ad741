/*
 * Declares an empty public class with no fields or methods.
 */
package com.midario.ui;

public class EmptyStub {
}
