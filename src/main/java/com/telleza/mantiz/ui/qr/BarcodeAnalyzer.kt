package com.telleza.mantiz.ui.qr

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

// Barcode analyzer for the QR scanner, performs ML analysis on data provided by the image analysis use case.
@ExperimentalGetImage
internal class BarcodeAnalyzer(private val listener: (String) -> Unit) : ImageAnalysis.Analyzer
{
    // Every frame handed to the scanner ends in imageProxy.close(), on success or on failure.
    // ImageAnalysis delivers no new frame while one is still open.
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        if (mediaImage != null) {
            // Configure analyzer
            val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)

            // Expect only QR codes.
            val options = BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
            val imageScanner = BarcodeScanning.getClient(options)

            // Pass image to the ML analyzer
            imageScanner.process(image).addOnSuccessListener {
                // Success, process the barcodes
                barcodes -> processBarcodes(imageProxy, barcodes)
                }.addOnFailureListener {
                    exception -> closeOnFailure(imageProxy, exception)
                }
        }
    }

    private fun processBarcodes(imageProxy: ImageProxy, barcodes: List<Barcode>)
    {
        // Only TYPE_TEXT and TYPE_URL codes reach the listener, as their raw value. Several such
        // codes in one frame each call it, in the scanner's order.
        for(barcode in barcodes)
        {
            when(barcode.valueType)
            {
                Barcode.TYPE_URL, Barcode.TYPE_TEXT -> {
                    val textCode = barcode.rawValue!!
                    // Task success listeners run on the main thread by default.
                    listener.invoke(textCode)
                }
                // NOTE: add more handling here if more types than text and url are needed.
            }
        }
        // Finally dispose of the current analyze image
        imageProxy.close()
    }

    private fun closeOnFailure(imageProxy: ImageProxy, exception: Exception) {
        imageProxy.close()
    }
}
