import java.awt.Point;

class Cell{

	Boad b;
	Point p;
	boolean occupied;
	Piece pc;
	int i, j;

	public Cell(Boad b, int i, int j, int size){
		this.b = b;
		this.i = i;
		this.j = j;
		p = new Point(i*size, j*size);
	}

	void setPiece(Piece pc){
		this.pc = pc;
		occupied = true;
		b.setImage(this);
	}

	Piece getPiece(){
		Piece temp = pc;
		clear();
		return temp;
	}

	void clear(){
		pc = null;
		occupied = false;
		b.setImage(this);
	}

	// true when the cell holds the piece whose home it is
	boolean setMatch(){
		return occupied && pc.i == i && pc.j == j;
	}
}
