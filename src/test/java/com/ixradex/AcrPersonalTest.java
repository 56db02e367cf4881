/*
 * Robolectric tests drive the auto-parts store's personal-centre tab against the backend held by
 * AppRule, and check both the screens and the backend's Db tables. Each test starts from
 * personal(), which signs in, waits for the main fragment and taps its third tab. The tests then
 * tap rows and read dialogs through OrderSteps and ShopSteps. Where a screen saves asynchronously,
 * the test polls with ShopSteps.until or waits for a toast before reading the Db.
 */
package com.ixradex;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.AboutFragment;
import com.ixradex.fragment.FeedbackFragment;
import com.ixradex.fragment.ModifyPasswordFragment;
import com.ixradex.fragment.QrCodeBindFragment;
import com.ixradex.fragment.acr.AcrMainFragment;
import com.ixradex.fragment.acr.personal.AcrMerchantFragment;
import com.ixradex.fragment.acr.personal.AcrShoppingFragment;
import com.ixradex.fragment.bank.AccountBalanceFragment;
import com.ixradex.fragment.bank.UserAccountFragment;

import net.base.components.ExiuNumSpinCtrl;
import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuSelectProvinceCtrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.ixradex.PublishSteps.confirm;
import static com.ixradex.OrderSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The auto-parts store's personal centre: its freight templates with their per-province rows,
 * and its account rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AcrPersonalTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void freightTemplatesAndTheirRowsAreAddedEditedAndDeleted() throws Exception {
        OrderSteps steps = personal(app.backend);
        steps.tap(R.id.shopping);
        steps.shows(AcrShoppingFragment.class);
        // The template names are read once before adding, and this first result is ignored.
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.lv_template), R.id.tv_templatename);
        steps.tap(R.id.base_header_right_text);
        Dialog editor = ShopSteps.dialog();
        // In the editor of a template that has not been saved yet, the add-row button is hidden,
        // so rows are added only after the saved template is reopened below.
        assertFalse(editor.findViewById(R.id.add_bottom).isShown());
        ((EditText) editor.findViewById(R.id.et_templatename)).setText("江浙包邮");
        // Ticking checkBox1 makes the new template the default, as the "(默认)" suffix and the
        // cleared flag of template 1 show below.
        ShopSteps.tap(editor.findViewById(R.id.checkBox1));
        ShopSteps.tap(editor.findViewById(R.id.base_header_right_text));
        waitForToast("添加成功");
        assertEquals(Arrays.asList("默认运费", "江浙包邮  (默认)"), ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.lv_template), R.id.tv_templatename));
        // Making the new template the default clears the flag on the old default, template 1.
        assertFalse(app.backend.getDb().find("acrLogisticsTemplates", "acrTemplateId", 1).get("isDefault").getAsBoolean());

        ListView templates = ShopSteps.list(steps.view(R.id.lv_template));
        // List children run one ahead of the row names, so child 2 is the second name, the
        // template just added.
        ShopSteps.tap(templates.getChildAt(2).findViewById(R.id.bt_edit));
        editor = ShopSteps.dialog();
        ShopSteps.tap(editor.findViewById(R.id.add_bottom));
        Dialog row = ShopSteps.dialog();
        ((ExiuNumSpinCtrl) row.findViewById(R.id.base_numspin)).getNumEditText().setText("8.5");
        ((ExiuSelectProvinceCtrl) row.findViewById(R.id.provincectrl)).setInputValue("浙江省,江苏省");
        ShopSteps.tap(row.findViewById(R.id.base_header_right_text));
        // The row is saved asynchronously, so the Db is polled until a detail exists for template
        // 3, the id the new template received.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.backend.getDb().find("acrLogisticsTemplateDetails", "acrTemplateId", 3) != null;
            }
        });
        JsonObject detail = app.backend.getDb().find("acrLogisticsTemplateDetails", "acrTemplateId", 3);
        assertEquals("浙江省,江苏省", detail.get("areas").getAsString());
        assertEquals(8.5, detail.get("freight").getAsDouble(), 0.001);

        // editor is reassigned above, so it is not effectively final, and the anonymous Callable
        // needs this final copy.
        final Dialog shown = editor;
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShopSteps.allText(shown.findViewById(R.id.lv_templateitem)).contains("浙江省,江苏省");
            }
        });
        ListView rows = ShopSteps.list(editor.findViewById(R.id.lv_templateitem));
        // Child 1 is the row just added. A long click opens a dialog with a delete action, and
        // confirm() answers the confirmation that follows.
        rows.getChildAt(1).findViewById(R.id.topLayout).performLongClick();
        ShopSteps.tap(ShopSteps.dialog().findViewById(R.id.deleteView));
        confirm();
        waitForToast("删除成功");
        // where returns every matching detail, so an empty list means no row of template 3 is
        // left.
        assertTrue(app.backend.getDb().where("acrLogisticsTemplateDetails", "acrTemplateId", 3).isEmpty());
        // The backend's own guard is also checked: deleting template 2 is refused with the message
        // that the freight template does not exist.
        OrderSteps.assertRefused("运费模板不存在", "deleteAcrLogisticsTemplate", 2);
    }

    @Test
    public void theAccountRowShowsTheRetailStoresOwedCarWashMoney() throws Exception {
        OrderSteps steps = personal(app.backend);
        steps.tap(R.id.account);
        steps.shows(UserAccountFragment.class);
        steps.tap(R.id.account_balance);
        steps.shows(AccountBalanceFragment.class);
        // Waits until the balance text appears, so the unlock tap acts on a loaded page that has
        // nothing owed to report.
        steps.waitFor("￥5000.0");
        steps.tap(R.id.img_unlocking);
        waitForToast("没有欠洗车款");
    }

    @Test
    public void theRowsOpenTheirScreensAndTheStoreProfileIsSaved() throws Exception {
        OrderSteps steps = personal(app.backend);
        // The phone and join date come from the signed-in user's profile, so this wait proves the
        // tab has loaded.
        steps.waitFor("13900000002(2016-02-15 10:30:00加入)");
        // screens and rows are parallel arrays, and tapping rows[i] must open screens[i].
        Class<?>[] screens = {QrCodeBindFragment.class, AboutFragment.class, ModifyPasswordFragment.class, FeedbackFragment.class};
        int[] rows = {R.id.link, R.id.about, R.id.modify, R.id.feedback};
        for (int i = 0; i < rows.length; i++) {
            steps.tap(rows[i]);
            // asSubclass turns the Class<?> into the Fragment subtype that shows expects, and
            // throws if an entry is not a Fragment.
            steps.shows(screens[i].asSubclass(android.support.v4.app.Fragment.class));
            ((com.ixradex.fragment.BaseFragment) steps.top()).popStack();
            // popStack on the top fragment must lead back to the main fragment before the next row
            // is tapped.
            steps.shows(AcrMainFragment.class);
        }
        steps.tap(R.id.merchant);
        steps.shows(AcrMerchantFragment.class);
        // Waiting for the store name makes sure the form is filled before the contact is typed
        // over it.
        steps.waitFor("恒通汽配商行");
        steps.type(R.id.contact, "王经理");
        steps.tap(R.id.base_header_right_text);
        waitForToast("保存成功");
        // Saving returns to the main fragment and writes the new contact into store 1's row.
        steps.shows(AcrMainFragment.class);
        assertEquals("王经理", app.backend.getDb().find("acrStores", "acrStoreId", 1).get("contact").getAsString());
    }

    /**
     * Signs in as the auto-parts store and shows its personal centre.
     */
    static OrderSteps personal(com.ixradex.server.BackendServer backend) throws Exception {
        OrderSteps steps = OrderSteps.signIn(backend, OrderSteps.AUTO_PARTS, false);
        steps.shows(AcrMainFragment.class);
        // rb_three is the tab that holds the personal centre, and the steps are returned with that
        // tab showing.
        steps.tap(R.id.rb_three);
        return steps;
    }
}
