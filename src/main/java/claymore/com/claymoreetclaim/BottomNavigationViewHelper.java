package claymore.com.claymoreetclaim;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {

    /**
     * Every tab keeps its label and no tab shifts when selected.
     */
    public static void removeShiftMode(BottomNavigationView view) {
        // Labels stay visible on every tab, not only on the selected one.
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }

    /**
     * Holds only static helpers and is never instantiated.
     */
    private BottomNavigationViewHelper() {
    }
}
