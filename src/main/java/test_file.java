/*
 * Takes the same subject, topic and path arguments as ItemImport's main and checks only that the
 * path opens as a UTF-8 stream, printing the arguments on success.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class test_file {

	public static void main(String[] args) {
		int subject_id=Integer.parseInt(args[0]);
		int topic_id=Integer.parseInt(args[1]);
		String filePath=args[2];
		BufferedReader br=null;
		try {
			// If opening fails, a stack trace is printed instead of the success line.
			br=new BufferedReader(new InputStreamReader(new FileInputStream(filePath),"UTF-8"));
			System.out.println("Got file! s_id:"+subject_id+" t_id:"+topic_id+" file:"+filePath);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
