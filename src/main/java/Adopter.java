/*
 * Supplies images and icons to the puzzle from one of two sources. As an applet it loads from the
 * applet's code and document bases. On the desktop it reads the last chosen folder from
 * dirname.nice through IoControl, lists that folder's JPEG names with FileCheck, and lets getImage
 * draw random large pictures from it, falling back to the bundled s7.jpg on the classpath.
 * setHolder replaces the folder and stores the new path for later runs.
 */
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Adopter {
		
	private boolean applet;
	JApplet a;
	BufferedImage bi;
	Table t;
	IoControl ioc;
	FileCheck fic;
	ImageLoader iml;
	File f;
	Icon ic;
	Random r;
	String[] ssf;
	
	public Adopter(Object o){
		
		// Table's constructor calls setIcon and getImage, which use iml, r, f and ssf, so each of
		// these is set before new Table(this). t stays null until that constructor returns, so
		// dialogs raised during it have no parent frame.
		applet = o instanceof JApplet;
		iml = new ImageLoader();
		
		if(applet){
			a = (JApplet) o;
			ic = setIcon("iwe.gif");
			t = new Table(this);
		}
		
		if(!applet){
			r = new Random();
			ioc = new IoControl();
			
			// The path is relative to the working directory; when the read gives null, f stays
			// null and getImage goes straight to the bundled picture.
			f = new File("dirname.nice");
			String s = ioc.textRead(f);
			if(s != null){
			 f = new File(s);
			fic = new FileCheck();
			ssf = fic.dCheck(f);
			}else{ f = null; }
			t = new Table(this);
			t.setDefaultCloseOperation(t.EXIT_ON_CLOSE);		
		}
	}
	
	BufferedImage getImage(){
		String ims = "s7.jpg";
		if(applet){
			try {
												
				URL url = new URL(a.getCodeBase(),ims);
				bi = ImageIO.read(url);
				
				
			} catch (Exception e) {
				
				e.printStackTrace();
				bi = null;
			}
		}else if(f != null){
			try {
				
				int j = 0;
				// Picks random files until one is at least 700 by 500; after twice the file count
				// the bundled picture is used.
				do{
					j++;
					// With an empty list, j is 1 and 1 > 0 on the first pass, so the loop breaks
					// before nextInt(0) could be called.
					if(j > ssf.length*2){ bi = null; break; }
					int i = r.nextInt(ssf.length);
					String s = ssf[i];
					try{ bi = ImageIO.read(new File(f,s)); }catch(IOException e){ bi = null; }
				}while(bi == null || bi.getWidth() < 700 || bi.getHeight() < 500);
			
			} catch (Exception e) {
				System.out.println("getImageでエラー");
				e.printStackTrace();
				bi = null;
			}
			}
			// Only the desktop path has this fallback; in applet mode a failed read returns null.
			if(!applet && (f == null || bi == null)){
			
				try {
					URL url = iml.getUrl(ims);
					bi = ImageIO.read(url);
				} catch (Exception e) {
					JOptionPane.showConfirmDialog(t, "ファイル画像入力エラー");
					e.printStackTrace();
					bi = null;
				}
			}
		return bi;
	}
	
	/**
	 * Applet icons resolve against the document base, desktop icons against the classpath through
	 * ImageLoader.
	 */
	Icon setIcon(String ims){	
		Image im = null;
		if(applet){
			im = a.getImage(a.getDocumentBase(),ims);
		}else{
			try{
				URL url = iml.getUrl(ims);
				im = ImageIO.read(url);
			}catch(Exception e){
				JOptionPane.showConfirmDialog(t, "エラー");
				e.printStackTrace();
				im = null;
			}
		}
		
		return new ImageIcon(im);
	}
	
	File setHolder(){
		if(applet){
			JOptionPane.showMessageDialog(t, "アプレットなのでファイルから入力出来ません。", "注意！",
					JOptionPane.WARNING_MESSAGE, ic);
		}else{
		// f and ssf change only when the folder is accepted.
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		File holder = (fc.showOpenDialog(t) == JFileChooser.APPROVE_OPTION) ? fc.getSelectedFile() : null;
		// nothing chosen (dialog cancelled)
		if(holder == null) return null;
		
		FileCheck fic = new FileCheck();
		String[] ss = fic.dCheck(holder);
		
		// dCheck returns a one-element message array for a folder it cannot list, so more than one
		// name is required; a folder holding exactly one image is refused as well.
		if(ss.length > 1){
			ioc.textWrite(holder.getAbsolutePath(), new File("dirname.nice"));
			f = holder;
			ssf = ss;
			return holder;
		}
		}
		return null;
	}

}
