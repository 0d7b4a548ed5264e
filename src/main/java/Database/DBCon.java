package Database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBCon {

	/** Opens the SQLite file named by the system property "db" (gst.db by default). */
	public static Connection getConnection() throws SQLException {
		// The property is read on every call, so tests can switch database files.
		return DriverManager.getConnection("jdbc:sqlite:" + System.getProperty("db", "gst.db"));
	}
}
