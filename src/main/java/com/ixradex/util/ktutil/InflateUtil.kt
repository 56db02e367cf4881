/*
 * Adds a shortcut for inflating a layout resource against a parent view group.
 */
package com.ixradex.util.ktutil

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutId: Int): View {
    // Passing false returns the view unattached, but it still gets this parent's layout params.
    return LayoutInflater.from(context).inflate(layoutId, this, false)
}
