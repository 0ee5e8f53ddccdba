/*
 * Hands startup to Adopter, passing the applet from init or main's arguments.
 */
import javax.swing.JApplet;

public class Puzzle extends JApplet{

	public void init(){
		new Adopter(this);
	}

	public static void main(String[] args){
		new Adopter(args);
	}
}
