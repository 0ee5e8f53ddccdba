/*
 * Draws a puzzle board into an off-screen image filled with its own colour and shows it by copying
 * that image in paint. The board is divided into a grid of 100-pixel Cell objects, each given this
 * board and its column and row. setImage redraws one cell's area into the buffer and requests a
 * repaint.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class Boad extends Canvas{

	
		BufferedImage bi,bbg;
		Graphics gb;
	
		Color bcolor;
		int x,y;
		Table t;
		Cell cells[][];
	
		public Boad(Color c, Table t,BufferedImage bi, int w, int h){
			
			bcolor = c;
			this.t = t;
			this.setPreferredSize(new Dimension(w,h));
			bufferSet(bi, w, h);
			
			System.out.println("w"+w+"h"+h);
			
			initCells(w,h,100);
			
			addMouseListener(t.ap);
		}

		public Boad(Color c, Table t, BufferedImage bi){
			
			this(c,t,bi,bi.getWidth(),bi.getHeight());
		}
	
		
		/**
		 * Replaces the buffer with a blank one of the board colour; gb keeps that colour, which
		 * setImage relies on to erase cells.
		 */
		void bufferSet(BufferedImage bi, int w, int h){
			
			bbg = new BufferedImage(w, h, bi.getType());
			gb = bbg.getGraphics();
			gb.setColor(bcolor);
	    	gb.fillRect(0,0,w,h);
		}
		
		void clearCells(){
			
			for(int i=0; i < cells.length;i++){
				for(int j=0; j < cells[i].length;j++){
					cells[i][j].clear();
				}
			}
		}
		
		void initCells(int w,int h, int size){
			
			// Integer division drops any remainder, e.g. 750 by 500 gives 7 by 5 cells with a
			// 50-pixel strip that has none.
			cells = new Cell[w/size][h/size];
			
			for(int i=0; i < cells.length;i++){
				for(int j=0; j < cells[i].length;j++){
					cells[i][j] = new Cell(this, i, j, size);
				}
		    }
		}
		
		void setImage(Cell c){
		
				
				
			if(c.occupied){
				gb.drawImage(c.pc.bi, c.p.x, c.p.y, null);
			}else{
				// Empty cells are erased with the board colour set in bufferSet.
				gb.fillRect(c.p.x, c.p.y, 100, 100);
			}
			
			repaint();
			
		}
	
		public void paint(Graphics g){
			g.drawImage(bbg,0,0,this);
		}
	
}
