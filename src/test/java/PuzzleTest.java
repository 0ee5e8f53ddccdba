/*
 * Plays the game through its window. Each test starts the program, finds the shown Table, presses
 * cells with synthetic mouse events and checks pieces, score, labels and icons. Modal dialogs are
 * answered by a polling loop while the action that opens them runs on another thread.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PuzzleTest{

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Relative to the working directory. Start reads a folder path from it, and choosing a folder
	 * writes one there.
	 */
	File nice = new File("dirname.nice");
	// message and icon of each option pane that answer closed
	List<Object> shown = new ArrayList<>();

	/**
	 * Also runs before each test, so a leftover file or window cannot change which picture is
	 * dealt or which Table is found.
	 */
	@Before @After public void clean(){
		nice.delete();
		for(Window w : Window.getWindows()) w.dispose();
	}

	Table table(){
		// Disposed windows stay in getWindows, so the displayable check skips a table closed
		// earlier.
		for(Window w : Window.getWindows()) if(w instanceof Table && w.isDisplayable()) return (Table)w;
		return null;
	}

	Table start(){
		Puzzle.main(new String[0]);
		return table();
	}

	void press(Boad b, int i, int j){
		// Cells are 100 pixels, so cell (2, 1) is pressed at (250, 150).
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, i*100+50, j*100+50, 1, false));
	}

	void press(Cell c){
		press(c.b, c.i, c.j);
	}

	Cell cellOf(Table t, Piece p){
		// The spare cell is checked first. Gives null when p lies on neither board.
		if(t.b2.cells[0][0].pc == p) return t.b2.cells[0][0];
		for(Cell[] cs : t.b1.cells) for(Cell c : cs) if(c.pc == p) return c;
		return null;
	}

	// the strongest of red, green and blue in the middle of a piece
	char hue(Piece p){
		Color c = new Color(p.bi.getRGB(50, 50));
		int m = Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue()));
		// Ties favour red, then green. Pure green 0x00ff00 gives m = 255 = green, so 'g'.
		return m == c.getRed() ? 'r' : m == c.getGreen() ? 'g' : 'b';
	}

	// a folder with a 700 x 500 picture, red left and green right, under three names (getImage
	// gives up after twice the file count of random tries), and one too small to use
	File folder() throws Exception{
		File d = tmp.newFolder();
		BufferedImage bi = new BufferedImage(700, 500, BufferedImage.TYPE_INT_RGB);
		for(int x = 0; x < 700; x++) for(int y = 0; y < 500; y++) bi.setRGB(x, y, x < 350 ? 0xff0000 : 0x00ff00);
		for(String s : new String[]{"a.jpg", "c.jpg", "d.jpeg"}) ImageIO.write(bi, "jpg", new File(d, s));
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", new File(d, "b.jpeg"));
		return d;
	}

	// Runs a on another thread and answers each modal dialog it opens: a chooser is given choice,
	// approved or cancelled; an option pane is closed and its message and icon kept in shown.
	void answer(Runnable a, File choice, boolean approve) throws Exception{
		FutureTask<Object> ft = new FutureTask<>(a, null);
		new Thread(ft).start();
		// Polls every 50 ms until the action ends. Dialogs are worked on the event thread, and
		// ft.get rethrows anything the action threw.
		while(!ft.isDone()){
			for(Window w : Window.getWindows()){
				if(!(w instanceof JDialog) || !w.isShowing()) continue;
				Component c = ((JDialog)w).getContentPane().getComponent(0);
				SwingUtilities.invokeAndWait(() -> {
					if(c instanceof JFileChooser){
						JFileChooser fc = (JFileChooser)c;
						fc.setSelectedFile(choice);
						if(approve) fc.approveSelection(); else fc.cancelSelection();
					}else{
						JOptionPane op = (JOptionPane)c;
						shown.add(op.getMessage());
						shown.add(op.getIcon());
						op.setValue(JOptionPane.OK_OPTION);
					}
				});
			}
			Thread.sleep(50);
		}
		ft.get();
	}

	// 35 pieces on the main board, the spare cell empty and next to fill, the chance score shown
	void assertDealt(Table t){
		// Dealing may put pieces home by chance, so the expected score is counted from the cells.
		// For example, 3 home pieces give 3 points and 32 to go.
		int home = 0;
		for(Cell[] cs : t.b1.cells) for(Cell c : cs){
			assertTrue(c.occupied);
			if(c.setMatch()) home++;
		}
		assertFalse(t.b2.cells[0][0].occupied);
		assertSame(t.b2.cells[0][0], t.ncell);
		assertEquals(home, t.point);
		assertEquals("今は"+home+"ポイント", t.l1.getText());
		assertEquals("あと"+(35-home)+"ポイント", t.l2.getText());
		assertSame(t.ic2, t.lic.getIcon());
	}

	@Test public void programStartDealsBundledPicture(){
		Table t;
		// until some piece lands home by chance, so the labels must count it
		while((t = start()).point == 0) t.dispose();
		assertDealt(t);
		assertEquals('b', hue(t.pipi[0][0]));
		String[] texts = {"Start", "答えを見る", "Close", "画像ホルダー設定"};
		for(int i = 0; i < texts.length; i++) assertEquals(texts[i], t.bts[i].getText());
	}

	@Test public void savedFolderGivesMirroredCutOfExactSizePicture() throws Exception{
		Files.write(nice.toPath(), folder().getAbsolutePath().getBytes());
		Table t = start();
		// The red left half ends up on high-index pieces and the green right half on pipi[0][0],
		// so the 7 x 5 cut is mirrored.
		assertEquals('g', hue(t.pipi[0][0]));
		assertEquals('r', hue(t.pipi[6][4]));
		t.dispose();
		// a saved folder that no longer holds a picture: the bundled one
		Files.write(nice.toPath(), tmp.newFolder().getAbsolutePath().getBytes());
		assertEquals('b', hue(start().pipi[0][0]));
	}

	@Test public void pressMovesPieceAndScores(){
		Table t = start();
		Piece p = t.pipi[0][0];
		// Pressing a cell moves its piece to the spare cell. Pressing where p lies sends it back
		// into the emptied cell, scoring one and showing ic4.
		press(t.b1, 0, 0);
		assertFalse(t.b1.cells[0][0].occupied);
		assertTrue(t.b2.cells[0][0].occupied);
		int n = t.point;
		press(cellOf(t, p));
		assertSame(p, t.b1.cells[0][0].pc);
		assertEquals(n+1, t.point);
		assertSame(t.ic4, t.lic.getIcon());
		assertEquals("今は"+(n+1)+"ポイント", t.l1.getText());
		assertEquals("あと"+(34-n)+"ポイント", t.l2.getText());
		// Lifting a home piece loses the point and shows ic3. Moving a misplaced piece keeps the
		// score and shows ic2.
		press(t.b1, 0, 0);
		assertEquals(n, t.point);
		assertSame(t.ic3, t.lic.getIcon());
		for(Cell[] cs : t.b1.cells) for(Cell c : cs) if(c.occupied && !c.setMatch() && c.pc != p){
			press(c);
			assertEquals(n, t.point);
			assertSame(t.ic2, t.lic.getIcon());
			return;
		}
		fail();
	}

	@Test public void solvingShowsCompletionAndStopsPresses() throws Exception{
		Table t = start();
		// Runs in answer's thread because completion opens a modal dialog. If the next cell is on
		// the main board, its own piece is pressed home; otherwise any unmatched cell is emptied
		// into the spare.
		answer(() -> {
			while(t.point < 35){
				Cell n = t.ncell;
				if(n.b == t.b1){
					press(cellOf(t, t.pipi[n.i][n.j]));
					continue;
				}
				search: for(Cell[] cs : t.b1.cells) for(Cell c : cs) if(!c.setMatch()){
					press(c);
					break search;
				}
			}
		}, null, false);
		assertEquals(List.of("完成！！", t.ic1), shown);
		assertEquals("あと0ポイント", t.l2.getText());
		press(t.b1, 0, 0);
		assertTrue(t.b1.cells[0][0].occupied);
	}

	@Test public void answerPutsEveryPieceHomeAndStopsPresses(){
		Table t = start();
		t.bts[1].doClick();
		for(int i = 0; i < 7; i++) for(int j = 0; j < 5; j++) assertSame(t.pipi[i][j], t.b1.cells[i][j].pc);
		press(t.b1, 0, 0);
		assertTrue(t.b1.cells[0][0].occupied);
	}

	@Test public void startDealsAfresh(){
		Table t = start();
		press(t.b1, 0, 0);
		press(cellOf(t, t.pipi[0][0]));
		t.bts[1].doClick();
		BufferedImage old = t.picture;
		// Start is pressed until some piece lands home by chance. Each deal gives a new picture
		// object.
		do t.bts[0].doClick(); while(t.point == 0);
		assertNotSame(old, t.picture);
		assertDealt(t);
		press(t.b1, 0, 0);
		assertTrue(t.b2.cells[0][0].occupied);
	}

	@Test public void chosenFolderIsSavedAndUsed() throws Exception{
		Table t = start();
		File d = folder();
		answer(() -> t.bts[3].doClick(), d, true);
		// The chosen folder's absolute path is saved and used both by Start and by the next
		// program start.
		assertEquals("フォルダーは "+d+"に設定しました。", shown.get(0));
		assertEquals(d.getAbsolutePath(), new String(Files.readAllBytes(nice.toPath())));
		t.bts[0].doClick();
		assertEquals('g', hue(t.pipi[0][0]));
		t.dispose();
		assertEquals('g', hue(start().pipi[0][0]));
	}

	@Test public void cancelledOrRejectedChoiceKeepsPictureSource() throws Exception{
		Table t = start();
		answer(() -> t.bts[3].doClick(), folder(), false);
		answer(() -> t.bts[3].doClick(), tmp.newFolder(), true);
		String no = "このフォルダーには適当な画像がありません。";
		// Each closed pane adds a message and an icon, so the messages sit at 0 and 2. Neither a
		// cancel nor an empty folder saves a path.
		assertEquals(List.of(no, no), List.of(shown.get(0), shown.get(2)));
		assertFalse(nice.exists());
		t.bts[0].doClick();
		assertEquals('b', hue(t.pipi[0][0]));
	}

	@Test public void closeEndsProgram(){
		Table t = start();
		// Exit becomes an exception carrying its status, while all other checks pass. The manager
		// is removed in finally.
		System.setSecurityManager(new SecurityManager(){
			public void checkPermission(Permission p){}
			public void checkExit(int status){ throw new SecurityException("exit "+status); }
		});
		try{
			t.bts[2].doClick();
			fail();
		}catch(SecurityException e){
			assertEquals("exit 0", e.getMessage());
		}finally{
			System.setSecurityManager(null);
		}
		assertFalse(t.isDisplayable());
	}

	@Test public void appletPlaysAndRefusesFolder() throws Exception{
		URL base = new File("target/classes/").toURI().toURL();
		// One proxy acts as both stub and context: getImage loads through the toolkit,
		// getAppletContext returns the proxy itself, and any other call returns the classes
		// folder.
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{AppletStub.class, AppletContext.class}, (o, m, a) ->
				m.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL)a[0]) :
				m.getName().equals("getAppletContext") ? o : base);
		Puzzle pz = new Puzzle();
		pz.setStub((AppletStub)host);
		pz.init();
		Table t = table();
		assertDealt(t);
		assertEquals('b', hue(t.pipi[0][0]));
		assertEquals(100, t.ic1.getIconWidth());
		press(t.b1, 0, 0);
		assertTrue(t.b2.cells[0][0].occupied);
		// In the applet, the folder button answers with a message that files cannot be read.
		answer(() -> t.bts[3].doClick(), null, false);
		assertEquals("アプレットなのでファイルから入力出来ません。", shown.get(0));
	}
}
