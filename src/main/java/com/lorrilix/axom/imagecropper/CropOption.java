/*
 * Holds the label, icon and launch intent for one crop choice.
 */
package com.lorrilix.axom.imagecropper;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable     icon;
    public Intent       appIntent;
}
