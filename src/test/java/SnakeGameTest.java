/*
 * Plays the snake game end to end through a real SnakeViewer window. Each test opens a viewer with
 * name=value arguments, calls the applet's first key listener directly, and then checks the
 * applet's fields or screen pixels read with a Robot. Moves happen on the game's own timer, so the
 * tests wait by polling with await() or by checking with stillAt() that the position holds.
 * close() disposes the window after each test. The exit that closing the window causes is tested
 * in a separate process, so it cannot end the test run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.swing.DebugGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The jobs as a player meets them: SnakeViewer hosts SnakeParam, keys go to its own listener. */
class SnakeGameTest {

  SnakeViewer viewer;
  SnakeParam applet;

  void open(String... args) {
    // ghostMode is static, and the space key turns it off, so without this reset one test's mode
    // would carry into the next viewer.
    SnakePoint.ghostMode = true;
    viewer = new SnakeViewer(args);
    applet = viewer.applet;
  }

  @AfterEach
  void close() {
    // closingTheWindowEndsTheProgram never calls open(), so viewer stays null there. The window is
    // disposed here rather than closed, because windowClosing calls System.exit.
    if (viewer != null) {
        applet.destroy();
        viewer.frame.dispose();
      } //end of if ()
  }

  static void press(SnakeParam applet, int key) {
    // The listener is called on the test thread rather than through the event queue, so the key is
    // handled before press returns. That is why checks such as those on speedTime need no wait.
    applet.getKeyListeners()[0].keyPressed(
        new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
  }

  void press(int key) {
    press(applet, key);
  }

  static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls every 5 ms. Once 5 seconds pass with the condition still false, the assertion fails
    // with "timed out".
    for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5)) {
        assertTrue(System.currentTimeMillis() < end, "timed out");
      } //end of for
  }

  /** The colour on screen at x,y of the applet. */
  Color pixel(int x, int y) {
    try {
        Point corner = applet.getLocationOnScreen();
        // The Robot reads the real screen, so these checks need a display with the window showing
        // and uncovered.
        return new Robot().getPixelColor(corner.x + x, corner.y + y);
      } catch (Exception exception) {
        throw new IllegalStateException(exception);
      }
  }

  /** Position the timer has not moved from over several ticks. */
  int stillAt() throws InterruptedException {
    // The first sleep lets any move already under way land before the position is taken.
    Thread.sleep(60);
    // Packs both coordinates into one number as x*100 + y. For example, the start cell 13,8 gives
    // 1308, and a move of two cells right adds 200.
    int position = applet.xPos * 100 + applet.yPos;
    // At a delay of 25 ms, 150 ms spans several ticks, so an unchanged position means the snake is
    // really stopped.
    Thread.sleep(150);
    assertEquals(position, applet.xPos * 100 + applet.yPos);
    return position;
  }

  void placeSnake(int... xy) {
    // Pairs are tail first, so the last pair is the head, and xPos,yPos are set to it so the next
    // step starts from there.
    applet.snake.removeAllElements();
    applet.snake.addAll(SnakePointTest.cells(xy));
    applet.xPos = xy[xy.length - 2];
    applet.yPos = xy[xy.length - 1];
  }

  @Test
  void startShowsTheBoardWithOneSegmentAndFoodAndTakesTheKeyboard() throws Exception {
    open();
    await(() -> applet.isFocusOwner() && Color.green.equals(pixel(2, 2)));
    assertEquals(new Dimension(506, 306), applet.getSize());
    assertEquals(Color.white, pixel(250, 100)); // between cells
    assertEquals(1, applet.snake.size());
    assertTrue(SnakePointTest.at(applet.snake.elementAt(0), 13, 8));
    assertEquals(1, applet.food.size());
    // The food must not share the snake's only cell.
    assertFalse(SnakePointTest.at(applet.food.elementAt(0), 13, 8));
  }

  /** Run by closingTheWindowEndsTheProgram in a program of its own, as closing ends it. */
  public static class CloseWindow {
    public static void main(String[] args) {
      SnakeViewer viewer = new SnakeViewer(args);
      press(viewer.applet, KeyEvent.VK_RIGHT);
      viewer.frame.dispatchEvent(new WindowEvent(viewer.frame, WindowEvent.WINDOW_CLOSING));
    }
  }

  @Test
  void closingTheWindowEndsTheProgram() throws Exception {
    // A new JVM with the same class path runs CloseWindow, because windowClosing calls
    // System.exit(0), which would end this JVM too. Exit value 0 shows that path was taken.
    Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "SnakeGameTest$CloseWindow", "defaultDelay=25")
        .inheritIO().start();
    boolean ended = game.waitFor(30, TimeUnit.SECONDS);
    // If waitFor timed out, this kills the game so it cannot outlive the test.
    game.destroyForcibly();
    assertTrue(ended);
    assertEquals(0, game.exitValue());
  }

  @Test
  void parametersSetColoursDelayAndShapes() throws Exception {
    // The values mix case and include some the applet does not take ("star", "big"), and the two
    // delays, 5000 and 3, lie outside the 25 to 1000 range asserted below.
    open("bgColor=#000033", "borderColor=#FF0000", "snakeColor=#00ff00", "foodColor=Random",
         "defaultDelay=5000", "snakeShape=Circle", "foodShape=star", "snakeShapeSize=big", "foodShapeSize=10");
    assertEquals(new Color(0x000033), applet.bgColor);
    assertEquals(Color.red, applet.borderColor);
    assertEquals(Color.green, applet.snakeColor);
    assertTrue(SnakeParam.goodColor(applet.foodColor, applet.bgColor, 120));
    assertEquals(1000, applet.speedTime);
    assertEquals(8, applet.snakeShapeSize);
    assertEquals(5, applet.foodShapeSize);
    assertNull(applet.foodShape);
    // A 16-pixel circle in cell 13,8: its centre is drawn, the cell's corner is not.
    await(() -> Color.green.equals(pixel(272, 172)));
    assertEquals(applet.bgColor, pixel(264, 164));
    assertEquals(Color.red, pixel(2, 2));
    close();

    open("defaultDelay=3");
    assertEquals(25, applet.speedTime);
  }

  @Test
  void arrowKeysStartAndTurnTheSnakeButNotStraightBack() throws Exception {
    open("defaultDelay=25");
    // Before any arrow key, the snake stays on its start cell 13,8.
    assertEquals(1308, stillAt());
    press(KeyEvent.VK_RIGHT);
    await(() -> applet.xPos >= 15);
    press(KeyEvent.VK_DOWN);
    // actualYdec reaches 1 only after a downward step has been taken, so UP now asks for a
    // straight reversal. The snake is expected to go two more rows down instead, wrapping by % 15,
    // with ydec still 1.
    await(() -> applet.actualYdec == 1);
    int y = applet.yPos;
    press(KeyEvent.VK_UP);
    await(() -> applet.yPos == (y + 2) % 15);
    assertEquals(1, applet.ydec);
  }

  @Test
  void eatingGrowsTheSnakeAndPassesTheFoodColourOn() throws Exception {
    open("defaultDelay=25");
    // Food right of the start cell 13,8 is eaten by the first step right.
    applet.food.setElementAt(new SnakePoint(14, 8), 0);
    Color foodColor = applet.foodColor;
    press(KeyEvent.VK_RIGHT);
    await(() -> applet.snake.size() == 2);
    assertSame(foodColor, applet.snakeColor);
    assertNotSame(foodColor, applet.foodColor);
    assertFalse(SnakePointTest.at(applet.food.elementAt(0), 14, 8));
  }

  @Test
  void ghostModeWrapsAtTheEdgeAndOffTheEdgeIsAThickWall() throws Exception {
    open("defaultDelay=25");
    await(() -> Color.green.equals(pixel(2, 2)));
    assertEquals(Color.white, pixel(0, 0));
    // A head at 24,8 is in the last column of the 25-wide board, so moving right wraps it to 0 and
    // then 1. The food goes to 0,0, off row 8.
    placeSnake(24, 8);
    applet.food.setElementAt(new SnakePoint(0, 0), 0);
    press(KeyEvent.VK_RIGHT);
    await(() -> applet.xPos == 1);
    press(KeyEvent.VK_SPACE);
    assertFalse(SnakePoint.ghostMode);
    await(() -> Color.green.equals(pixel(0, 0)));
    await(() -> applet.lost);
    // With ghost mode off, the snake keeps going right until it leaves the board, so it is lost at
    // x 25 or more.
    assertTrue(applet.xPos >= 25);
  }

  @Test
  void pOrShiftPausesAndAnArrowKeyOtherThanStraightBackResumes() throws Exception {
    open("defaultDelay=25");
    press(KeyEvent.VK_RIGHT);
    await(() -> applet.xPos >= 15);
    press(KeyEvent.VK_P);
    int position = stillAt();
    press(KeyEvent.VK_LEFT);
    // LEFT while paused heading right is straight back, so it does not resume the game.
    assertEquals(position, stillAt());
    press(KeyEvent.VK_RIGHT);
    await(() -> applet.xPos * 100 + applet.yPos == position + 200);
    press(KeyEvent.VK_SHIFT);
    stillAt();
    press(KeyEvent.VK_UP);
    await(() -> applet.actualYdec == -1);
  }

  @Test
  void escapeStartsANewGameThatTheNextArrowKeyStarts() throws Exception {
    open("defaultDelay=25");
    press(KeyEvent.VK_RIGHT);
    await(() -> applet.xPos >= 15);
    Color snakeColor = applet.snakeColor;
    press(KeyEvent.VK_P);
    Thread.sleep(60);
    press(KeyEvent.VK_ESCAPE);
    // The new game sits still on 13,8 again until the DOWN press below.
    assertEquals(1308, stillAt());
    assertEquals(1, applet.snake.size());
    assertTrue(SnakePointTest.at(applet.snake.elementAt(0), 13, 8));
    assertEquals(1, applet.food.size());
    assertNotSame(snakeColor, applet.snakeColor);
    press(KeyEvent.VK_DOWN);
    await(() -> applet.yPos >= 10);
  }

  @Test
  void escapeOrPBeforeTheFirstArrowKeyLeavesTheSnakeFreeToStart() throws Exception {
    // Each key runs against a fresh viewer, since close() disposes the previous one.
    for (int key : new int[] {KeyEvent.VK_ESCAPE, KeyEvent.VK_P}) {
        open("defaultDelay=25");
        press(key);
        press(KeyEvent.VK_RIGHT);
        await(() -> applet.xPos >= 15);
        close();
      } //end of for
  }

  @Test
  void speedKeysStepBy25WithinTheRange() throws Exception {
    open("defaultDelay=75");
    // ADD and A step speedTime down by 25, and Q and SUBTRACT step it up. The second A meets the
    // floor, so 75, 50, 25 stays at 25. Forty presses from 50 would reach 1050 but stop at 1000.
    press(KeyEvent.VK_ADD);
    assertEquals(50, applet.speedTime);
    press(KeyEvent.VK_A);
    press(KeyEvent.VK_A);
    assertEquals(25, applet.speedTime);
    press(KeyEvent.VK_Q);
    assertEquals(50, applet.speedTime);
    for (int i = 0; i < 40; ++i) {
        press(KeyEvent.VK_SUBTRACT);
      } //end of for
    assertEquals(1000, applet.speedTime);
  }

  @Test
  void rRepaintsTheBoard() throws Exception {
    open();
    await(() -> Color.green.equals(pixel(2, 2)));
    Graphics g = applet.getGraphics();
    g.setColor(Color.black);
    // Paints over the applet outside paint(), so only a repaint can bring the green back at 2,2.
    g.fillRect(0, 0, 506, 306);
    g.dispose();
    await(() -> Color.black.equals(pixel(2, 2)));
    press(KeyEvent.VK_R);
    await(() -> Color.green.equals(pixel(2, 2)));
  }

  @Test
  void runningIntoItsBodyEndsTheGameWithTheScore() throws Exception {
    open("defaultDelay=25");
    // The head is on 13,8 under the body cell 13,7, which is not the tail, so UP runs into the
    // body.
    placeSnake(12, 7, 13, 7, 14, 7, 14, 8, 13, 8);
    applet.food.setElementAt(new SnakePoint(0, 0), 0);
    press(KeyEvent.VK_UP);
    await(() -> applet.lost);
    stillAt();
    assertEquals(5, applet.snake.size());
    List<String> texts = new ArrayList<String>();
    // Overriding drawString records the messages as text. The image matches the applet's 506 by
    // 306 size.
    applet.paint(new DebugGraphics(new BufferedImage(506, 306, BufferedImage.TYPE_INT_RGB).getGraphics()) {
      public void drawString(String text, int x, int y) {
        texts.add(text);
      }
    });
    assertEquals(List.of("Game Over", "Your score : 80"), texts);
  }
} //end of class
