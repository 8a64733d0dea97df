/**
 * Prints a fixed greeting to standard output and exits.
 */
public class helloWorld {

	public static void main(String[] args) {
		System.out.println("Hello World");
	}

}
