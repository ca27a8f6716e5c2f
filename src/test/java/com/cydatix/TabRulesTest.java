/*
 * Checks, under Robolectric, two behaviours that MainActivity's tabs depend on. The first test
 * builds a TabBar on a started MainActivity and attaches a listener that records tab indexes. It
 * expects setCurrentTab calls to report nothing, while clicks on the tab buttons report each new
 * index and move the selected state. The second test switches tabs on MainActivity and looks
 * fragments up by their class-name tags. It expects the same two instances to be hidden and shown
 * rather than recreated, and the ViewFlipper to stop while the first tab is hidden.
 */
package com.cydatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ViewFlipper;

import com.cydatix.activity.MainActivity;
import com.cydatix.fragment.FmInvestFinance;
import com.cydatix.fragment.FmMain;
import com.cydatix.widget.TabBar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the start and tab jobs rest on: TabBar's switching and FragmentUtils keeping each tab's fragment. */
public class TabRulesTest extends AppTestBase {

    @Test
    public void tabBarSwitchesOnlyToAnotherTab() {
        MainActivity main = start(MainActivity.class);
        TabBar bar = new TabBar(main);
        bar.setCurrentTab(2); // no listener yet: nothing changes
        List<Integer> changes = new ArrayList<Integer>();
        bar.setOnTabChangeListener(changes::add);
        // This call is made after the listener is attached, yet the final list holds only the two
        // clicks, so setCurrentTab must report nothing.
        bar.setCurrentTab(2);
        bar.findViewById(R.id.button_state2).performClick();
        bar.findViewById(R.id.button_state0).performClick();
        assertEquals("[2, 0]", changes.toString());
        assertTrue(bar.findViewById(R.id.button_state0).isSelected());
        assertFalse(bar.findViewById(R.id.button_state2).isSelected());
    }

    @Test
    public void tabsKeepTheirFragments() {
        MainActivity main = start(MainActivity.class);
        FragmentManager fm = main.getSupportFragmentManager();
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.view_flipper);
        // Waits until the flipper runs, so the first tab is on screen before its fragment is
        // looked up by tag.
        waitFor(flipper::isFlipping);
        Fragment home = fm.findFragmentByTag(FmMain.class.getName());

        click(main, R.id.button_state1);
        // Runs pending main-looper work, so the fragment change from the click is applied before
        // the hidden state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isHidden());
        assertFalse(flipper.isFlipping());
        Fragment invest = fm.findFragmentByTag(FmInvestFinance.class.getName());

        click(main, R.id.button_state0);
        click(main, R.id.button_state1);
        click(main, R.id.button_state0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, fm.findFragmentByTag(FmMain.class.getName()));
        assertSame(invest, fm.findFragmentByTag(FmInvestFinance.class.getName()));
        // Only two fragments remain after repeated switching, so each switch reuses the tagged
        // instances instead of adding new ones.
        assertEquals(2, fm.getFragments().size());
        assertTrue(home.isVisible() && invest.isHidden());
        // Showing the first tab again restarts the flipper that stopped while that tab was hidden.
        assertTrue(flipper.isFlipping());
    }
}
