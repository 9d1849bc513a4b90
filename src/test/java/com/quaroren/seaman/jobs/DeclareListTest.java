/*
 * Checks the declaration list reached from the business tiles. An uncertified user who taps the
 * third tile gets a toast and no new screen. Once certified, the user sees liquid and packaged
 * declarations in two ViewPager fragments. Declarations must exist before the list is built,
 * because the tests assert exact row counts. The list is reloaded either by pausing and resuming
 * its controller or by the search icon, which reloads only the visible tab.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.BusinessHandlingActivity;
import com.quaroren.seaman.ui.activity.DangerousDeclareActivity;
import com.quaroren.seaman.ui.activity.DangerousDeclareListActivity;
import com.quaroren.seaman.ui.activity.SolidDetailsActivity;
import com.quaroren.seaman.ui.fragment.FluidListFragment;
import com.quaroren.seaman.ui.fragment.SolidListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 49–50: the list of my liquid and packaged declarations, opened only for certified users. */
public class DeclareListTest extends DeclareBase {

    @Test
    public void liquidListOpensForCertifiedUsersReloadsOnResumeAndSearches() {
        loginAs("13903000101");
        BusinessHandlingActivity biz = start(BusinessHandlingActivity.class);
        // Row index 2 of the tile list is the declaration entry, as the title check on the next
        // line confirms.
        View tile = row(biz.getWindow().getDecorView(), R.id.rv, 2);
        assertEquals("危险品船舶申报", text(tile, R.id.tv));
        tile.performClick();
        awaitToast("请先完成实名认证");
        // A null next-started activity proves the gate stopped the click before any screen opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        certify();
        declareFluid("V1");
        declareFluid("V2");
        // The same tile view is clicked again, so the certification check is read at click time
        // and not when the screen was built.
        tile.performClick();
        // It is built through a controller rather than start so the test can pause and resume it
        // later.
        ActivityController<DangerousDeclareListActivity> c = Robolectric.buildActivity(DangerousDeclareListActivity.class,
                awaitStarted(DangerousDeclareListActivity.class)).setup();
        View fluid = page(c.get(), FluidListFragment.class);
        View first = row(fluid, R.id.rv, 1);
        assertEquals("长江一号", text(first, R.id.tv_name));
        // The state icon is identified by the resource it was inflated from, the ic_sb_list_dsh
        // mipmap.
        assertEquals(R.mipmap.ic_sb_list_dsh, shadowOf(((ImageView) first.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());

        declareFluid("V3");
        // V3 was declared after the list loaded, so the count can only reach 3 if resuming reloads
        // the liquid tab.
        c.pause().resume();
        await(() -> rows(fluid, R.id.rv) == 3);
        ((EditText) c.get().findViewById(R.id.et_search)).setText("V1");
        // Typing alone does not filter; the rows change only after the search icon is clicked.
        assertEquals(3, rows(fluid, R.id.rv));
        click(c.get(), R.id.iv_search);
        await(() -> rows(fluid, R.id.rv) == 1);
    }

    @Test
    public void solidTabListsPackagedDeclarationsAndSearchReloadsOnlyTheVisibleTab() {
        certifiedCaptain("13903000102");
        declareFluid("V1");
        declareSolid("P1");
        DangerousDeclareListActivity list = start(DangerousDeclareListActivity.class);
        View fluid = page(list, FluidListFragment.class), solid = page(list, SolidListFragment.class);
        ((ViewPager) list.findViewById(R.id.vp)).setCurrentItem(1);
        View r = row(solid, R.id.rv, 0);
        assertEquals("长江一号", text(r, R.id.tv_name));
        assertEquals(R.mipmap.ic_sb_list_dsh, shadowOf(((ImageView) r.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());

        ((EditText) list.findViewById(R.id.et_search)).setText("none");
        click(list, R.id.iv_search);
        await(() -> rows(solid, R.id.rv) == 0);
        // The liquid tab keeps its single row, showing the search reloaded only the visible tab.
        assertEquals(1, rows(fluid, R.id.rv));

        click(list, R.id.id_topbar_right_img);
        // The default of true makes this fail if the "data" extra is missing, not only if it is
        // true.
        assertFalse(nextStarted(DangerousDeclareActivity.class).getBooleanExtra("data", true));
        ((EditText) list.findViewById(R.id.et_search)).setText("");
        click(list, R.id.iv_search);
        row(solid, R.id.rv, 0).performClick();
        nextStarted(SolidDetailsActivity.class);
    }
}
