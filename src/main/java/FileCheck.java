/*
 * Lists the JPEG file names in a folder and produces a message array instead when the folder
 * cannot be listed.
 */
import java.io.File;
import java.io.FilenameFilter;

class FileCheck implements FilenameFilter{

	String[] dCheck(File fi){
	
	if(fi.list(this) != null){
		return fi.list(this);
	}
	String[] ls = {"ディレクトリ"+fi.getName()+"に適切な画像は存在しません。"};
	return ls;
	}
	
	public boolean accept(File f,String name){

		// The suffix match is case-sensitive, so a name ending in ".JPG" is not accepted.
		if(name.endsWith(".jpg") ||
				(name.endsWith(".jpeg") && f.length() < 200000)){
			return true;
		}else{
			return false;
		}
	 }
}
