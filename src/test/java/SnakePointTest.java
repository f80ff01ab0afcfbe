import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SnakePointTest {

  @AfterEach
  void restore() {
    SnakePoint.setBoard(25, 15);
    SnakePoint.ghostMode = true;
  }

  /** Cells from x,y pairs, tail first. */
  static Vector cells(int... xy) {
    Vector cells = new Vector();
    for (int i = 0; i < xy.length; i += 2) {
        cells.addElement(new SnakePoint(xy[i], xy[i + 1]));
      } //end of for
    return cells;
  }

  static boolean at(Object point, int x, int y) {
    return ((SnakePoint) point).samePosition(new SnakePoint(x, y));
  }

  @Test
  void moveKeepsLengthOrGrowsOnFoodAndPutsNewFoodOnAFreeCell() {
    SnakePoint.setBoard(2, 2);
    assertTrue(at(SnakePoint.giveRandomPoint(cells(0, 0, 1, 0, 0, 1)), 1, 1));

    // On a 3 by 1 board the only free cell after eating is 2,0; the new head's cell is not free.
    // Both forms of move() put the food there, the single food point by moving it.
    SnakePoint.setBoard(3, 1);
    for (int i = 0; i < 30; ++i) {
        Vector snake = cells(0, 0);
        Vector food = cells(1, 0);
        assertEquals(SnakePoint.EATEN, new SnakePoint(1, 0).move(snake, food));
        assertEquals(2, snake.size());
        assertTrue(at(food.elementAt(0), 2, 0));
        SnakePoint one = new SnakePoint(1, 0);
        assertEquals(SnakePoint.EATEN, new SnakePoint(1, 0).move(cells(0, 0), one));
        assertTrue(at(one, 2, 0));
      } //end of for
    Vector snake = cells(0, 0);
    assertEquals(SnakePoint.NORMAL, new SnakePoint(1, 0).move(snake, cells(2, 0)));
    assertTrue(at(snake.elementAt(0), 1, 0));

    snake = cells(0, 0);
    assertEquals(SnakePoint.NORMAL, new SnakePoint(1, 0).move(snake, new SnakePoint(2, 0)));
    assertEquals(1, snake.size());
    assertEquals(SnakePoint.EATEN, new SnakePoint(2, 0).move(snake, new SnakePoint(2, 0)));
    assertEquals(2, snake.size());
  }

  @Test
  void crashesIntoBodyAlwaysAndIntoWallsOnlyWithoutGhostMode() {
    Vector loop = cells(12, 7, 13, 7, 14, 7, 14, 8, 13, 8);
    Vector food = cells(0, 0);
    assertEquals(SnakePoint.LOST, new SnakePoint(13, 7).move(loop, food));
    assertEquals(5, loop.size());
    assertTrue(at(food.elementAt(0), 0, 0));
    // The tail cell is left by the time the head gets there.
    assertFalse(new SnakePoint(12, 7).crashed(loop));
    // Three segments or fewer never crash in ghost mode.
    assertFalse(new SnakePoint(2, 1).crashed(cells(1, 1, 2, 1, 3, 1)));

    assertFalse(new SnakePoint(-1, 0).crashed(cells(0, 0)));
    SnakePoint.ghostMode = false;
    assertTrue(new SnakePoint(-1, 0).crashed(cells(0, 0)));
    assertTrue(new SnakePoint(24, 15).crashed(cells(24, 14)));
    assertFalse(new SnakePoint(24, 14).crashed(cells(24, 13)));
    assertTrue(new SnakePoint(13, 7).crashed(loop));
  }
} //end of class
