/*
 * Declares int constants by name; unlike the other constant classes, values are not in ascending
 * order, so a field's place here says nothing about its value.
 */
package com.midario.ui;

public final class IdResources {
    public static final int guangfa_record_type = 2131034119;
    public static final int Trade = 2131034118;
    public static final int swipe_model = 2131034117;
    public static final int swipe_pic = 2131034116;
    public static final int swipe_types = 2131034115;
    public static final int abccardbin = 2131034113;
    public static final int cmbccardbin = 2131034112;
    public static final int jshcardbin = 2131034114;
}
