/*
 * Single-method callback that delivers a boolean result, passed as granted.
 */
package com.drabeza.playkids.interfaces

interface IPermissionCallback {
    fun onPermission(granted: Boolean)
}
