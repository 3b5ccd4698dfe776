package com.xj.civil_two;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.xj.civil_two.activity.MainActivity;
import com.xj.civil_two.activity.fragment.MainFragment1;
import com.xj.civil_two.activity.fragment.MainFragment2;
import com.xj.civil_two.activity.fragment.MainFragment3;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs. */
public class TabsTest extends AppTest {

    private static int icon(MainActivity main, int button) {
        Drawable top = ((RadioButton) main.findViewById(button)).getCompoundDrawables()[1];
        return shadowOf(top).getCreatedFromResId();
    }

    /** The icon, its padding and a line of the label fit within the tab's height. */
    private static boolean fits(MainActivity main, int button) {
        RadioButton tab = main.findViewById(button);
        return tab.getCompoundPaddingTop() + tab.getLineHeight() + tab.getCompoundPaddingBottom() <= tab.getHeight();
    }

    @Test
    public void tappingATabShowsItsFragmentAndSwapsTheIcons() {
        MainActivity main = launch(MainActivity.class, new Intent());
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertEquals(3, fragments.size());
        int[][] tabs = {{R.id.pager1, R.drawable.main_bot_1_sel, R.drawable.main_bot_1},
                {R.id.pager2, R.drawable.main_bot_2_sel, R.drawable.main_bot_2},
                {R.id.pager3, R.drawable.main_bot_3_sel, R.drawable.main_bot_3}};
        Class<?>[] classes = {MainFragment1.class, MainFragment2.class, MainFragment3.class};
        for (int chosen : new int[]{2, 1, 0}) {
            ((RadioButton) main.findViewById(tabs[chosen][0])).performClick();
            await(() -> !main.getSupportFragmentManager().executePendingTransactions());
            for (int i = 0; i < 3; i++) {
                Fragment fragment = fragments.get(i);
                assertEquals(classes[i], fragment.getClass());
                assertEquals(i == chosen, !fragment.isHidden());
                assertEquals(tabs[i][i == chosen ? 1 : 2], icon(main, tabs[i][0]));
                assertTrue(fits(main, tabs[i][0]));
            }
        }
    }
}
