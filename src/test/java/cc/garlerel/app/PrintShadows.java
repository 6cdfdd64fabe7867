/*
 * Replaces the print and PDF pieces that Robolectric lacks, so printing code can run in tests and
 * its output can be read back. A print call only records its adapter in a static field, and the
 * test then drives that adapter itself. The PDF shadow stubs the native document and page calls
 * and captures each page's drawn text as a content stream in finishPage. writeTo later assembles
 * those streams into a complete PDF file, pairing the i-th captured stream with the document's
 * i-th page info, so pages must be finished before writeTo runs.
 */
package cc.garlerel.app;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's Android has no print spooler and no PDF engine: these shadows stand in for them in tests.
 * The print manager keeps the adapter that it is handed; the PDF document writes its pages' text, as
 * drawn on their canvases, into a plain PDF file (one Helvetica text object per drawn line).
 */
public final class PrintShadows {
    private PrintShadows() {
    }

    /**
     * The adapter field is static, so only the adapter from the latest print call is kept, shared
     * by every PrintManager instance.
     */
    @Implements(PrintManager.class)
    public static class Printer {
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            // No spooler exists to make a PrintJob, so callers get null.
            return null;
        }
    }

    @Implements(PdfDocument.class)
    public static class Pdf {
        @RealObject
        private PdfDocument real;
        /**
         * Holds one content stream per finished page, in the order finishPage ran; writeTo relies
         * on this list lining up index by index with the real document's page list.
         */
        private final List<String> contents = new ArrayList<>();

        @ForType(PdfDocument.class)
        interface PdfDocumentReflector {
            @Direct
            void finishPage(PdfDocument.Page page);
        }

        @Implementation
        protected long nativeCreateDocument() {
            // A fixed handle; the stubbed native calls in this shadow ignore it.
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right,
                int bottom) {
            // The handle of a fresh canvas, which the page's canvas takes over and releases when the page is finished.
            return new Canvas().getNativeCanvasWrapper();
        }

        @Implementation
        protected void nativeFinishPage(long document) {
        }

        @Implementation
        protected void nativeClose(long document) {
        }

        /** Keeps the text of the page's canvas before finishing releases it. */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            StringBuilder text = new StringBuilder();
            ShadowCanvas canvas = Shadow.extract(page.getCanvas());
            // PDF puts the origin at the bottom left and the canvas at the top left, so y is
            // flipped: on a page 842 high, text drawn at y 100 lands at 742.
            int height = page.getInfo().getPageHeight();
            for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
                ShadowCanvas.TextHistoryEvent event = canvas.getDrawnTextEvent(i);
                // Backslashes are escaped before parentheses because the other order would double
                // the backslashes just added: "a(b" becomes a\(b, not a\\(b.
                text.append(String.format("BT /F1 %s Tf %s %s Td (%s) Tj ET\n", event.paint.getTextSize(), event.x,
                        height - event.y, event.text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")));
            }
            // The stream is added before the real finishPage runs, so its index stays equal to the
            // page's position in getPages.
            contents.add(text.toString());
            reflector(PdfDocumentReflector.class, real).finishPage(page);
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // Object n of the file sits at index n - 1: 1 is the catalog, 2 the page tree, 3 the
            // font, then two objects per page.
            List<String> objects = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            // Placeholder for the page tree, which can only be written once every page's object
            // number is known.
            objects.add(null);
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
            for (int i = 0; i < contents.size(); i++) {
                PdfDocument.PageInfo info = real.getPages().get(i);
                // The page object about to be added gets number size + 1; for the first page size
                // is 3, so the page is object 4.
                kids.append(objects.size() + 1).append(" 0 R ");
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " "
                        + info.getPageHeight() + "] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                        + (objects.size() + 2) + " 0 R >>");
                objects.add("<< /Length " + contents.get(i).length() + " >>\nstream\n" + contents.get(i) + "endstream");
            }
            objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + contents.size() + " >>");
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            List<Integer> offsets = new ArrayList<>();
            for (int i = 0; i < objects.size(); i++) {
                offsets.add(pdf.length());
                pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
            }
            int xref = pdf.length();
            // Entry 0 is the free head of the cross-reference table, so the count is objects + 1:
            // 6 for a one-page document of five objects.
            pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
            for (int offset : offsets) {
                // Each entry is a ten-digit offset, a five-digit generation and a keyword, the
                // fixed width the PDF format requires.
                pdf.append(String.format("%010d 00000 n \n", offset));
            }
            pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
