/*
 * Draws a 3x3 prize grid with a GO button in the centre cell and runs the draw. Pressing GO can
 * start a background thread that steps a highlight clockwise around the eight outer cells for
 * several rounds. It slows in the last round, stops on the target position and reports the result
 * to MainActivity half a second later. The touch handler, the spin thread and onDraw share
 * current, round, target and running. drawGrid stores goRect, which the touch handler hit-tests,
 * and onDraw recomputes cell sizes from the view size on every frame.
 */
package org.teltenor.finance.raffleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.free.talk.alh.global.im.MainActivity;

import java.util.Random;

public class LuckyDrawView extends View {
    private static final String TAG = "LuckyDrawView";
    /**
     * The loop in spinTask slows down in round SPIN_ROUNDS - 1 and stops once round reaches
     * SPIN_ROUNDS.
     */
    private static final int SPIN_ROUNDS = 4;
    /**
     * In this class only PRIZES.length is read, as the range 0–7 for a random target.
     */
    public static final String[] PRIZES = {"200","5","100","20","50","500","Thanks","10"};
    /**
     * Position in cellOrder, 0–7 during a spin; a cell is highlighted when cellOrder[current]
     * equals its grid index.
     */
    private int current = 0;
    /**
     * A spin position 0–7 in cellOrder, not a grid cell index.
     */
    private int target = -1;
    private int round = 0;
    private int width;
    private int height;
    private int cornerRadius;
    private int gap = dpToPx(6);
    private int gridWidth;
    private int gridHeight;
    private int cellWidth;
    private int cellHeight;
    private boolean pressed = false;
    private RectF goRect;
    /**
     * Indexed by grid cell in row-major order; cell 4 is empty because the GO text is drawn there.
     */
    private String[] labels = {"200","5","100","10","","20","Thanks","500","50"};
    // Maps the position in the spin sequence to the cell index in the 3x3 grid
    private int[] cellOrder = {0, 1, 2, 5, 8, 7, 6, 3, 4};
    String goText = "GO";
    /**
     * 0.8 while GO is held, then animated back to 1.0 by playPressAnimation.
     */
    float pressScale = 1.0F;
    private boolean disabled = false;


    private Paint goPaint;
    private Paint cellPaint;
    private Paint textPaint;

    public LuckyDrawView(Context context) {
        this(context, null);
    }

    public LuckyDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        goPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        goPaint.setStyle(Paint.Style.FILL);
        goPaint.setStrokeCap(Paint.Cap.ROUND);
        goPaint.setStrokeJoin(Paint.Join.ROUND);
        goPaint.setAntiAlias(true);
        goPaint.setDither(true);
        goPaint.setColor(0xFFFF356B);

        this.cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cellPaint.setStyle(Paint.Style.FILL);
        this.cellPaint.setColor(Color.WHITE);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextSize(spToPx(context, 26.0f));
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setAntiAlias(true);
        // current starts at 8, where cellOrder gives 4, the centre, so no outer cell is
        // highlighted before the first spin.
        current = labels.length - 1;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cleared on every down so a previous gesture cannot carry a press over.
                        pressed = false;
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        if (LuckyDrawView.this.goRect.contains(x, y) && !running && !disabled) {
                            // Shrinks GO only when it is not already shrunk.
                            if (LuckyDrawView.this.pressScale != 0.8f) {
                                LuckyDrawView.this.pressScale = 0.8f;
                                LuckyDrawView.this.invalidate();
                            }
                            LuckyDrawView.this.pressed = true;

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (LuckyDrawView.this.pressed) {
                            LuckyDrawView.this.playPressAnimation();
                            // With no MainActivity instance nothing starts. When tryShowPreclickAd
                            // returns true, spin is not called here and fetchWheel runs instead.
                            MainActivity activity = MainActivity.instance;
                            if (activity != null) {
                                if (!activity.tryShowPreclickAd()) {
                                    spin();
                                }else{
                                    MainActivity.instance.fetchWheel();
                                }
                            }
                        }
                        LuckyDrawView.this.pressed = false;
                        break;
                }
                // Every event is consumed, so this view receives the up that follows its down.
                return true;
            }
        });
    }

    public static int dpToPx(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void drawGrid(Canvas canvas) {
        int i = 0;
        RectF rect = new RectF();
        while (i < 9) {
            // Example: width 900 and gap 18 give gridWidth 828 and cellWidth 276. Cell 5 (column
            // 2) starts at 2 * 294 + 18 = 606, ends at 882 and leaves an 18 px gap to the edge.
            int left = ((i % 3) * (cellWidth + gap)) + gap;
            int top = ((i / 3) * (cellHeight + gap)) + gap;
            rect.set(left, top, left + cellWidth, top + cellHeight);
            if (i == 4) {
                // The centre cell turns grey while a spin runs or the view is disabled.
                this.cellPaint.setColor((this.running || this.disabled) ? Color.GRAY : 0xFFFFE535);
                goPaint.setColor((this.running || this.disabled) ? Color.GRAY : 0xFFFF356B);
                // Shrink the GO button while it is pressed
                rect.set(rect.left + ((rect.left * (1.0f - this.pressScale)) * 0.08f), rect.top + ((rect.top * (1.0f - this.pressScale)) * 0.08f), rect.right - ((rect.right * (1.0f - this.pressScale)) * 0.08f), rect.bottom - ((rect.bottom * (1.0f - this.pressScale)) * 0.08f));
                canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.cellPaint);

                // The shrunk outer rectangle is kept for the hit test in the touch handler. At
                // pressScale 0.8 each edge moves by 1.6 % of its coordinate, e.g. a left edge at
                // 312 moves in by about 5.
                this.goRect = new RectF(rect);
                // The GO face is inset 10 dp inside the yellow cell.
                rect.set(rect.left + dpToPx(10), rect.top + dpToPx(10), rect.right - dpToPx(10), rect.bottom - dpToPx(10));
                canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, goPaint);

                this.textPaint.setColor(Color.WHITE);
                canvas.drawText(goText, rect.centerX() - (textPaint.measureText(goText) / 2.0f), rect.centerY() + baselineOffset(this.textPaint), textPaint);
            } else {
                if (cellOrder[current] == i) {
                    this.cellPaint.setColor(0xFFFBC01B);
                    textPaint.setColor(Color.WHITE);
                } else {
                    this.cellPaint.setColor(Color.WHITE);
                    textPaint.setColor(0xFFFF5A00);
                }
                canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.cellPaint);
                canvas.drawText(this.labels[i], rect.centerX() - (textPaint.measureText(this.labels[i]) / 2.0f), rect.centerY() + baselineOffset(this.textPaint), textPaint);
            }
            i++;
        }
    }

    private float baselineOffset(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Half the text height minus the descent, added to centerY to centre the text vertically.
        // With ascent -30 and descent 8 this gives 19 - 8 = 11.
        return (Math.abs(fontMetrics.descent - fontMetrics.ascent) / 2.0f) - fontMetrics.descent;
    }

    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.width = getWidth();
        this.height = getHeight();
        this.cornerRadius = this.width / 40;
        // Four gaps are subtracted, two outer and two between cells, so three cells and four gaps
        // fill the width.
        this.gridWidth = this.width - (this.gap * 4);
        this.gridHeight = this.height - (this.gap * 4);
        this.cellWidth = this.gridWidth / 3;
        this.cellHeight = this.gridHeight / 3;


        drawGrid(canvas);
    }

    private boolean running = false;
    // Steps the highlight around the grid; in the fourth round it slows down and stops on the target cell
    private Runnable spinTask = new Runnable() {
        @Override
        public void run() {
            // Trace for target 5: rounds 0–2 step every 100 ms. On entering round 3, current is 0,
            // and it then advances with sleeps of 100, 200 and so on up to 600 ms. On reaching 5,
            // round is set to SPIN_ROUNDS, and the next iteration stops.
            while (true) {
                running = true;
                if (round >= SPIN_ROUNDS) {
                    running = false;
                    postInvalidate();
                    // Copies target for the delayed report. For target 3, cellOrder[3] is 5, so
                    // labels[5], "20", is reported.
                    final int stopped = target;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity activity = MainActivity.instance;
                            if (activity != null) {
                                // Reports the position this spin stopped on and the label of the
                                // cell at that position in cellOrder, half a second after stopping.
                                activity.onWheelSpin(stopped,labels[LuckyDrawView.this.cellOrder[stopped]]);
                            }
                        }
                    }, 500);
                    return;
                }
                current++;
                if (current > 7) {
                    round++;
                    current = 0;
                }
                // Runs on the spin thread, so the redraw is posted to the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
                if (round == SPIN_ROUNDS - 1) {
                    if (current % 8 == target && current == target) {
                        round = SPIN_ROUNDS;
                    }
                    // Each position in the final round waits longer: position 0 waits 100 ms and
                    // position 7 waits 800 ms.
                    SystemClock.sleep((current + 1) * 100);
                } else {
                    SystemClock.sleep(100);
                }
            }
        }
    };
    public void setViewEnable(boolean enable) {
        // Only blocks new presses and greys the centre; a spin already running continues.
        disabled = !enable;
        invalidate();
    }

    public void spin() {
        MainActivity activity = MainActivity.instance;
        if (activity != null) {
            // The value from consumeWheelTurn becomes the target; a negative value makes startSpin
            // pick one at random.
            startSpin(activity.consumeWheelTurn());
        }
    }
    // A negative target picks a random cell
    private void startSpin(int i) {
        // round and current are reset before the thread starts. A non-negative i becomes target
        // unchanged and is later used as an index into cellOrder.
        this.round = 0;
        Random rnd = new Random();
        if (i < 0)
            this.target = rnd.nextInt(PRIZES.length);
        else
            this.target = i;

        this.current = 0;
        // Each spin runs on a new thread, which sleeps between steps so the UI thread is never
        // blocked.
        new Thread(spinTask).start();
    }

    private void playPressAnimation() {
        // Animates pressScale from 0.8 back to 1.0 over 300 ms, redrawing on each frame, so GO
        // springs back after release.
        ValueAnimator animator = ValueAnimator.ofFloat(0.8f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pressScale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

}
