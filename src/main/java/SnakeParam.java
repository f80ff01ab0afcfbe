/*
 * Runs a Snake game as an applet on a 25 by 15 grid of 20-pixel cells, with colors, shapes, sizes
 * and speed read from applet parameters. The key listener changes the pending direction, the speed
 * and ghost mode, and also pauses or restarts the game. The timer thread wakes every speedTime
 * milliseconds and asks SnakePoint.move to grow the snake vector at the head and drop its tail or
 * move the food. It then repaints only the cells that changed. Both threads share the applet's
 * fields, and init() must run before any arrow key, because startTimer() uses the timer that
 * init() creates.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class SnakeParam extends Applet {

  /**
   * Arrow keys write the pending direction xdec/ydec, but the tests read actualXdec/actualYdec,
   * the direction of the last completed tick.
   */
  static class PlayingFieldKeyListener extends KeyAdapter {
    private final SnakeParam outer;

    PlayingFieldKeyListener(SnakeParam snakeParam) {
      this.outer = snakeParam;
    }

    public synchronized void keyPressed(final KeyEvent event) {
      switch(event.getKeyCode()) {
        case KeyEvent.VK_LEFT: //Key Left
            // A horizontal key while moving horizontally does nothing unless the game is paused.
            // Even then it is ignored if it reverses the last move: after moving right, left stays
            // blocked.
            if (outer.actualYdec == 0) {
                if (outer.paused && (!(outer.actualXdec == 1))) {
                    outer.ydec = 0;
                    outer.xdec = -1;
                    outer.startTimer();
                  } //end of if
                break;
              } //end of if ()
            // In every other case the snake turns, and the timer is started or resumed.
            outer.xdec = -1;
            outer.ydec = 0;
            outer.startTimer();
            break;
        case KeyEvent.VK_RIGHT: //Key Right
            if (outer.actualYdec == 0) {
                if (outer.paused && (!(outer.actualXdec == -1))) {
                    outer.ydec = 0;
                    outer.xdec = 1;
                    outer.startTimer();
                  } //end of if
                break;
              } //end of if ()
            outer.xdec = 1;
            outer.ydec = 0;
            outer.startTimer();
            break;
        case KeyEvent.VK_SPACE: //Key Space
            // The static flag is also read by SnakePoint.crashed and by the tick's wrap-around,
            // and repaint() redraws the border that depends on it.
            SnakePoint.ghostMode = !SnakePoint.ghostMode;
            outer.repaint();
            break;
        case KeyEvent.VK_P: //Key P
        case KeyEvent.VK_SHIFT: //Key Shift
            // Pausing only clears mayRun, so the thread keeps sleeping and skipping moves. Setting
            // escaped lets startTimer() resume it.
            outer.timer.stopRunning();
            outer.escaped = true;
            outer.paused = true;
            break;
        case KeyEvent.VK_ESCAPE: //Key Escape
            outer.timer.stopRunning();
            outer.escaped = true;
            // Setting 3 matches neither 0 nor ±1, so after a restart the next arrow key of either
            // axis takes its direct path and turns at once. The position 13,8 matches the starting
            // segment init() adds.
            outer.actualXdec = 3;
            outer.actualYdec = 3;
            outer.xdec = 3;
            outer.ydec = 3;
            outer.xPos = 13;
            outer.yPos = 8;

            outer.lost = false;

            outer.snake = new Vector();

            // Only colors chosen at random are redrawn; colors given as parameters are kept.
            if (outer.snakeColorString==null) {
                outer.snakeColor = outer.randomColor(outer.bgColor,outer.colorPrecision);
              } //end of if ()

            outer.food = new Vector();

            if (outer.foodColorString==null) {
                outer.foodColor = outer.randomColor(outer.bgColor,outer.colorPrecision);
              } //end of if ()

            outer.oldest = new Color(outer.snakeColor.getRed(),
                                     outer.snakeColor.getGreen(),
                                     outer.snakeColor.getBlue()
                                    );

            // With escaped set, init() skips parameters and timer creation and only puts the first
            // segment and a food point into the new vectors.
            outer.init();
            outer.repaint();
            break;
        case KeyEvent.VK_DOWN: //Key Down
            if (outer.actualXdec == 0) {
                if (outer.paused && (!(outer.actualYdec == -1))) {
                    outer.ydec = 1;
                    outer.xdec = 0;
                    outer.startTimer();
                  } //end of if
                break;
              } //end of if ()
            outer.ydec = 1;
            outer.xdec = 0;
            outer.startTimer();
            break;
        case KeyEvent.VK_UP: //Key Up
            if (outer.actualXdec == 0) {
                if (outer.paused && (!(outer.actualYdec == 1))) {
                    outer.ydec = -1;
                    outer.xdec = 0;
                    outer.startTimer();
                  } //end of if
                break;
              } //end of if ()
            outer.ydec = -1;
            outer.xdec = 0;
            outer.startTimer();
            break;
        case KeyEvent.VK_ADD: //Key Add
        case KeyEvent.VK_A: //Key A
            // Steps of 25 ms keep the delay within 25..1000, the same range init() clamps
            // defaultDelay to: 50 becomes 25, and at 25 the test fails.
            if (outer.speedTime >= 50) {
                outer.speedTime -= 25;
              } //end of if ()
            break;
        case KeyEvent.VK_SUBTRACT: //Key Subtract
        case KeyEvent.VK_Q: //Key Q
            if (outer.speedTime <= 975) {
                outer.speedTime += 25;
              } //end of if ()
            break;
        case KeyEvent.VK_R: //Key R
            outer.repaint();
            break;
        default:
            break;
      } //end of switch
    }
  }

  PlayingFieldKeyListener keyListener = new PlayingFieldKeyListener(this);

  /**
   * Game clock: each tick moves the snake one cell and repaints the affected cells.
   */
  private static class TimerThread extends Thread {

    private final SnakeParam outer;

    TimerThread(SnakeParam snakeParam, Applet parent, Graphics g) {
      this.outer = snakeParam;
      mayRun = true;
      this.parent = parent;
      this.g = g;
    }

    public void stopRunning() {
      mayRun = false;
    }

    Applet parent;
    Graphics g;
    /**
     * False only skips the move of each tick; the loop itself ends only when the thread is
     * interrupted during its sleep.
     */
    public boolean mayRun;

    public void run() {
      mayRun = true;
      while (true) {
          try {
            // speedTime is read anew each tick, so speed keys take effect from the next sleep.
            Thread.sleep(outer.speedTime);
          } catch (InterruptedException e) {
            return;
          }
          // A tick holds the key listener's lock, so no key, Escape above all, acts halfway
          // through a move.
          synchronized (outer.keyListener) {
          if (mayRun) {
              SnakePoint old,head;
              int ret;
              // The tail is copied before move() because a normal step removes element 0, and its
              // cell must still be repainted to erase it.
              old = new SnakePoint((SnakePoint) outer.snake.elementAt(0));

              if (SnakePoint.ghostMode) {
                // Adding the board size before the modulo keeps the result non-negative: xPos 0
                // moving left gives (0 - 1 + 25) % 25 = 24.
                outer.xPos = (outer.xPos + outer.xdec + SnakePoint.BOARDWIDTH) % SnakePoint.BOARDWIDTH;
                outer.yPos = (outer.yPos + outer.ydec + SnakePoint.BOARDHEIGHT) % SnakePoint.BOARDHEIGHT;
              } else {
                  // Here the head may leave the board; crashed() inside move() then reports LOST.
                  outer.xPos += outer.xdec;
                  outer.yPos += outer.ydec;
                }

                head = new SnakePoint(outer.xPos,
                                     outer.yPos
                                    );
              // LOST leaves both vectors unchanged. NORMAL appends the head and drops the tail.
              // EATEN keeps the tail, so the snake grows by one and the food moves.
              ret=head.move(outer.snake,outer.food);

              if (ret == SnakePoint.LOST) {
                  //loose game
                  outer.lost = true;
                  outer.repaint();
                } else if (ret == SnakePoint.EATEN) {
                    //eat something ?!
                    if (outer.snakeColorString == null && outer.foodColorString == null) {
                        // Only when both colors are random does the snake take the eaten food's
                        // color; a new food color is then drawn.
                        outer.oldest = outer.snakeColor;
                        outer.snakeColor=outer.foodColor;
                      } //end of if ()

                    if (outer.foodColorString == null) {
                        outer.foodColor = outer.getFoodColor();
                      } //end of if ()

                    outer.repaint();

                  }
              // Each repaint area uses maxSize so it covers the larger of the snake and food
              // shapes.
              outer.updatePoint(old.x,old.y,outer.maxSize);         //delete tail
              outer.updatePoint(outer.xPos,outer.yPos,outer.maxSize);    //paint head
              outer.updatePoint(((SnakePoint) outer.food.elementAt(0)).x,
                              ((SnakePoint) outer.food.elementAt(0)).y,
                              outer.maxSize);                       //paint food

              // Recorded after the move so key handlers compare against the direction actually
              // taken.
              outer.actualXdec=outer.xdec;
              outer.actualYdec=outer.ydec;
            }
          } //end of synchronized
        }
    }

  } //end of inner class

  Color bgColor;
  Color borderColor;
  int xdec = 1;
  int ydec = 1;
  int xPos = 13;
  int yPos = 8;
  int actualXdec = 1;
  int actualYdec = 1;
  /**
   * Milliseconds the timer sleeps between moves.
   */
  int speedTime = 100;
  /**
   * Set once the game was paused or restarted; init() uses it to tell a first start from a
   * restart, and startTimer() resumes the running timer only when it is set.
   */
  boolean escaped = false;
  boolean paused = false;
  boolean lost = false;
  Vector snake = new Vector();
  Vector food = new Vector();
  Color foodColor, snakeColor, oldest;
  String foodColorString, snakeColorString;
  /**
   * Least distance, in one color channel, between a random color and the background.
   */
  int colorPrecision = 120;
  int defaultDelay = 100;
  String snakeShape, foodShape;
  int snakeShapeSize = 8, foodShapeSize = 8;
  /**
   * Half-width in pixels of the larger shape, used to size repaint areas.
   */
  int maxSize = 8;
  TimerThread timer;

  public SnakeParam() {
    super();
  }

  /**
   * The first call reads parameters and sets up the timer; calls after Escape only reseed the
   * snake and food.
   */
  public void init() {
      if (!escaped) {
          // A missing or badly sized value makes hexToRGB return white.
          bgColor = hexToRGB(getParameter("bgColor"));
          setBackground(bgColor);
          borderColor = (getParameter("borderColor") != null) ? hexToRGB(getParameter("borderColor")) : Color.green;
          foodColorString = getParameter("foodColor");
          if (foodColorString != null) {
              foodColorString = foodColorString.toLowerCase();
              if (foodColorString.equals("random")) {
                  foodColorString = null;
                }
            }

          foodColor = getFoodColor();
          snakeColorString = getParameter("snakeColor");
          if (snakeColorString != null) {
              snakeColorString = snakeColorString.toLowerCase();
              if (snakeColorString.equalsIgnoreCase("random")) {
                  snakeColorString = null;
                }
            }

          snakeColor = getSnakeColor();
          // A non-numeric value throws here; numeric values are clamped, so 10 becomes 25 and 5000
          // becomes 1000.
          defaultDelay = (getParameter("defaultDelay") != null) ? Integer.parseInt(getParameter("defaultDelay")) : 100;
          if (defaultDelay < 25) {
              defaultDelay = 25;
            } //end of if ()

          if (defaultDelay > 1000) {
              defaultDelay = 1000;
            } //end of if ()

          speedTime = defaultDelay;

          //oldest has for the moment the color of the snake
          oldest = new Color(snakeColor.getRed(),
                             snakeColor.getGreen(),
                             snakeColor.getBlue()
                            );

          if (getParameter("snakeShape") != null) {
              snakeShape = getParameter("snakeShape").toLowerCase();
              if (!(snakeShape.equals("circle"))) {
                  snakeShape = null;
                } //end of if ()
            } //end of if ()

          if (getParameter("foodShape") != null) {
              foodShape = getParameter("foodShape").toLowerCase();
              if (!(foodShape.equals("circle"))) {
                  foodShape = null;
                } //end of if ()
            } //end of if ()

          try {
              // The parameter is a full width and is halved: "12" gives 6. If the parameter is
              // missing or not a number, the exception falls back to 8, which is 16 pixels, a full
              // cell.
              snakeShapeSize = Integer.parseInt(getParameter("snakeShapeSize"))/2;
            } catch (Exception exception) {
              snakeShapeSize = 8;
            }

          try {
              foodShapeSize = Integer.parseInt(getParameter("foodShapeSize"))/2;
            } catch (Exception exception) {
              foodShapeSize = 8;
            }

          maxSize = Math.max(snakeShapeSize,foodShapeSize);

          // Created once; restarts reuse this thread through startTimer().
          timer = new TimerThread(this,this,getGraphics());
          addKeyListener(keyListener);
          requestFocus();

          // Set before giveRandomPoint below, so the food lands on the 25 by 15 grid.
          SnakePoint.BOARDWIDTH = 25;
          SnakePoint.BOARDHEIGHT = 15;

        }
      // The head is added before the food, so the food never lands on it.
      snake.addElement(new SnakePoint(13,8));
      food.addElement(SnakePoint.giveRandomPoint(snake));
    }

  public void destroy() {
      // The interrupt wakes the sleep, so run() returns.
      timer.stopRunning();
      timer.interrupt();
    }

  public void paint(Graphics g) {
      g.setColor(bgColor);
      // Covers the whole board including its border: 25 cells of 20 pixels plus offsets give 504
      // by 304.
      g.fillRect(-1,-1,506,306);
      if (lost) {
          timer.stopRunning();
          paintLost(g);
        } else {
          paintBorder(g);
          paintFood(g);
          paintSnake(g);
        }
    }

  public void paintLost(Graphics g) {
      //Create random colored Text
      g.setColor((goodColor(Color.green,bgColor,colorPrecision)) ?
                  Color.green :
                  randomColor(bgColor,colorPrecision)
                 );

      g.setFont(new Font("Dialog", Font.BOLD, 50));
      g.drawString("Game Over",100,180);

      g.setColor((goodColor(Color.red,bgColor,colorPrecision)) ?
                  Color.red :
                  randomColor(bgColor,colorPrecision)
                 );

      g.setFont(new Font("Dialog", Font.BOLD, 30));
      // 20 points per segment beyond the first: a 4-segment snake scores 60.
      g.drawString("Your score : "+((snake.size()-1)*20),120,300);
    }

  public void paintBorder(Graphics g) {
      g.setColor(borderColor);
      // The inner pair of lines is always drawn. The outer pair appears only without ghost mode,
      // so walls that kill show a thicker frame.
      g.drawRect(2,2,500,300);
      g.drawRect(3,3,498,298);
      if (!SnakePoint.ghostMode) {
          g.drawRect(0,0,504,304);
          g.drawRect(1,1,502,302);
        } //end of if ()
    }

  public void drawSquare(int x, int y, Graphics g) {
      // Cell x starts at 20x+4 and is 16 pixels wide: x=2 covers 44..59.
      g.fillRect(20*x+4,
                 20*y+4,
                 16,
                 16
                );
    }

  public void drawSquare(int x, int y, int size, Graphics g) {
      // Centered on 20x+12: with size 5 and x=0 the square covers 7..16.
      g.fillRect(20*x+4+8-size,
                 20*y+4+8-size,
                 2*size,
                 2*size
                );
    }

  public void drawCircle(int x, int y, int size, Graphics g) {
      g.fillOval(20*x+4+8-size,
                 20*y+4+8-size,
                 2*size,
                 2*size
                );
    }

  public void paintSnake(Graphics g) {
      g.setColor(snakeColor);
      if (snakeShape == null) {
          for (int i = 0;i<snake.size() ;++i ) {
              drawSquare(((SnakePoint) snake.elementAt(i)).x,
                         ((SnakePoint) snake.elementAt(i)).y,
                         snakeShapeSize,g
                        );
            }
        } else {
          for (int i = 0;i<snake.size() ;++i ) {
              drawCircle(((SnakePoint) snake.elementAt(i)).x,
                         ((SnakePoint) snake.elementAt(i)).y,
                         snakeShapeSize,g
                        );
            }
        } //end of else
    }

  public void paintFood(Graphics g) {
      g.setColor(foodColor);
      if (foodShape == null) {
          drawSquare(((SnakePoint) food.elementAt(0)).x,
                     ((SnakePoint) food.elementAt(0)).y,
                     foodShapeSize,
                     g
                    );
        } else {
          drawCircle(((SnakePoint) food.elementAt(0)).x,
                     ((SnakePoint) food.elementAt(0)).y,
                     foodShapeSize,
                     g
                    );
        } //end of else
    }

  /**
   * Skips the background clear done by the default update; paint() fills the background itself.
   */
  public void update(Graphics g) {
      paint(g);
    }

  public void updatePoint(int x, int y, int size) {
      // The same rectangle drawSquare and drawCircle use for this size, so only that area is
      // redrawn.
      repaint(20*x+4+8-size,20*y+4+8-size,2*size,2*size);
    }

  public Color randomColor() {
      int r,gr,b;
      do {
          // Repeats until the color is neither near white (all channels above 200) nor near black
          // (all below 110).
          r = (int) Math.floor(256*Math.random());
          gr = (int) Math.floor(256*Math.random());
          b = (int) Math.floor(256*Math.random());
        } while ((r > 200 && gr > 200 && b > 200) || (r < 110 && gr < 110 && b < 110));

      return new Color(r,gr,b);
    }

  public static boolean goodColor(Color toCheck, Color reference, int prec) {
      // True when any channel differs by at least prec. Green on white with 120 passes, because
      // red 0 ≤ 255-120.
      return ((toCheck.getRed()>= prec+reference.getRed() )  ||
              (toCheck.getGreen()>= prec+reference.getGreen())  ||
              (toCheck.getBlue()>= prec+reference.getBlue() )  ||
              (toCheck.getRed() <= reference.getRed()-prec)  ||
              (toCheck.getGreen()<= reference.getGreen()-prec)  ||
              (toCheck.getBlue()<= reference.getBlue()-prec)
             );
    }

  public Color randomColor(Color back, int precision) {
      int r,gr,b;
      // Out-of-range precision is reported and retried at 120. At 120, any background channel
      // still leaves values at least 120 away within 0..255, so the loop below can end.
      if (precision > 120 || precision < 0) {
          System.out.println("Inacceptable precision in randomColor()");
          return randomColor(back,120);
        } //end of if ()

      do {
          r = (int) Math.floor(256*Math.random());
          gr = (int) Math.floor(256*Math.random());
          b = (int) Math.floor(256*Math.random());
        } while (r < (precision+back.getRed()) && gr < (precision+back.getGreen()) && b < (precision+back.getBlue())
                 && r > (back.getRed()-precision) && gr > (back.getGreen()-precision) && b > (back.getBlue()-precision)
                );

      return new Color(r,gr,b);
    }

  public void startTimer() {
      // A Thread starts only once: the first arrow key starts it, even after P or Escape.
      if (timer.getState() == Thread.State.NEW) {
          timer.start();
        } else if (escaped != false) {
            timer.mayRun =true;
            paused = false;
          } //end of else if ()

    }

  public Color hexToRGB(String toConvert) {
      // Expects "#rrggbb": "#ff8000" gives 255,128,0. The first character is not checked, and
      // non-hex digits throw.
      if (toConvert == null || toConvert.length() != 7) {
          return Color.white;
        } //end of if ()
      //#001489
      int red, green, blue;

      red=Integer.parseInt(toConvert.substring(1,3),16);
      green=Integer.parseInt(toConvert.substring(3,5),16);
      blue=Integer.parseInt(toConvert.substring(5),16);

      return new Color(red,green,blue);
    }

  public Color getSnakeColor() {
      // A null string means the color is drawn at random against the background.
      if (snakeColorString == null) {
          return randomColor(bgColor,colorPrecision);
        } //end of if ()
      return hexToRGB(snakeColorString);
    }

  public Color getFoodColor() {
      if (foodColorString == null) {
          return randomColor(bgColor,colorPrecision);
        } //end of if ()
      return hexToRGB(foodColorString);
    }
} //end of class
