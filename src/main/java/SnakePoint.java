import java.util.Vector;

/**
 * A grid cell plus a serial number IN from the static counter INgive; every constructor, including
 * the copy constructor, takes a new serial.
 */
public class SnakePoint {

  public SnakePoint() {
    IN = INgive;
    ++INgive;
  }

  public SnakePoint(int x, int y) {
    this.x = x;
    this.y = y;
    IN = INgive;
    ++INgive;
  }

  public SnakePoint(SnakePoint source) {
    this.x = source.x;
    this.y = source.y;
    IN = INgive;
    ++INgive;
  }

  public String toString() {
    return "x : "+x+"  y : "+y+"  no:"+IN;
  }

  /**
   * Equal only for the same serial, so a copy is never equal to its source.
   */
  public boolean equals(SnakePoint second) {
    if (IN != second.IN) {
        return false;
      } //end of if ()
    if (this.x != second.x) {
        return false;
      } //end of if ()
    if (this.y != second.y) {
        return false;
      } //end of if ()
    return true;
  }

  public boolean samePosition(SnakePoint second) {
    if (this.x != second.x) {
        return false;
      } //end of if ()
    if (this.y != second.y) {
        return false;
      } //end of if ()
    return true;
  }

  public boolean samePositionButNotEqual(SnakePoint second) {
    if (IN == second.IN) {
        return false;
      } //end of if ()
    return this.samePosition(second);
  }

  /**
   * Index 0 and the three newest segments are not compared. With ghost mode on, a snake of three
   * or fewer segments never crashes; walls count only without ghost mode.
   */
  public boolean crashed(Vector snake) {
    boolean toReturn = false;
    if (snake.size() <= 3 && ghostMode) { //Ghost Mode
        return false;
      } //end of if ()

    for (int i = 1; i < snake.size()-3; ++i) {
      if (samePositionButNotEqual(((SnakePoint) snake.elementAt(i)))) {
          toReturn = true;
          break;
        }
    }
    if (!ghostMode && (x < 0 || y < 0 || x >= BOARDWIDTH || y >= BOARDHEIGHT)) {
        toReturn = true;
      } //end of if ()

    return toReturn;
  }

  public static SnakePoint giveRandomPoint() {
    int x = (int) Math.floor(BOARDWIDTH*Math.random());
    int y = (int) Math.floor(BOARDHEIGHT*Math.random());
    return new SnakePoint(x,y);
  }

  /**
   * Retries until the point lies on no segment; never returns if every cell of the board is
   * occupied.
   */
  public static SnakePoint giveRandomPoint(Vector toCheck) {
    SnakePoint toReturn;
    boolean occupied;
    do {
        toReturn = SnakePoint.giveRandomPoint();
        occupied = false;
        for (int i = 0; i<toCheck.size() ; ++i ) {
            if ((!(occupied)) && toReturn.samePosition(((SnakePoint) toCheck.elementAt(i)))) {
                occupied = true;
                continue;
              } //end of if ()
          }
      } while (occupied);
    return toReturn;
  }

  /**
   * Returns LOST before changing either vector. Otherwise the head is appended; without food the
   * tail is dropped so the length stays the same, with food it grows by one.
   */
  public int move (Vector snake, Vector food) {
    if (crashed(snake)) {
        return LOST;
      } //end of if ()
    boolean gotFood = false;
    // The head goes in first, so new food is not put on its cell.
    snake.addElement(this);
    for (int i = 0; i<food.size() ; ++i ) {
        if (samePosition(((SnakePoint) food.elementAt(i)))) {
            gotFood = true;
            food.removeElementAt(i);
            food.addElement(giveRandomPoint(snake));
          } //end of if ()
      }

    if (!gotFood) {
        snake.removeElementAt(0);
        return NORMAL;
      } //end of if ()
    return EATEN;
  }

  public int move (Vector snake, SnakePoint food) {
    if (crashed(snake)) {
        return LOST;
      } //end of if ()
    boolean gotFood = false;
    // The head goes in first, so new food is not put on its cell.
    snake.addElement(this);
    if (samePosition(food)) {
        gotFood = true;
        // The caller's food point itself moves to the new cell.
        SnakePoint next = SnakePoint.giveRandomPoint(snake);
        food.x = next.x;
        food.y = next.y;
      } //end of if ()

    if (!gotFood) {
        snake.removeElementAt(0);
        return NORMAL;
      } //end of if ()

    return EATEN;
  }

  public static void setBoard(int width, int height) {
    BOARDWIDTH = width;
    BOARDHEIGHT = height;
  }

  public int x=0,y=0, IN = 0;
  public static int BOARDWIDTH = 25;
  public static int BOARDHEIGHT = 15;
  /**
   * Shared by all points and by the applet's key and timer code.
   */
  public static boolean ghostMode = true;
  public static int INgive = 0;
  /**
   * Results of move().
   */
  public static final int LOST = -1;
  public static final int NORMAL = 0;
  public static final int EATEN = 1;
} //end of class
