/*
 * Runs the example program's main with standard output captured, and requires exactly four printed
 * lines to read "true".
 */
package epoint.frame.encrypt;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestExample {

	@Test
	public void examplePrintsTrueForEveryRoundTrip() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer, and the finally block restores the real
		// stream even if main throws.
		System.setOut(new PrintStream(printed, true, "utf-8"));
		try {
			test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		int trues = 0;
		for (String line : printed.toString("utf-8").split("\\r?\\n")) {
			trues += "true".equals(line) ? 1 : 0;
		}
		// SM2、SM4 CBC、自定义模式、ECB四次往返
		assertEquals(4, trues);
	}
}
