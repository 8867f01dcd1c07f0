/*
 * Draws a whole number of up to three digits as a centred row of digit images followed by the
 * R.drawable.ge image, optionally tinted with one colour. setValue caps the number at 999, and
 * convert splits it into hundreds, tens and ones plus a count of digits to show. onDraw decodes
 * the images again on each draw and lays them out from those fields.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.utils.ResolutionUtil;

public class MathView extends View {
    public static final String TAG = MathView.class.getSimpleName();

    private final int[] MATH_USE_BITMAP = {
            R.drawable.num_0,
            R.drawable.num_1,
            R.drawable.num_2,
            R.drawable.num_3,
            R.drawable.num_4,
            R.drawable.num_5,
            R.drawable.num_6,
            R.drawable.num_7,
            R.drawable.num_8,
            R.drawable.num_9
    };
    private int color;
    private int value;
    /**
     * Hundreds, tens and ones digits, in that order, used as indices into MATH_USE_BITMAP.
     */
    private int[] valueConvertBitmaps = {0,0,0};

    /**
     * How many trailing entries of valueConvertBitmaps are drawn, so leading zeros are skipped.
     */
    int count;


    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void convert() {
        int ge;
        int shi;
        int bai;
        ge = value % 10;
        // For 305 the ones digit is 5, the tens digit is 300 % 100 / 10 = 0 and the hundreds digit
        // is (305 - 0) / 100 = 3, so count becomes 3 and the middle zero is still drawn; for 45
        // the hundreds digit is 0 and count is 2.
        shi = (value - ge) % 100 / 10;
        bai = (value - shi) / 100;

        count = 0;
        if (bai != 0) {
            count = 3;
        }

        if (shi != 0 && count == 0) {
            count = 2;
        }

        // A value of zero still shows one digit.
        if (count == 0) {
            count = 1;
        }

        valueConvertBitmaps[0] = bai;
        valueConvertBitmaps[1] = shi;
        valueConvertBitmaps[2] = ge;
        System.out.println(bai + "," + shi + "," + ge);

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        int x = getWidth();
        int y = getHeight();

        int marginLeft = ResolutionUtil.dip2px(getContext(), 8);

        Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(),
                MATH_USE_BITMAP[valueConvertBitmaps[0]]);

        Bitmap ge = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.ge);

        // The centring width counts every digit at the hundreds digit image's width, then adds the
        // gap and the trailing image.
        int width = bm.getWidth() * count + marginLeft + ge.getWidth();
        int height = bm.getHeight();

        int left = (x - width) / 2;
        int top = (y - height) / 2;
        // First index to draw: 0 for three digits, 2 for one.
        int padding = 3 - count;
        for (int i=padding;i<padding+count;i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                    MATH_USE_BITMAP[valueConvertBitmaps[i]]);
            // A colour of 0 means the images are drawn as decoded.
            if (color != 0) {
                bitmap = getAlphaBitmap(bitmap, color);
            }
            canvas.drawBitmap(bitmap, left, top, null);
            left += bitmap.getWidth() + ResolutionUtil.dip2px(getContext(), 4);
        }
        // The trailing image sits marginLeft past the last digit, with its bottom edge aligned
        // with the digits' bottom.
        canvas.drawBitmap(ge, left + marginLeft, height- ge.getHeight() + top, null);
    }

    /**
     * Returns a new image of the same size in which each pixel of the source takes mColor,
     * weighted by that pixel's alpha.
     */
    public Bitmap getAlphaBitmap(Bitmap mBitmap,int mColor) {
        //创建与原位图同尺寸的空白位图
        Bitmap mAlphaBitmap = Bitmap.createBitmap(mBitmap.getWidth(),
                mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mAlphaBitmap);
        //创建画笔
        Paint mPaint = new Paint();
        //设置颜色
        mPaint.setColor(mColor);
        //从原位图中提取只包含alpha的位图
        Bitmap alphaBitmap = mBitmap.extractAlpha();
        //在画布上绘制想要的颜色
        mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);
        return mAlphaBitmap;
    }

    public void setValue(int value) {
        if (value > 999) {
            value = 999;
        }
        this.value = value;

        convert();
    }

    public void setColor(int color) {
        this.color = color;
    }
}
