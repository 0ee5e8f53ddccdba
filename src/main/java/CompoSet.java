/*
 * Makes one button per label, in label order, each sharing one listener and added to the panel,
 * and returns them in that order.
 */
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

class CompoSet{

	JButton[] setButtons(JPanel p, String[] texts, ActionListener l){
		JButton[] bts = new JButton[texts.length];
		for(int i = 0; i < texts.length; i++){
			bts[i] = new JButton(texts[i]);
			bts[i].addActionListener(l);
			p.add(bts[i]);
		}
		return bts;
	}
}
