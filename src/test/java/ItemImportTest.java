/*
 * Runs ItemImport.main against a local MySQL database and checks the stored rows with plain JDBC
 * queries. Each test first picks a subject id above every existing one, so a WHERE filter isolates
 * its rows. It then compares those rows, written as pipe-joined strings, with expected lists.
 */
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ItemImportTest {

	static final String URL="jdbc:mysql://localhost:3306/mtc_project";

	/**
	 * Joins each row's columns in order with "|", and a SQL NULL becomes the text "null". A query
	 * with no rows gives an empty list.
	 */
	static List<String> rows(String sql) throws Exception {
		List<String> rows=new ArrayList<String>();
		try (Connection conn=DriverManager.getConnection(URL, "root", System.getenv("DB_PASSWORD"));
				ResultSet rs=conn.createStatement().executeQuery(sql)) {
			int columns=rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String row="";
				for (int i=1;i<=columns;i++) {
					row+=(i>1 ? "|" : "")+rs.getString(i);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	static int freshSubject() throws Exception {
		// COALESCE turns the NULL from an empty table into 0, so the first subject id is 1.
		return Integer.parseInt(rows("SELECT COALESCE(MAX(subject_id),0)+1 FROM item").get(0));
	}

	@Test
	public void importsSampleItemsWithChoicesAnswerAndParams() throws Exception {
		int subject=freshSubject();
		ItemImport.main(new String[]{""+subject, "7", "src/test/resources/items.csv"});
		// Ordering by item id makes the expected order follow insertion order.
		String ofSubject=" WHERE i.subject_id="+subject+" ORDER BY i.id";
		assertEquals(List.of(
				"What is 2+3?|1|0|ITPE|1|7",
				"Which city is the capital of France, in Europe?|2|0|ITPE|1|7"),
				rows("SELECT question,cat_id,type,refer,author_id,topic_id FROM item i"+ofSubject));
		assertEquals(List.of("1|4", "1|5", "1|6", "1|7", "2|Rome", "2|Madrid", "2|Paris, France"),
				rows("SELECT i.cat_id,c.content FROM item i JOIN choice c ON c.item_id=i.id"+ofSubject+",c.`order`"));
		assertEquals(List.of("1|2|5", "2|3|Paris, France"),
				rows("SELECT i.cat_id,c.`order`,c.content FROM item i JOIN answer ans ON ans.item_id=i.id"
						+" JOIN choice c ON c.id=ans.choice_id"+ofSubject));
		assertEquals(List.of("1.2|-0.5|30.0", "0.8|0.25|45.5"),
				rows("SELECT p.a,p.b,p.time FROM item i JOIN item_param p ON p.item_id=i.id"+ofSubject));
	}

	@Test
	public void missingFileImportsNothing() throws Exception {
		int subject=freshSubject();
		// Expects the missing file to leave no items under the fresh subject.
		ItemImport.main(new String[]{""+subject, "7", "no_such_file.csv"});
		assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM item WHERE subject_id="+subject));
	}
}
