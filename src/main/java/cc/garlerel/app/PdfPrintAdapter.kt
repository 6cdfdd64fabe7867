package cc.garlerel.app

import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.FileOutputStream

/**
 * PDF打印适配器
 */
class PdfPrintAdapter(private val title: String, private val text: String) : PrintDocumentAdapter() {
    /**
     * Built in onLayout and written out in onWrite. It stays null until the first layout.
     */
    private var pdfDocument: PdfDocument? = null

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        // A cancelled layout must be reported through onLayoutCancelled, not finished.
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }

        // A4 页面尺寸 (595 x 842 points at 72 DPI)
        val pageWidth = 595
        val pageHeight = 842
        val marginLeft = 40f
        val marginTop = 50f
        // Baselines start at 50 and step by 20, so the line at index n on a page sits at 50 + 20n.
        // A line that would fall below 792 (the top margin from the bottom) starts the next page,
        // so a page holds 38 lines.
        val lineHeight = 20f
        val fontSize = 12f

        // A new document is made on every layout, so a layout after an attribute change rebuilds
        // the content. The earlier one is closed first.
        pdfDocument?.close()
        pdfDocument = PdfDocument()
        // Page number 1 at a fixed A4 size, whatever newAttributes asks for.
        val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
        var page = pdfDocument?.startPage(pageInfo)

        if (page != null) {
            var canvas = page.canvas
            val lines = text.split("\n")
            val paint = Paint().apply {
                textSize = fontSize
                color = Color.BLACK
            }

            var y = marginTop
            for (line in lines) {
                if (y > pageHeight - marginTop) {
                    pdfDocument?.finishPage(page)
                    page = pdfDocument!!.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pdfDocument!!.pages.size + 1).create())
                    canvas = page.canvas
                    y = marginTop
                }
                canvas.drawText(line, marginLeft, y, paint)
                y += lineHeight
            }
        }

        // PdfDocument requires every page to be finished before writeTo.
        pdfDocument?.finishPage(page)

        val info = PrintDocumentInfo.Builder("$title.pdf")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .build()

        // true marks the layout as changed, so the framework calls onWrite.
        callback.onLayoutFinished(info, true)
    }

    override fun onWrite(
        pages: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            pdfDocument?.let { doc ->
                // use closes the stream on a failed write too.
                FileOutputStream(destination.fileDescriptor).use { outputStream ->
                    doc.writeTo(outputStream)
                }
            }
            // Reports ALL_PAGES whatever ranges were requested.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            callback.onWriteFailed(e.message)
        }
    }

    /** The print job is over, so the last document is closed. */
    override fun onFinish() {
        pdfDocument?.close()
    }
}
