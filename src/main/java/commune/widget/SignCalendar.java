/*
 * Draws the current month as a Sunday-first grid of square cells: a title row, a weekday row, then
 * one row per week, with a filled dot on marked days and a ring around today. Callers pass date
 * strings to addMarks, which stores them and asks for a redraw. onMeasure sizes the view from its
 * width alone through rows(), and onDraw repeats the same offset arithmetic to place each day.
 * Only the constructor moves month, pinning it to day 1 so that DAY_OF_WEEK gives the column of
 * the first day.
 */
package commune.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 签到日历：显示本月，标记已签到的日期（圆点），今天加圈。
 */
public class SignCalendar extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_MARK = 0xFF1E88E5;
    private static final int COLOR_TODAY = 0xFFFB8C00;
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_WEEK = 0xFF888888;

    /** 已标记的日期 yyyy-MM-dd → 标记类型 */
    private final Map<String, Integer> marks = new HashMap<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pinned by the constructor to the first day of the month it was created in; onDraw works on a
     * clone, so month keeps that day.
     */
    private final Calendar month = Calendar.getInstance();

    public SignCalendar(Context context) {
        this(context, null);
    }

    public SignCalendar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // With day 1 set, DAY_OF_WEEK in rows() and onDraw is the column of the month's first day.
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * 标记日期。
     *
     * @param dates 日期，格式 yyyy-MM-dd
     * @param type  标记类型
     */
    public void addMarks(java.util.List<String> dates, int type) {
        for (String date : dates) {
            // A repeated date overwrites its type. onDraw only checks whether the key is present,
            // so a key must match its yyyy-MM-dd output exactly to be drawn.
            marks.put(date, type);
        }
        invalidate();
    }

    private int rows() {
        int offset = month.get(Calendar.DAY_OF_WEEK) - 1;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds up to whole weeks. offset runs from 0 for Sunday to 6 for Saturday, so a 31-day
        // month starting on a Saturday needs (6 + 31 + 6) / 7 = 6 rows.
        return (offset + days + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = width / 7;
        // 标题行 + 星期行 + 日期行
        setMeasuredDimension(width, cell * (rows() + 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / 7f;
        // Half of ascent plus descent, which is usually negative; subtracting it from a row's
        // centre puts the middle of the text on that centre.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(COLOR_TEXT);
        canvas.drawText(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(month.getTime()),
                getWidth() / 2f, cell / 2 - textOffset, textPaint);
        textPaint.setColor(COLOR_WEEK);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, cell * 1.5f - textOffset, textPaint);
        }
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // A clone, so that setting each day below leaves month on day 1 for the next draw and for
        // rows().
        Calendar day = (Calendar) month.clone();
        int offset = month.get(Calendar.DAY_OF_WEEK) - 1;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        float radius = cell * 0.4f;
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int index = offset + d - 1;
            float cx = cell * (index % 7) + cell / 2;
            // index counts cells from the top left of the date grid. With offset 3, day 5 is index
            // 7, which is column 0 of the second week row; below the two header rows that gives cy
            // = 3.5 cells.
            float cy = cell * (index / 7 + 2) + cell / 2;
            boolean marked = marks.containsKey(df.format(day.getTime()));
            if (marked) {
                // The dot and the ring share markPaint, so its style and colour are set again
                // before each circle.
                markPaint.setStyle(Paint.Style.FILL);
                markPaint.setColor(COLOR_MARK);
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            // Drawn after the dot, so the ring stays visible when today is also marked.
            if (thisMonth && today.get(Calendar.DAY_OF_MONTH) == d) {
                markPaint.setStyle(Paint.Style.STROKE);
                markPaint.setStrokeWidth(cell * 0.06f);
                markPaint.setColor(COLOR_TODAY);
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            // The paint colour carries over to the next day, so it is set for every number: white
            // on a dot, the normal text colour elsewhere.
            textPaint.setColor(marked ? Color.WHITE : COLOR_TEXT);
            canvas.drawText(String.valueOf(d), cx, cy - textOffset, textPaint);
        }
    }
}
