import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class IoControl{

	// Gives back the first line of f, or null when f is missing or empty.
	String textRead(File f){
		try(BufferedReader br = new BufferedReader(new FileReader(f))){
			return br.readLine();
		}catch(IOException e){
			return null;
		}
	}

	void textWrite(String s, File f){
		try(FileWriter fw = new FileWriter(f)){
			fw.write(s);
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
