/*
 * Robolectric tests of refuel records, receipts and invoices. Each test first creates paid
 * reservations with reserve. That helper opens the reservation pay screen with a filled intent and
 * lets the WeChat attempt fail so an order number is stored, and then the test billing server
 * marks that order paid. The tests check the monthly totals and a receipt; adding, viewing,
 * editing, defaulting and deleting invoice titles, including tax-number checks; and a combined
 * invoice over picked records together with its history. A row is found by climbing from a matched
 * text to the RecyclerView child that holds it.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.home.OrderPayTypeActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.AddInvoiceAddressActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.InvoiceManageActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.IssueInvoiceActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.MineConsumeRecordActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.WriteInvoiceInfoActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.PayReceiptActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Billing;

/** Jobs 17, 18 and 19: refuel records and receipts, invoice titles, and one invoice for several records with its history. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    /**
     * This 18-character tax number is accepted by the form. The refused case changes only its last
     * character.
     */
    private static final String TAX = "91350100M000100Y43";
    private final AppDriver app = new AppDriver();

    @Test
    public void recordsShowMonthlyTotalsAReceiptAndAReservationIsConfirmedOnce() {
        assertEquals(HomeActivity.class, app.login("13500000011").getClass());
        // Two paid reservations at the same station in the current month give the total 150.0 and
        // the count 2 that are checked below.
        reserve(100);
        reserve(50);
        app.tap("我的");
        app.tap("加油记录");
        assertEquals("¥150.0", app.text("tv_pay_record_paymoney"));
        assertEquals("2", app.text("tv_pay_record_number"));
        // The records are created now, so the month header shows the current year and month.
        app.find(new SimpleDateFormat("yyyy年MM月").format(new Date()));

        app.tap("¥100.0");
        assertEquals(PayReceiptActivity.class, app.top().getClass());
        assertEquals("华强北加油站", app.text("tv_receipt_address"));
        assertEquals("¥100.00", app.text("tv_receipt_real_money"));
        assertEquals("粤B 12345", app.text("tv_receipt_number"));
        app.back();

        app.tap("确认无误");
        // The first confirm button found is tapped; the toast confirms that the refuel was
        // recorded.
        assertEquals("已确认加油", app.toast());
        // the reloaded row is no longer a reservation awaiting confirmation
        app.tap("确认无误");
        assertNull(app.toast());
    }

    @Test
    public void invoiceTitlesAreAddedViewedEditedMadeDefaultAndDeletedAndAWrongTaxNumberIsRefused() {
        assertEquals(HomeActivity.class, app.login("13500000012").getClass());
        app.tap("我的");
        app.tap("发票管理");
        app.tap("添加发票抬头");
        app.type("ed_company_name", "甲公司");
        // The same number with a different last character is refused with the tax-number toast,
        // and the form stays open for the corrected entry typed next.
        app.type("ed_company_tax_num", TAX.substring(0, 17) + "4");
        app.type("ed_company_phone", "0591-87654321");
        app.tap("确定");
        assertEquals("请输入正确的税号", app.toast());
        app.type("ed_company_tax_num", TAX);
        app.tap("确定");
        assertEquals("添加成功", app.toast());
        app.tap("添加发票抬头");
        app.type("ed_company_name", "乙公司");
        app.type("ed_company_tax_num", TAX);
        // A mobile number is accepted as the company phone, as is a landline with an area code.
        app.type("ed_company_phone", "13500000012");
        app.tap("确定");
        assertEquals("添加成功", app.toast());
        assertEquals(InvoiceManageActivity.class, app.top().getClass());

        app.tap("甲公司");
        assertEquals(AddInvoiceAddressActivity.class, app.top().getClass());
        assertEquals(TAX, app.text("ed_company_tax_num"));
        assertEquals("0591-87654321", app.text("ed_company_phone"));
        // Viewing an existing title shows its fields but hides the confirm button. The button is
        // looked up from the window's root view.
        assertFalse(app.find("ed_company_name").getRootView().findViewById(R.id.confirm).isShown());
        app.back();

        // The second title is renamed, while the first title added stays the default.
        tapIn("乙公司", "编辑");
        app.type("ed_company_name", "丙公司");
        app.tap("确定");
        assertEquals("编辑成功", app.toast());
        assertTrue(isDefault("甲公司"));
        assertFalse(isDefault("丙公司"));

        tapIn("丙公司", "设为默认");
        assertEquals("设置成功", app.toast());
        assertTrue(isDefault("丙公司"));
        assertFalse(isDefault("甲公司"));

        // Deleting the former default leaves the remaining title as the default.
        tapIn("甲公司", "删除");
        assertEquals("删除成功", app.toast());
        assertFalse(app.describe().contains("甲公司"));
        assertTrue(isDefault("丙公司"));
    }

    @Test
    public void oneInvoiceCoversSeveralRecordsPickedUpAtAStationAndShowsInTheHistory() {
        assertEquals(HomeActivity.class, app.login("13500000013").getClass());
        reserve(80);
        // A non-integer amount checks that 80.0 plus 20.5 sums to exactly 100.5.
        reserve(20.5);
        reserve(30);
        app.tap("我的");
        app.tap("加油记录");
        app.tap("集中开票");
        // Records are picked by tapping their amounts, and the selected count and sum update after
        // each pick.
        app.tap("80.0");
        app.tap("20.5");
        assertEquals("2", app.text("tv_refuel_num"));
        assertEquals("100.5", app.text("tv_refuel_money"));
        app.tap("申请开票");
        assertEquals(WriteInvoiceInfoActivity.class, app.top().getClass());
        assertEquals("100.5", app.text("tv_money"));
        app.type("ed_invoice_header_con", "甲公司");
        app.type("ed_invoice_no_con", TAX);
        app.tap("ll_oil_95");
        // Submitting without a station is refused with the toast asking to pick a station first.
        app.tap("提交");
        assertEquals("请先选择加油站", app.toast());
        app.tap("rel_select_site");
        app.tap("华强北加油站");
        assertEquals("华强北加油站", app.text("tv_select_site_name"));
        app.tap("提交");
        assertEquals("开具成功", app.toast());

        app.tap("集中开票");
        // Records already invoiced leave the picker, so 80.0 no longer appears there.
        assertFalse(app.describe().contains("80.0"));
        app.tap("30.0");
        app.tap("申请开票");
        app.type("ed_invoice_header_con", "乙公司");
        app.type("ed_invoice_no_con", TAX);
        // Mail delivery adds recipient fields. A three-digit phone number is refused before the
        // valid mobile number is accepted.
        app.tap("邮寄");
        app.type("ed_invoice_receive_user", "张三");
        app.type("ed_invoice_receive_tel", "123");
        app.type("ed_invoice_receive_address", "福州市鼓楼区1号");
        app.tap("提交");
        assertEquals("电话号码格式不正确", app.toast());
        app.type("ed_invoice_receive_tel", "13500000013");
        app.tap("提交");
        assertEquals("开具成功", app.toast());

        app.back();
        app.tap("发票管理");
        app.tap("开票记录");
        app.find("30.0");
        // The history lists both invoices. Opening the 100.5 invoice shows its saved header, tax
        // number and grade, and its header field is disabled.
        app.tap("100.5");
        assertEquals(IssueInvoiceActivity.class, app.top().getClass());
        assertEquals("甲公司", app.text("ed_invoice_header"));
        assertEquals(TAX, app.text("ed_invoice_no"));
        assertEquals("95#", app.text("ed_oil_type"));
        assertFalse(app.find("ed_invoice_header").isEnabled());
    }

    /** A reservation at 华强北 as the reserve screen hands it to the pay screen; WeChat (absent) is offered first, the order is made, and billing then reports it paid. */
    private void reserve(double money) {
        // The extras mirror what the reserve screen sends: station 2, a plate, no coupon
        // (cardPackageId 0) and no invoice. payMoney is a double, while totalMoney is the same
        // amount as a string.
        Intent intent = new Intent().putExtra("siteId", 2).putExtra("customerCarNo", "粤B 12345").putExtra("customerCarId", 0)
                .putExtra("payMoney", money).putExtra("totalMoney", String.valueOf(money)).putExtra("oilNo", "")
                .putExtra("cardPackageId", 0).putExtra("invoiceFlag", 0).putExtra("invoiceTitle", "").putExtra("companyTax", "")
                .putExtra("sourceName", "");
        app.start(OrderPayTypeActivity.class, intent);
        app.tap("iv_pay");
        assertEquals("请检查微信是否已被安装", app.toast());
        // The order number that the pay screen stored during the WeChat attempt is the one marked
        // paid.
        Billing.markPaid(AppDriver.server, ManagerFactory.getInstance().getSharedPreferences().getString("orderNo", null));
        app.back();
    }

    private View row(String text) {
        View v = app.find(text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private void tapIn(String rowText, String button) {
        // Any label other than the edit and delete labels maps to the set-default control.
        View b = row(rowText).findViewById(button.equals("编辑") ? R.id.tv_address_edit
                : button.equals("删除") ? R.id.tv_address_delete : R.id.ll_setup_default);
        b.performClick();
        app.settle();
    }

    private boolean isDefault(String title) {
        ImageView icon = (ImageView) row(title).findViewById(R.id.iv_setup_default);
        // A row is the default when its icon was created from the selected-address mipmap.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.address_select;
    }
}
