/*
 * Loads multiple-choice test items from a UTF-8 CSV file and writes them to a local MySQL database
 * under a given subject and topic. Construction does all the work: importCSV fills the items list,
 * then addItemToDB inserts each item with its choices, answer link and parameters. The list is the
 * only state the two steps share, so the import must run first.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class ItemImport {
	
	/**
	 * One parsed CSV row: the item type, question text, choices in file order, the 1-based number
	 * of the correct choice and three numeric parameters.
	 */
	public static class ItemTemp{
		int type;
		String question;
		ArrayList<String> choices;
		int answer;
		double[] params;
		
		ItemTemp(int t, String q, ArrayList<String> ch, int ans, double[] par){
			this.type=t;
			this.question=q;
			this.choices=ch;
			this.answer=ans;
			this.params=par;
		}
		public String getQuestion(){
			return this.question;
		}
		public ArrayList<String> getChoices(){
			return this.choices;
		}
		public int getAnswer(){
			return this.answer;
		}
		public double[] getParams(){
			return this.params;
		}
	}
	
	ArrayList<ItemTemp> items=new ArrayList<ItemTemp>();
	File csvFile;
	int topicID, subjectID;
	String filePath;
	
	/**
	 * Subject comes before topic here, and main passes its arguments in that same order.
	 */
	ItemImport(int sub, int topic, String filename) throws Exception {
		this.csvFile=new File(filename);
		this.topicID=topic;
		this.subjectID=sub;
		this.filePath=filename;
		importCSV();
		addItemToDB();
	}
	/**
	 * Returns null when loading the driver or connecting throws, after printing the error; the
	 * password comes from the DB_PASSWORD environment variable.
	 */
	private Connection connectDB(){
		Connection conn=null;
		try{
			Class.forName("com.mysql.jdbc.Driver");
			String url = "jdbc:mysql://localhost:3306/mtc_project?useUnicode=yes&characterEncoding=UTF-8";
			conn = DriverManager.getConnection(url,"root",System.getenv("DB_PASSWORD"));
		}catch(Exception e){
			System.err.println("Got an exception! ");
		      System.err.println(e.getMessage());
		      e.printStackTrace();
		}
		return conn;
	}
	/**
	 * All inserts share one connection, which LAST_INSERT_ID relies on, since MySQL reports the
	 * last generated key per connection.
	 */
	private void addItemToDB(){
		try{
			Connection conn=connectDB();
			Statement stmt=conn.createStatement();
			for (ItemTemp item:this.items){
				// The parsed type goes into cat_id, while the type column gets 0 and author_id
				// gets 1; only the question text is bound as a parameter.
				String quesSql="INSERT INTO item (cat_id,type,question,refer,author_id,topic_id,subject_id) VALUES ("+item.type+
						","+0+",?,'ITPE',"+1+","+this.topicID+","+this.subjectID+");";
				PreparedStatement quesStmt=conn.prepareStatement(quesSql);
				quesStmt.setString(1, item.question);
				quesStmt.executeUpdate();
				quesStmt.close();
				ResultSet rs=stmt.executeQuery("SELECT LAST_INSERT_ID() AS lastID;");
				rs.next();
				final int lastItemID=rs.getInt("lastID");
				int count=0;
				for (String ch:item.getChoices()){
					// count gives each choice its 1-based order, so the first choice is stored
					// with order 1.
					String chSql="INSERT INTO `choice` (`order`,`item_id`,`content`) VALUE ("+(++count)+","+lastItemID+",?);";
					PreparedStatement chStmt=conn.prepareStatement(chSql);
					chStmt.setString(1, ch);
					chStmt.executeUpdate();
					chStmt.close();
					rs=stmt.executeQuery("SELECT LAST_INSERT_ID() AS lastID;");
					// The answer row points at the choice whose order equals the parsed answer,
					// e.g. choices A;B;C with answer 2 link the item to B's id; if no order
					// matches, no answer row is written.
					if(count==item.getAnswer()){
						rs.next();
						final int lastChoiceID=rs.getInt("lastID");
						String ansSql="INSERT INTO `answer` (item_id,choice_id) VALUE ("+lastItemID+","+lastChoiceID+")";
						stmt.executeUpdate(ansSql);
					}
				}
				double[] param=item.getParams();
				String paramSql="INSERT INTO item_param (a,b,time,item_id) VALUE ("
						+param[0]+","+param[1]+","+param[2]+","+lastItemID+")";
				stmt.executeUpdate(paramSql);			
			}
			conn.close();
			System.out.print("Import completed!");
		}catch(Exception e){
			System.err.println("Got an exception! ");
		      System.err.println(e.getMessage());
		      e.printStackTrace();
		}
	}
	/**
	 * Skips a header row, then reads columns 1 to 5 of each row as type, question,
	 * semicolon-separated choices, answer number and semicolon-separated a;b;time parameters;
	 * column 0 is not used.
	 */
	private void importCSV() throws Exception{
		BufferedReader br=null;
		String line="";
		String csvSplitBy=",";
		String withinSplit=";";
		
		try {
			br=new BufferedReader(new InputStreamReader(new FileInputStream(filePath),"UTF-8"));
			br.readLine();
			while ((line=br.readLine())!=null){
				int type=0;
				String question=null;
				ArrayList<String> choices=new ArrayList<String>();
				int ans=0;  //answer choice number
				double[] params=new double[3];
				// A comma splits only when an even number of quotes follows it to the end of the
				// line, e.g. 1,2,"x, y" yields three fields.
				String itemInfo[] =line.split(csvSplitBy+"(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");  //commas within quotes stay in the field
				for (int i=0;i<itemInfo.length;i++){
					// Quotes are removed only after splitting because the split pattern needs them
					// to find field boundaries.
					itemInfo[i]=itemInfo[i].replace("\"", "");
				}
				type=Integer.parseInt(itemInfo[1]);
				System.out.print(type+", ");
				question=itemInfo[2];
				System.out.print(question+", ");
				String ch[]=itemInfo[3].split(withinSplit);
				for (int i=0;i<ch.length;i++){
					choices.add(ch[i]);
				}
				System.out.print(choices.toString()+", ");
				ans=Integer.parseInt(itemInfo[4]);
				System.out.print(ans+", ");
				String param[]=itemInfo[5].split(withinSplit);
				for (int i=0;i<param.length;i++){
					params[i]=Double.parseDouble(param[i]);
					System.out.print(params[i]+" ");   //testing point
				}
				ItemTemp item=new ItemTemp(type,question,choices,ans,params);
				items.add(item);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (br!=null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	public static void main(String[] args) throws Exception {
		new ItemImport(Integer.parseInt(args[0]),Integer.parseInt(args[1]),args[2]);
	}

}
