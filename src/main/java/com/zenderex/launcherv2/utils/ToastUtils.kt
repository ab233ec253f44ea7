/*
 * All three public helpers show the same short toast; their names differ, but the look and
 * duration are identical.
 */
package com.zenderex.launcherv2.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showErrorToast(context: Context, message: String) = show(context, message)

    fun showInfoToast(context: Context, message: String) = show(context, message)

    fun showSuccessToast(context: Context, message: String) = show(context, message)

    private fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
