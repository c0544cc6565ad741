/*
 * Final class with no members, so it has nothing to read and cannot be subclassed.
 */
package com.midario.ui;

public final class ResourceRoot {
}
