/*
 * Resolves resource names against this class's class loader, so bundled images are found on the
 * classpath.
 */
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class ImageLoader{
		
	ClassLoader cl;
	public ImageLoader(){
		
		cl = getClass().getClassLoader();
		
	}
	
	URL getUrl(String filename){
		
		return cl.getResource(filename);
		
	}
	
	Icon getIcon(String filename){
		return new ImageIcon(cl.getResource(filename));
	}
	
	
}
