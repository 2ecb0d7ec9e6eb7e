/*
 * A TextView that applies the bundled Montserrat Medium typeface to itself in every constructor,
 * so layouts can use it in place of TextView without setting the font.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MontserratMedium extends TextView {


    /**
     * The final int is not passed on; only the first three arguments reach TextView.
     */
    public MontserratMedium(Context context, AttributeSet attrs, int defStyle, int i) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MontserratMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MontserratMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MontserratMedium(Context context) {
        super(context);
        init(context);
    }


    /**
     * Loads the font file from the app's assets each time a view is built; a missing asset throws
     * a RuntimeException.
     */
    private void init(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
        setTypeface(tf);
    }

}
