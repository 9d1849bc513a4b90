/*
 * Reads declarations back through the screens that only display them. Each test certifies a
 * captain, posts one declaration with a known voyage number through the API helpers, opens it from
 * the declaration list, and checks the header values, the goods and water lines and the
 * attachment. Each test waits for the voyage field to show its value before asserting anything
 * else, so the rest is read only once the screen holds that declaration.
 */
package com.quaroren.seaman.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalravex.fast.frame.fastlib.constant.ConstantExtra;
import com.jalravex.fast.frame.fastlib.entity.ShowImageEntity;
import com.jalravex.fast.frame.fastlib.ui.activity.ShowImageActivity;
import com.quaroren.seaman.R;
import com.quaroren.seaman.ui.activity.AppendImageDetailsActivity;
import com.quaroren.seaman.ui.activity.DangerousDeclareListActivity;
import com.quaroren.seaman.ui.activity.FluidDetailsActivity;
import com.quaroren.seaman.ui.activity.FluidGoodsDetailsActivity;
import com.quaroren.seaman.ui.activity.FluidWaterDetailsActivity;
import com.quaroren.seaman.ui.activity.SolidDetailsActivity;
import com.quaroren.seaman.ui.activity.SolidGoodsDetailsActivity;
import com.quaroren.seaman.ui.fragment.FluidListFragment;
import com.quaroren.seaman.ui.fragment.SolidListFragment;
import com.quaroren.seaman.ui.widget.CheckBooleanLayout;

import java.util.ArrayList;

import org.junit.Test;

/** Jobs 58–59: the read-only liquid and packaged declarations, their lines and attachments. */
public class DeclareDetailsTest extends DeclareBase {

    static String value(Activity a, int id) {
        // Looks the field up in the activity's whole window, so it works on any of the details
        // screens.
        return field(a.getWindow().getDecorView(), id).getValue();
    }

    /** Opens the attachment in the slot's view and checks the full-screen image shows that file. */
    @SuppressWarnings("unchecked")
    static void openAttachment(Activity details, int slot) {
        // The attachments row opens an image grid; tapping the slot opens the full-screen viewer,
        // whose first image entry must carry a server path under upload/.
        tap(details.getWindow().getDecorView(), R.id.ll_append);
        AppendImageDetailsActivity images = follow(AppendImageDetailsActivity.class);
        click(images, slot);
        ShowImageActivity shown = follow(ShowImageActivity.class);
        String path = ((ArrayList<ShowImageEntity>) shown.getIntent().getSerializableExtra(ConstantExtra.DATA_LIST)).get(0).getPath();
        assertTrue(path, path.startsWith("upload/"));
    }

    @Test
    public void liquidDeclarationShowsItsFormGoodsWaterAndAttachments() {
        certifiedCaptain("13903000301");
        declareFluid("V7");
        // The captain has only this one declaration, so it is row 0 of the liquid tab.
        DangerousDeclareListActivity list = start(DangerousDeclareListActivity.class);
        row(page(list, FluidListFragment.class), R.id.rv, 0).performClick();
        FluidDetailsActivity d = follow(FluidDetailsActivity.class);
        await(() -> "V7".equals(value(d, R.id.il_hc)));
        assertEquals("长江一号", value(d, R.id.il_cm));
        assertEquals("出港", value(d, R.id.il_jcg));
        assertEquals("江海航运有限公司", value(d, R.id.il_syr));
        assertEquals("是", value(d, R.id.il_yyxc));
        assertEquals("否", value(d, R.id.il_qqzy));
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.tv_append_count));

        View root = d.getWindow().getDecorView();
        // rv lists goods lines and rv_water lists water lines, one each here, and each row opens
        // its own read-only screen.
        row(root, R.id.rv, 0).performClick();
        FluidGoodsDetailsActivity goods = follow(FluidGoodsDetailsActivity.class);
        assertEquals("120", value(goods, R.id.il_sl));
        assertTrue(((CheckBooleanLayout) goods.findViewById(R.id.cbl_ycdh)).getValue());
        row(root, R.id.rv_water, 0).performClick();
        assertEquals("3号舱", value(follow(FluidWaterDetailsActivity.class), R.id.il_csbh));
        // The liquid screen shows its attachment in slot iv_1, while the packaged one below uses
        // iv_3.
        openAttachment(d, R.id.iv_1);
    }

    @Test
    public void packagedDeclarationShowsItsFormGoodsAndAttachments() {
        certifiedCaptain("13903000302");
        declareSolid("P7");
        DangerousDeclareListActivity list = start(DangerousDeclareListActivity.class);
        ((ViewPager) list.findViewById(R.id.vp)).setCurrentItem(1);
        // Packaged declarations sit on tab 1 of the list's pager, so the page is switched before
        // its row is read.
        row(page(list, SolidListFragment.class), R.id.rv, 0).performClick();
        SolidDetailsActivity d = follow(SolidDetailsActivity.class);
        await(() -> "P7".equals(value(d, R.id.il_hc)));
        assertEquals("进港", value(d, R.id.il_jcg));
        assertEquals("PX-01", value(d, R.id.il_sbrypxbabh));
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.tv_append_count));

        row(d.getWindow().getDecorView(), R.id.rv, 0).performClick();
        SolidGoodsDetailsActivity goods = follow(SolidGoodsDetailsActivity.class);
        assertEquals("1830", value(goods, R.id.il_wgbh));
        // The weight set as the double 2.5 reads back as the text 2.5.
        assertEquals("2.5", value(goods, R.id.il_zzl));
        openAttachment(d, R.id.iv_3);
    }
}
