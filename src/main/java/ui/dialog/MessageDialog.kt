/*
 * Wraps an Android Dialog built from a fixed layout, with setters that return the instance so
 * calls chain before show. show displays it at full width, focuses the text input if it is
 * visible, and logs rather than throws any exception. showOnce uses an id list shared by all
 * instances so that only one dialog per id is open at a time; dismiss and the cancel listener
 * remove the id again.
 */
package ui.dialog

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telleza.mantiz.R
import java.io.PrintWriter
import java.io.StringWriter

class MessageDialog(activity: Activity) {

    private val dialog: Dialog

    /**
     * Id taken by showOnce; stays null for dialogs shown through show and is cleared by dismiss.
     */
    private var currentId: String? = null

    private var positiveButton: Button
    private var negativeButton: Button
    private val inputLabel: TextView
    private var inputText: EditText
    private var multilineInputText: EditText
    private val recyclerView: RecyclerView
    private val noResultsText: TextView
    private var progressBar: ProgressBar

    init {
        dialog = Dialog(activity)
        // Cancelable by the back key but not by a touch outside the dialog.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        // A Back-key cancel frees the showOnce id as dismiss() does.
        dialog.setOnCancelListener { currentId?.let { if (it.isNotEmpty()) openIds.remove(it) } }
        dialog.setContentView(R.layout.alert_dialog)

        positiveButton = dialog.findViewById(R.id.positiveButton)
        negativeButton = dialog.findViewById(R.id.negativeButton)
        inputLabel = dialog.findViewById(R.id.dialogInputLBL)
        inputText = dialog.findViewById(R.id.dialogInputTXT)
        multilineInputText = dialog.findViewById(R.id.dialogMultilineInputTXT)
        progressBar = dialog.findViewById(R.id.loadingCircle)
        recyclerView = dialog.findViewById(R.id.dialogRecycler)
        // The recycler gets a vertical linear layout built on the application context.
        recyclerView.layoutManager = LinearLayoutManager(activity.applicationContext)
        noResultsText = dialog.findViewById(R.id.dialogRecyclerNoResults)
    }

    fun dismiss() {
        // Frees the showOnce id so a later showOnce with the same id can show again. Closing by
        // the back key frees it through the cancel listener.
        currentId?.let { if (it.isNotEmpty()) openIds.remove(it) }
        currentId = null
        // cancel also fires the cancel listener, but currentId is already null, so nothing is
        // removed a second time.
        dialog.cancel()
    }

    fun setInput(label: String?, inputType: Int): MessageDialog {
        // A null or empty label leaves the label as the layout set it, while the input field is
        // always made visible.
        if (!label.isNullOrEmpty()) {
            inputLabel.visibility = View.VISIBLE
            inputLabel.text = label
        }
        inputText.visibility = View.VISIBLE
        inputText.inputType = inputType
        return this
    }

    fun hidePositiveButton(): MessageDialog {
        positiveButton.visibility = View.GONE
        return this
    }

    fun setMessage(@StringRes resId: Int): MessageDialog {
        // The message view is looked up on every call instead of being held as a field.
        val alertMessage = dialog.findViewById<TextView>(R.id.alertMessage)
        alertMessage.text = dialog.context.getString(resId)
        return this
    }

    fun setMessage(message: String?): MessageDialog {
        val alertMessage = dialog.findViewById<TextView>(R.id.alertMessage)
        alertMessage.text = message
        return this
    }

    fun setNegativeButton(@StringRes resId: Int, listener: View.OnClickListener?): MessageDialog {
        negativeButton.text = dialog.context.getString(resId)
        negativeButton.visibility = View.VISIBLE
        negativeButton.setOnClickListener(listener)
        return this
    }

    fun setPositiveButton(@StringRes resId: Int, listener: View.OnClickListener?): MessageDialog {
        positiveButton.text = dialog.context.getString(resId)
        positiveButton.visibility = View.VISIBLE
        positiveButton.setOnClickListener(listener)
        return this
    }

    fun setPositiveButton(text: String?, listener: View.OnClickListener?): MessageDialog {
        positiveButton.text = text
        positiveButton.visibility = View.VISIBLE
        // Unlike the resource-id overload, this one also re-enables the button.
        positiveButton.isEnabled = true
        positiveButton.setOnClickListener(listener)
        return this
    }

    fun setTitle(@StringRes resId: Int): MessageDialog {
        val alertTitle = dialog.findViewById<TextView>(R.id.alertTitle)
        alertTitle.text = dialog.context.getString(resId)
        return this
    }

    fun setTitle(message: String?): MessageDialog {
        val alertTitle = dialog.findViewById<TextView>(R.id.alertTitle)
        alertTitle.text = message
        return this
    }

    /**
     * Get reference to input EditText
     */
    fun getInputText(): EditText {
        return inputText
    }

    fun show() {
        try {
            dialog.show()

            // Once shown, the window is sized to full width and to the height of its content.
            val window = dialog.window
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            if (inputText.visibility == View.VISIBLE) {
                inputText.requestFocus()
            }
        } catch (e: Exception) {
            val sw = StringWriter()
            e.printStackTrace(PrintWriter(sw))
            val exceptionAsString = sw.toString()
            Log.w("Dialog::show", "Caught exception: ${e.message}\n$exceptionAsString")
        }
    }

    /**
     * Returns false without showing while the id is held by any instance. The id is recorded
     * before show(), and freed again if showing fails.
     */
    fun showOnce(id: String): Boolean {
        // Example: showOnce("x") shows and returns true; a second showOnce("x") from any instance
        // returns false while the first is open; after dismiss removes "x", the next call shows
        // again.
        if (!openIds.contains(id)) {
            openIds.add(id)
            currentId = id
            show()
            // If showing failed, dismiss frees the id and clears currentId, so this returns false
            // and a later attempt can try again.
            if (!dialog.isShowing) dismiss()
            return dialog.isShowing
        }
        return false
    }

    companion object {
        /**
         * Held in the companion, so one id blocks showOnce across all MessageDialog instances.
         */
        private val openIds = ArrayList<String>()
    }
}
