/*
 * Paints a square raffle frame and sizes and places the prize grid inside it. The frame is a pink
 * rounded panel with a darker panel inset by the border width, and lamp bitmaps sit along the
 * border band. onMeasure forces a square size. onDraw reads the current size on every frame, then
 * draws the two panels, the four corner lamps and the lamps along each side. onLayout fits any
 * LuckyDrawView child inside the border. A runnable that reposts itself flips greenVisible every
 * 300 ms and invalidates, so the lamp colours swap on each tick.
 */
package org.teltenor.finance.raffleview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.free.talk.alh.global.im.R;

public class LuckyDrawLayout extends RelativeLayout {

    private static final String TAG = "LuckyDrawLayout";
    private int width;
    private int height;
    private int cornerRadius;
    private RectF rect = new RectF();
    /**
     * Width of the frame band and also the inset of the child grid; lamps are centred on border /
     * 2, the middle of the band. At density 3 this is 45 px, and border / 2 truncates to 22.
     */
    private int border = dpToPx(15);
    private Bitmap greenLamp;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap redLamp;
    private int greenWidth;
    private int greenHeight;
    private int redWidth;
    private int redHeight;
    private RectF lampRect;
    /**
     * Blink phase: it picks the colour of all four corner lamps, and isGreenLamp uses it to choose
     * which parity of side lamp is green.
     */
    private boolean greenVisible = true;
    /**
     * Lamps per side. At width 1000 and border 45, the step is (1000 - 90) / 13 = 70, so lamp i is
     * centred at 90 + 70 * i, from 90 up to 930.
     */
    private int lampCount = 13;



    public LuckyDrawLayout(Context context) {
        this(context, null);
    }

    public LuckyDrawLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyDrawLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFFFF356B);

        // Both bitmaps are decoded once here, and their pixel sizes are cached so each lamp can be
        // drawn at its natural size centred on a point.
        greenLamp = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_small_green);
        redLamp = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_small_red);

        greenWidth = greenLamp.getWidth();
        greenHeight = greenLamp.getHeight();

        redWidth = redLamp.getWidth();
        redHeight = redLamp.getHeight();

        lampRect = new RectF();

        // A ViewGroup skips onDraw by default, so without this the frame and lamps would not be
        // painted.
        setWillNotDraw(false);

        // The blink loop starts at construction and reposts itself while the view stays attached.
        startBlinking();
    }

    // Swaps the green and red lamps every 300 ms
    private void startBlinking() {
        // Each tick toggles the phase, requests a redraw and schedules the next tick 300 ms later
        // only if the view is attached. Once a tick finds the view detached, the chain ends, and
        // startBlinking is called only from the constructor.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                greenVisible = !greenVisible;
                invalidate();
                if (isAttachedToWindow()) postDelayed(this,300);
            }
        }, 300);
    }

    public static int dpToPx(float dp) {
        // Converts with the system display density and rounds by adding 0.5 before truncating,
        // e.g. 15 dp at density 2.75 gives 41.25 + 0.5, which truncates to 41.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Draws one lamp centred on each corner point of the band, (border/2, border/2) mirrored
     * across width and height. All four corners share one colour per phase.
     */
    private void drawCornerLamps(Canvas canvas) {
        if (greenVisible) {
            canvas.drawBitmap(this.greenLamp, null, new RectF(border / 2 - this.greenWidth / 2, border / 2 - this.greenHeight / 2, border / 2 + this.greenWidth / 2, border / 2 + this.greenHeight / 2), null);
            canvas.drawBitmap(this.greenLamp, null, new RectF(this.width - (border / 2 + this.greenWidth/2), border / 2 - this.greenHeight / 2, this.width - (border / 2 - this.greenWidth/2), border / 2 + this.greenHeight / 2), null);
            canvas.drawBitmap(this.greenLamp, null, new RectF(border / 2 - this.greenWidth / 2, this.height - (border / 2 + this.greenHeight/2), border / 2 + this.greenWidth/2, this.height - (border / 2 - this.greenHeight/2)), null);
            canvas.drawBitmap(this.greenLamp, null, new RectF(this.width - (border / 2 + this.greenWidth/2), this.height - (border / 2 + this.greenHeight/2), this.width - (border / 2 - this.greenWidth/2), this.height - (border / 2 - this.greenHeight/2)), null);
        } else {
            canvas.drawBitmap(this.redLamp, null, new RectF(border / 2 - this.redWidth / 2, border / 2 - this.redHeight / 2, border / 2 + this.redWidth / 2, border / 2 + this.redHeight / 2), null);
            canvas.drawBitmap(this.redLamp, null, new RectF(this.width - (border / 2 + this.redWidth/2), border / 2 - this.redHeight / 2, this.width - (border / 2 - this.redWidth/2), border / 2 + this.redHeight / 2), null);
            canvas.drawBitmap(this.redLamp, null, new RectF(border / 2 - this.redWidth / 2, this.height - (border / 2 + this.redHeight/2), border / 2 + this.redWidth/2, this.height - (border / 2 - this.redHeight/2)), null);
            canvas.drawBitmap(this.redLamp, null, new RectF(this.width - (border / 2 + this.redWidth/2), this.height - (border / 2 + this.redHeight/2), this.width - (border / 2 - this.redWidth/2), this.height - (border / 2 - this.redHeight/2)), null);
        }
    }



    /**
     * When greenVisible is true, odd indices are green and even ones red; otherwise the reverse.
     * Neighbouring side lamps therefore alternate, and every lamp changes colour on each tick.
     */
    private boolean isGreenLamp(int i) {
        if(greenVisible){
            return i % 2 != 0;
        }else{
            return i % 2 == 0;
        }
    }

    public static int pxToSp(Context context, float spValue) {
        // Inverse of spToPx: divides by the font scale and rounds, e.g. 52 px at scaledDensity 2
        // gives 26.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue / fontScale + 0.5f);

    }
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size is re-read on every draw, and the corner radius scales with it, e.g. width 1000
        // gives a radius of 25.
        this.width = getWidth();
        this.height = getHeight();
        this.cornerRadius = width / 40;
        rect.set(0, 0, this.width, this.height);
        paint.setColor(0xFFFF356B);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // The inner panel is inset by border on all sides, which leaves the outer pink panel
        // showing as the band the lamps sit on.
        rect.set(border, border, width - border, height - border);
        paint.setColor(0xFFCE0037);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        drawCornerLamps(canvas);

        // Each iteration draws one lamp on every side at the same offset border * 2 + i * step,
        // along x for the top and bottom sides and along y for the left and right sides. Using the
        // width step vertically relies on the square size forced in onMeasure.
        int step = (this.width-2*border)/lampCount;
        for (int i = 0; i < lampCount; i++) {
            if (isGreenLamp(i)) {
                lampRect.set(border * 2 + i * step - this.greenWidth / 2, border / 2 - this.greenHeight / 2, border * 2 + i * step + this.greenWidth/2, border / 2 + this.greenHeight/2);
                canvas.drawBitmap(this.greenLamp, null, lampRect, null);
                lampRect.set(border * 2 + i * step - this.greenWidth / 2, this.height - (border / 2 + this.greenHeight/2), border * 2 + i * step + this.greenWidth/2, this.height - (border / 2 - this.greenHeight/2));
                canvas.drawBitmap(this.greenLamp, null, lampRect, null);
                lampRect.set(border / 2 - this.greenWidth / 2, border * 2 + i * step - this.greenHeight / 2, border / 2 + this.greenWidth / 2, border * 2 + i * step + this.greenHeight / 2);
                canvas.drawBitmap(this.greenLamp, null, lampRect, null);
                lampRect.set(this.width - (border / 2 + this.greenWidth/2), border * 2 + i * step - this.greenHeight / 2, this.width - (border / 2 - this.greenWidth/2), border * 2 + i * step + this.greenHeight/2);
                canvas.drawBitmap(this.greenLamp, null, lampRect, null);
            } else {
                lampRect.set(border * 2 + i * step - this.redWidth / 2, border / 2 - this.redHeight / 2, border * 2 + i * step + this.redWidth/2, border / 2 + this.redHeight/2);
                canvas.drawBitmap(this.redLamp, null, lampRect, null);
                lampRect.set(border * 2 + i * step - this.redWidth / 2, this.height - (border / 2 + this.redHeight/2), border * 2 + i * step + this.redWidth/2, this.height - (border / 2 - this.redHeight/2));
                canvas.drawBitmap(this.redLamp, null, lampRect, null);
                lampRect.set(border / 2 - this.redWidth / 2, border * 2 + i * step - this.redHeight / 2, border / 2 + this.redWidth / 2, border * 2 + i * step + this.redHeight / 2);
                canvas.drawBitmap(this.redLamp, null, lampRect, null);
                lampRect.set(this.width - (border / 2 + this.redWidth/2), border * 2 + i * step - this.redHeight / 2, this.width - (border / 2 - this.redWidth/2), border * 2 + i * step + this.redHeight/2);
                canvas.drawBitmap(this.redLamp, null, lampRect, null);

            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super places children by RelativeLayout rules first. Any LuckyDrawView child is then
        // moved to the area inside the border, while other children keep the placement super gave
        // them.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LuckyDrawView) {
                child.layout(border, border, getWidth() - border, getHeight() - border);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller spec size whatever the spec mode, e.g. 1080 by 1600 gives 1080 by
        // 1080. Children were measured by super with the original specs.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }
}
