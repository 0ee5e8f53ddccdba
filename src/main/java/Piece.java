import java.awt.image.BufferedImage;

class Piece{

	BufferedImage bi;
	// column and row of the piece's home cell
	int i, j;

	public Piece(BufferedImage picture, int size, int i, int j){
		bi = picture.getSubimage(i*size, j*size, size, size);
		this.i = i;
		this.j = j;
	}
}
