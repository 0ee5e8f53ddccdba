/*
 * Runs a 7-by-5 picture puzzle in a frame. A 700 by 500 cut of an image from Adopter is mirrored
 * and split into 100-pixel pieces. The pieces are shuffled onto the main board b1, and the single
 * cell of the side board b2 serves as the first holding cell. Mouse presses on either board reach
 * getAction through ActionPlayer, which moves pieces and keeps point, the count of cells whose
 * setMatch reports true, in step with the labels. Buttons dispatch by their text, and Start
 * rebuilds picture, the boards, ncell, point and the shuffle in the same order as the constructor.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.Random;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class Table extends JFrame implements ActionListener{

	/**
	 * pwidth and pheight must equal c and r times the 100-pixel cell size (700 = 7×100, 500 =
	 * 5×100), so b1's grid gets exactly c by r cells.
	 */
	final int pwidth = 700, pheight = 500;
	final int c = 7, r = 5;
	int point = 0;
	Random ra;
	Color color1, color2, color3, color4;
	Container co;
	JButton[] bts;
	JPanel bpanel, epanel, textpanel;
	JLabel l1, l2, lic;
	ActionPlayer ap;
	CompoSet cs;
	Icon ic1, ic2, ic3, ic4;
	
	Boad b1, b2;
	/**
	 * pipi[i][j] holds the piece cut from column i, row j; the answer button puts it back at
	 * b1.cells[i][j].
	 */
	Piece[][] pipi = new Piece[c][r];
	/**
	 * The cell that receives the next clicked piece.
	 */
	Cell ncell;
	/**
	 * Shuffled position of each piece; value v means column v % c, row v / c.
	 */
	int[] cr = new int[c*r];
	int rh, rw;
	int index;
	File f;
	BufferedImage picture;
	WritableRaster ras;
		Adopter ad;


	
	public Table(Adopter ad){
		
		this.ad = ad;
		
		  ic1 = ad.setIcon("pww.gif");
		  ic2 = ad.setIcon("iw.gif");
		  ic3 = ad.setIcon("iwe.gif");
		  ic4 = ad.setIcon("pw.gif");
		
		ra = new Random();
		color1 = new Color(0,40,110);
		color2 = new Color(0,100,20);
		color3 = new Color(10,100,0);
		color4 = new Color(130,20,0);
		
		
		co = getContentPane();
		co.setBackground(color1);

		epanel = new JPanel(new GridLayout(4,1));
		epanel.setBackground(color1);
			
		textpanel = new JPanel(new GridLayout(2,1));
		textpanel.setBackground(color1);
		
		
		String[] btext = {"Start", "答えを見る","Close","画像ホルダー設定"};
			
		bpanel = new JPanel();
		bpanel.setBackground(color1);
		cs = new CompoSet();
		bts = cs.setButtons(bpanel, btext, this);
		
		co.add(bpanel, "South");
		
		// Boad registers t.ap in its constructor, so ap must exist before the boards or they would
		// get no mouse listener.
		ap = new ActionPlayer(this);
		
			
		picture = ad.getImage();
		setPicture();
		
		// b1 takes its size from the cut picture, giving 7 by 5 cells; b2 is 100 by 100, giving
		// one cell.
		b1 = new Boad(color2,this,picture);
		b2 = new Boad(color1,this,picture,100,100);
		ncell = b2.cells[0][0];
		// Shuffled before the labels are made, so they show the pieces home by chance.
		setPosition();
		setPiece();
		
		Dimension ld = new Dimension(b2.getWidth(),b2.getHeight());
		l1 = new JLabel("今は"+(point)+"ポイント");
		l1.setBackground(color4);
		l1.setForeground(Color.white);
		l1.setPreferredSize(ld);
		l1.setOpaque(true);
		
		l2 = new JLabel("あと"+(c*r - point)+"ポイント");
		l2.setBackground(color3);
		l2.setForeground(Color.white);
		l2.setOpaque(true);
		
		lic = new JLabel(ic2);
		lic.setPreferredSize(ld);
		
		textpanel.setPreferredSize(ld);
		textpanel.add(l1);
		textpanel.add(l2);
		
		epanel.add(b2);
		epanel.add(textpanel);
		epanel.add(lic);
		
			
		co.add(b1, "Center");
		co.add(epanel, "East");
		co.add(bpanel, "South");
			
		setVisible(true);
		setExtendedState(JFrame.MAXIMIZED_BOTH);

	}
	
	/**
	 * Requires picture to be at least 700 by 500, which getImage's retry loop ensures for folder
	 * images.
	 */
	void setPicture(){	
		
		// Offset runs from 0 to size minus cut, e.g. 0..324 for a 1024-wide image.
		int px = (int) (Math.random() * (picture.getWidth()-pwidth+1));
		int py = (int) (Math.random() * (picture.getHeight()-pheight+1));
		picture = picture.getSubimage(px, py, pwidth, pheight);
		
		
		ras = picture.getRaster();
		rh = ras.getHeight();
		rw = ras.getWidth();
		
		// The mirror is written to a separate raster so source samples are not overwritten
		// mid-copy, then copied back with setData.
		WritableRaster ras2 = ras.createCompatibleWritableRaster();
		
		// mirror the cut-out horizontally
		for(int x = 0;x < rw; x++){
			for(int y = 0; y< rh; y++){
				for(int b = 0;b< ras.getNumBands();b++){
					ras2.setSample(rw-1-x, y, b, ras.getSample(x,y,b));
				}
			}
		}
		picture.setData(ras2);
		
	}
	
	
	// fills cr with a random permutation of 0..c*r-1
	void setPosition(){
		
		int i = 0;
		boolean b = false;
		
		// Rejection sampling: if cr[0] is 12 and the draw for cr[1] is also 12, b becomes true, i
		// stays 1 and that slot is drawn again.
		cr[i] = ra.nextInt(c*r);
		i++;
		while(i < cr.length){
			
			cr[i] = ra.nextInt(c*r);
			b = false;
			
			for(int j = 0; j < i;j++){
				
				if(cr[i] == cr[j]){
					
					b = true;
					break;

				}
			}
			
			if(!b){ i++; }
			
		
		}
		
	}
	
	void setPiece(){
	
		int k = 0;

		
		for(int i = 0; i < pipi.length; i++){
			for(int j = 0; j < pipi[i].length;j++){
				
				// For example, cr[k] = 17 gives x = 3, y = 2; k advances column-major through
				// pipi, one shuffled slot per piece.
				int x = cr[k] % c;
				int y = cr[k] / c;
	
				pipi[i][j] = new Piece(picture, 100, i, j);
				b1.cells[x][y].setPiece(pipi[i][j]);
				
				if(b1.cells[x][y].setMatch()){
					point++;
				}
				
				k++;
			}
		}
	}
	
	void getAction(MouseEvent e){
		
		// Stops play once the puzzle is complete (35) or the answer was shown (36).
		if(point > c*r-1)return;
		
		
		// Pixel position to cell index, e.g. a press at (250, 130) selects cell (2, 1).
		int mx = e.getX()/100; 
		int my = e.getY()/100;
		int temp = point;
		
		
		Boad mb = (Boad)e.getSource();
		
		// click outside the cell grid of a stretched board
		if(mx >= mb.cells.length || my >= mb.cells[mx].length)return;
		
		if(mb.cells[mx][my].occupied){
		
			
			// A matched piece leaving b1 stops counting, so point drops before the move.
			if(mb.equals(b1) && mb.cells[mx][my].setMatch()){
				point--;
				lic.setIcon(ic3);
			}
			
			// The clicked piece goes to the previous target cell (at first b2's cell), and the
			// clicked cell then becomes the next target.
			ncell.setPiece(mb.cells[mx][my].getPiece());
			
			if(ncell.b.equals(b1) && ncell.setMatch()){
				point++;
				lic.setIcon(ic4);
				
			}
			
			// No net change in score restores the neutral icon.
			if(temp == point)lic.setIcon(ic2);

			
			if(point < 0)point = 0;
			

			ncell = mb.cells[mx][my];
			
		}
	
		l1.setText("今は"+(point)+"ポイント");
		l2.setText("あと"+(c*r - point)+"ポイント");
		// The answer button sets point to 36, so this dialog appears only when the player
		// completes the puzzle.
		if(point == c*r){
			JOptionPane.showMessageDialog(this, "完成！！", "おめでとう！", JOptionPane.PLAIN_MESSAGE,ic1); 
		}
	}
	
	void setFinished(){
		
		co.validate();
		  
	}
	
	public void actionPerformed(ActionEvent e){
		
		String s = ((JButton)e.getSource()).getText();
		
		
		
		// Buttons are told apart by their text, which must match btext in the constructor.
		if(s.equals("Close")){
			
			dispose();
			System.exit(0);
			
		}
		
		if(s.equals("答えを見る")){
			
			if(point == c*r)return;
			b1.clearCells();
			
			for(int i = 0; i< pipi.length; i++){
				for(int j = 0; j  < pipi[i].length;j++){
				
					b1.cells[i][j].setPiece(pipi[i][j]);
				}
			}
				// One past c*r, so getAction returns at once and no completion dialog appears.
				point = c*r+1;

			
		}	
		
		if(s.equals("画像ホルダー設定")){
				setHolder();
		}	
		
		if(s.equals("Start")){
					
			// Rebuilds in the constructor's order; b1's cell grid is kept because every cut
			// picture is 700 by 500.
			picture = ad.getImage();
			setPicture();
			b1.clearCells();
			b1.bufferSet(picture, picture.getWidth(), picture.getHeight());
			
			b2.clearCells();
			b2.bufferSet(picture,100,100);
			ncell = b2.cells[0][0];
			
			point = 0;
			
			setPosition();
			setPiece();
			lic.setIcon(ic2);
			l1.setText("今は"+(point)+"ポイント");
			l2.setText("あと"+(c*r - point)+"ポイント");

		}
	}
	
	void setHolder(){
		
		// Adopter returns null on a cancelled dialog, in applet mode and for a folder with fewer
		// than two entries, and all three show the same message.
		f = ad.setHolder();
		
		if(f == null){
		JOptionPane.showMessageDialog
		(this, "このフォルダーには適当な画像がありません。");
		}else{
			JOptionPane.showMessageDialog
			(this, "フォルダーは "+f.toString()+"に設定しました。");	
		}
	}
	
}
