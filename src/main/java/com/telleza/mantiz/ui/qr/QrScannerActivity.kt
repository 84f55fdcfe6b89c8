/*
 * Lets the user join a game by scanning a QR code with the back camera or by typing a code into a
 * dialog, then returns the result to the calling activity. Both paths end the same way: the text
 * is parsed into a Uri, set as the data of an ACTION_SEND intent, passed to setResult with
 * RESULT_OK, and then the activity finishes. The camera starts in onCreate when permission is
 * already held, or from onRequestPermissionsResult once it is granted. Camera frames go to
 * BarcodeAnalyzer, whose callback onQrCodeScanned marks the scan and ends the activity.
 */
package com.telleza.mantiz.ui.qr

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Toast
import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.telleza.mantiz.R
import app.binding.BarcodeCaptureBinding
import ui.dialog.MessageDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.AppUtils

class QrScannerActivity : AppCompatActivity() {
    /**
     * Set in onCreate before startCamera is reached, because the camera listener reads the view
     * finder from it.
     */
    private lateinit var binding: BarcodeCaptureBinding

    private fun showEnterGameCodeDialog(targetView: View)
    {
        val dialog: MessageDialog = MessageDialog(this@QrScannerActivity)
            .setTitle(R.string.content_title_join_game)
            .setMessage(R.string.dialog_message_enter_gamecode)
            .setInput(null, InputType.TYPE_CLASS_TEXT)
        // Cancel only closes the dialog, and the camera scanner keeps running behind it.
        dialog.setNegativeButton(R.string.dialog_option_cancel) { view -> dismissDialog(dialog, view) }
        dialog.setPositiveButton(R.string.dialog_option_done) { view -> submitGameCode(dialog, view) }
        dialog.showOnce("mancode")
    }

    private fun dismissDialog(dialog: MessageDialog, view: View)
    {
        dialog.dismiss()
    }

    private fun submitGameCode(dialog: MessageDialog, view: View)
    {
        // An empty or null entry leaves the dialog open and returns no result, so the user can
        // type again or cancel.
        if(dialog.getInputText().text.isNullOrEmpty())
            return;

        // This is the same result shape as a scanned code, so the caller reads typed and scanned
        // codes alike from the intent data.
        val resultIntent = Intent(Intent.ACTION_SEND)
        // Put the game code as data.
        resultIntent.setData(Uri.parse(dialog.getInputText().text.toString()))
        setResult(RESULT_OK, resultIntent)
        dialog.dismiss()
        finish()
    }

    @OptIn(ExperimentalGetImage::class)
    private fun startCamera()
    {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // The provider is fetched asynchronously, and this block runs on the main executor once it
        // is ready, so binding.viewFinder is touched from the UI thread.
        cameraProviderFuture.addListener({
            // Obtain the camera provider
            val cameraProvider = cameraProviderFuture.get()

            // Preview UseCase
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)

            // Default camera use
            val cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            // Image analyzer use case
            val imageAnalysis: ImageAnalysis = ImageAnalysis.Builder().build()
            // Each QR text or URL value that the analyzer decodes is passed to onQrCodeScanned.
            imageAnalysis.setAnalyzer(mainExecutor, BarcodeAnalyzer(this::onQrCodeScanned))

            // Execute use cases
            try {
                // Clears use cases bound earlier to this provider, so a later startCamera call
                // binds only this preview and analysis pair.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis)
            }
            catch(exception: Exception)
            {
                // If binding fails, the camera stays off with no message, but manual code entry
                // still works.
                return@addListener
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun onQrCodeScanned(textCode: String)
    {
        // a QR code has been scanned, show it to the user then continue.
        binding.apply {
            qrGuideTopLeft.setBackgroundTintList(ContextCompat.getColorStateList(this@QrScannerActivity, R.color.GREEN))
            qrGuideTopRight.setBackgroundTintList(ContextCompat.getColorStateList(this@QrScannerActivity, R.color.GREEN))
            qrGuideBottomLeft.setBackgroundTintList(ContextCompat.getColorStateList(this@QrScannerActivity, R.color.GREEN))
            qrGuideBottomRight.setBackgroundTintList(ContextCompat.getColorStateList(this@QrScannerActivity, R.color.GREEN))
        }

        // give a slight delay then continue
        lifecycleScope.launch {
            // The 200 ms pause lets the green corners show before the activity closes, and
            // lifecycleScope cancels the pause if the activity is destroyed first.
            delay(200)
            // create intent with new link
            val resultIntent = Intent(Intent.ACTION_SEND)
            resultIntent.setData(Uri.parse(textCode))
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BarcodeCaptureBinding.inflate(layoutInflater)
        AppUtils.applyWindowInsets(binding.root)

        // Check that user has allowed camera permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request camera permissions from user, then use the request callback to start camera.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 75)
        }
        else startCamera()

        // The manual entry button is wired whether or not camera permission was granted.
        binding.QRInputBTN.setOnClickListener { view -> showEnterGameCodeDialog(view) }
        setContentView(binding.root)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as when the permission request is interrupted, is ignored without
        // starting the camera.
        if (grantResults.isEmpty()) return

        when(requestCode)
        {
            // Matches the request code passed to requestPermissions in onCreate, and only the
            // first grant result, for CAMERA, is checked.
            75 -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera permission has been granted, continue camera initialization.
                    startCamera()
                } else {
                    // On denial the scanner stays dark, but the dialog opened from QRInputBTN can
                    // still submit a code.
                    Toast.makeText(this, "Camera permissions denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
