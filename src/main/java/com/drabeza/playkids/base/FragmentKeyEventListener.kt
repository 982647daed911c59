/*
 * Declares the hooks that a fragment exposes to receive key up and down events and report its
 * visibility and root view.
 */
package com.drabeza.playkids.base

import android.view.KeyEvent
import android.view.View

interface FragmentKeyEventListener {
    fun onKeyUp(keyCode: Int, event: KeyEvent)
    fun onKeyDown(keyCode: Int, event: KeyEvent)
    fun isVisible(): Boolean
    fun getView(): View
}
