/*
 * On a failed load, hides the progress bar and shows the exception message in a long toast.
 */
package com.example.skynet_tools

import android.view.View
import android.widget.Toast

fun RouterInfoActivity.showRouterDataError(e: Exception) {
    binding.progressBar.visibility = View.GONE
    Toast.makeText(this, "فشل تحميل بيانات الراوتر: ${e.message}", Toast.LENGTH_LONG).show()
}
