package co.dorvora.presentation.wehelpmodule.view;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * With four items the bottom navigation shifts and hides the labels of the items not selected.
 */
public class BottomNavigationViewHelper {

    /**
     * Every item keeps its label and its place; the view updates its items itself.
     */
    static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
