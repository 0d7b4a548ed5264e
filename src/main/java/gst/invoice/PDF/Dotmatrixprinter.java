/*
 * Prints a GST tax invoice on a wide page through Java 2D printing, filling static fields from the
 * database before drawing. The three lookup methods copy company, invoice and buyer rows into the
 * shared static fields, and the invoice lookup must run before the buyer lookup because it sets
 * the buyer id the buyer lookup needs. BillPrintable.print runs the lookups on every call, then
 * draws the header block, the two-column party and invoice details, and a table whose columns
 * depend on the tax type and on optional labels read from settings. main builds a custom 28 cm
 * page format and sends the printable to the default job.
 */
package gst.invoice.PDF;

import Database.DBCon;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Holds the fetched values in static fields, so every print call overwrites what the previous
 * lookup stored and all instances share one copy.
 */
public class Dotmatrixprinter {

	/**
	 * Tax mode read from the invoice row: 1 gives separate CGST and SGST columns, 2 gives one IGST
	 * column, and any other value gives no tax columns.
	 */
	private static int INVD_TAXTYP = 0;
	private static String ORG_NAME = "";
	private static String ORG_STIT = "";
	private static String ORG_ADDRS = "";
	private static String ORG_GST = "";
	private static String ORG_PAN = "";
	private static String ORG_LOGO = "";
	private static String ORG_PH = "";
	private static String ORG_MOB = "";
	private static String ORG_EMAIL = "";
	private static String ORG_FAX = "";
	private static String ORG_BNAME = "";
	private static String ORG_BRNAME = "";
	private static String ORG_BAC = "";
	private static String ORG_BIFC = "";
	private static String ORG_DECLR = "";
	private static String ORG_FOOTER = "";
	private static String ORG_ADDS = "";
	private static String ORG_STATE = "";

	private static String INVD_PNAME = "";
	private static String INVD_DNAME = "";
	private static String INVD_INVNO = "";
	private static String INVD_INVDT = "";
	private static String INVD_INVON = "";
	private static String INVD_INVOD = "";
	private static String INVD_DUEDT = "";
	private static String INVD_INVTR = "";
	private static String INVD_INVPL = "";
	private static String INVD_BID = "";
	private static String INVD_SID = "";
	private static String INVD_RC = "";

	private static String INVD_BNAME = "";
	private static String INVD_BADDR = "";
	private static String INVD_BMOB = "";
	private static String INVD_BEMAIL = "";
	private static String INVD_BGST = "";
	private static String INVD_BSTATE = "";

	private static String INVD_SNAME = "";
	private static String INVD_SADDR = "";
	private static String INVD_SMOB = "";
	private static String INVD_SEMAIL = "";
	private static String INVD_SGST = "";
	private static String INVD_SSTATE = "";
	private static String INV_EBILL = "";
	private static String CID = "";
	private static String INVD_IADDR = "";
	/**
	 * Formats money with at least one integer digit and exactly two decimals, so 0.5 prints as
	 * "0.50" and 17.1 as "17.10".
	 */
	private static NumberFormat formatter = new DecimalFormat("#0.00");

	/**
	 * Reads the company row whose code matches the part of the invoice number before the first
	 * slash, storing each column in the ORG_ fields.
	 */
	static void getCompanyDetails(String invno) {

		// The limit of 2 splits only at the first slash, so "GDE/1/18-19" gives the company code
		// "GDE" and keeps the rest together.
		String[] partinvno = invno.split("/", 2);
		String cid = partinvno[0];
		try {

			Connection conn = DBCon.getConnection();

			String q = "select name,state,stitle,addrs,gst,pan,replace(logo,'','\\') as img,ph,mobile,email,fax,bname,acno,branch,ifc,declr,footer,replace(asg,'','\\') as ads from company where cc=?";
			PreparedStatement statement1 = conn.prepareStatement(q);
			statement1.setString(1, cid);
			ResultSet rs = statement1.executeQuery();

			// If several company rows match, the loop leaves the values of the last row; if none
			// match, the fields keep whatever they held before.
			while (rs.next()) {
				ORG_NAME = rs.getString("name");
				ORG_STATE = rs.getString("state");
				ORG_STIT = rs.getString("stitle");
				ORG_ADDRS = rs.getString("addrs");
				ORG_GST = rs.getString("gst");
				ORG_PAN = rs.getString("pan");
				ORG_LOGO = rs.getString("img");
				ORG_PH = rs.getString("ph");
				ORG_MOB = rs.getString("mobile");
				ORG_EMAIL = rs.getString("email");
				ORG_FAX = rs.getString("fax");
				ORG_BNAME = rs.getString("bname");
				ORG_BRNAME = rs.getString("branch");
				ORG_BAC = rs.getString("acno");
				ORG_BIFC = rs.getString("ifc");
				ORG_DECLR = rs.getString("declr");
				ORG_FOOTER = rs.getString("footer");
				ORG_ADDS = rs.getString("ads");
			}
			rs.close();
			conn.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Loads the invoice header, with SQLite strftime turning the stored dates into day/month/year
	 * text, and sets INVD_BID for the buyer lookup that follows.
	 */
	static void getInvDetails(String invno) {
		try {
			Connection conn = DBCon.getConnection();
			String q = "select invno,strftime('%d/%m/%Y',indt) as idt,bono,strftime('%d/%m/%Y',dd) as dudt,strftime('%d/%m/%Y',bodt) as bdt,desth,dst,bid,taxtyp,rc,sipname,sipaddress,sipgst,ebn,pn,dn,ad from invnos where invno=?";
			PreparedStatement statement1 = conn.prepareStatement(q);
			statement1.setString(1, invno);
			ResultSet rs = statement1.executeQuery();

			// The same last-row-wins rule applies here; INVD_TAXTYP comes from getInt, which
			// yields 0 for a SQL NULL.
			while (rs.next()) {
				INVD_INVNO = rs.getString("invno");
				INVD_INVDT = rs.getString("idt");
				INVD_INVON = rs.getString("bono");
				INVD_DUEDT = rs.getString("dudt");
				INVD_INVOD = rs.getString("bdt");
				INVD_INVTR = rs.getString("desth");
				INVD_INVPL = rs.getString("dst");
				INVD_BID = rs.getString("bid");
				INVD_TAXTYP = rs.getInt("taxtyp");
				INVD_RC = rs.getString("rc");
				INVD_SNAME = rs.getString("sipname");
				INVD_SADDR = rs.getString("sipaddress");
				INVD_SGST = rs.getString("sipgst");
				INV_EBILL = rs.getString("ebn");
				INVD_IADDR = rs.getString("ad");
				INVD_PNAME = rs.getString("pn");
				INVD_DNAME = rs.getString("dn");
			}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads buyer name, address, contact, GSTIN and state for the given buyer id, scoped to the
	 * company code taken from the invoice number.
	 */
	static void getBuySpiDetails(String invno, String bis) {
		String[] partinvno = invno.split("/", 2);
		String cid = partinvno[0];

		try {
			Connection conn = DBCon.getConnection();
			String q = "select bname,baddrs,bmobile,bemail,gstno,state from buyerdtl where bid=? and cc=?";
			PreparedStatement statement1 = conn.prepareStatement(q);
			statement1.setString(1, bis);
			statement1.setString(2, cid);
			System.out.println("Q = " + q);
			ResultSet rs = statement1.executeQuery();

			while (rs.next()) {
				INVD_BNAME = rs.getString("bname");
				INVD_BADDR = rs.getString("baddrs");
				INVD_BMOB = rs.getString("bmobile");
				INVD_BEMAIL = rs.getString("bemail");
				INVD_BGST = rs.getString("gstno");
				INVD_BSTATE = rs.getString("state");
			}
			rs.close();
			conn.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds a portrait page 28 cm wide and 27 cm tall from the job's default page, keeping the
	 * printer's other defaults.
	 */
	public static PageFormat getPageFormat(PrinterJob pj) {
		PageFormat pf = pj.defaultPage();
		Paper paper = pf.getPaper();
		double middleHeight = 25;
		double headerHeight = 1.0f;
		double footerHeight = 1.0f;
		// 28 cm times 0.393600787 is about 11.02 inches, which at 72 points per inch is about
		// 793.5 points.
		double width = convert_CM_To_PPI(28);
		// Header, middle and footer heights add up to 27 cm, about 765 points.
		double height = convert_CM_To_PPI(headerHeight + middleHeight + footerHeight);
		paper.setSize(width, height);
		// The printable area starts 10 points down and spans the full width, with 1 cm (about 28.3
		// points) taken off the height.
		paper.setImageableArea(0, 10, width, height - convert_CM_To_PPI(1));

		pf.setOrientation(PageFormat.PORTRAIT);
		pf.setPaper(paper);

		return pf;
	}

	/**
	 * Converts centimetres to inches with the factor shown and then to points through toPPI.
	 */
	protected static double convert_CM_To_PPI(double cm) {
		return toPPI(cm * 0.393600787);
	}

	/**
	 * Java printing measures in points, 72 to the inch.
	 */
	protected static double toPPI(double inch) {
		return inch * 72d;
	}

	/**
	 * Draws a single page: print is called with increasing page indexes, and only index 0 draws
	 * and answers PAGE_EXISTS, which ends the job after one page.
	 */
	public static class BillPrintable implements Printable {
		@Override
		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {

			// The lookups run before the page index check, so they run again on every call the
			// printing system makes.
			getCompanyDetails("GDE/1/18-19");
			getInvDetails("GDE/1/18-19");
			// INVD_BID was just filled by getInvDetails, so this call depends on the order of the
			// two lines above.
			getBuySpiDetails("GDE/1/18-19", INVD_BID);

			int result = NO_SUCH_PAGE;
			if (pageIndex == 0) {
				Graphics2D g2d = (Graphics2D) graphics;

				double width = pageFormat.getImageableWidth();
				// Moving the origin to the printable area's corner makes the later coordinates
				// relative to that corner.
				g2d.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());

				try {
					int y = 20;
					int yShift = 10;
					int headerRectHeight = 15;
					int headerRectHeighta = 40;

					Font hdfont = new Font("Consolas", Font.PLAIN, 9);

					g2d.setFont(hdfont);
					FontMetrics hdmetrics = graphics.getFontMetrics(hdfont);
					// Centres a line by halving the gap between the full page width and the
					// measured text width, then adding the printable area's left offset.
					int x = (int) (pageFormat.getImageableX()
							+ (pageFormat.getWidth() - hdmetrics.stringWidth("TAX INVOICE")) / 2f);
					g2d.drawString("TAX INVOICE", x, y);
					y += yShift;
					g2d.drawString("", x, y);
					y += yShift;
					// The font changes here, but hdmetrics still measures with the 9-point font it
					// was made from.
					hdfont = new Font("Consolas", Font.PLAIN, 12);
					g2d.setFont(hdfont);

					x = (int) (pageFormat.getImageableX()
							+ (pageFormat.getWidth() - hdmetrics.stringWidth(ORG_NAME)) / 2f);
					g2d.drawString("" + ORG_NAME + "", x, y);
					y += yShift;

					x = (int) (pageFormat.getImageableX()
							+ (pageFormat.getWidth() - hdmetrics.stringWidth(ORG_NAME)) / 2f);
					hdfont = new Font("Consolas", Font.PLAIN, 8);
					g2d.setFont(hdfont);
					g2d.drawString("" + ORG_STIT + "", x, y);
					y += yShift;

					hdfont = new Font("Consolas", Font.PLAIN, 9);
					g2d.setFont(hdfont);

					x = (int) (pageFormat.getImageableX()
							+ (pageFormat.getWidth() - hdmetrics.stringWidth(ORG_ADDRS)) / 2f);
					g2d.drawString("" + ORG_ADDRS + "", x, y);
					y += yShift;

					// Joins phone and mobile when both are present, else keeps whichever one
					// exists; with neither, pm stays empty.
					String pm = "";
					if (ORG_PH.length() > 0 && ORG_MOB.length() > 0) {
						pm = "Ph: " + ORG_PH + " Mob: " + ORG_MOB;
					} else if (ORG_PH.length() > 0) {
						pm = "Ph: " + ORG_PH;
					} else if (ORG_MOB.length() > 0) {
						pm = "Mob: " + ORG_MOB;
					}

					// Email and fax follow the same rule as phone and mobile above.
					String ef = "";
					if (ORG_FAX.length() > 0 && ORG_EMAIL.length() > 0) {
						ef = "Email: " + ORG_EMAIL + " Fax: " + ORG_FAX;
					} else if (ORG_EMAIL.length() > 0) {
						ef = "Email: " + ORG_EMAIL;
					} else if (ORG_FAX.length() > 0) {
						ef = "Fax: " + ORG_FAX;
					}

					x = (int) (pageFormat.getImageableX()
							+ (pageFormat.getWidth() - hdmetrics.stringWidth("" + pm + " " + ef + "")) / 2f);
					g2d.drawString("" + pm + " " + ef + "", x, y);
					y += yShift;

					x = (int) (pageFormat.getImageableX() + (pageFormat.getWidth() - hdmetrics
							.stringWidth("GST IN: " + ORG_GST + "  State: " + ORG_STATE + "")) / 2f);
					g2d.drawString("GST IN: " + ORG_GST + "  State: " + ORG_STATE + "", x, y);
					y += yShift;
					// Divider across the page from x 10 to 635; details below use 10 for the buyer
					// column and 400 for the invoice column.
					g2d.drawLine(10, y, 635, y);
					y += yShift;

					g2d.drawString(INVD_BNAME, 10, y);
					g2d.drawString("Invoice No: " + INVD_INVNO, 400, y);
					y += yShift;

					// An empty patient name draws a dash so that the left column still has a line
					// on this row.
					if (INVD_PNAME.length() > 0) {
						g2d.drawString("Patient Name: " + INVD_PNAME, 10, y);
					} else {
						g2d.drawString("-", 10, y);
					}

					g2d.drawString("Invoice Date: " + INVD_INVDT, 400, y);
					y += yShift;

					// An invoice-specific address, when present, is shown instead of the buyer's
					// stored address.
					if (INVD_IADDR.length() > 0) {
						g2d.drawString(INVD_IADDR, 10, y);
					} else {

						g2d.drawString(INVD_BADDR, 10, y);
					}

					g2d.drawString("Order No: " + INVD_INVON, 400, y);
					y += yShift;

					g2d.drawString("Mobile: " + INVD_BMOB, 10, y);
					g2d.drawString("Order Date: " + INVD_INVOD, 400, y);
					y += yShift;

					g2d.drawString("Email: " + INVD_BEMAIL, 10, y);
					g2d.drawString("E-Way Bill No: " + INV_EBILL, 400, y);
					y += yShift;

					if (INVD_DNAME.length() > 0) {
						g2d.drawString("Refer By: " + INVD_DNAME, 10, y);
					} else {
						g2d.drawString("-", 10, y);
					}
					g2d.drawString("Transport Details: " + INVD_INVTR, 400, y);
					y += yShift;

					g2d.drawString("State: " + INVD_BSTATE, 10, y);
					g2d.drawString("Place Of Supply: " + INVD_INVPL, 400, y);
					y += yShift;

					// The buyer GSTIN line appears only when one is stored, and only then does y
					// move down an extra step.
					if (INVD_BGST.length() > 0) {
						g2d.drawString("GSTIN: " + INVD_BGST, 400, y);
						y += yShift;
					}

					g2d.drawLine(10, y, 635, y);
					y += yShift;

					// Column positions start from 95, leaving room for the description at x 10;
					// each column's x is kept for the item rows.
					int xi1 = 95;

					int descx = 10;
					int hsx = 0;
					int qtyx = 0;
					int ratex = 0;
					int l1x = 0;
					int l2x = 0;
					int l3x = 0;
					int cgstx = 0;
					int sgstx = 0;
					int igstx = 0;
					int amountx = 0;

					g2d.drawString("Item Description", 10, y);

					Connection conn = DBCon.getConnection();
					String qh = "select parm from settings where cat='ITM'";
					PreparedStatement statementh = conn.prepareStatement(qh);
					ResultSet rsh = statementh.executeQuery();
					String iprm = "";
					// Only the last settings row of category ITM is used.
					while (rsh.next()) {
						iprm = rsh.getString(1);
					}

	               // Defaults starting with "0L" mark a custom column as switched off; a
	               // configured label replaces its default only when its flag is "1".
	               String l1 = "0L1";
	               String l2 = "0L2";
	               String l3 = "0L3";

	               // The setting is read as three "flag,label" pairs joined by "~", one for each
	               // of the three optional columns.
	               if(iprm.length() > 0) {
	                  String[] split1 = iprm.split("~");
	                  String part1sl1 = split1[0];
	                  String part2sl2 = split1[1];
	                  String part3sl3 = split1[2];
	                  String[] l1s = part1sl1.split(",");
	                  String[] l2s = part2sl2.split(",");
	                  String[] l3s = part3sl3.split(",");
	                  if(l1s[0].equalsIgnoreCase("1")) {
	                     l1 = l1s[1];
	                  }

	                  if(l2s[0].equalsIgnoreCase("1")) {
	                     l2 = l2s[1];
	                  }

	                  if(l3s[0].equalsIgnoreCase("1")) {
	                     l3 = l3s[1];
	                  }
	               }

					// ct counts the columns after the description: HSN, Qty, Rate and Amount, plus
					// two tax columns for type 1, one for type 2, and one for each enabled label.
					int fx = 53;
					int ct = 5;

					if (INVD_TAXTYP == 1) {
						ct = 7;
					} else if (INVD_TAXTYP == 2) {
						ct = 6;
					}

					// A configured label that itself begins with "0L" would also count as off
					// here.
					if (!l1.startsWith("0L")) {
						ct++;
					}

					if (!l2.startsWith("0L")) {
						ct++;
					}

					if (!l3.startsWith("0L")) {
						ct++;
					}

					// Integer division splits 540 points among the columns; for tax type 1 with
					// one label, ct is 8 and fx 67, placing the label at 162, HSN 229, Qty 296,
					// Rate 363, Amount 430, CGST 497 and SGST 564.
					fx = 540 / ct;

					// l1x, l2x and l3x stay 0 for disabled labels, which is how the item rows know
					// to skip those columns.
					if (!l1.startsWith("0L")) {
						xi1 = xi1 + fx;
						l1x = xi1;
						g2d.drawString(l1, xi1, y);
					}

					if (!l2.startsWith("0L")) {
						xi1 = xi1 + fx;
						l2x = xi1;
						g2d.drawString(l2, xi1, y);
					}

					if (!l3.startsWith("0L")) {
						xi1 = xi1 + fx;
						l3x = xi1;
						g2d.drawString(l3, xi1, y);
					}
					xi1 = xi1 + fx;
					hsx = xi1;
					g2d.drawString("HSN", xi1, y);
					xi1 = xi1 + fx;
					qtyx = xi1;
					g2d.drawString("Qty.", xi1, y);
					xi1 = xi1 + fx;
					ratex = xi1;
					g2d.drawString("Rate", xi1, y);
					xi1 = xi1 + fx;
					amountx = xi1;
					g2d.drawString("Amount", xi1, y);

					if (INVD_TAXTYP == 1) {
						xi1 = xi1 + fx;
						cgstx = xi1;
						g2d.drawString("CGST", xi1, y);
						xi1 = xi1 + fx;
						sgstx = xi1;
						g2d.drawString("SGST", xi1, y);
						xi1 = xi1 + fx;
					} else if (INVD_TAXTYP == 2) {
						xi1 = xi1 + fx;
						igstx = xi1;
						g2d.drawString("IGST", xi1, y);
					}
					y += yShift;
					g2d.drawLine(10, y, 635, y);
					y += yShift;
					// Adds a further 15-point gap between the header divider and the first item
					// row.
					y += headerRectHeight;

					/*********** Invoice Item Details Start *******************/
					try {
							
							String q = "select desc,hs,qty,unit,rate,idis,gst,cc,ic,l1,l2,l3 from invdtl where invno='GDE/1/18-19'";
							PreparedStatement statement1 = conn.prepareStatement(q);
							System.out.println(q);
							ResultSet rs = statement1.executeQuery();
							int count = 1;
							double discount = 0;
							double qty = 0;
							double rate = 0;
							double sgst = 0;
							double cgst = 0;
							double igst = 0;

							// Each item row takes two 10-point steps down the page.
							while (rs.next()) {
								String ic1 = rs.getString("cc");
								String ic2 = rs.getString("ic");
								String idesc = rs.getString("desc");
								String hsn = rs.getString("hs");
								String l1d = rs.getString(10);
								String l2d = rs.getString(11);
								String l3d = rs.getString(12);
								qty = rs.getDouble("qty");
								// Keeps only the text before the first hyphen of the stored unit.
								String unit = rs.getString("unit").split("-")[0];
								rate = rs.getDouble("rate");
								discount = rs.getDouble("idis");

								// Taxable value is quantity times rate minus the item discount: 2
								// at 100 with 10 off gives 190.
								double taxval = qty * rate - discount;

								double i_gst = rs.getDouble("gst");

								double i_sgstp = 0;
								double i_cgstp = 0;
								double i_igstp = 0;
								double i_sgstr = 0;
								double i_cgstr = 0;
								double i_igstr = 0;

								// Type 1 splits the GST rate equally, so 18% on 190 gives 9% CGST
								// and 9% SGST of 17.10 each; type 2 puts the full rate into IGST,
								// giving 34.20.
								if (INVD_TAXTYP == 1) {
									i_sgstp = i_gst / 2;
									i_cgstp = i_gst / 2;
									i_sgstr = (taxval / 100) * i_sgstp;
									i_cgstr = (taxval / 100) * i_cgstp;
								} else if (INVD_TAXTYP == 2) {
									i_igstp = i_gst;
									i_igstr = (taxval / 100) * i_igstp;
								}

								g2d.drawString(idesc, descx, y);

								if (l1x > 0) {
									g2d.drawString(l1d, l1x, y);
								}
								if (l2x > 0) {
									g2d.drawString(l2d, l2x, y);
								}
								if (l3x > 0) {
									g2d.drawString(l3d, l3x, y);
								}
								g2d.drawString(hsn, hsx, y);
								// A tab separates the quantity from its unit, and the quantity
								// prints as a double, such as "2.0".
								g2d.drawString(qty + "\t" + unit, qtyx, y);
								g2d.drawString(formatter.format(rate), ratex, y);
								g2d.drawString(formatter.format(taxval), amountx, y);
								if (INVD_TAXTYP == 1) {
									g2d.drawString(formatter.format(i_cgstr) + "\t@" + i_cgstp, cgstx, y);
									g2d.drawString(formatter.format(i_sgstr) + "\t@" + i_sgstp, sgstx, y);
								} else if (INVD_TAXTYP == 2) {
									g2d.drawString(formatter.format(i_igstr) + "\t@" + i_igstp, igstx, y);
								}
								y += yShift;
								g2d.drawString("", 10, y);
								y += yShift;
								count++;
							}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					/************* Invoice Items Details Ends *********************/

				} catch (Exception r) {
					r.printStackTrace();
				}
				// Page 0 is reported as printed even if drawing or a query above threw and was
				// caught.
				result = PAGE_EXISTS;
			}
			return result;

		}
	}

	/**
	 * Uses the platform's default print service and prints without showing a dialog; printing
	 * failures are only written to the error stream.
	 */
	public static void main(String[] arg) throws IOException {
		new Dotmatrixprinter();
		PrinterJob pj = PrinterJob.getPrinterJob();
		// Pairs the printable with the 28 cm page format, so print receives that geometry in its
		// PageFormat argument.
		pj.setPrintable(new BillPrintable(), getPageFormat(pj));
		try {
			pj.print();

		} catch (PrinterException ex) {
			ex.printStackTrace();
		}
	}
}
