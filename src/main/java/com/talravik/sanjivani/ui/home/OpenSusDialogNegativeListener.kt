package com.talravik.sanjivani.ui.home

import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener

/**
 * Cancel on the suspected-person dialog: nothing to do, the dialog closes itself.
 */
object OpenSusDialogNegativeListener : FancyGifDialogListener {
    /**
     * Does nothing; the dialog still closes on its own.
     */
    override fun OnClick() {
    }
}
