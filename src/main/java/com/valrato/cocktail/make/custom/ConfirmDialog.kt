/*
 * Builds its AlertDialog from the texts that create stores in the arguments, so the texts survive
 * the fragment being recreated. The listener is a plain field, not saved with the fragment. After
 * a recreation the buttons report to nobody until setListener is called again. Only the four keys
 * below are read.
 */
package com.valrato.cocktail.make.custom

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A question with an OK and a cancel button, answered to the listener.
 */
class ConfirmDialog : DialogFragment() {

    interface ConfirmDialogListener {
        fun onConfirm()

        fun onCancel()
    }

    private var listener: ConfirmDialogListener? = null

    fun setListener(listener: ConfirmDialogListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws for a dialog that was made without create.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setMessage(args.getString(KEY_MESSAGE))
            .setPositiveButton(args.getString(KEY_OK)) { _, _ -> listener?.onConfirm() }
            .setNegativeButton(args.getString(KEY_CANCEL)) { _, _ -> listener?.onCancel() }
            .create()
    }

    companion object ConfirmDialogFactory {
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_OK = "ok"
        private const val KEY_CANCEL = "cancel"

        /**
         * The keys are private, so create is the only way to fill in the texts.
         */
        fun create(title: String, message: String, btnOkStr: String, btnCancelStr: String): ConfirmDialog {
            val dialog = ConfirmDialog()
            dialog.arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_MESSAGE, message)
                putString(KEY_OK, btnOkStr)
                putString(KEY_CANCEL, btnCancelStr)
            }
            return dialog
        }
    }
}
