// Stand-in for FancyGifDialog's button listener (com.shashank.sony.fancygifdialoglib), which no
// registry here serves.
package com.shashank.sony.fancygifdialoglib

fun interface FancyGifDialogListener {
    fun OnClick()
}
