/*
 * Forwards every mouse press on a component that registers it to the Table's getAction handler.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ActionPlayer extends MouseAdapter{
	 
		Table handrer;
	
	public ActionPlayer(Table handrer){
		this.handrer = handrer;	
	}

	 public void mousePressed(MouseEvent e){
			handrer.getAction(e);
	}
	 
	 
}
