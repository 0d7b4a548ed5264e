/*
 * Printer stand-in, for tests and tries on machines without a printer: not the real device.
 * Registered in META-INF/services beside it and put on the test classpath only, it makes the
 * default print service the JDK's own PostScript stream service, which writes each job to the
 * file named by the system property "printer.out" (invoice.ps by default).
 */
package printer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class PostScriptFilePrinter extends PrintServiceLookup {

	@Override
	public PrintService getDefaultPrintService() {
		try {
			return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")[0]
					.getPrintService(new FileOutputStream(System.getProperty("printer.out", "invoice.ps")));
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		// Lists no printers, unlike a platform lookup. Only the default service is reachable.
		return new PrintService[0];
	}

	@Override
	public PrintService[] getPrintServices() {
		return new PrintService[0];
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}
}
