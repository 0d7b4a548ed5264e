package gst.invoice.PDF;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Database.DBCon;

public class DotmatrixprinterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Makes a database from the shipped schema, invoice GDE/1/18-19 with two items, prints it through main
	 * on the printer stand-in and returns the strings drawn, read back from the PostScript.
	 */
	private List<String> print(int taxtyp, String pn, String ad, String itm) throws Exception {
		File ps = tmp.newFile("invoice.ps");
		// DBCon reads "db" on every call, so setting it here points both the seeding and main at
		// the same new file.
		System.setProperty("db", new File(tmp.getRoot(), "gst.db").getPath());
		System.setProperty("printer.out", ps.getPath());
		try (InputStream in = getClass().getResourceAsStream("/schema.sql"); Connection conn = DBCon.getConnection()) {
			conn.createStatement().executeUpdate(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			conn.createStatement().executeUpdate("insert into company(cc,name,state,gst) values('GDE','Ganesh Drugs','Kerala','32ABCDE1234F1Z5');"
					+ "insert into invnos(invno,indt,bono,bodt,bid,taxtyp,dn,pn,ad) values('GDE/1/18-19','2018-04-03','PO-7','2018-04-01','B1',"
					+ taxtyp + ",'Dr Mehta','" + pn + "','" + ad + "');"
					+ "insert into buyerdtl(bid,cc,bname,baddrs) values('B1','GDE','City Pharmacy','4 Beach Road');"
					+ "insert into settings values('ITM','" + itm + "');"
					+ "insert into invdtl(invno,desc,hs,qty,unit,rate,idis,gst,l1,l2,l3) values"
					+ "('GDE/1/18-19','Paracetamol','3004',10,'Strip-10',12.5,5,12,'B12','12/20','01/18'),"
					+ "('GDE/1/18-19','Syrup','3004',3,'Bottle',120,0,12,'C7','01/21','02/19')");
		}
		Dotmatrixprinter.main(new String[0]);
		List<String> drawn = new ArrayList<>();
		// Matches each hex string given to the show operator S with its three operands, the form
		// in which the drawn text appears in the PostScript.
		Matcher m = Pattern.compile("<([0-9a-f]*)> \\S+ \\S+ \\S+ S").matcher(Files.readString(ps.toPath()));
		while (m.find()) {
			StringBuilder s = new StringBuilder();
			// Two hex digits make one char, so only single-byte characters come back intact.
			for (int i = 0; i < m.group(1).length(); i += 2) {
				s.append((char) Integer.parseInt(m.group(1).substring(i, i + 2), 16));
			}
			drawn.add(s.toString());
		}
		return drawn;
	}

	@Test
	public void printsInvoiceWithCgstAndSgst() throws Exception {
		List<String> drawn = print(1, "Anil Kumar", "Ward 3, City Hospital", "1,Batch~1,Expiry~1,Mfg");
		assertTrue(drawn.contains("Invoice No: GDE/1/18-19"));
		assertTrue(drawn.contains("Invoice Date: 03/04/2018"));
		assertTrue(drawn.contains("City Pharmacy"));
		assertTrue(drawn.contains("Patient Name: Anil Kumar"));
		assertTrue(drawn.contains("120.00"));
		assertTrue(drawn.containsAll(List.of("Batch", "Expiry", "Mfg", "B12", "12/20", "01/18", "CGST", "SGST")));
		assertFalse(drawn.contains("IGST"));
		// Expects exactly two drawn strings starting with 7.20 in the CGST and SGST case.
		assertTrue(drawn.stream().filter(s -> s.startsWith("7.20")).count() == 2);
		assertTrue(drawn.contains("Ward 3, City Hospital"));
		assertFalse(drawn.contains("4 Beach Road"));
	}

	@Test
	public void printBranchesOnTaxTypeColumnsAndEmptyFields() throws Exception {
		// The settings flags keep Batch and hide Expiry and Mfg, and the empty patient name and
		// address are expected to print "-" and the buyer's address instead.
		List<String> drawn = print(2, "", "", "1,Batch~0,Expiry~0,Mfg");
		assertTrue(drawn.contains("IGST"));
		assertFalse(drawn.contains("CGST") || drawn.contains("SGST"));
		// 43.20 is 12% of the syrup's 3 × 120.
		assertTrue(drawn.stream().anyMatch(s -> s.startsWith("43.20")));
		assertTrue(drawn.contains("Batch"));
		assertFalse(drawn.contains("Expiry") || drawn.contains("12/20") || drawn.contains("Mfg"));
		assertTrue(drawn.contains("-"));
		assertTrue(drawn.contains("4 Beach Road"));
	}
}
