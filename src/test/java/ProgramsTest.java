/*
 * Captures what two command-line programs print by sending System.out to a buffer for a while,
 * then checks the trimmed text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ProgramsTest {

	static String run(Runnable program) {
		PrintStream out=System.out;
		ByteArrayOutputStream buf=new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			program.run();
		} finally {
			// Restoring the stream in finally keeps later output on the real console even when the
			// program throws.
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void helloWorldPrintsHelloWorld() {
		assertEquals("Hello World", run(() -> helloWorld.main(new String[0])).trim());
	}

	@Test
	public void testFileOpensFileOrReportsItMissing() {
		String path="src/test/resources/items.csv";
		assertEquals("Got file! s_id:1 t_id:2 file:"+path,
				run(() -> test_file.main(new String[]{"1", "2", path})).trim());
		// Only checks that the success message is missing, so any other output passes.
		assertFalse(run(() -> test_file.main(new String[]{"1", "2", "no_such_file.csv"})).contains("Got file!"));
	}
}
